/*
 * A base page fragment whose reload and clearData hooks do nothing unless a subclass overrides
 * them.
 */
package com.cyvovel.android.ui;

public class DatebookPageFragment extends TrackedFragment {
    public void reload() { }
    public void clearData() { }
}
