/*
 * Builds the registration form, checks its fields locally and sends them with the selected salon's
 * number to the backend. onCreate injects the preferences and service controller; onCreateView
 * binds the widgets, shows or hides the marketing block from the stored salon's flag and wires the
 * terms, privacy and continue actions. Pressing continue runs validValues and, only if it passes,
 * register, which enqueues an asynchronous call and answers with a dialog. On a successful
 * registration the whole back stack is popped. The selected-salon preference is read as salon JSON
 * both when the view is built and when the request is sent.
 */
package de.mibetix.reservation.login;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import de.mibetix.reservation.HtmlAssetActivity;
import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.api.model.UserSession;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;
import de.mibetix.reservation.utils.AnalyticsManager;
import de.mibetix.reservation.utils.LinkableTextView;
import de.mibetix.reservation.utils.Strings;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends Fragment {

    AppCompatEditText registerSalutation;
    AppCompatEditText registerTitle;
    AppCompatEditText registerFirstName;
    AppCompatEditText registerLastName;
    AppCompatEditText registerPhone;
    AppCompatEditText registerMobile;
    AppCompatEditText registerEmail;
    AppCompatEditText registerPassword;
    AppCompatEditText registerPasswordCopy;

    /**
     * Holds the chosen salon as JSON, parsed with Gson into a Salon in onCreateView and again in
     * register.
     */
    @SelectedSalon
    @Inject StringPreference selectedSaloon;
    @Inject MibetixServiceController backend;
    @Session @Inject StringPreference session;
    AppCompatCheckBox firstTimeCheckbox;
    AppCompatCheckBox newsletterCheckBox;
    LinkableTextView termsLinkText;
    TextView headerTitle;

    public RegisterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, since the view setup reads selectedSaloon; the framework
        // calls onCreate first.
        ReservationApp.get(getActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        final View view = inflater.inflate(R.layout.fragment_register, container, false);

        headerTitle = (TextView) view.findViewById(R.id.headerTitle);
        registerSalutation = (AppCompatEditText) view.findViewById(R.id.registerSalutation);
        registerTitle = (AppCompatEditText) view.findViewById(R.id.registerTitle);
        registerFirstName = (AppCompatEditText) view.findViewById(R.id.registerFirstName);
        registerLastName = (AppCompatEditText) view.findViewById(R.id.registerLastName);
        registerPhone = (AppCompatEditText) view.findViewById(R.id.registerPhone);
        registerMobile = (AppCompatEditText) view.findViewById(R.id.registerMobile);
        registerEmail = (AppCompatEditText) view.findViewById(R.id.registerEmail);
        registerPassword = (AppCompatEditText) view.findViewById(R.id.registerPassword);
        registerPasswordCopy = (AppCompatEditText) view.findViewById(R.id.registerPasswordCopy);
        firstTimeCheckbox = (AppCompatCheckBox) view.findViewById(R.id.firstTimeCheckbox);
        termsLinkText = (LinkableTextView) view.findViewById(R.id.termsLinkText);
        newsletterCheckBox = (AppCompatCheckBox) view.findViewById(R.id.newsletterCheckbox);

        // Needs the preference to hold salon JSON; a null result from Gson would throw on the next
        // line.
        Salon salon = new Gson().fromJson(selectedSaloon.get(), Salon.class);
        final View marketingGroup = view.findViewById(R.id.marketingGroup);
        // GONE also drops the group from layout, so no blank space is left when the salon has
        // marketing switched off.
        marketingGroup.setVisibility(salon.isMarketingEnabled ? View.VISIBLE : View.GONE);
        // Each addLinkText call pairs a phrase of the text view with a listener; these two open
        // the terms and privacy pages through HtmlAssetActivity.
        termsLinkText.addLinkText(getResources().getString(R.string.registration_terms_action), new LinkableTextView.LinkableTextViewListener() {
            @Override
            public void onLinkClicked() {
                HtmlAssetActivity.launchForTerms(getActivity());
            }
        });
        termsLinkText.addLinkText("Datenschutzinformation", new LinkableTextView.LinkableTextViewListener() {
            @Override
            public void onLinkClicked() {
                HtmlAssetActivity.launchForPrivacy(getActivity());
            }
        });
        headerTitle.setText("Registrierung");

        view.findViewById(R.id.buttonContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen on each resume, including coming back from the terms or privacy page.
        AnalyticsManager.getInstance().setScreenName("Registration");
    }

    /**
     * Span that keeps the default link look and adds an underline; its onClick does nothing.
     */
    static public class PlainClickableSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Stops before any network call when validValues fails, leaving the error marks it set on the
     * fields. The salon is parsed again here, so the number sent matches the preference at the
     * time of the tap.
     */
    public void register() {
        if (!validValues()) {
            return;
        }

        Salon salon = new Gson().fromJson(selectedSaloon.get(), Salon.class);
        // The inline comments name the parameters of MibetixServiceController.register. The
        // address slots are sent empty.
        backend.register(/* String saloonId */ String.valueOf(salon.saloonNo),
                         /* String url */ getString(R.string.confirm_url),
                         /* String salutation */ registerSalutation.getText().toString(),
                         /* String title */ registerTitle.getText().toString(),
                         /* String lastName */ registerLastName.getText().toString(),
                         /* String firstName */ registerFirstName.getText().toString(),
                         /* String street */ "",
                         /* String countryCode */ "",
                         /* String postalCode */ "",
                         /* String city */ "",
                         /* String mobile */ registerMobile.getText().toString(),
                         /* String phone */ registerPhone.getText().toString(),
                         /* String loginName */ registerEmail.getText().toString(),
                         /* String password */ registerPassword.getText().toString(),
                         /* String unused */ registerPasswordCopy.getText().toString(),
                         /* boolean newc */ firstTimeCheckbox.isChecked(),
                         /* boolean marketing */ newsletterCheckBox.isChecked())
           .enqueue(new Callback<UserSession>() {
               @Override
               public void onResponse(Call<UserSession> call, Response<UserSession> response) {
                   // Only 2xx responses are handled; other status codes reach neither dialog.
                   if (response.isSuccessful()) {
                       UserSession session = response.body();
                       // A 2xx response can still be a failure: an empty body or a tagName of
                       // "error" both lead to the error dialog, which shows the server's message
                       // when a body exists and the generic network message when it does not.
                       if (session == null || session.tagName.equals("error")) {
                           // The outcome is tracked as its own screen name, RegistrationError here
                           // and RegistrationSuccess below.
                           AnalyticsManager.getInstance().setScreenName("RegistrationError");
                           AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                           builder.setMessage((session != null ? session.message : getString(R.string.network_error_message))).setTitle(R.string.failed_registration_dialog_title);
                           builder.show();
                       } else {
                           AnalyticsManager.getInstance().setScreenName("RegistrationSuccess");
                           AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                           builder.setMessage(R.string.secceeded_registration_dialog_message)
                                  .setTitle(R.string.secceeded__registration_dialog_title);
                           builder.show();
                           // With a null name and POP_BACK_STACK_INCLUSIVE every back stack entry
                           // is popped, removing this fragment; the dialog was built on the
                           // activity, so it stays visible.
                           getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                       }
                   }
               }

               @Override
               public void onFailure(Call<UserSession> call, Throwable t) {
                   new AlertDialog.Builder(getActivity())
                             .setTitle(R.string.network_error_title)
                             .setMessage(R.string.network_error_message)
                             .show();
               }
           });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so one tap marks at most one
     * problem, or both password fields on a mismatch. Equality is tested before emptiness: with
     * both passwords empty they match, and the next check reports the missing password. Example:
     * "abc" and "abd" mark both fields; after clearing both, only the first password field is
     * marked.
     */
    private boolean validValues() {
        if (!registerPassword.getText().toString().equals(registerPasswordCopy.getText().toString())) {
            registerPassword.setError(getString(R.string.passwords_not_equal));
            registerPasswordCopy.setError(getString(R.string.passwords_not_equal));
            return false;
        }
        if (Strings.isNullOrEmpty(registerPassword.getText().toString())) {
            registerPassword.setError(getString(R.string.password_needed));
            return false;
        }
        if (Strings.isNullOrEmpty(registerEmail.getText().toString())) {
            registerEmail.setError(getString(R.string.email_needed));
            return false;
        }
        if (Strings.isNullOrEmpty(registerFirstName.getText().toString())) {
            registerFirstName.setError(getString(R.string.firstname_needed));
            return false;
        }
        if (Strings.isNullOrEmpty(registerLastName.getText().toString())) {
            registerLastName.setError(getString(R.string.lastname_needed));
            return false;
        }
        // The mobile field is required and the landline field is not; its error uses the
        // phone_needed text.
        if (Strings.isNullOrEmpty(registerMobile.getText().toString())) {
            registerMobile.setError(getString(R.string.phone_needed));
            return false;
        }
        return true;
    }
}
