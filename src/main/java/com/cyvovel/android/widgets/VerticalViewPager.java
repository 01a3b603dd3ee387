/*
 * Lays pages out one below another, each a full pager height, so showing page n means scrolling to
 * n times the height. populate keeps an ItemInfo for curItem and its neighbours only, creating and
 * destroying adapter objects between startUpdate and finishUpdate; the adapter's instantiateItem
 * adds page views here, and onLayout finds each child's position through isViewFromObject.
 * onInterceptTouchEvent claims a gesture once it passes the touch slop, onTouchEvent scrolls with
 * the finger and picks a page on release, and setCurrentItem settles with the Scroller driven from
 * computeScroll. Most methods use the adapter unchecked, so setAdapter must come first.
 */
package com.cyvovel.android.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A pager that moves between full-height pages by dragging up and down. The pages next to the
 * current one are kept, the others are handed back to the adapter.
 */
public class VerticalViewPager extends ViewGroup {

    /**
     * One kept page: the object the adapter returned for it and its adapter position.
     */
    static class ItemInfo {
        Object object;
        int position;
    }

    private static final Comparator<ItemInfo> COMPARATOR = new ItemPositionComparator();
    private static final EaseOutQuintInterpolator sInterpolator = new EaseOutQuintInterpolator();
    /**
     * Cap in ms on a settle; the duration is one ms per pixel up to this, e.g. 400 px take 400 ms
     * and 1800 px take 600 ms.
     */
    private static final int MAX_SETTLE_DURATION = 600;

    private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    private PagerAdapter adapter;
    /**
     * Clamped to 0..count-1 wherever it is set; with an empty adapter min gives -1 and max lifts
     * it to 0.
     */
    private int curItem;
    private Scroller scroller;
    private int scrollState;
    private final Runnable endScrollRunnable = new ScrollEndRunnable(this);
    private ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Copy of the touch listener so onInterceptTouchEvent can hand it events the pages would
     * otherwise take.
     */
    private OnTouchListener touchListener;

