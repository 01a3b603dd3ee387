/*
 * Handles a choice in the dialog. It saves the current user, sets the app environment, resets the
 * app, clears the Facebook session and starts Launcher in a fresh task.
 */
package com.cyvovel.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.util.FacebookHelper;
import com.cyvovel.android.util.UserStorage;

class RestartDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RestartDialogClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Item 1 selects environment 2, and item 0 or any other item leaves environment 0.
        int environment = 0;
        switch (which) {
            case 0:
                break;
            case 1:
                environment = 2;
                break;
        }
        UserStorage.saveUser(CyvovelApp.getInstance(), activity.user);
        CyvovelApp.getInstance().setEnvironment(environment);
        CyvovelApp.getInstance().reset();
        FacebookHelper.clearSession(activity);
        Intent intent = new Intent(activity, Launcher.class);
        // NEW_TASK together with CLEAR_TASK removes the existing activity stack, including this
        // MainActivity, so Launcher starts alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
