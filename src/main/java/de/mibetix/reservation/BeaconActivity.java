/*
 * Screen that shows a fixed promotional title and body in the news layout, started through
 * launch().
 */
package de.mibetix.reservation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

public class BeaconActivity extends AppCompatActivity {

    /**
     * Starts the activity with an explicit intent built from the given context; no extras are
     * passed.
     */
    public static void launch(Context ctx) {
        ctx.startActivity(new Intent(ctx, BeaconActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_news);

        ImageView imageView = (ImageView) findViewById(R.id.newsImage);
        TextView titleView = (TextView) findViewById(R.id.newsTitle);
        TextView bodyView = (TextView) findViewById(R.id.newsBody);

        // The title and body are fixed strings, not loaded from any news entry.
        titleView.setText("Satellite: Jetzt Preisvorteil sichern");
        bodyView.setText("Time Globe Kasse 'Satellite': Jetzt Preisvorteil sichern und 50% bei der Schulung sparen!");

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every options item, whatever its id, closes the screen.
        finish();
        return true;
    }
}
