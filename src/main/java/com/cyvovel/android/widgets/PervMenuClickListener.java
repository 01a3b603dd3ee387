/*
 * Handles the report button: asks the owning menu to show ban reasons, then calls its hidePanel.
 */
package com.cyvovel.android.widgets;

import android.view.View;

class PervMenuClickListener implements View.OnClickListener {

final PervSlidingMenu owner;

PervMenuClickListener(PervSlidingMenu owner) {
    this.owner = owner;
}

@Override
public void onClick(View v) {
    owner.showBanReasons();
    owner.hidePanel();
}
}
