/*
 * Watches touches on a layout that holds a popup child (R.id.popupContainer). While the caller
 * marks the popup as opened, touches outside the popup are taken from the children. A completed
 * tap outside it is reported to the listener. The popup view is looked up when the layout is
 * attached to a window.
 */
package de.mibetix.reservation.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.mibetix.reservation.R;

public class TouchSensitiveLayout extends BaseAnimationLayout {

    private TouchSensitiveLayoutListener listener;
    private View popup;
    private boolean popupOpened;

    public TouchSensitiveLayout(Context context) {
        super(context);
    }

    public TouchSensitiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(TouchSensitiveLayoutListener listener) {
        this.listener = listener;
    }

    public void setPopupOpened(boolean popupOpened) {
        this.popupOpened = popupOpened;
    }

    /**
     * Records whether the gesture began inside the popup, so that a drag starting inside and
     * ending outside is not reported as an outside tap.
     */
    private boolean tappedInPopup = false;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            tappedInPopup = isInPopup(ev);
        }
        // Returning true sends the rest of the gesture to this layout's onTouchEvent instead of to
        // the children.
        return popupOpened && !isInPopup(ev);
    }

    private boolean isInPopup(MotionEvent ev) {
        Rect outRect = new Rect();
        // The event position is compared with the popup's hit rectangle.
        popup.getHitRect(outRect);
        return outRect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (popupOpened && !isInPopup(event) && !tappedInPopup) {
            // Only ACTION_UP fires the listener, so each outside tap reports once.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (listener != null) {
                    listener.onTouchedOutsidePopup();
                }
            }
        }
        // Every event is consumed, so after ACTION_DOWN this layout keeps getting the rest of the
        // gesture.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        popup = findViewById(R.id.popupContainer);
    }

    public static interface TouchSensitiveLayoutListener {
        public void onTouchedOutsidePopup();
    }
}
