/*
 * Surface view that turns touches into HexGrid calls. Until a grid is set and its dictionary has
 * loaded, touches return false so they are not consumed; afterwards presses in the bottom corners
 * rotate the grid and other touches select or release.
 */
package com.zaltatec.hexwords.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.zaltatec.hexwords.game.HexGrid;

public class GameView extends SurfaceView {
  private static final String LOG_TAG = GameView.class.getSimpleName();
  
  private HexGrid hexGrid;
  
  public GameView(Context context) {
    super(context);
  }
  
  public void setHexGrid(HexGrid hexGrid) {
    this.hexGrid = hexGrid;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean hasBeenConsumed = true;
    if (hexGrid != null && hexGrid.isDictionaryLoaded()) {
      int width = getWidth();
      int height = getHeight();
      // Touching the bottom corners rotates the grid
      if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() > height - 120) {
        // Corner zones are fixed pixel sizes (160 wide, 120 tall), not scaled for screen density;
        // a press in the bottom strip between them falls through to notifyTouched.
        if (event.getX() < 160) {
          hexGrid.rotateLeft();
          return hasBeenConsumed;
        }
        if (event.getX() > width - 160) {
          hexGrid.rotateRight();
          return hasBeenConsumed;
        }
      }
      if (event.getAction() == MotionEvent.ACTION_DOWN ||
          event.getAction() == MotionEvent.ACTION_MOVE) {
        hexGrid.notifyTouched(event.getX(), event.getY());
      } else {
        hexGrid.notifyUntouched();
      }
    } else {
      hasBeenConsumed = false;
    }
    return hasBeenConsumed;
  }

}
