/*
 * Stand-in for the Android support library's PagerAdapter (support-v4): supplies the pages of a
 * ViewPager and tells registered DataSetObservers when its data changes.
 */
package android.support.v4.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public void startUpdate(ViewGroup container) {
    }

    /**
     * instantiateItem and destroyItem are abstract in this stub. In the support library they have
     * default bodies that throw UnsupportedOperationException when a subclass does not override
     * them.
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    public void notifyDataSetChanged() {
        this.observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        this.observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        this.observable.unregisterObserver(observer);
    }
}
