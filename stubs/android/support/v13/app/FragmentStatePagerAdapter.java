/*
 * Stand-in for the Android support library's FragmentStatePagerAdapter (support-v13): pages are
 * framework Fragments from getItem(), added to the ViewPager's id through the FragmentManager and
 * removed again when the pager lets them go; a removed page's saved state is given back to the
 * fragment that replaces it at the same position.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    private FragmentTransaction transaction;
    private Fragment primaryItem;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /**
     * A container without an id is not rejected here. The support library's startUpdate throws
     * IllegalStateException for a ViewPager with no view id, but this stub inherits an empty
     * startUpdate.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position < this.fragments.size() && this.fragments.get(position) != null) {
            return this.fragments.get(position);
        }
        if (this.transaction == null) {
            this.transaction = this.fragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        if (position < this.savedStates.size() && this.savedStates.get(position) != null) {
            fragment.setInitialSavedState(this.savedStates.get(position));
        }
        while (this.fragments.size() <= position) {
            this.fragments.add(null);
        }
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        this.fragments.set(position, fragment);
        this.transaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (this.transaction == null) {
            this.transaction = this.fragmentManager.beginTransaction();
        }
        while (this.savedStates.size() <= position) {
            this.savedStates.add(null);
        }
        this.savedStates.set(position, fragment.isAdded() ? this.fragmentManager.saveFragmentInstanceState(fragment) : null);
        if (position < this.fragments.size()) {
            this.fragments.set(position, null);
        }
        this.transaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != this.primaryItem) {
            if (this.primaryItem != null) {
                this.primaryItem.setMenuVisibility(false);
                this.primaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            this.primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (this.transaction != null) {
            this.transaction.commitNowAllowingStateLoss();
            this.transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
