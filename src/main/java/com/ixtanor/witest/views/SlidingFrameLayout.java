/*
 * A FrameLayout that slides itself vertically with a NineOldAndroids property animator.
 * toggleSlideDown moves it down by displacementPixels, and toggleSlideUp returns it to its
 * laid-out position.
 */
package com.ixtanor.witest.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewPropertyAnimator;

@SuppressLint("NewApi")
public class SlidingFrameLayout extends FrameLayout {

    private final int durationMilliseconds = 1000;
    /**
     * Defaults to 200 pixels. It is read each time toggleSlideDown runs, so a new value only
     * affects later slides.
     */
    private int displacementPixels = 200;

    public SlidingFrameLayout(Context context) {
        super(context);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDisplacementPixels(int pixels) {
        displacementPixels = pixels;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void toggleSlideDown(boolean withAnimation) {
        ViewPropertyAnimator.animate(this)
                .translationY(displacementPixels)
                .setDuration(withAnimation ? durationMilliseconds : 0)
                .start();
    }

    public void toggleSlideUp(boolean withAnimation) {
        ViewPropertyAnimator.animate(this)
                .translationY(0)
                .setDuration(withAnimation ? durationMilliseconds : 0)
                .start();
    }
}
