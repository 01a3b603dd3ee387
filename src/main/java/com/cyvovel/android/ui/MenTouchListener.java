/*
 * Touch handler for the men gender button: on finger down it selects this button in the medium
 * font, deselects the women button in the light font and sets the local user's gender to male. The
 * change stays in memory until the settings fragment saves the user when its view is destroyed. It
 * returns false so the touch still reaches the view.
 */
package com.cyvovel.android.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvovel.android.model.User;
import com.cyvovel.android.util.FontCache;

class MenTouchListener implements View.OnTouchListener {
    final SettingsFragment fragment;
    final TextView otherView;
    final TextView selectedView;

    /**
     * Arguments are (other, selected), the reverse of WomenTouchListener's constructor order.
     */
    MenTouchListener(SettingsFragment fragment, TextView otherView, TextView selectedView) {
        this.fragment = fragment;
        this.otherView = otherView;
        this.selectedView = selectedView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            otherView.setSelected(false);
            otherView.setTypeface(FontCache.getLight(fragment.getActivity()));
            selectedView.setSelected(true);
            selectedView.setTypeface(FontCache.getMedium(fragment.getActivity()));

            fragment.user.setGender(User.GENDER_MALE);
        }
        return false;
    }
}
