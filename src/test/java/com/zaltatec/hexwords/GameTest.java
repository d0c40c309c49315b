/*
 * Drives a real HexWordsActivity on puzzle level 1, with SurfaceView's holder replaced so frames
 * are drawn and the clock runs. startLevel1 clicks level 1 in the level grid and can rewrite the
 * level text in the launch intent. It then starts the game, waits for the dictionary thread and
 * reads the private hexGrid. Words are spelt by synthesised touches at screen points that at()
 * derives from the board layout and the current rotation.
 */
package com.zaltatec.hexwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatec.hexwords.game.HexGrid;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Level 1 of puzzles_all, as the level grid starts it:
 *   I E N L
 *   L A R T
 *   T E S O
 *   N E O I
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class)
public class GameTest {

  private ActivityController<HexWordsActivity> game;
  private View view;
  private HexGrid grid;
  /**
   * Degrees the board is turned, applied by at(); tests set it after they turn the board.
   */
  private float rotation;

  /**
   * Every occurrence of fromTime in the level text becomes toTime, e.g. "Puzzle 1,90," to "Puzzle
   * 1,2," for a two-second game; "" and "" leave the text unchanged.
   */
  private void startLevel1(String fromTime, String toTime) throws Exception {
    SelectLevelActivity levels = LevelGridTest.openLevels().get();
    GridView levelGrid = (GridView) levels.findViewById(R.id.levels_grid_view);
    ((ViewGroup) levelGrid.getChildAt(0)).getChildAt(0).performClick();
    // The click's intent is taken rather than followed, so its level text can be edited before the
    // game starts.
    Intent intent = shadowOf(levels).getNextStartedActivity();
    intent.putExtra(HexWordsActivity.EXTRA_LEVEL_DATA,
        intent.getStringExtra(HexWordsActivity.EXTRA_LEVEL_DATA).replace(fromTime, toTime));
    game = Robolectric.buildActivity(HexWordsActivity.class, intent).setup();
    // Waits for the dictionary to load and the board to be solved.
    ReflectionHelpers.<Thread>getField(game.get(), "dictionaryThread").join();
    // The game's surface is the first child of the content frame; touches are dispatched to it.
    view = ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
    grid = ReflectionHelpers.getField(game.get(), "hexGrid");
    // The game thread lays the board out on its first frame.
    Thread.sleep(300);
  }

  /** The screen point over a cell's centre, by the grid's layout and the current rotation. */
  private PointF at(int x, int y) {
    // The board is reached only through touches, so at() rebuilds the cell positions from the view
    // size.
    int width = view.getWidth();
    // 80 pixels at the top and 80 at the bottom are kept free of the board.
    int areaHeight = view.getHeight() - 160;
    // The radius fits 4 columns (each further column adds 1.5r, plus 2r overall) and 4 rows of
    // height 2·0.866025·r (√3·r). E.g. width 550 and area height 640 give r = min(84.6, 92.4) =
    // 84.6.
    float r = Math.min(width / (2 + 1.5f * 3), areaHeight / (2 * 0.866025f * 4));
    float px = width / 2f + (x - 1.5f) * 1.5f * r;
    // Odd columns sit half a row lower, which is what x % 2 adds.
    float py = 80 + areaHeight / 2f + (y - 1.5f) * 2 * 0.866025f * r + (x % 2) * 0.866025f * r;
    float cx = width / 2f;
    float cy = 80 + areaHeight / 2f;
    // The point is turned by rotation degrees about the board's centre (cx, cy).
    double a = Math.toRadians(rotation);
    return new PointF((float) (cx + (px - cx) * Math.cos(a) - (py - cy) * Math.sin(a)),
        (float) (cy + (px - cx) * Math.sin(a) + (py - cy) * Math.cos(a)));
  }

  private void touch(int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
  }

