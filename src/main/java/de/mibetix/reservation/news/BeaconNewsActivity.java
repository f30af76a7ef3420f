package de.mibetix.reservation.news;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opened from the beacon news notification: shows the beacon news entries in a pager.
 */
public class BeaconNewsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on a fresh start. After recreation the restored pager fragment is reused.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, NewsPagerFragment.instance(null, true)).commit();
        }
    }
}
