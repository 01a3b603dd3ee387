/*
 * Touch handler for the women gender button: on finger down it selects this button in the medium
 * font, deselects the men button in the light font and sets the local user's gender to female. The
 * value stays in memory until settings saves the user when its view is destroyed. It returns false
 * so the touch still reaches the view.
 */
package com.cyvovel.android.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvovel.android.model.User;
import com.cyvovel.android.util.FontCache;

class WomenTouchListener implements View.OnTouchListener {
    final SettingsFragment fragment;
    final TextView selectedView;
    final TextView otherView;

    /**
     * Arguments are (selected, other), the reverse of MenTouchListener's constructor order.
     */
    WomenTouchListener(SettingsFragment fragment, TextView selectedView, TextView otherView) {
        this.fragment = fragment;
        this.selectedView = selectedView;
        this.otherView = otherView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            selectedView.setSelected(true);
            selectedView.setTypeface(FontCache.getMedium(fragment.getActivity()));
            otherView.setSelected(false);
            otherView.setTypeface(FontCache.getLight(fragment.getActivity()));

            fragment.user.setGender(User.GENDER_FEMALE);
        }
        return false;
    }
}
