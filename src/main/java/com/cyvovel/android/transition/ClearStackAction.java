/*
 * Removes every fragment of a given navigation stack in one fragment transaction;
 * NavigationController posts it after a return-to-root transition, so the fragments stay in place
 * until the animation ends.
 */
package com.cyvovel.android.transition;

import android.support.v4.app.FragmentTransaction;

import java.util.Stack;

class ClearStackAction implements Runnable {

    final NavigationController owner;
    final Stack<NavigationController.NavigationEntry> stack;

    ClearStackAction(NavigationController owner, Stack<NavigationController.NavigationEntry> oldNavStack) {
        this.owner = owner;
        this.stack = oldNavStack;
    }

    @Override
    public void run() {
        FragmentTransaction ft = owner.activity.getSupportFragmentManager().beginTransaction();
        for (NavigationController.NavigationEntry entry : stack) {
            ft.remove(entry.fragment);
        }
        ft.commit();
    }
}
