package com.zaltatec.hexwords;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test-side stand-in for the Android host's drawing surface. Robolectric's SurfaceView holder never
 * hands out a canvas, so the game would neither draw nor count down; this holder hands out a Canvas
 * over a Bitmap of the view's size.
 */
@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {

  @RealObject private SurfaceView view;

  private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
    @Override
    public Canvas lockCanvas() {
      if (view.getWidth() == 0 || view.getHeight() == 0) {
        return null;
      }
      return new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
    }
  };

  @Implementation
  @Override
  protected SurfaceHolder getHolder() {
    return holder;
  }
}
