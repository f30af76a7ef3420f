/*
 * Stand-in for the Android support library's DrawerLayout (support-v4): a FrameLayout whose
 * children with a horizontal layout_gravity (start, end, left, right) are drawers. A drawer is
 * hidden while closed and shown over the content when opened; the DrawerListener hears of every
 * opening and closing. A tap outside an open drawer closes it.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer != null && drawer.getParent() == this && gravityOf(drawer) != 0 && drawer.getVisibility() == VISIBLE;
    }

    public boolean isDrawerOpen(int gravity) {
        return isDrawerOpen(findDrawer(gravity));
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        // A gravity with no matching drawer does nothing here, whereas the support library throws
        // IllegalArgumentException. An existing drawer appears at once rather than sliding in.
        if (drawer != null && !isDrawerOpen(drawer)) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
            if (this.listener != null) {
                this.listener.onDrawerOpened(drawer);
            }
        }
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerOpen(child)) {
                // The drawer is hidden at once, whereas the support library slides it out.
                child.setVisibility(GONE);
                if (this.listener != null) {
                    this.listener.onDrawerClosed(child);
                }
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Drawers start closed.
        if (gravityOf(child) != 0) {
            child.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isDrawerOpen(child) && (ev.getX() < child.getLeft() || ev.getX() >= child.getRight())) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean open = false;
        for (int i = 0; i < getChildCount(); i++) {
            open |= isDrawerOpen(getChildAt(i));
        }
        if (open && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            closeDrawers();
        }
        return open;
    }

    /** The absolute horizontal gravity (LEFT or RIGHT) of a drawer child, 0 for content. */
    private int gravityOf(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK & (Gravity.LEFT | Gravity.RIGHT);
    }

    private View findDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (wanted != 0 && gravityOf(child) == wanted) {
                return child;
            }
        }
        return null;
    }
}
