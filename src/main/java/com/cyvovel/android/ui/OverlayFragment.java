package com.cyvovel.android.ui;

import android.support.v4.app.Fragment;

/**
 * A page that can hold an open overlay. The back key closes the overlay before anything else.
 */
public abstract class OverlayFragment extends Fragment {

    public abstract boolean isOpen();

    public abstract void close();
}
