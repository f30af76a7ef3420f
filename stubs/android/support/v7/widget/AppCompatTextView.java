/*
 * Stand-in for the Android support library's AppCompatTextView (appcompat-v7): a plain framework
 * TextView with the constructor its subclasses call.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppCompatTextView extends TextView {

    public AppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
