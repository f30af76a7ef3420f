/*
 * Stand-in for the Android support library's AppCompatEditText (appcompat-v7): a plain framework
 * EditText, as layouts inflate it.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AppCompatEditText extends EditText {

    public AppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
