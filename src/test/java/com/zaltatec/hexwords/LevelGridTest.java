/*
 * Checks the level selection grid built from puzzles_all. Only level 1 starts enabled. A stored
 * high score raises level 1's rating and unlocks level 2 after the screen is paused and resumed. A
 * click on a level starts HexWordsActivity with that level's text, dictionary and definitions
 * resource ids. openLevels, ratingColor and the colour constants are also used by GameTest.
 */
package com.zaltatec.hexwords;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LevelGridTest {

  /** Opens the level grid as the menu's Puzzle button does. */
  static ActivityController<SelectLevelActivity> openLevels() {
    Intent intent = new Intent().putExtra(SelectLevelActivity.EXTRA_LEVELS_RESOURCE_ID, R.raw.puzzles_all);
    return Robolectric.buildActivity(SelectLevelActivity.class, intent).setup();
  }

  /** The colour at the middle of a rating image tells the ratings apart. */
  static int ratingColor(ImageView view) {
    // Only works for rating images that are BitmapDrawables; any other drawable throws
    // ClassCastException.
    Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
    return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
  }

  /**
   * Opaque ARGB colours read at the centre of the rating image for rating 0 and rating 1.
   */
  static final int GREY_RATING_0 = 0xff9e9e9e;
  static final int RED_RATING_1 = 0xffe53935;

  /**
   * Each cell of the grid is a group whose first child is the level button and whose second is its
   * rating image.
   */
  private static boolean[] enabled(GridView grid) {
    boolean[] enabled = new boolean[grid.getChildCount()];
    for (int i = 0; i < enabled.length; i++) {
      enabled[i] = ((ViewGroup) grid.getChildAt(i)).getChildAt(0).isEnabled();
    }
    return enabled;
  }

  @Test
  public void levelsUnlockInOrderAndStartTheirGame() {
    ActivityController<SelectLevelActivity> controller = openLevels();
    SelectLevelActivity activity = controller.get();
    GridView grid = (GridView) activity.findViewById(R.id.levels_grid_view);
    // puzzles_all has three levels, and only the first is open before any score is saved.
    assertArrayEquals(new boolean[] {true, false, false}, enabled(grid));
    ViewGroup first = (ViewGroup) grid.getChildAt(0);
    assertEquals("1", ((android.widget.Button) first.getChildAt(0)).getText().toString());
    assertEquals(GREY_RATING_0, ratingColor((ImageView) first.getChildAt(1)));

    // 10 of level 1's 40 words rate 1, which unlocks level 2 once the grid is shown again.
    PreferenceManager.getDefaultSharedPreferences(activity).edit()
        .putInt("PUZZLE_1_HIGH_SCORE", 10).commit();
    // Pausing and resuming makes the grid read the scores again; idling runs what that posts to
    // the main looper.
    controller.pause().resume();
    shadowOf(Looper.getMainLooper()).idle();
    assertArrayEquals(new boolean[] {true, true, false}, enabled(grid));
    first = (ViewGroup) grid.getChildAt(0);
    assertEquals(RED_RATING_1, ratingColor((ImageView) first.getChildAt(1)));

    ((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick();
    Intent game = shadowOf(activity).getNextStartedActivity();
    assertEquals(HexWordsActivity.class.getName(), game.getComponent().getClassName());
    // The header reads 5 columns, 4 rows, the name, 120 seconds and 52 words, followed by the
    // board's first line.
    assertTrue(game.getStringExtra(HexWordsActivity.EXTRA_LEVEL_DATA).startsWith("5,4,Puzzle 2,120,52\nS_I_T\n"));
    assertEquals(R.raw.puzzles_2_words_dawgcache,
        game.getIntExtra(HexWordsActivity.EXTRA_LEVEL_DICTIONARY_RES_ID, 0));
    assertEquals(R.raw.puzzles_2_definitions,
        game.getIntExtra(HexWordsActivity.EXTRA_LEVEL_DEFINITIONS_RES_ID, 0));
  }
}
