package de.mibetix.reservation.utils;

import android.content.Context;

/**
 * Screen unit conversion.
 */
public final class Screen {

    private Screen() {
    }

    /**
     * Converts density independent pixels to pixels of this screen, rounded.
     */
    public static int dp2px(Context context, int dp) {
        // For example, 3 dp at density 1.5 is 4.5, which rounds to 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
