package de.mibetix.reservation.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout base of the order screen's root; its popup container is placed with
 * RelativeLayout rules.
 */
public class BaseAnimationLayout extends RelativeLayout {

    public BaseAnimationLayout(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the layout is inflated from XML.
     */
    public BaseAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
