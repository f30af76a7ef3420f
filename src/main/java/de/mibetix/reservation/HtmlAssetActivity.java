/*
 * Shows a terms or privacy page in a WebView with a transparent background. The static launchers
 * put one of two URL extras and a title resource into the intent, and onCreate looks for the terms
 * key first. Terms load straight from their URL. Privacy text is fetched through the backend, and
 * its placeholders are filled from the stored selected salon. Every close goes through finish,
 * which plays the slide-down animation.
 */
package de.mibetix.reservation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.SelectedSalon;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

public class HtmlAssetActivity extends AppCompatActivity {

	@Inject
	MibetixServiceController backend;
	@SelectedSalon
	@Inject
	StringPreference selectedSaloonSetting;

	private static final String ARG_TERMS_URL = "terms_url";
	private static final String ARG_PRIVACY_URL = "privacy_url";
	private static final String ARG_TITLE_RES = "title_res";

	public static void launchForTerms(final Activity activity) {
		if (activity != null) {
			Intent intent = new Intent(activity, HtmlAssetActivity.class);
			intent.putExtra(ARG_TERMS_URL, "https://www.salon-booking.example/datenschutz/agb.html");
			intent.putExtra(ARG_TITLE_RES, R.string.registration_terms_action);
			activity.startActivity(intent);
		}
	}

	public static void launchForPrivacy(final Activity activity) {
		if (activity != null) {
			Intent intent = new Intent(activity, HtmlAssetActivity.class);
			// The privacy URL comes from the confirm_url resource, with every "service" replaced.
			// Example: a URL ending in /service becomes one ending in /datenschutz.html.
			intent.putExtra(ARG_PRIVACY_URL, activity.getString(R.string.confirm_url).replace("service", "datenschutz.html"));
			intent.putExtra(ARG_TITLE_RES, R.string.privacy_agreement);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReservationApp.get(getApplicationContext()).getComponent().inject(this);
		setContentView(R.layout.licenses_activity);
		// The activity expects extras with a title resource id; both launchers always set one.
		setTitle(getIntent().getExtras().getInt(ARG_TITLE_RES));
		final WebView webview = (WebView) findViewById(R.id.webview);
		webview.setBackgroundColor(Color.TRANSPARENT);
		if (getIntent().getExtras().containsKey(ARG_TERMS_URL)) {
			webview.loadUrl(getIntent().getExtras().getString(ARG_TERMS_URL));
		} else if (getIntent().getExtras().containsKey(ARG_PRIVACY_URL)) {
			// The progress view stays up until the privacy text has arrived.
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
			backend.getPrivacy(getIntent().getExtras().getString(ARG_PRIVACY_URL)).enqueue(new retrofit2.Callback<String>() {
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					if (response.isSuccessful()) {
						final Salon saloon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
						findViewById(R.id.progress).setVisibility(View.GONE);
						String data = response.body();
						// fill the salon's contact details into the privacy template
						if (data != null) {
							// Each placeholder is replaced in full. The city line is postal code,
							// one space, then city, e.g. "12345 Town".
							data = data.replace("%saloonName%", saloon.saloonName)
									.replace("%saloonStreet%", saloon.street)
									.replace("%saloonCity%", saloon.postal_cd + " " + saloon.city)
									.replace("%saloonPhone%", saloon.phone)
									.replace("%saloonEmail%", saloon.email);
						}
						webview.loadData(data, null, null);
					} else {
						// A failed or unsuccessful privacy request closes the screen rather than
						// showing an empty page.
						finish();
					}
				}

				@Override
				public void onFailure(Call<String> call, Throwable t) {
					finish();
				}
			});
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.noanim, R.anim.slide_down);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return true;
	}
}
