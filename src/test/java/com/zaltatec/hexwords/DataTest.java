/*
 * Checks the packaged word data. Each puzzle level from puzzles_all is solved against its own
 * DAWG, and its name and total must match the level text. Every word the grid finds must be
 * defined in that level's definitions file and must also appear in the all-words DAWG. The other
 * two tests fix how the DAWG answers word and next-letter queries and how definitions resolve
 * references to other words.
 */
package com.zaltatec.hexwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.zaltatec.hexwords.game.HexGrid;
import com.zaltatec.hexwords.letters.DawgDictionary;
import com.zaltatec.hexwords.letters.DictionaryDefinitions;

import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

  /**
   * Resources of the Robolectric application, from which every dictionary and definitions file
   * here is read.
   */
  private final Resources resources = RuntimeEnvironment.getApplication().getResources();

  /**
   * Builds and loads in one step, so each test gets a dictionary it can query at once.
   */
  private DawgDictionary loadedDictionary(int resId) {
    DawgDictionary dictionary = new DawgDictionary(resources, resId);
    dictionary.load();
    return dictionary;
  }

  private DictionaryDefinitions loadedDefinitions(int resId) {
    DictionaryDefinitions definitions = new DictionaryDefinitions(resources, resId);
    definitions.load();
    return definitions;
  }

  @Test
  public void everyLevelHasItsMaxOfDefinedWords() {
    // Entry i of each array belongs to the i-th level of puzzles_all; the length check below keeps
    // the three in step.
    int[] dictionaries = {R.raw.puzzles_1_words_dawgcache, R.raw.puzzles_2_words_dawgcache,
        R.raw.puzzles_3_words_dawgcache};
    int[] definitionFiles = {R.raw.puzzles_1_definitions, R.raw.puzzles_2_definitions,
        R.raw.puzzles_3_definitions};
    DawgDictionary allWords = loadedDictionary(R.raw.all_words_dawgcache);
    // The "\\A" delimiter makes next() return the whole resource; levels are separated by a blank
    // line.
    String[] levels = new Scanner(resources.openRawResource(R.raw.puzzles_all))
        .useDelimiter("\\A").next().split("\n\n");
    assertEquals(dictionaries.length, levels.length);
    for (int i = 0; i < levels.length; i++) {
      // The grid gets an unloaded dictionary and loads it through loadDictionary(), as the game
      // does.
      HexGrid grid = new HexGrid(levels[i], new DawgDictionary(resources, dictionaries[i]), null);
      grid.loadDictionary();
      // The first line is the level header, e.g. "5,4,Puzzle 2,120,52", whose last field must
      // equal the grid's total of valid words.
      String header = levels[i].substring(0, levels[i].indexOf('\n'));
      assertEquals("Puzzle " + (i + 1), grid.getLevelName());
      assertTrue(header, header.endsWith("," + grid.getNumTotal()));
      DictionaryDefinitions definitions = loadedDefinitions(definitionFiles[i]);
      for (String word : grid.getValidWords()) {
        assertNotNull(word, definitions.get(word));
        assertTrue(word, allWords.contains(word));
      }
    }
  }

  @Test
  public void dictionaryKnowsWordsAndTheLettersThatCanFollow() {
    DawgDictionary dictionary = loadedDictionary(R.raw.all_words_dawgcache);
    assertTrue(dictionary.contains("CAT"));
    assertTrue(dictionary.contains("CATS"));
    assertFalse(dictionary.contains("CA"));
    assertFalse(dictionary.contains("cat"));
    // Letters that can extend a prefix come back as one string, here N, P, R and T after "CA",
    // even though "CA" is not a word itself.
    assertEquals("NPRT", dictionary.getValidNextLetters("CA"));
    // Empty both for a complete word with no longer continuation and for a prefix that starts
    // nothing.
    assertEquals("", dictionary.getValidNextLetters("CATS"));
    assertEquals("", dictionary.getValidNextLetters("QZ"));
  }

  @Test
  public void definitionsFollowReferencesToOtherWords() {
    DictionaryDefinitions definitions = loadedDefinitions(R.raw.all_definitions);
    assertEquals(": a small furry pet", definitions.get("CAT"));
    // A reference entry is returned as "> TARGET" followed by the target word's own definition.
    assertEquals("> CAT: a small furry pet", definitions.get("CATS"));
    assertNull(definitions.get("QZX"));
  }
}
