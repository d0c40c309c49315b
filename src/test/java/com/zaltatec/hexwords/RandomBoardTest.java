/*
 * Presses each size button of the random board screen and checks the started game's level text
 * against that size's pattern file. The header must be a pattern's first line followed by the
 * size's name and time. Each later line must follow the pattern line: in fits, a vowel needs V or
 * X, a '_' needs '_', and any other character needs C or X.
 */
package com.zaltatec.hexwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RandomBoardTest {

  /** Whether a board's grid lines are made from the pattern's grid lines, letter class by class. */
  private static boolean fits(String[] board, String[] pattern) {
    if (board.length != pattern.length) {
      return false;
    }
    // Starts at 1 because the header line is compared separately by the caller.
    for (int i = 1; i < board.length; i++) {
      if (board[i].length() != pattern[i].length()) {
        return false;
      }
      for (int j = 0; j < board[i].length(); j++) {
        char c = board[i].charAt(j);
        // E.g. board "S_I_T" fits pattern "C_V_X" but not "V_V_C".
        String allowed = "AEIOU".indexOf(c) >= 0 ? "VX" : c == '_' ? "_" : "CX";
        if (allowed.indexOf(pattern[i].charAt(j)) < 0) {
          return false;
        }
      }
    }
    return true;
  }

  @Test
  public void eachSizeStartsAGameOnABoardFromItsPatterns() {
    SelectRandomActivity activity = Robolectric.setupActivity(SelectRandomActivity.class);
    int[] buttons = {R.id.small_button, R.id.medium_button, R.id.large_button};
    int[] patternFiles = {R.raw.patterns_small, R.raw.patterns_medium, R.raw.patterns_large};
    String[] headers = {"Random Small,60", "Random Medium,90", "Random Large,120"};
    // Each click's intent is consumed here, so the next size reads its own.
    for (int size = 0; size < 3; size++) {
      activity.findViewById(buttons[size]).performClick();
      Intent game = shadowOf(activity).getNextStartedActivity();
      assertEquals(HexWordsActivity.class.getName(), game.getComponent().getClassName());
      String[] board = game.getStringExtra(HexWordsActivity.EXTRA_LEVEL_DATA).split("\n");

      InputStream in = activity.getResources().openRawResource(patternFiles[size]);
      // The whole file is read as one token and split into patterns at blank lines.
      List<String> patterns = Arrays.asList(new Scanner(in).useDelimiter("\\A").next().split("\n\n"));
      boolean fitsOne = false;
      for (String pattern : patterns) {
        String[] lines = pattern.split("\n");
        // The |= keeps the result true once any pattern matches.
        fitsOne |= board[0].equals(lines[0] + "," + headers[size]) && fits(board, lines);
      }
      assertTrue(Arrays.toString(board), fitsOne);
    }
  }
}
