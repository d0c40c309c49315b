/*
 * Maps each word to a definition read from a raw text resource of word:definition lines, and
 * formats lookups for display. get returns null until load has run; a stored value starting with
 * ">" names another word, whose formatted definition is appended after the reference text.
 */
package com.zaltatec.hexwords.letters;

import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class DictionaryDefinitions {

  private static final String LOG_TAG = DictionaryDefinitions.class.getSimpleName();

  private Resources resources;
  private int definitionsResourceId;
  private Map<String, String> definitions;

  public DictionaryDefinitions(Resources resources, int definitionsResourceId) {
    this.resources = resources;
    this.definitionsResourceId = definitionsResourceId;
  }

  public String get(String word) {
    String definition = null;
    if (isLoaded()) {
      definition = definitions.get(word);
      if (definition != null) {
        if (definition.startsWith(">")) {
          // Skips the first two characters, so a stored value "> COLOR" names COLOR; the lookup
          // recurses through further references.
          String refValue = definition.substring(2, definition.length());
          String secondDefinition = get(refValue);
          definition += secondDefinition == null ? "" : secondDefinition;
        } else {
          // Plain entries get a ": " prefix, so a reference followed by its target reads like ">
          // COLOR: the target text".
          definition = ": " + definition;
        }
      }
    }
    return definition;
  }

  public boolean isLoaded() {
    return definitions != null;
  }

  /* Load definitions */
  public void load() {
    long startTime = System.nanoTime();
    // The map exists before reading starts, so isLoaded is true even if reading fails partway,
    // keeping the entries read so far.
    definitions = new HashMap<String, String>();
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(
          resources.openRawResource(definitionsResourceId)));
      // Read the word:definition lines
      String line;
      while ((line = in.readLine()) != null) {
        // Every line needs a ':' or parts[1] fails; the definition runs to the end of the line.
        String[] parts = line.split(":", 2);
        String word = parts[0];
        String definition = parts[1];
        // Keys and values are trimmed; a repeated word keeps the later line's definition.
        definitions.put(word.trim(), definition.trim());
      }
      in.close();
    } catch (IOException e) {
      Log.e(LOG_TAG, "Error while loading definitions.", e);
    }
    Log.i(LOG_TAG, "Loaded " + definitions.size() + " definitions in "
        + (System.nanoTime() - startTime) / 1000000 + "ms.");
  }
}
