/*
 * Shows a row of indicator dots, at most eight, and highlights the dot that matches a progress
 * value by toggling its selected state. show and hide fade the row in and out. scheduleHide posts
 * a delayed message to the handler carrying the current animationToken. Every call to show, hide
 * or scheduleHide advances that token, so a message posted earlier carries an outdated value.
 */
package com.cyvovel.android.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvovel.android.R;

public class DotsContainer extends LinearLayout {

    private int count;
	private int selectedIndex;

	private Handler handler = new DotsHandler(this);
    int animationToken;

    public DotsContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public void setCount(int count) {
        this.count = count;
		removeAllViews();
		// Only the views are capped at eight; the field keeps the full count so setProgress can
		// map progress over all items onto the fewer dots.
		if (count > 8) {
			count = 8;
		}
        for (int i = 0; i < count; i++) {
			addView(createDot(getContext()));
		}
        requestLayout();
        setProgress(0);
    }

    public void setProgress(int value) {
		if (getChildCount() > selectedIndex) {
			getChildAt(selectedIndex).setSelected(false);
		}
		// Scales progress to a dot position: with count 20 and 8 dots, value 10 gives 10 / 20 * 8
		// = 4.
		selectedIndex = (int) ((float) value / count * getChildCount());
		if (getChildCount() > selectedIndex) {
			getChildAt(selectedIndex).setSelected(true);
		}
    }

	public void show() {
        // Cancels a running fade-out before fading in, so its fill-after cannot leave the row
        // invisible.
        clearAnimation();
        animationToken++;
        if (getVisibility() != VISIBLE) {
			setVisibility(VISIBLE);
			AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
			fadeInAnimation.setDuration(getResources().getInteger(R.integer.dots_fade_duration));
			startAnimation(fadeInAnimation);
		}
	}

	public void hide() {
        clearAnimation();
        animationToken++;
        if (getVisibility() != GONE) {
			AlphaAnimation fadeOutAnimation = new AlphaAnimation(1f, 0f);
			fadeOutAnimation.setDuration(getResources().getInteger(R.integer.dots_fade_duration));
			// Fill-after keeps the view at zero alpha once the animation ends; visibility itself
			// is not changed here.
			fadeOutAnimation.setFillAfter(true);
			fadeOutAnimation.setAnimationListener(new HideAnimationListener(this));
			startAnimation(fadeOutAnimation);
		}
	}

	public void scheduleHide() {
        animationToken++;
        Message msg = new Message();
        msg.arg1 = animationToken;
        handler.sendMessageDelayed(msg, getResources().getInteger(R.integer.dots_fade_out_delay));
    }

	private ImageView createDot(Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.bg_dot);
		int padding = (int) getResources().getDimension(R.dimen.dots_padding);
		imageView.setPadding(padding, padding, padding, padding);
		return imageView;
	}
}
