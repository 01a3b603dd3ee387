/*
 * Refreshes the add-fliks dialog's "next free flik" label once per second while the local user has
 * fewer fliks than the configured limit. Each handled message builds a fresh FliksTimer, formats
 * its remaining milliseconds with the fragment's date format and posts another empty message one
 * second later, so the loop keeps itself alive. At or above the limit the label is hidden and no
 * further message is posted, which ends the loop.
 */
package com.cyvovel.android.ui;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.util.FliksTimer;

import java.util.Date;

// Handler for countdown timer
class CountdownHandler extends Handler {
    final AddFliksDialogFragment fragment;

    CountdownHandler(AddFliksDialogFragment owner) {
        fragment = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // A message that arrives before the fragment's views are ready is dropped without
        // resending, so the countdown stops until something sends a new message.
        if (fragment.viewReady) {
            if (CyvovelApp.getInstance().getLocalUser().getFliksCount() >= fragment.fliksConfig.limit) {
                fragment.nextFlikTextView.setVisibility(View.GONE);
            }
            else {
                fragment.nextFlikTextView.setVisibility(View.VISIBLE);

                FliksTimer timer = new FliksTimer(fragment.getActivity());
                long remainingTime = timer.getRemainingMillis();

                String formattedTime = fragment.dateFormat.format(new Date(remainingTime));
                fragment.nextFlikTextView.setText(fragment.getString(R.string.next_free_flik_format, formattedTime));

                sendEmptyMessageDelayed(0, DateUtils.SECOND_IN_MILLIS);
            }
        }
    }
}