    private boolean isBeingDragged;
    /**
     * Where the gesture began, for the slop test; lastMotionY is the previous y, so each move
     * scrolls by the difference only.
     */
    private float initialMotionY;
    private float lastMotionY;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minimumVelocity;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPager();
    }

    private void initViewPager() {
        scroller = new Scroller(getContext(), sInterpolator);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        // Through this observer the adapter's notifyDataSetChanged reaches dataSetChanged.
        adapter.registerDataSetObserver(new PagerObserver());
        populate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    /**
     * As in HorizontalViewPager, the listener is kept on the view and also sees each event on its
     * way to the pages.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        touchListener = l;
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != curItem;
        curItem = item;
        // Populates before scrolling, so the target page and its neighbours exist while the scroll
        // runs.
        populate();
        if (changed && onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(item);
        }
        // Distance to the target page, e.g. height 1000, item 2 and scrollY 1300 give dy 700, run
        // over 600 ms by the cap.
        int dy = item * getHeight() - getScrollY();
        if (smoothScroll && dy != 0) {
            setScrollState(ViewPager.SCROLL_STATE_SETTLING);
            scroller.startScroll(0, getScrollY(), 0, dy, Math.min(MAX_SETTLE_DURATION, Math.abs(dy)));
            invalidate();
        } else {
            // Without animation the pending settle is stopped, the page shown at once and the
            // state set to idle.
            scroller.abortAnimation();
            scrollTo(0, item * getHeight());
            setScrollState(ViewPager.SCROLL_STATE_IDLE);
        }
    }

    void setScrollState(int newState) {
        if (scrollState != newState) {
            scrollState = newState;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(newState);
            }
        }
    }

    /**
     * Runs when a scroll has ended: the pages around the current one are made and the rest
     * dropped.
     */
    void completeScroll() {
        populate();
    }

    private void dataSetChanged() {
        // Runs from the last entry down so removing one does not skip the next.
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo ii = items.get(i);
            int newPos = adapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_NONE) {
                // populate() below commits the removal.
                items.remove(i);
                adapter.destroyItem(this, ii.position, ii.object);
            } else if (newPos != PagerAdapter.POSITION_UNCHANGED) {
                ii.position = newPos;
            }
        }
        // Clamped again because the count may have shrunk below curItem.
        curItem = Math.max(0, Math.min(curItem, adapter.getCount() - 1));
        populate();
        // Jumps to the page without animation, without onPageSelected and without a state change.
        scrollTo(0, curItem * getHeight());
    }

    /**
     * Keeps a page for the current item and its neighbours.
     */
    void populate() {
        if (adapter == null) {
            return;
        }
        // startUpdate and finishUpdate bracket every instantiate and destroy call, as the
        // PagerAdapter contract requires.
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo ii = items.get(i);
            // Drops pages more than one away or past the end, e.g. with curItem 3 only 2, 3 and 4
            // stay.
            if (Math.abs(ii.position - curItem) > 1 || ii.position >= adapter.getCount()) {
                items.remove(i);
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int position = curItem - 1; position <= curItem + 1; position++) {
            // Fills the missing neighbours inside the adapter's range, so at position 0 only 0 and
            // 1 are asked for.
            if (position >= 0 && position < adapter.getCount() && infoForPosition(position) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = position;
                ii.object = adapter.instantiateItem(this, position);
                items.add(ii);
            }
        }
        Collections.sort(items, COMPARATOR);
        ItemInfo current = infoForPosition(curItem);
        if (current != null) {
            // Skipped when the current page could not be made, as with an empty adapter.
            adapter.setPrimaryItem(this, curItem, current.object);
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : items) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : items) {
            if (adapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers and measures every child exactly to it, so each page
        // fills the pager.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the same page in view after a resize, e.g. curItem 2 and new height 800 give
        // scrollY 1600.
        scrollTo(0, curItem * h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            if (ii != null) {
                // Page p fills p*h to (p+1)*h of the scroll content, e.g. height 1000 puts page 2
                // at 2000..3000.
                child.layout(0, ii.position * height, r - l, (ii.position + 1) * height);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each frame advances the scroll; while it runs, invalidate asks for another frame, and
        // the end runnable is posted instead of run because this is called during drawing.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            if (scroller.isFinished()) {
                post(endScrollRunnable);
            } else {
                invalidate();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // The listener sees each intercepted event first; its return value is ignored.
            touchListener.onTouch(this, ev);
        }
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            initialMotionY = lastMotionY = ev.getY();
            isBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE && !isBeingDragged
                && Math.abs(ev.getY() - initialMotionY) > touchSlop) {
            startDrag(ev.getY());
        }
        trackVelocity(ev);
        // Returning true takes the gesture from the pages, and the rest of it goes to
        // onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A touch down stops a running settle so the finger catches the page where it is.
                scroller.abortAnimation();
                initialMotionY = lastMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged && Math.abs(ev.getY() - initialMotionY) > touchSlop) {
                    startDrag(ev.getY());
                }
                if (isBeingDragged) {
                    float maxScroll = (adapter.getCount() - 1) * getHeight();
                    // Moving the finger up scrolls down; the result is clamped to the first and
                    // last page, e.g. height 1000, 3 pages, scrollY 1950 and a 100 px move up give
                    // 2050, clamped to 2000.
                    float scrollY = Math.max(0, Math.min(maxScroll, getScrollY() + lastMotionY - ev.getY()));
                    lastMotionY = ev.getY();
                    scrollTo(0, (int) scrollY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    float pageOffset = (float) getScrollY() / getHeight();
                    // A fling moves one page its way; a slow drag settles on the nearer page.
                    int nextPage = Math.abs(velocity) > minimumVelocity
                            ? (velocity < 0 ? curItem + 1 : curItem - 1) : Math.round(pageOffset);
                    // The fling page counts from curItem, not the drag offset, and setCurrentItem
                    // clamps it, so a fling up on the last page stays there; a slow release at
                    // offset 1.4 rounds to page 1.
                    isBeingDragged = false;
                    setCurrentItem(nextPage, true);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    private void startDrag(float y) {
        isBeingDragged = true;
        lastMotionY = y;
        getParent().requestDisallowInterceptTouchEvent(true);
        setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.position = curItem;
        state.adapterState = adapter.saveState();
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects state made by onSaveInstanceState; the adapter is restored before the
        // page is chosen, and the saved position is clamped to the current count.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        adapter.restoreState(savedState.adapterState, savedState.loader);
        setCurrentItem(savedState.position, false);
    }

    public static class SavedState extends View.BaseSavedState {
        int position;
        Parcelable adapterState;
        ClassLoader loader;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in);
            // Falls back to this class's loader when none is given; read order must match
            // writeToParcel, int then parcelable. The loader itself is not written.
            if (loader == null) {
                loader = getClass().getClassLoader();
            }
            position = in.readInt();
            adapterState = in.readParcelable(loader);
            this.loader = loader;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
            out.writeParcelable(adapterState, flags);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());
    }

    private class PagerObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    }
}
