/*
 * Shows a newsletter panel whose texts and action button reflect whether the stored user session
 * has accepted marketing, and lets a logged-in user flip that flag. Tapping the panel toggles it
 * open or closed and refreshes the texts for logged-in users, while guests get a DoLogin event on
 * the Otto bus. The action button calls toggleMarketing, which asks the service controller to set
 * the opposite flag for the selected salon. The fragment stays on the bus from onResume to
 * onPause.
 */
package de.mibetix.reservation.menu;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.otto.Bus;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.api.model.UserSession;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.events.DoLogin;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;

import javax.inject.Inject;

public class NewsletterFragment extends Fragment {

    View newsLetterButton;
    TextView newsLetterMessage;
    Button newsletterAction;

    @Session @Inject StringPreference sessionPreference;
    @SelectedSalon @Inject StringPreference selectedSaloonSetting;
    @Inject Bus bus;
    @Inject MibetixServiceController backend;

    public NewsletterFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReservationApp.get(getActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_newsletter, container, false);
        newsletterAction = (Button) view.findViewById(R.id.newsletter_action);
        newsletterAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMarketing();
            }
        });

        newsLetterButton = view.findViewById(R.id.newsletterButton);
        newsLetterButton.setOnClickListener(v -> {
            if (sessionPreference.isSet()) {
                newsLetterButton.setActivated(!newsLetterButton.isActivated());
                // The texts are computed only here, on each panel tap, from the session JSON as
                // stored at that moment.
                setMarketingTexts();
            } else {
                bus.post(new DoLogin());
            }
        });
        newsLetterMessage = (TextView) view.findViewById(R.id.menu_newsletter_message);
        return view;
    }

    private void setMarketingTexts() {
        UserSession session = new Gson().fromJson(sessionPreference.get(), UserSession.class);
        // Example: with hasAcceptedMarketing true the message and button use the logout strings,
        // with false the login strings.
        newsLetterMessage.setText((session.hasAcceptedMarketing() ? R.string.menu_newsletter_logout_text : R.string.menu_newsletter_login_text));
        newsletterAction.setText((session.hasAcceptedMarketing() ? R.string.logout : R.string.login));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Kept in step with the unregister in onPause.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    public void toggleMarketing() {
        // Both preferences must hold JSON. Guests get a DoLogin event instead, as on the panel
        // click.
        if (!sessionPreference.isSet()) {
            bus.post(new DoLogin());
            return;
        }
        UserSession session = new Gson().fromJson(sessionPreference.get(), UserSession.class);
        Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
        // Sends the negation of the stored flag: an accepted session asks for false, any other for
        // true. Nothing in this fragment waits for the result or relabels the button afterwards.
        backend.setMarketingFlagOnUserAccount(salon, session, !session.hasAcceptedMarketing());
    }
}