  /** Drags a finger over the cells given as x, y pairs. */
  private void drag(int... cells) {
    for (int i = 0; i < cells.length; i += 2) {
      PointF p = at(cells[i], cells[i + 1]);
      // The first pair presses the finger down and each later pair moves it, building one path.
      touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p.x, p.y);
    }
    // Lifting the finger ends the path; the tests read the result right after.
    touch(MotionEvent.ACTION_UP, 0, 0);
  }

  @Test
  public void dragsAcrossNeighboursSpellWordsAlsoAfterRotating() throws Exception {
    startLevel1("", "");
    // Level 1 holds 40 valid words.
    assertEquals(40, grid.getNumTotal());
    // The sound pool is read out of the grid's sound manager to check which sound a new word
    // played.
    SoundPool sounds = ReflectionHelpers.getField(
        ReflectionHelpers.getField(grid, "soundManager"), "soundPool");

    // At (1,0), (1,1) and (2,1) the board reads E, A and R.
    drag(1, 0, 1, 1, 2, 1); // E A R
    assertEquals(1, grid.getNumFound());
    assertEquals("NEW WORD!", grid.getLastWordTypeString());
    assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.sound_2));
    drag(1, 0, 1, 1, 2, 1);
    assertEquals("already found", grid.getLastWordTypeString());
    // L at (0,1), then A and R: LAR is rejected.
    drag(0, 1, 1, 1, 2, 1); // L A R
    assertEquals("not a word", grid.getLastWordTypeString());
    // N is no neighbour of A, and A is already in the path: both moves are ignored.
    drag(1, 1, 2, 0, 2, 1, 1, 1, 3, 1);
    assertEquals("ART", grid.getLastWord());
    assertEquals(2, grid.getNumFound());

    // A tap near the bottom-right corner turns the board. The 700 ms sleep gives the turn time,
    // and from then on at() maps cells at 60 degrees.
    touch(MotionEvent.ACTION_DOWN, view.getWidth() - 10, view.getHeight() - 10);
    touch(MotionEvent.ACTION_UP, view.getWidth() - 10, view.getHeight() - 10);
    Thread.sleep(700);
    rotation = 60;
    // R at (2,1), A at (1,1), T at (0,2), found after the board has turned.
    drag(2, 1, 1, 1, 0, 2); // R A T
    assertEquals("RAT", grid.getLastWord());
    assertEquals(3, grid.getNumFound());
    game.pause();
  }

  @Test
  public void pauseKeepsTheTimeLeftAndResumeGoesOnFromIt() throws Exception {
    startLevel1("", "");
    game.pause();
    // Level 1 gives 90 s, so once start-up has used some of it, between 80 and 90 seconds (in
    // milliseconds) must remain.
    long paused = grid.getTimeRemaining();
    assertTrue(paused > 80000 && paused < 90000);
    // This second is spent paused, so it must not come off the clock; only about 200 ms of play
    // may.
    Thread.sleep(1000);
    game.resume();
    Thread.sleep(200);
    game.pause();
    long resumed = grid.getTimeRemaining();
    assertTrue(resumed < paused && paused - resumed < 1000);
  }

  @Test
  public void runningOutOfTimeEndsTheGameOnceWithItsResults() throws Exception {
    // Cuts the level's time from 90 to 2 seconds so it runs out during the test.
    startLevel1("Puzzle 1,90,", "Puzzle 1,2,");
    drag(1, 0, 1, 1, 2, 1); // E A R
    // Polls for up to 200 × 50 ms = 10 s, running the main looper each time so the end-of-game
    // work posted there gets done.
    for (int i = 0; i < 200 && !game.get().isFinishing(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // One more idle lets any work posted after finish() run before the checks.
    Thread.sleep(100);
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(game.get().isFinishing());
    // The high score is the count of words found, here 1.
    assertEquals(1, PreferenceManager.getDefaultSharedPreferences(game.get())
        .getInt("PUZZLE_1_HIGH_SCORE", 0));
    Intent results = shadowOf(game.get()).getNextStartedActivity();
    // The game must start exactly one activity, the results screen, however the timeout is
    // handled.
    assertNull(shadowOf(game.get()).getNextStartedActivity());
    assertEquals(GameOverActivity.class.getName(), results.getComponent().getClassName());

    ActivityController<GameOverActivity> over =
        Robolectric.buildActivity(GameOverActivity.class, results).setup();
    GameOverActivity screen = over.get();
    assertEquals("Puzzle 1", text(screen, R.id.game_over_text));
    // One word of 40 gives the grey rating 0.
    assertEquals(LevelGridTest.GREY_RATING_0,
        LevelGridTest.ratingColor((ImageView) screen.findViewById(R.id.rating_view)));
    assertEquals("Found 1", text(screen, R.id.found_button));
    assertEquals("Missing 39", text(screen, R.id.not_found_button));
    ListView found = (ListView) screen.findViewById(R.id.found_list_view);
    ListView missing = (ListView) screen.findViewById(R.id.not_found_list_view);
    // With words found, the Found list is shown first; the Missing button switches lists.
    assertTrue(found.isShown() && !missing.isShown());
    screen.findViewById(R.id.not_found_button).performClick();
    assertTrue(missing.isShown() && !found.isShown());

    awaitDefinitions(found);
    // Once loaded, items read "WORD : definition"; before that they are the bare word.
    assertEquals("EAR : the organ of hearing", found.getAdapter().getItem(0));
    assertEquals("ALE : a kind of beer", missing.getAdapter().getItem(0));
    assertTrue(((String) missing.getAdapter().getItem(1)).startsWith("ALERT :"));
    // After a configuration change the loaded definitions are shown at once.
    found = (ListView) over.recreate().get().findViewById(R.id.found_list_view);
    assertEquals("EAR : the organ of hearing", found.getAdapter().getItem(0));
    // Turned while its definitions still load (the held assets stop the read): the new screen
    // gets them all the same.
    synchronized (screen.getAssets()) {
      over = Robolectric.buildActivity(GameOverActivity.class, results).setup();
      // Gives the results screen time to start its load and block on the held asset manager before
      // it is recreated.
      Thread.sleep(200);
      found = (ListView) over.recreate().get().findViewById(R.id.found_list_view);
    }
    awaitDefinitions(found);
    assertEquals("EAR : the organ of hearing", found.getAdapter().getItem(0));

    // With nothing found, the Missing tab comes first.
    results.putExtra(GameOverActivity.EXTRA_FOUND, 0)
        .putStringArrayListExtra(GameOverActivity.EXTRA_FOUND_WORDS, new ArrayList<String>());
    screen = Robolectric.buildActivity(GameOverActivity.class, results).setup().get();
    assertTrue(screen.findViewById(R.id.not_found_list_view).isShown());
    assertEquals("Missing 40", text(screen, R.id.not_found_button));
  }

  /** Lets the background load post its definitions, until the found list's EAR has one. */
  private static void awaitDefinitions(ListView found) throws InterruptedException {
    // Waits up to 100 × 50 ms = 5 s, stopping as soon as the first item is more than the bare
    // "EAR".
    for (int i = 0; i < 100 && "EAR".equals(found.getAdapter().getItem(0)); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }
}
