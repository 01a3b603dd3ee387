/*
 * Inflates a fixed layout and holds no state, arguments or listeners.
 */
package com.cyvovel.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.android.R;

/**
 * Onboarding page 1 of 4, shown in the registration pager.
 */
public class OnboardingFirstPageFragment extends Fragment {

    /**
     * Kept public and empty so the system can recreate the page after a restore.
     */
    public OnboardingFirstPageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the framework; the container only supplies layout
        // parameters.
        return inflater.inflate(R.layout.onboarding_first_page, container, false);
    }
}
