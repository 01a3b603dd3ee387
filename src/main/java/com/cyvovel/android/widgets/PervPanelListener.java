/*
 * Tracks the owning menu's sliding panel. The drag arrow shows upArrowRes once the slide offset
 * passes 0.5 and downArrowRes otherwise. perv_btn in the menu view is enabled on expand and
 * disabled on collapse, and anchoring or hiding leaves it as it was.
 */
package com.cyvovel.android.widgets;

import android.view.View;

import com.cyvovel.android.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class PervPanelListener implements SlidingUpPanelLayout.PanelSlideListener {

final PervSlidingMenu owner;
final View menuView;

PervPanelListener(PervSlidingMenu owner, View menuView) {
    this.owner = owner;
    this.menuView = menuView;
}

@Override
public void onPanelSlide(View view, float slideOffset) {
    // At exactly 0.5 the down arrow is used.
    if (slideOffset > 0.5) {
        owner.dragArrow.setBackgroundResource(owner.upArrowRes);
    } else {
        owner.dragArrow.setBackgroundResource(owner.downArrowRes);
    }
}

@Override
public void onPanelCollapsed(View panel) {
    this.menuView.findViewById(R.id.perv_btn).setEnabled(false);
}

@Override
public void onPanelExpanded(View panel) {
    this.menuView.findViewById(R.id.perv_btn).setEnabled(true);
}

@Override
public void onPanelAnchored(View panel) {

}

@Override
public void onPanelHidden(View panel) {

}
}
