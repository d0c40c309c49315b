/*
 * Resolves the launcher intent, builds whichever activity class it names and checks the title and
 * both menu buttons. Puzzle must start SelectLevelActivity with the puzzles_all resource, and
 * Random must start SelectRandomActivity.
 */
package com.zaltatec.hexwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android's launcher does, from the MAIN/LAUNCHER activity of the packaged
 * manifest, and prints what its first screen shows. It is also the main menu's test.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  @Test
  public void launcherShowsMenuThatOpensPuzzlesAndRandomBoards() throws Exception {
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.zaltatec.hexwords");
    // asSubclass throws ClassCastException if the launcher names a class that is not an Activity.
    Activity menu = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
        .setup().get();

    List<String> texts = new ArrayList<String>();
    collectTexts(menu.getWindow().getDecorView(), texts);
    // Printed for whoever reads the test output; only the title and buttons are asserted.
    System.out.println("On screen: " + texts);
    assertEquals("HexWords", menu.getTitle().toString());

    View puzzle = menu.findViewById(R.id.puzzle_button);
    View random = menu.findViewById(R.id.random_button);
    assertTrue(puzzle.isShown() && random.isShown());

    puzzle.performClick();
    // getNextStartedActivity removes the intent it returns, so the Random click's intent comes
    // next.
    Intent next = shadowOf(menu).getNextStartedActivity();
    assertEquals(SelectLevelActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(R.raw.puzzles_all, next.getIntExtra(SelectLevelActivity.EXTRA_LEVELS_RESOURCE_ID, 0));

    random.performClick();
    next = shadowOf(menu).getNextStartedActivity();
    assertEquals(SelectRandomActivity.class.getName(), next.getComponent().getClassName());
  }

  /**
   * Visits the tree depth first; isShown is false when the view or any ancestor is hidden, so only
   * visible texts are kept.
   */
  private static void collectTexts(View view, List<String> texts) {
    if (view instanceof TextView && view.isShown()) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectTexts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}
