/*
 * Swaps the delete button between pressed and normal backgrounds on down, up and cancel, and on up
 * reports the bound user to the adapter's current delete listener. It returns true for every
 * event, so the button consumes the whole gesture and no click handling runs. The delete fires on
 * any ACTION_UP, wherever the finger is lifted.
 */
package com.cyvovel.android.widgets;

import android.view.MotionEvent;
import android.view.View;

import com.cyvovel.android.R;
import com.cyvovel.android.model.User;

class DeleteTouchListener implements View.OnTouchListener {

final DatebookAdapter owner;

final View deleteButton;
final User user;

DeleteTouchListener(DatebookAdapter owner, View deleteButton, User user) {
    this.owner = owner;
    this.deleteButton = deleteButton;
    this.user = user;
}

@Override
public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
        deleteButton.setBackgroundResource(R.drawable.delete_date_btn_pressed);
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
        deleteButton.setBackgroundResource(R.drawable.delete_date_btn_normal);
        owner.listener.onDelete(user);
    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
        deleteButton.setBackgroundResource(R.drawable.delete_date_btn_normal);
    }
    return true;
}
}
