/*
 * Stretches or shortens every scroll started through startScroll by multiplying its duration by
 * durationScale, which defaults to 1.0 and so leaves timing unchanged until setDurationScale is
 * called.
 */
package com.alletec.scan.widget.autoscrollviewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scroll duration is multiplied by a configurable factor.
 */
public class DurationScaleScroller extends Scroller {
  private double durationScale = 1.0D;

  public DurationScaleScroller(Context context) {
    super(context);
  }

  public DurationScaleScroller(Context context, Interpolator interpolator) {
    super(context, interpolator);
  }

  public void setDurationScale(double scale) {
    this.durationScale = scale;
  }

  @Override
  public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    // The product is truncated to int, so a scale of 2.5 on a 250 ms scroll gives 625 ms, and a
    // scale of 0 makes the scroll finish at once.
    super.startScroll(startX, startY, dx, dy, (int)(duration * this.durationScale));
  }
}
