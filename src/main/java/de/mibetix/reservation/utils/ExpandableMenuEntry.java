/*
 * Implements a menu row that, when activated, slides its menuItem child right, enlarges its icon,
 * turns its background white and expands its content child to full height; deactivating reverses
 * each step. The child views are looked up in onFinishInflate, and before then setActivated only
 * changes the activated state. fromX and fromScale hold the last targets, so each animation starts
 * where the previous one ended.
 */
package de.mibetix.reservation.utils;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import de.mibetix.reservation.R;

public class ExpandableMenuEntry extends LinearLayout {

    private View content;
    private View menuItem;
    private View icon;
    /**
     * These start values match the rest position, so the first deactivation does not visibly move
     * anything.
     */
    private int fromX = 0;
    private float fromScale = 1.0f;

    private LayoutParams expandedParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * A height of 0 hides the content while keeping it in the layout.
     */
    private LayoutParams compressedParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);

    public ExpandableMenuEntry(Context context) {
        super(context);
    }

    public ExpandableMenuEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableMenuEntry(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);

        if (content != null && menuItem != null) {
            // Example: activating from rest animates from 0 to Screen.dp2px(38); storing that
            // value in fromX makes the later deactivation run from that offset back to 0.
            int toX = Screen.dp2px(getContext(), activated ? 38 : 0);

            TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, 0, 0);
            fromX = toX;
            // Fill-after keeps the drawn position at the end value, because a view animation does
            // not move the view's layout bounds.
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(200);
            menuItem.startAnimation(translateAnimation);

            float targetScale = activated ? 1.1f : 1.0f;
            // The four-argument constructor scales around the icon's top-left corner, from the
            // current size to 10% larger, or back again.
            ScaleAnimation scaleAnimation = new ScaleAnimation(fromScale, targetScale, fromScale, targetScale);
            fromScale = targetScale;
            scaleAnimation.setDuration(200);
            scaleAnimation.setFillAfter(true);
            icon.startAnimation(scaleAnimation);

            setBackgroundColor(getContext().getResources().getColor(activated ? android.R.color.white : android.R.color.transparent));
            // Swapping the params changes the content height; the CHANGING layout transition
            // enabled in onFinishInflate animates that change.
            content.setLayoutParams(activated ? expandedParams : compressedParams);
            requestLayout();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = findViewById(R.id.menuItemContent);
        menuItem = findViewById(R.id.menuItem);
        icon = findViewById(R.id.menuItemIcon);
        // Expects the layout to already have a LayoutTransition, for example from
        // animateLayoutChanges in XML; getLayoutTransition returns null otherwise.
        getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        // Starts every row in its collapsed state, with a transparent background.
        setActivated(false);
    }
}
