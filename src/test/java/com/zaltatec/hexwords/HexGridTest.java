package com.zaltatec.hexwords;

import static org.junit.Assert.assertEquals;

import com.zaltatec.hexwords.game.HexGrid;
import com.zaltatec.hexwords.letters.DawgDictionary;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HexGridTest {

  private static List<String> solve(String level) {
    HexGrid grid = new HexGrid(level, new DawgDictionary(
        RuntimeEnvironment.getApplication().getResources(), R.raw.all_words_dawgcache), null);
    grid.loadDictionary();
    List<String> words = grid.getValidWords();
    Collections.sort(words);
    return words;
  }

  @Test
  public void readsRowsFromEvenAndOddColumnLines() {
    // The row is C A T: C and T are two columns apart, so ACT is not on the board.
    assertEquals(Arrays.asList("CAT"), solve("3,1,Row,60\nC_T\n_A_\n"));
  }

  @Test
  public void neighboursDependOnTheColumnAndStopAtTheEdges() {
    // D A G      The odd column sits half a cell lower, so A touches C and T below it,
    // C O T      while O touches neither D nor G: no DOG, GOD, GOAT, COD or AGO.
    assertEquals(Arrays.asList("CAT", "COAT", "COT", "OAT"),
        solve("3,2,Board,60\nD_G\n_A_\nC_T\n_O_\n"));
  }

  @Test
  public void findsEachWordOnceWithoutReusingACell() {
    assertEquals(Collections.emptyList(), solve("2,1,Short,60\nZ_\n_O\n"));
    assertEquals(Arrays.asList("ZOO"), solve("3,1,Zoo,60\nZ_O\n_O_\n"));
    // OAT can end on either T.
    assertEquals(Arrays.asList("OAT"), solve("3,2,Twice,60\nO_T\n_A_\n___\n_T_\n"));
  }
}
