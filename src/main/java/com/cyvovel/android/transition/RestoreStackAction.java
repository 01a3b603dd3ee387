package com.cyvovel.android.transition;

import android.support.v4.app.FragmentTransaction;

import java.util.Stack;

/**
 * Once the return-to-root animation has run, removes every fragment from the copied stack in a
 * single transaction.
 */
class RestoreStackAction implements Runnable {

    final NavigationController owner;
    final Stack stack;

    RestoreStackAction(NavigationController owner, Stack oldNavStack) {
        this.owner = owner;
        this.stack = oldNavStack;
    }

    @Override
    public void run() {
        FragmentTransaction ft = owner.activity.getSupportFragmentManager().beginTransaction();
        // The field is a raw Stack, and clearStackLater fills it only with NavigationEntry
        // objects.
        for (NavigationController.NavigationEntry entry : (Stack<NavigationController.NavigationEntry>) stack) {
            ft.remove(entry.fragment);
        }
        ft.commit();
    }
}
