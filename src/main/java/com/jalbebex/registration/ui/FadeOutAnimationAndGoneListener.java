/*
 * Animation listener that hides a given view when its animation ends. The view becomes INVISIBLE,
 * so it keeps its layout space; the start and repeat callbacks do nothing.
 */
package com.jalbebex.registration.ui;

import android.view.View;
import android.view.animation.Animation;

public class FadeOutAnimationAndGoneListener implements Animation.AnimationListener {
    private View viewToHide;

    public FadeOutAnimationAndGoneListener (View viewToHide) {
        this.viewToHide = viewToHide;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        viewToHide.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
