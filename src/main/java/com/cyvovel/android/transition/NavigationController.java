/*
 * Drives screen navigation for one activity. Each show call adds a fragment, runs an entry
 * transition and pushes a NavigationEntry holding the fragment and two transitions for leaving it
 * later. goBack and returnToRoot pop or clear that stack, run a stored transition, and remove
 * fragments only after that transition's duration, through PopFragmentAction or ClearStackAction
 * posted on a Handler. Each show, goBack and returnToRoot call does nothing while
 * currentTransition reports it is running, so overlapping animations cannot start.
 */
package com.cyvovel.android.transition;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cyvovel.android.R;
import com.cyvovel.android.ui.ChatFragment;
import com.cyvovel.android.ui.DatebookFragment;
import com.cyvovel.android.ui.NavigationCallbacks;

import java.util.Stack;

public class NavigationController {

    /**
     * Package-visible so the delayed fragment actions can reach the fragment manager.
     */
    FragmentActivity activity;
    private View contentView;
    private View menuView;
    private View settingsView;
    private View chatView;
    private NavigationCallbacks listener;

    /**
     * The top entry is the screen shown now; an empty stack means the root screen.
     */
    private Stack<NavigationEntry> stack;
    private Transition currentTransition;

    public NavigationController(FragmentActivity activity, View contentView,
            View menuView, View settingsView, View chatView) {
        this.stack = new Stack<NavigationEntry>();
        // Starts with a null-object transition so the isRunning checks work before any navigation.
        this.currentTransition = new NoTransition(this);
        this.activity = activity;
        this.contentView = contentView;
        this.menuView = menuView;
        this.settingsView = settingsView;
        this.chatView = chatView;
    }

    public void setListener(NavigationCallbacks listener) {
        this.listener = listener;
    }

    public void showDatebook() {
        // setListener must be called before this; the listener is used unconditionally and a null
        // one throws NullPointerException.
        if (!currentTransition.isRunning()) {
            listener.onShowDatebook();

            // setup new nav
            NavigationEntry navEntry = new NavigationEntry();
            DatebookFragment datebook = new DatebookFragment();
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft
                    .add(R.id.datebook_fragment_container, datebook,
                            "DatebookFragment");
            ft.commit();
            navEntry.fragment = datebook;
            // The entering transition becomes current; the two stored in the entry are separate
            // objects with their own running flags.
            currentTransition = new RotatingLinearSlideTransition(contentView,
                    menuView);
            currentTransition.run();
            navEntry.openTransition = new RotatingSlideTransition(contentView,
                    menuView);
            navEntry.closeTransition = new RotatingSlideTransition(contentView,
                    menuView);
            stack.push(navEntry);
        }
    }

    public void showSettings(Fragment settings) {
        if (!currentTransition.isRunning()) {
            // setup new nav
            NavigationEntry navEntry = new NavigationEntry();
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.add(R.id.settings_fragment_container, settings,
                    "SettingsFragment");
            ft.commit();
            navEntry.fragment = settings;
            currentTransition = new LinearSlideTransition(contentView,
                    menuView, settingsView);
            currentTransition.run();
            navEntry.openTransition = new LinearShowTransition(
                    contentView, menuView, settingsView);
            navEntry.closeTransition = new RotatingSlideBackTransition(
                    contentView, settingsView);
            stack.push(navEntry);
        }
    }

    public void showChat(long chatUserId) {
        if (!currentTransition.isRunning()) {
            // setup new nav
            NavigationEntry navEntry = new NavigationEntry();
            ChatFragment chat = new ChatFragment().withUserId(chatUserId);
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.add(R.id.chat_fragment_container, chat,
                    "ChatFragment");
            ft.commit();
            navEntry.fragment = chat;
            currentTransition = new SlideChatTransition(contentView, menuView,
                    chatView);
            currentTransition.run();
            navEntry.openTransition = new SlideBackTransition(contentView,
                    menuView, chatView);
            navEntry.closeTransition = new RotatingSlideBackTransition(
                    contentView, chatView);
            stack.push(navEntry);
        }
    }

    public void returnToRoot() {
        if (!currentTransition.isRunning() && !stack.isEmpty()) {
            // Only the top entry's closeTransition runs, animating straight from the current
            // screen to the root however deep the stack is.
            currentTransition = stack.peek().closeTransition;
            currentTransition.run();
            // The copy is taken before clear() below, so the delayed removal still sees every
            // fragment; clearing now lets the next navigation start from the root at once.
            clearStackLater(currentTransition.getDuration());
            stack.clear();
            listener.onReturnToRoot();
        }
    }

    public void goBack() {
        if (!currentTransition.isRunning()) {
            if (!stack.isEmpty()) {
                // openTransition plays this entry's entry animation in reverse; the fragment is
                // removed only after it finishes.
                NavigationEntry oldNav = stack.pop();
                currentTransition = oldNav.openTransition;
                currentTransition.run();
                removeFragmentLater(currentTransition.getDuration(),
                        oldNav.fragment);
                // An empty stack here is the same state returnToRoot leaves, so the listener gets
                // the same callback.
                if (stack.size() == 0) {
                    listener.onReturnToRoot();
                }
            } else {
                // Going back from the root screen closes the activity.
                activity.finish();
            }
        }
    }

    /**
     * The Handler binds to the calling thread's Looper, so the removal runs on that thread after
     * the delay.
     */
    private void removeFragmentLater(long duration, Fragment fragment) {
        new Handler().postDelayed(new PopFragmentAction(this, fragment), duration);
    }

    private void clearStackLater(long duration) {
        Stack<NavigationEntry> oldNavStack = new Stack<NavigationEntry>();
        oldNavStack.addAll(stack);
        new Handler().postDelayed(new ClearStackAction(this, oldNavStack), duration);
    }

    /**
     * Holds one screen's fragment plus the transitions that goBack (openTransition) and
     * returnToRoot (closeTransition) run to leave it.
     */
    static class NavigationEntry {
        public Fragment fragment;
        public Transition openTransition;
        public Transition closeTransition;

        private NavigationEntry() {
        }
    }


}
