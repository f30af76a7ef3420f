package de.mibetix.reservation.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import me.relex.circleindicator.CircleIndicator;

/**
 * ViewPager of the news screen that drives its circle page indicator.
 */
public class FixedViewPager extends ViewPager {

    /**
     * This constructor creates the pager in code. Inflating from XML uses the one with attributes.
     */
    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter has to be set before, as the indicator draws one circle per page.
     */
    public void setPageIndicator(CircleIndicator indicator) {
        indicator.setViewPager(this);
    }
}
