/*
 * Static drawing helpers: picking from a fixed palette of four colors, and drawing text squeezed
 * horizontally to fit a width.
 */
package com.zaltatec.hexwords.view;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Utils {

  private static final int[] COLORS = new int[] {
      0xff729c68, 0xff1a8897, 0xffb7731f, 0xff934318,
  };

  public static int randomColor() {
    return randomColor(COLORS.length);
  }

  public static int randomColor(int numColorOptions) {
    // Random color out of possible x, wrapping if needed
    int colorIndex = (int) (Math.random() * numColorOptions) % COLORS.length;
    return COLORS[colorIndex];
  }

  public static void drawText(Canvas canvas, Paint paint, String text, float x, float y,
      float maxWidth) {
    // Resets scale first, since the paint may keep an earlier squeeze and would otherwise measure
    // already-shrunk text.
    paint.setTextScaleX(1f);
    float width = paint.measureText(text);
    if (width > maxWidth) {
      paint.setTextScaleX(maxWidth / width);
    } else {
      paint.setTextScaleX(1f);
    }
    canvas.drawText(text, x, y, paint);
  }
}
