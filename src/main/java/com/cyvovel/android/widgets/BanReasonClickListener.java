/*
 * Turns the tapped dialog row index into the matching ban_reasons string, hands it to the menu's
 * report listener when one is set, then closes the dialog.
 */
package com.cyvovel.android.widgets;

import android.content.DialogInterface;

import com.cyvovel.android.R;

class BanReasonClickListener implements DialogInterface.OnClickListener {

final PervSlidingMenu owner;

BanReasonClickListener(PervSlidingMenu owner) {
    this.owner = owner;
}

@Override
public void onClick(DialogInterface dialog, int which) {
    String reason = owner.getResources().getStringArray(R.array.ban_reasons)[which];

    if (owner.reportListener != null) {
        owner.reportListener.onReport(reason);
    }

    dialog.dismiss();
}
}
