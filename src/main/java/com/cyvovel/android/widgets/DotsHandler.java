/*
 * Hides the owning dots container only when the message's arg1 equals the container's current
 * animationToken, so messages carrying an older token are ignored.
 */
package com.cyvovel.android.widgets;

import android.os.Handler;
import android.os.Message;

class DotsHandler extends Handler {

final DotsContainer owner;

DotsHandler(DotsContainer owner) {
    this.owner = owner;
}

@Override
public void handleMessage(Message msg) {
    if (msg.arg1 == owner.animationToken) {
        owner.hide();
    }
}
}
