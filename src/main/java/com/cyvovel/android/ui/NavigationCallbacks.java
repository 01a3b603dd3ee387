package com.cyvovel.android.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.activity.MainActivity;
import com.cyvovel.android.model.UserReport;
import com.cyvovel.android.model.User;
import com.cyvovel.android.widgets.PervSlidingMenu;
import com.cyvovel.android.widgets.UserRefreshPagerAdapter;
import com.cyvovel.android.widgets.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: a vertical pager with one page per person fetched from the server, the datebook
 * button and the report panel. It is also the navigation listener of MainActivity.
 */
public class NavigationCallbacks extends Fragment implements ViewPager.OnPageChangeListener {

    UserRefreshPagerAdapter pagerAdapter;
    VerticalViewPager viewPager;
    List<User> users = new ArrayList<User>();
    public boolean menuOpen;
    PervSlidingMenu sidePanel;
    FliksCounter fliksCounter = new FliksCounter();
    public Dialog activeDialog;
    private HomeBackPressHandler backPressHandler = new HomeBackPressHandler(this);
    private UsersReceiver usersReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        usersReceiver = new UsersReceiver();
        LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).registerReceiver(usersReceiver, new IntentFilter("get_cyvovel_users"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        // The pages call getParentFragment(), so they live in this fragment's own manager.
        pagerAdapter = new UserRefreshPagerAdapter(getChildFragmentManager(), users);
        viewPager = (VerticalViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnTouchListener(new ScrollTouchListener(this));
        view.findViewById(R.id.datebook_button).setOnTouchListener(new ToggleMenuTouchListener(this));
        view.findViewById(R.id.messages_button).setOnClickListener(new MessagesButtonClickListener(this));
        sidePanel = (PervSlidingMenu) view.findViewById(R.id.sliding_panel_layout);
        sidePanel.setReportListener(new SlidingMenuListener(this));
        ((MainActivity) getActivity()).addBackPressedListener(backPressHandler);
        return view;
    }

    @Override
    public void onDestroyView() {
        ((MainActivity) getActivity()).removeBackPressedListener(backPressHandler);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).unregisterReceiver(usersReceiver);
        super.onDestroy();
    }

    /**
     * The page under the datebook keeps its overlay; the back key goes to the datebook.
     */
    public void onShowDatebook() {
        menuOpen = true;
        ((MainActivity) getActivity()).removeBackPressedListener(backPressHandler);
    }

    public void onReturnToRoot() {
        menuOpen = false;
        ((MainActivity) getActivity()).addBackPressedListener(backPressHandler);
    }

    /**
     * Opens the message list: the datebook.
     */
    void showMessages() {
        ((MainActivity) getActivity()).openMenu();
    }

    /**
     * Reports the person on screen with the reason picked in the panel.
     */
    static void handleReport(NavigationCallbacks fragment, String reason) {
        if (fragment.viewPager.getCurrentItem() < fragment.users.size()) {
            UserReport report = new UserReport();
            report.setUserId(fragment.users.get(fragment.viewPager.getCurrentItem()).getId());
            report.setComment(reason);
            CyvovelApp.getInstance().getApi().reportUser(CyvovelApp.getInstance().getLocalUser(), report);
        }
    }

    /**
     * The person paged past without a like is sent as passed; the report panel comes back for the
     * person now shown.
     */
    @Override
    public void onPageSelected(int position) {
        if (position > 0 && !users.get(position - 1).isLiked()) {
            CyvovelApp.getInstance().getApi().sendDislikes(CyvovelApp.getInstance().getLocalUser(), users.subList(position - 1, position));
        }
        sidePanel.show();
        viewPager.post(new PrefetchRunnable(this));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The fliks left decide whether browsing goes on: 0 means none, and a swipe asks for
     * more.
     */
    static class FliksCounter {
        int getFliksCount() {
            return CyvovelApp.getInstance().getLocalUser().getFliksCount();
        }
    }

    private class UsersReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A failed fetch keeps the people already shown. A fresh list holds no one liked or
            // passed, so it is shown from its first page.
            if ("ok".equals(intent.getStringExtra("response_status"))) {
                users.clear();
                users.addAll(intent.<User>getParcelableArrayListExtra("EXTRA_RESPONSE"));
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0, false);
                viewPager.post(new PrefetchRunnable(NavigationCallbacks.this));
            }
        }
    }
}
