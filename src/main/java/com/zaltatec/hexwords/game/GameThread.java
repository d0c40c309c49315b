package com.zaltatec.hexwords.game;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;

import com.zaltatec.hexwords.HexWordsActivity;
import com.zaltatec.hexwords.R;
import com.zaltatec.hexwords.view.Utils;

/**
 * Render loop for the game surface, redrawing the whole frame about every 10 ms until
 * setRunning(false) or the time runs out. It also counts down the level timer and reports game over
 * to the activity on the UI thread.
 */
public class GameThread extends Thread implements Callback {
  @SuppressWarnings("unused")
  private static final String LOG_TAG = GameThread.class.getSimpleName();
  
  private HexGrid hexGrid;
  private SurfaceHolder surfaceHolder;
  private HexWordsActivity activity;
  private Resources resources;
  private Paint paint = new Paint();
  private volatile boolean running = true;
  
  public GameThread(HexGrid hexGrid, SurfaceHolder surfaceHolder, HexWordsActivity activity,
      Resources resources) {
    this.hexGrid = hexGrid;
    this.surfaceHolder = surfaceHolder;
    this.activity = activity;
    this.resources = resources;
    
    surfaceHolder.addCallback(this);
  }
  
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }
  
  @Override
  public void surfaceCreated(SurfaceHolder holder) {
  }
  
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
  }
  
  public void setRunning(boolean running) {
    this.running = running;
  }
  
  @Override
  public void run() {
    long startTime = System.nanoTime();
    // The countdown is measured from this snapshot. hexGrid only gets the new value when time runs
    // out or the loop ends.
    long timeRemainingAtStartMillis = hexGrid.getTimeRemaining();
    paint.setAntiAlias(false);
    
    while (running) {
      if (hexGrid != null) {
        Canvas canvas = surfaceHolder.lockCanvas();
        
        if (canvas != null) {
          int width = canvas.getWidth();
          int height = canvas.getHeight();
          
          long time = System.nanoTime();
          
          // Clear the background
          paint.setStyle(Style.FILL);
          paint.setColor(0xFF000000);
          canvas.drawRect(0, 0, width, height, paint);
          final int statusBarSize = 80;
          
          // Draw the grid.
          if (!hexGrid.isDictionaryLoaded()) {
            // Resetting startTime on every loading frame keeps elapsed time at zero, so the
            // countdown starts with the first frame after the dictionary has loaded.
            startTime = time; // Don't count the loading time towards the timer
            paint.setTextSize(60);
            paint.setColor(0xFFCCCCCC);
            Utils.drawText(canvas, paint, "Loading...", width / 2, height / 2 + 24, width);
          } else {
            // The grid area leaves out an 80 px status bar at the top and 80 px at the bottom for
            // the level name, timer and rotation buttons.
            hexGrid.setScaleAndOffset(width, height - (statusBarSize * 2), 0, statusBarSize);
            hexGrid.draw(canvas, paint, time);
          }
          
          // Draw the line under the status bar text.
          paint.setStyle(Style.STROKE);
          paint.setStrokeWidth(4);
          paint.setColor(0xFF545468);
          // A 4 px stroke centred at statusBarSize - 2 covers y 76 to 80 and ends exactly at the
          // status bar edge.
          canvas.drawLine(0, statusBarSize - 2, width, statusBarSize - 2, paint);
          
          // Draw the last-made word.
          String lastWord = hexGrid.getLastWord();
          long lastWordElapsed = (time - hexGrid.getLastWordTime()) / 1000000;
          if (lastWordElapsed < 1000) {
            paint.setStyle(Style.FILL);
            paint.setTextSize(60);
            paint.setTextAlign(Align.CENTER);
            
            // Set transparency if the word is being faded out.
            int transparencyByte = 0xFF - (int) lastWordElapsed / 4;
            // getLastWordColor is 24-bit RGB, so adding the shifted byte sets only the alpha. A
            // negative int from the shift still carries the right bits.
            paint.setColor((transparencyByte << 24) + hexGrid.getLastWordColor());
            
            Utils.drawText(canvas, paint, lastWord, width / 2, 64, width - 300);
            
            paint.setTextAlign(Align.RIGHT);
            paint.setTextSize(24);
            Utils.drawText(canvas, paint, hexGrid.getLastWordTypeString(), width - 4, 64, 160);
          }
          
          // Draw word that is being pressed.
          String touchedWord = hexGrid.getTouchedWord();
          if (touchedWord != null) {
            paint.setStyle(Style.FILL);
            paint.setTextSize(60);
            paint.setTextAlign(Align.CENTER);
            paint.setColor(0xFFEFEFEF);
            
            Utils.drawText(canvas, paint, touchedWord, width / 2, 64, width - 300);
          }
          
          // Draw the number found.
          paint.setStyle(Style.FILL);
          paint.setTextSize(50);
          paint.setTextAlign(Align.RIGHT);
          paint.setColor(0xFFCCCCCC);
          
          Utils.drawText(canvas, paint, "Found: " + hexGrid.getNumFound(), width - 4, 128, 400);
          
          // Draw the level name at the bottom.
          paint.setTextSize(36);
          paint.setTextAlign(Align.CENTER);
          paint.setColor(0xFFCCCCCC);
          Utils.drawText(canvas, paint, hexGrid.getLevelName(), width / 2, height - 80, 400);
          
          // Draw the time remaining at the bottom.
          paint.setTextSize(60);
          paint.setTextAlign(Align.CENTER);
          long elapsedMillis = (time - startTime) / 1000000;
          // Integer division truncates, so 59999 ms left shows 59 seconds, and the game ends once
          // less than one full second remains.
          int secondsRemaining = (int) ((timeRemainingAtStartMillis - elapsedMillis) / 1000);
          
          // Time is clamped for display and stored as zero. notifyGameOver is posted because it
          // has to run on the UI thread, not this one, and only once, as this frame is the last.
          if (secondsRemaining <= 0) {
            secondsRemaining = 0;
            hexGrid.setTimeRemaining(0);
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                activity.notifyGameOver();
              }
            });
            running = false;
          }
          
          if (secondsRemaining < 10) {
            paint.setColor(0xFFCD5C5C);
          } else {
            paint.setColor(0xFFCCCCCC);
          }
          
          Utils.drawText(canvas, paint, formatTimeSecs(secondsRemaining), width / 2, height - 20,
              400);
          
          // Draw rotation buttons at the bottom.
          Drawable rotLeft = resources.getDrawable(R.drawable.rotate_left);
          rotLeft.setFilterBitmap(true);
          rotLeft.setColorFilter(0xFF729C68, Mode.MULTIPLY);
          rotLeft.setBounds(0, height - 90, 120, height);
          rotLeft.draw(canvas);
          
          Drawable rotRight = resources.getDrawable(R.drawable.rotate_right);
          rotRight.setFilterBitmap(true);
          rotRight.setColorFilter(0xFF729C68, Mode.MULTIPLY);
          rotRight.setBounds(width - 120, height - 90, width, height);
          rotRight.draw(canvas);
          
          surfaceHolder.unlockCanvasAndPost(canvas);
        }
      }
      
      try {
        // Interruption is swallowed, so only the running flag ends the loop.
        Thread.sleep(10);
      } catch (InterruptedException e) {
      }
    }
    
    // Save the remaining time.
    long elapsedMillis = (System.nanoTime() - startTime) / 1000000;
    hexGrid.setTimeRemaining(timeRemainingAtStartMillis - elapsedMillis);
  }
  
  /**
   * Minutes and zero-padded seconds, so 125 gives "2:05".
   */
  private String formatTimeSecs(int time) {
    return String.format("%d:%02d", time / 60, time % 60);
  }
}
