/*
 * Text view with a flash effect: flash loops the alpha between 1 and 0.25, reversing each time,
 * until stopFlash clears the animation.
 */
package com.cyvovel.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.cyvovel.android.R;
import com.cyvovel.android.util.CommonUtils;

public class FliksCountView extends FontTextView {

	public FliksCountView(Context context) {
		super(context);
	}

	public FliksCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FliksCountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void flash() {
		// A new flash starts only when no started animation is attached, so repeated calls don't
		// restart a flash that is already running.
		if (getAnimation() == null || !getAnimation().hasStarted()) {
			AlphaAnimation flashAnimation = new AlphaAnimation(1f, 0.25f);
			flashAnimation.setDuration(CommonUtils.getIntegerResource(R.integer.fliks_count_flash_duration));
			flashAnimation.setRepeatMode(AlphaAnimation.REVERSE);
			flashAnimation.setRepeatCount(CommonUtils.getIntOrZero(AlphaAnimation.INFINITE));
			startAnimation(flashAnimation);
		}
	}

	public void stopFlash() {
		clearAnimation();
	}
}
