/*
 * When the hide animation ends, makes the owning dots container GONE and clears its animation so
 * the finished animation is removed from it.
 */
package com.cyvovel.android.widgets;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

final DotsContainer owner;

HideAnimationListener(DotsContainer owner) {
    this.owner = owner;
}

@Override
public void onAnimationStart(Animation animation) {

}

@Override
public void onAnimationEnd(Animation animation) {
    owner.setVisibility(View.GONE);
    owner.clearAnimation();
}

@Override
public void onAnimationRepeat(Animation animation) {

}
}
