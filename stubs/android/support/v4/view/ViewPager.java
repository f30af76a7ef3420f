/*
 * Stand-in for the Android support library's ViewPager (support-v4): shows one page of its
 * PagerAdapter at a time, filling its own size. The current page and its neighbours are
 * instantiated through the adapter, pages further away are destroyed. setCurrentItem or a
 * horizontal swipe switches the page and tells the OnPageChangeListeners; adapter data changes
 * re-populate the pages.
 */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {

        /**
         * This stub never calls onPageScrolled or onPageScrollStateChanged. The support library's
         * ViewPager reports both while a page scrolls or is dragged.
         */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /** Instantiated pages: position -> object returned by the adapter. */
    private final TreeMap<Integer, Object> items = new TreeMap<>();
    private final List<OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Pages that were already made are kept unless their position is past the new count.
            // The support library instead asks getItemPosition about each page and re-creates
            // those it reports as POSITION_NONE.
            int count = ViewPager.this.adapter.getCount();
            if (ViewPager.this.currentItem >= count) {
                ViewPager.this.currentItem = Math.max(0, count - 1);
            }
            populate();
            requestLayout();
        }
    };
    private final int touchSlop;
    private PagerAdapter adapter;
    private int currentItem;
    private boolean firstLayout = true;
    private float downX;
    private float downY;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.adapterObserver);
            this.adapter.startUpdate(this);
            for (Map.Entry<Integer, Object> item : this.items.entrySet()) {
                this.adapter.destroyItem(this, item.getKey(), item.getValue());
            }
            this.adapter.finishUpdate(this);
            this.items.clear();
        }
        this.adapter = adapter;
        this.currentItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(this.adapterObserver);
            // Before the first layout the pages are made in onMeasure, once the pager is in its
            // window and the fragment manager can find it.
            if (!this.firstLayout) {
                populate();
            }
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return this.adapter;
    }

    public void setCurrentItem(int item) {
        if (this.adapter == null || this.adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, this.adapter.getCount() - 1));
        if (item == this.currentItem) {
            return;
        }
        // The new page replaces the old one at once. After the first layout, the support library's
        // ViewPager scrolls smoothly to it.
        this.currentItem = item;
        if (!this.firstLayout) {
            populate();
        }
        requestLayout();
        for (OnPageChangeListener listener : new ArrayList<>(this.pageChangeListeners)) {
            listener.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return this.currentItem;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListeners.remove(listener);
    }

    private void populate() {
        if (this.adapter == null) {
            return;
        }
        int count = this.adapter.getCount();
        this.adapter.startUpdate(this);
        Iterator<Map.Entry<Integer, Object>> it = this.items.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Object> item = it.next();
            if (item.getKey() >= count || Math.abs(item.getKey() - this.currentItem) > 1) {
                this.adapter.destroyItem(this, item.getKey(), item.getValue());
                it.remove();
            }
        }
        for (int position = Math.max(0, this.currentItem - 1); position <= Math.min(count - 1, this.currentItem + 1); position++) {
            if (!this.items.containsKey(position)) {
                this.items.put(position, this.adapter.instantiateItem(this, position));
            }
        }
        if (this.items.containsKey(this.currentItem)) {
            this.adapter.setPrimaryItem(this, this.currentItem, this.items.get(this.currentItem));
        }
        this.adapter.finishUpdate(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        if (this.firstLayout) {
            populate();
        }
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.firstLayout = false;
        int width = r - l - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Pages sit side by side in position order; only the current one is inside the pager.
            int offset = -2;
            for (Map.Entry<Integer, Object> item : this.items.entrySet()) {
                if (this.adapter.isViewFromObject(child, item.getValue())) {
                    offset = item.getKey() - this.currentItem;
                }
            }
            int left = getPaddingLeft() + offset * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.downX = ev.getX();
            this.downY = ev.getY();
            return false;
        }
        float dx = Math.abs(ev.getX() - this.downX);
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && dx > this.touchSlop && dx > Math.abs(ev.getY() - this.downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.adapter == null || this.adapter.getCount() == 0) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.downX = ev.getX();
            this.downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // Pages do not follow the finger and fling speed is ignored. Only the distance between
            // down and up counts, and it moves at most one page: any swipe wider than the touch
            // slop goes to the next page when leftward and to the previous page when rightward.
            // The support library drags the pages and settles by velocity.
            float dx = ev.getX() - this.downX;
            if (Math.abs(dx) > this.touchSlop) {
                setCurrentItem(this.currentItem + (dx < 0 ? 1 : -1));
            }
        }
        return true;
    }
}
