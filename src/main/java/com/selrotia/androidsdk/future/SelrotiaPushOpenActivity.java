/*
 * Activity that push notifications open; onCreate only runs the base implementation and sets no
 * layout.
 */
package com.selrotia.androidsdk.future;

import android.app.Activity;
import android.os.Bundle;

public class SelrotiaPushOpenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
