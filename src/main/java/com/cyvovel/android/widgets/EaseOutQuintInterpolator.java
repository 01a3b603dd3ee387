/*
 * Ease-out quintic curve f(t) = (t - 1)^5 + 1: f(0) = 0, f(1) = 1, f(0.5) = 0.96875, so most
 * motion happens early.
 */
package com.cyvovel.android.widgets;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}
