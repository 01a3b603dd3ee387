package com.cyvovel.android.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.cyvovel.android.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class PervSlidingMenu extends SlidingUpPanelLayout {

    public static interface ReportListener {
        void onReport(String feedback);
    }

    /**
     * Arrow drawables start white; the use*Arrows methods swap both and refresh the icon.
     */
    int downArrowRes = R.drawable.drag_down_white_arrow;
    int upArrowRes = R.drawable.drag_up_white_arrow;
    View dragArrow;
    ReportListener reportListener;

    public PervSlidingMenu(final Context context) {
        super(context);
    }

    public PervSlidingMenu(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PervSlidingMenu(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setReportListener(final ReportListener reportListener) {
        this.reportListener = reportListener;
    }

    public boolean isOpen() {
        return isPanelExpanded();
    }

    public void close() {
        collapsePanel();
    }

    public void enableMenu() {
        setSlidingEnabled(true);
    }

    public void disableMenu() {
        setSlidingEnabled(false);
    }

    /**
     * Brings the panel back after PervMenuClickListener hid it.
     */
    public void show() {
        showPanel();
    }

    /**
     * Needs dragArrow, which is set only in setupPanel, so call this after the view is attached.
     */
    public void useDarkArrows() {
        downArrowRes = R.drawable.drag_down_dark_arrow;
        upArrowRes = R.drawable.drag_up_dark_arrow;
        updateArrowIcon();
    }

    public void useLightArrows() {
        downArrowRes = R.drawable.drag_down_white_arrow;
        upArrowRes = R.drawable.drag_up_white_arrow;
        updateArrowIcon();
    }

    /**
     * The panel content is inflated on the first attach, not in the constructors, so views are
     * reached only after attachment.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (dragArrow == null) {
            setupPanel();
        }
    }

    private void setupPanel() {
        // Inflates straight into this layout; the returned view is the whole panel and also serves
        // as its drag handle.
        View view = inflate(getContext(), R.layout.perv_menu, this);
        setDragView(view);
        setPanelHeight(Math.round(getResources().getDimension(R.dimen.perv_menu_panel_height)));
        // A transparent covered-fade color keeps the content under the panel undimmed. The panel
        // library (2.0.2) takes its shadow height only from the layout's shadowHeight attribute.
        setCoveredFadeColor(Color.TRANSPARENT);
        setOverlayed(true);
        dragArrow = view.findViewById(R.id.drag_arrow);
        setPanelSlideListener(new PervPanelListener(this, view));
        // The button is drawn at half opacity.
        view.findViewById(R.id.perv_btn).setAlpha(0.5f);
        view.findViewById(R.id.perv_btn).setOnClickListener(new PervMenuClickListener(this));
    }

    private void updateArrowIcon() {
        // Picks the up or down arrow drawable according to isPanelExpanded().
        if (isPanelExpanded()) {
            dragArrow.setBackgroundResource(upArrowRes);
        }
        else {
            dragArrow.setBackgroundResource(downArrowRes);
        }
    }

    /**
     * Each pick from the ban reasons list goes to BanReasonClickListener.
     */
    final void showBanReasons() {
        new AlertDialog.Builder(getContext()).setItems(R.array.ban_reasons, new BanReasonClickListener(this)).create().show();
    }
}
