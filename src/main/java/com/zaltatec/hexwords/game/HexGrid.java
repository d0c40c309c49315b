/*
 * Parses a level into a grid of letters laid out in hex columns, finds every dictionary word that
 * can be spelled along paths of adjacent non-blank cells, and handles drawing, animated rotation
 * and touch-driven word entry. The constructor parses the layout, and loadDictionary must run
 * before words are checked or solved. setScaleAndOffset must run before draw or any touch hit
 * test, because those use drawRadius, the offsets and hexPath. Touches add cells to touchedPath,
 * and notifyUntouched scores the finished word into foundWords and the last-word fields that the
 * renderer reads.
 */
package com.zaltatec.hexwords.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.zaltatec.hexwords.R;
import com.zaltatec.hexwords.letters.DawgDictionary;
import com.zaltatec.hexwords.sound.SoundManager;
import com.zaltatec.hexwords.view.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HexGrid {
  private static final String LOG_TAG = HexGrid.class.getSimpleName();
  /**
   * Marks an empty cell, which is not drawn, cannot be touched and is never returned as a
   * neighbor.
   */
  private static final char BLANK = '_';
  /**
   * Length of one rotation animation in milliseconds, compared against nanoTime differences
   * divided by 1000000.
   */
  private static final long ROTATION_DURATION = 1000 / 2;
  
  private DawgDictionary dictionary;
  private SoundManager soundManager;
  
  private String levelName;
  private long timeRemainingMillis;
  private int width;
  private int height;
  private char[][] letters;
  
  /**
   * Inputs of the last setScaleAndOffset call, cached so the geometry is only rebuilt when they
   * change; draw and getHexAtPixel also use them to find the rotation center.
   */
  private int lastSetWidth;
  private int lastSetHeight;
  private int lastSetOffsetX;
  private int lastSetOffsetY;
  private float drawRadius;
  private float offsetX;
  private float offsetY;
  private Path hexPath;
  
  private int touchX = -1;
  private int touchY = -1;
  private List<Point> touchedPath = new ArrayList<Point>();
  private String touchedWord;
  
  /**
   * rotation is the angle currently drawn in degrees, animated from startRotation toward
   * targetRotation, starting at lastRotateTime in nanoseconds.
   */
  private float rotation = 0;
  private int startRotation = 0;
  private int targetRotation = 0;
  private long lastRotateTime = -1;
  
  private Set<String> foundWords = new HashSet<String>();
  private Set<String> validWords = new HashSet<String>();
  
  /**
   * Cells and text of the most recently submitted word, kept so the word and its cells can fade
   * out for one second after lastWordTime.
   */
  private List<Point> lastPath = new ArrayList<Point>();
  private String lastWord = null;
  private long lastWordTime = -1;
  
  public enum Type {
    NONE, INVALID, ALREADY_FOUND, NEW_WORD;
  }
  
  private Type lastWordType = Type.NONE;
  
  /**
   * The first line is "width,height,name,seconds". Each grid row then uses two text lines: even
   * columns take their letter from the first line and odd columns from the second, matching the
   * half-row drop of odd columns. For example, with width 3, the lines "A_C" and "_B_" give the
   * row A, B, C. Parsing stops at the first empty line or when a full pair of lines is not
   * available.
   */
  public HexGrid(String data, DawgDictionary dictionary, SoundManager soundManager) {
    this.dictionary = dictionary;
    this.soundManager = soundManager;
    
    String lines[] = data.split("\n");
    String firstLine[] = lines[0].split(",");
    
    width = Integer.parseInt(firstLine[0]);
    height = Integer.parseInt(firstLine[1]);
    levelName = firstLine[2];
    timeRemainingMillis = Integer.parseInt(firstLine[3]) * 1000;
    letters = new char[height][width];
    
    for (int i = 0; i * 2 + 2 < lines.length; i++) {
      String line1 = lines[i * 2 + 1];
      String line2 = lines[i * 2 + 2];
      
      if (line1.length() == 0 || line2.length() == 0) {
        break;
      }
      
      for (int j = 0; j < width; j++) {
        char letter = (j % 2 == 0 ? line1.charAt(j) : line2.charAt(j));
        letters[i][j] = letter;
      }
    }
  }
  
  /**
   * Loads the dictionary and then solves the board, so validWords is only filled once words can be
   * looked up.
   */
  public void loadDictionary() {
    dictionary.load();
    solve();
  }
  
  public boolean isDictionaryLoaded() {
    return dictionary.isLoaded();
  }
  
  ////////////////////////////////////////////////////////////////////////////
  
  private void solve() {
    validWords = new HashSet<String>();
    long startTime = System.nanoTime();
    
    boolean visited[][] = new boolean[height][width];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        visited[y][x] = false;
      }
    }
    
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        // Every cell is used as a starting point, with an empty word and a visited grid that is
        // all false again between starts.
        solveRec(visited, "", x, y);
      }
    }
    
    long endTime = System.nanoTime();
    Log.i(LOG_TAG, "Solved board in " + (endTime - startTime) / 1000000 + "ms. Found "
        + validWords.size() + " words.");
  }
  
  /**
   * Depth-first search: it records the current prefix if it is a word, then extends it only with
   * neighbor letters the dictionary says can follow. visited marks the cells on the current path
   * and is cleared on backtrack, so each path uses a cell at most once while other paths may still
   * reuse it.
   */
  private void solveRec(boolean visited[][], String word, int x, int y) {
    if (dictionary.contains(word)) {
      validWords.add(word);
    }
    
    String validNextLetters = dictionary.getValidNextLetters(word);
    
    // No word continues this prefix, so the branch is cut here.
    if (validNextLetters.length() == 0) {
      return;
    }
    
    List<Point> neighbors = getNeighbors(x, y);
    
    for (Point pt2 : neighbors) {
      if (visited[pt2.y][pt2.x]) {
        continue; // already visited this node
      }
      
      char letter = letters[pt2.y][pt2.x];
      if (!validNextLetters.contains("" + letter)) {
        continue; // not a valid next letter
      }
      
      visited[pt2.y][pt2.x] = true;
      solveRec(visited, word + letter, pt2.x, pt2.y);
      visited[pt2.y][pt2.x] = false;
    }
  }
  
  ////////////////////////////////////////////////////////////////////////////
  
  public int getWidth() {
    return width;
  }
  
  public int getHeight() {
    return height;
  }
  
  public String getLevelName() {
    return levelName;
  }
  
  public String getTouchedWord() {
    return touchedWord;
  }
  
  public String getLastWord() {
    return lastWord;
  }
  
  public long getLastWordTime() {
    return lastWordTime;
  }
  
  /**
   * Text label for the last result; NONE gives an empty string.
   */
  public String getLastWordTypeString() {
    return (lastWordType == Type.NEW_WORD ? "NEW WORD!"
        : lastWordType == Type.ALREADY_FOUND ? "already found"
            : lastWordType == Type.INVALID ? "not a word" : "");
  }
  
  public int getLastWordColor() {
    return getColorForType(lastWordType);
  }
  
  public int getNumFound() {
    return foundWords.size();
  }
  
  public int getNumTotal() {
    return validWords.size();
  }
  
  public ArrayList<String> getFoundWords() {
    return new ArrayList<String>(foundWords);
  }
  
  public ArrayList<String> getValidWords() {
    return new ArrayList<String>(validWords);
  }
  
  public long getTimeRemaining() {
    return timeRemainingMillis;
  }
  
  public void setTimeRemaining(long timeRemaining) {
    this.timeRemainingMillis = timeRemaining;
  }
  
  /**
   * Fits hexes of radius r into the window: the columns span 2r + 1.5r(width-1) across and the
   * rows 2·0.866r·height down, so the smaller of the two radii is used. The other axis is then
   * centered. For example, a 5×5 grid in a 1000×1000 window gives w=125 and h≈115.47, so r≈115.47
   * and offsetX ≈ 115.47 + (1000-923.76)/2 ≈ 153.6.
   */
  public void setScaleAndOffset(int windowWidth, int windowHeight, int startOffsetX, int startOffsetY) {
    if (lastSetWidth == windowWidth && lastSetHeight == windowHeight
        && lastSetOffsetX == startOffsetX && lastSetOffsetY == startOffsetY) {
      return; // no need to recompute the path
    }
    
    lastSetWidth = windowWidth;
    lastSetHeight = windowHeight;
    lastSetOffsetX = startOffsetX;
    lastSetOffsetY = startOffsetY;
    
    float w = windowWidth / (2 + 1.5f * (width - 1));
    float h = windowHeight / (2 * 0.866025f * height);
    
    if (w < h) {
      drawRadius = w;
      offsetX = startOffsetX + drawRadius;
      offsetY = startOffsetY + drawRadius * 0.866025f + //
          (windowHeight - drawRadius * (2 * 0.866025f * height)) / 2f;
    } else {
      drawRadius = h;
      offsetX = startOffsetX + drawRadius + //
          (windowWidth - drawRadius * (2 + 1.5f * (width - 1))) / 2;
      offsetY = startOffsetY + drawRadius * 0.866025f;
    }
    
    // Flat-topped hexagon centered on the origin with points at ±r on the x axis; 0.866025
    // approximates sqrt(3)/2.
    hexPath = new Path();
    hexPath.moveTo(-drawRadius, 0);
    hexPath.lineTo(-drawRadius / 2f, drawRadius * -0.866025f);
    hexPath.lineTo(drawRadius / 2f, drawRadius * -0.866025f);
    hexPath.lineTo(drawRadius, 0);
    hexPath.lineTo(drawRadius / 2f, drawRadius * 0.866025f);
    hexPath.lineTo(-drawRadius / 2f, drawRadius * 0.866025f);
    hexPath.close();
  }
  
  ///////////////////////////////////////////////////////////////
  
  public void draw(Canvas canvas, Paint paint, long time) {
    canvas.save();
    
    int centerX = lastSetWidth / 2 + lastSetOffsetX;
    int centerY = lastSetHeight / 2 + lastSetOffsetY;
    
    // Once ROTATION_DURATION has passed, the grid snaps to the target. Before that it is
    // interpolated linearly; for example, from 0 to 60 degrees, 250 ms in, the angle is 30.
    rotation = targetRotation;
    
    long lastRotateElapsed = (time - lastRotateTime) / 1000000;
    if (lastRotateElapsed < ROTATION_DURATION) {
      rotation = startRotation + //
          (targetRotation - startRotation) * (float) lastRotateElapsed / ROTATION_DURATION;
    }
    
    // Rotates the whole grid about the center of the area last passed to setScaleAndOffset;
    // getHexAtPixel undoes the same rotation.
    canvas.translate(centerX, centerY);
    canvas.rotate(rotation);
    canvas.translate(-centerX, -centerY);
    
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        PointF pt = getOffsetAtHex(x, y);
        canvas.save();
        canvas.translate(pt.x, pt.y);
        
        drawHex(canvas, paint, x, y, time, rotation);
        
        canvas.restore();
      }
    }
    
    canvas.restore();
  }
  
  public void drawHex(Canvas canvas, Paint paint, int x, int y, long time, float rotation) {
    if (letters[y][x] == BLANK) {
      return;
    }
    
    boolean isTouched = touchedPath.contains(new Point(x, y));
    
    boolean isLastTouched = false;
    if (touchedPath.size() > 0) {
      Point lastTouchedPos = touchedPath.get(touchedPath.size() - 1);
      isLastTouched = (lastTouchedPos.x == x && lastTouchedPos.y == y);
    }
    
    long lastWordElapsedMillis = (time - getLastWordTime()) / 1000000;
    boolean inLastWordPath = lastPath.contains(new Point(x, y));
    
    canvas.save();
    // Shrinking each hex to 90% leaves a gap between neighbors.
    canvas.scale(0.9f, 0.9f);
    
    // Fill the background.
    paint.setStyle(Style.FILL);
    paint.setColor(isTouched ? 0xFF9C7032 : 0xFF242020);
    canvas.drawPath(hexPath, paint);
    
    // If this hex was part of the most recent word, fade out the color.
    if (lastWordElapsedMillis < 1000 && inLastWordPath) {
      paint.setStyle(Style.FILL);
      // Alpha falls from 255 by one step per 4 ms; for example, at 400 ms it is 155. The type
      // color has no alpha byte, so adding the shifted alpha forms the full ARGB value.
      int transparencyByte = 0xFF - (int) lastWordElapsedMillis / 4;
      paint.setColor((transparencyByte << 24) + getLastWordColor());
      canvas.drawPath(hexPath, paint);
    }
    
    // Draw the hex outline.
    paint.setStyle(Style.STROKE);
    paint.setStrokeWidth(drawRadius * 0.1f);
    paint.setColor(isLastTouched ? 0xFFD2C876 : isTouched ? 0xFFD2C876 : 0xFF545468);
    canvas.drawPath(hexPath, paint);
    
    // Undo the hex rotation.
    canvas.save();
    // Counter-rotates so the letter stays upright whatever the grid angle is.
    canvas.rotate(-rotation);
    
    // Draw the letter.
    paint.setTextSize(drawRadius * 0.8f);
    paint.setStyle(Style.FILL);
    paint.setColor(0xFFEFEFEF);
    paint.setTextAlign(Align.CENTER);
    
    Utils.drawText(canvas, paint, "" + letters[y][x], //
        0, drawRadius * 0.3f, drawRadius * 0.8f);
    
    canvas.restore();
    
    canvas.restore();
  }
  
  /**
   * The first valid cell starts a path. Later cells are added only if they are not on the path yet
   * and touch its last cell, so dragging onto a far or repeated cell is ignored.
   */
  public void notifyTouched(float x, float y) {
    Point pt = getHexAtPixel(x, y);
    touchX = pt.x;
    touchY = pt.y;
    
    if (touchX == -1 || touchY == -1) {
      return;
    }
    
    if (letters[touchY][touchX] == BLANK) {
      return;
    }
    
    if (touchedPath.size() == 0) {
      touchedPath.add(pt);
      touchedWord = "" + letters[pt.y][pt.x];
    } else {
      Point lastTouch = touchedPath.get(touchedPath.size() - 1);
      if (touchedPath.contains(pt) || !isNeighbors(touchX, touchY, lastTouch.x, lastTouch.y)) {
        return;
      }
      
      touchedPath.add(pt);
      touchedWord += letters[pt.y][pt.x];
    }
  }
  
  public void notifyUntouched() {
    touchX = -1;
    touchY = -1;
    
    // The word is only scored if a path was started and the dictionary can answer. lastPath takes
    // over the list, and touchedPath is then replaced rather than cleared, so new touches do not
    // change the path being faded.
    if (touchedWord != null && dictionary.isLoaded()) {
      lastPath = touchedPath;
      lastWord = touchedWord;
      lastWordTime = System.nanoTime();
      
      if (dictionary.contains(lastWord)) {
        if (!foundWords.contains(lastWord)) {
          foundWords.add(lastWord);
          lastWordType = Type.NEW_WORD;
          soundManager.play(R.raw.sound_2);
        } else {
          lastWordType = Type.ALREADY_FOUND;
        }
      } else {
        lastWordType = Type.INVALID;
      }
    }
    
    touchedPath = new ArrayList<Point>();
    touchedWord = null;
  }
  
  public void rotateLeft() {
    // Starting from the angle now on screen lets a second press during an animation continue
    // smoothly. The target moves by 60 degrees, one hex side, per press.
    startRotation = (int) rotation;
    targetRotation -= 60;
    lastRotateTime = System.nanoTime();
  }
  
  public void rotateRight() {
    startRotation = (int) rotation;
    targetRotation += 60;
    lastRotateTime = System.nanoTime();
  }
  
  ///////////////////////////////////////////////////////////
  
  private PointF getOffsetAtHex(int x, int y) {
    // Odd columns sit half a row lower. For example, cell (1,0) is centered at offsetX+1.5r,
    // offsetY+0.866r.
    float px = offsetX + x * 1.5f * drawRadius;
    float py = offsetY + y * 2f * 0.866025f * drawRadius + (x % 2 == 0 ? 0 : 0.866025f * drawRadius);
    return new PointF(px, py);
  }
  
  private Point getHexAtPixel(float fx, float fy) {
    int centerX = lastSetWidth / 2 + lastSetOffsetX;
    int centerY = lastSetHeight / 2 + lastSetOffsetY;
    // Converts the touch point to polar form about the rotation center and subtracts the current
    // angle, so the rest of the hit test works in unrotated grid coordinates.
    float dx = centerX - fx;
    float dy = centerY - fy;
    double dist = Math.sqrt(dx * dx + dy * dy);
    double dir = Math.atan2(dy, dx);
    // Undo the grid rotation.
    dir -= rotation * Math.PI / 180;
    fx = (float) (centerX - dist * Math.cos(dir));
    fy = (float) (centerY - dist * Math.sin(dir));
    
    // Rough cell estimate from the column and row spacing. Its neighbors are then checked, and one
    // replaces it only if its center is within drawRadius and closer to the touch.
    int mapX = (int) ((fx - offsetX) / (1.5f * drawRadius));
    int mapY = (int) ((fy - offsetY) / (2 * 0.866025f * drawRadius));
    PointF offsetXy = getOffsetAtHex(mapX, mapY);
    
    double shortestDist = Math.sqrt((fx - offsetXy.x) * (fx - offsetXy.x)
        + (fy - offsetXy.y) * (fy - offsetXy.y));
    
    for (Point neighbor : getNeighbors(mapX, mapY)) {
      PointF offsetXy2 = getOffsetAtHex(neighbor.x, neighbor.y);
      double dist2 = Math.sqrt((fx - offsetXy2.x) * (fx - offsetXy2.x)
          + (fy - offsetXy2.y) * (fy - offsetXy2.y));
      
      if (dist2 >= drawRadius) {
        continue;
      }
      
      if (dist2 < shortestDist) {
        shortestDist = dist2;
        mapX = neighbor.x;
        mapY = neighbor.y;
      }
    }
    
    // Returns (-1,-1) when the best cell is off the grid or its center is farther than drawRadius
    // from the touch.
    if (mapX < 0 || mapX >= width || mapY < 0 || mapY >= height) {
      return new Point(-1, -1);
    }
    
    if (shortestDist > drawRadius) {
      return new Point(-1, -1);
    }
    
    return new Point(mapX, mapY);
  }
  
  /**
   * Directions 0 to 5 go clockwise from straight up, with the diagonal rows depending on column
   * parity as in getNeighbors. Any other value returns the cell itself.
   */
  private Point getNeighborInDirection(int x, int y, int direction) {
    switch (direction) {
    case 0:
      return new Point(x, y - 1);
    case 1:
      return new Point(x + 1, x % 2 == 0 ? y - 1 : y);
    case 2:
      return new Point(x + 1, x % 2 == 0 ? y : y + 1);
    case 3:
      return new Point(x, y + 1);
    case 4:
      return new Point(x - 1, x % 2 == 0 ? y : y + 1);
    case 5:
      return new Point(x - 1, x % 2 == 0 ? y - 1 : y);
    default:
      return new Point(x, y);
    }
  }

  private List<Point> getNeighbors(int x, int y) {
    List<Point> neighbors = new ArrayList<Point>();
    
    neighbors.add(new Point(x, y - 1));
    neighbors.add(new Point(x, y + 1));
    neighbors.add(new Point(x - 1, y));
    neighbors.add(new Point(x + 1, y));
    
    // Even columns sit higher, so their diagonal neighbors are in rows y-1 and y. For odd columns
    // they are in rows y and y+1. For example, even cell (2,3) gets (1,2) and (3,2) as its upper
    // diagonals.
    if (x % 2 == 0) {
      neighbors.add(new Point(x - 1, y - 1));
      neighbors.add(new Point(x + 1, y - 1));
    } else {
      neighbors.add(new Point(x - 1, y + 1));
      neighbors.add(new Point(x + 1, y + 1));
    }
    
    // Iterates backwards so removing an entry does not skip the next one. Off-grid and blank cells
    // are dropped.
    for (int i = neighbors.size() - 1; i >= 0; i--) {
      Point neighbor = neighbors.get(i);
      if (neighbor.x < 0 || neighbor.x >= width || neighbor.y < 0 || neighbor.y >= height) {
        neighbors.remove(i);
        continue;
      }
      
      if (letters[neighbor.y][neighbor.x] == BLANK) {
        neighbors.remove(i);
        continue;
      }
    }
    
    return neighbors;
  }
  
  private boolean isNeighbors(int x1, int y1, int x2, int y2) {
    // A negative coordinate, such as the (-1,-1) miss marker, is never adjacent to anything.
    if (x1 < 0 || y1 < 0 || x2 < 0 || y2 < 0) {
      return false;
    }
    
    for (Point pt : getNeighbors(x1, y1)) {
      if (pt.x == x2 && pt.y == y2) {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Returns plain RGB with no alpha byte, which callers add themselves; NONE gives 0.
   */
  private int getColorForType(Type t) {
    return t == Type.NEW_WORD ? 0x729C68 //
        : t == Type.ALREADY_FOUND ? 0x1A8897 //
            : t == Type.INVALID ? 0xCD5C5C : 0;
  }
}
