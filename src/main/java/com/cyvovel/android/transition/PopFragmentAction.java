/*
 * Removes one fragment in its own transaction; goBack posts it to run once the back transition's
 * duration has passed, so the fragment stays visible while it animates out.
 */
package com.cyvovel.android.transition;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

class PopFragmentAction implements Runnable {

    final NavigationController owner;
    final Fragment fragment;

    PopFragmentAction(NavigationController owner, Fragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FragmentTransaction ft = owner.activity.getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.commit();
    }
}
