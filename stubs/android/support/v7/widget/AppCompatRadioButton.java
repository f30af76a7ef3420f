/*
 * Stand-in for the Android support library's AppCompatRadioButton (appcompat-v7): a plain framework
 * RadioButton, as the code creates it.
 */
package android.support.v7.widget;

import android.content.Context;
import android.widget.RadioButton;

public class AppCompatRadioButton extends RadioButton {

    public AppCompatRadioButton(Context context) {
        super(context);
    }
}
