/*
 * Lets a logged-in user view and edit their profile for the selected salon, change their password
 * and log out. The session and the salon are stored as JSON preferences and parsed with Gson at
 * each backend call. loadUserProfile fills the form and the shared order flags from the first user
 * returned; it runs on view creation and on login or session-reload events received while resumed.
 * Saving first updates the profile and then, only if a new password was typed, updates the
 * password; each path ends in a dialog and a ReloadSession post on success. Callbacks check
 * isAdded before showing any dialog or filling any field.
 */
package de.mibetix.reservation.menu;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.selrotia.androidsdk.Selrotia;
import com.selrotia.androidsdk.SelrotiaCustomersDimension;
import com.selrotia.androidsdk.SelrotiaException;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.BaseResponse;
import de.mibetix.reservation.api.model.ListResponse;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.api.model.User;
import de.mibetix.reservation.api.model.UserSession;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.events.DoLogin;
import de.mibetix.reservation.events.ReloadSession;
import de.mibetix.reservation.events.SessionReloaded;
import de.mibetix.reservation.events.UserDidLogin;
import de.mibetix.reservation.events.UserDidLogout;
import de.mibetix.reservation.login.Password;
import de.mibetix.reservation.login.UserName;
import de.mibetix.reservation.order.SharedOrderItems;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;
import de.mibetix.reservation.utils.Strings;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    /**
     * Four qualified string preferences hold the session JSON, the selected salon JSON, the saved
     * password and the user name. The qualifier annotation decides which stored value each field
     * receives.
     */
    @Session
    @Inject
    StringPreference sessionPreference;

    @SelectedSalon
    @Inject
    StringPreference selectedSaloonSetting;

    @Password
    @Inject
    StringPreference passwordSetting;

    @UserName
    @Inject
    StringPreference usernameSetting;

    @Inject
    MibetixServiceController backend;

    @Inject
    SharedOrderItems sharedOrderItems;

    @Inject
    Bus bus;

    /**
     * Its activated state is the expand flag for the form. Only toggleProfile and onLogout change
     * it.
     */
    ViewGroup profileButton;

    /**
     * Filled by loadUserProfile and read back on save. The two password fields are read only when
     * saving.
     */
    AppCompatEditText registerSalutation;
    AppCompatEditText registerTitle;
    AppCompatEditText registerFirstName;
    AppCompatEditText registerLastName;
    AppCompatEditText registerPhone;
    AppCompatEditText registerMobile;
    AppCompatEditText registerPassword;
    AppCompatEditText registerPasswordCopy;

    Button logout;
    Button saveProfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which calls loadUserProfile and so reads the injected
        // preferences and backend.
        ReservationApp.get(getActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);

        profileButton = (ViewGroup) v.findViewById(R.id.profileButton);

        registerSalutation = (AppCompatEditText) v.findViewById(R.id.registerSalutation);
        registerTitle = (AppCompatEditText) v.findViewById(R.id.registerTitle);
        registerFirstName = (AppCompatEditText) v.findViewById(R.id.registerFirstName);
        registerLastName = (AppCompatEditText) v.findViewById(R.id.registerLastName);
        registerPhone = (AppCompatEditText) v.findViewById(R.id.registerPhone);
        registerMobile = (AppCompatEditText) v.findViewById(R.id.registerMobile);
        registerPassword = (AppCompatEditText) v.findViewById(R.id.registerPassword);
        registerPasswordCopy = (AppCompatEditText) v.findViewById(R.id.registerPasswordCopy);

        logout = (Button) v.findViewById(R.id.logout);
        saveProfile = (Button) v.findViewById(R.id.saveProfile);

        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleProfile();
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogout();
            }
        });
        saveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveProfile();
            }
        });

        // Starts a fetch at once. If the session or salon preference parses to null, the method
        // returns without a request.
        loadUserProfile();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are received only while resumed and are not replayed later, so the form keeps its
        // earlier contents across a pause.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    public void toggleProfile() {
        // Expanding needs both a session and a selected salon. Otherwise a DoLogin event is posted
        // and the panel stays as it is.
        if (sessionPreference.isSet() && selectedSaloonSetting.isSet()) {
            profileButton.setActivated(!profileButton.isActivated());
        }
        else {
            bus.post(new DoLogin());
        }
    }

    public void onLogout() {
        // Only the session is removed. The salon, user name and password preferences and the form
        // text all stay.
        sessionPreference.delete();
        profileButton.setActivated(false);

        // The SDK is called only when its id resource is non-empty. An exception there is printed
        // and the logout still completes.
        if (!TextUtils.isEmpty(getString(R.string.selrotia_id))) {
            try {
                Selrotia.setCustomerId(null);
            } catch (SelrotiaException e) {
                e.printStackTrace();
            }
        }
        // Posted last, after the session is already deleted, so subscribers see the logged-out
        // state.
        bus.post(new UserDidLogout());
    }

    public void onSaveProfile() {
        // The match check runs only when either password field has text; with both empty, the save
        // changes the profile alone. For example, "abc" and "abd" put errors on both fields and
        // stop the save.
        if (!Strings.isNullOrEmpty(registerPassword.getText().toString()) ||
                !Strings.isNullOrEmpty(registerPasswordCopy.getText().toString())) {
            if (!validValues()) return;
            else {
                // Clears errors left by an earlier mismatch once the two entries match.
                registerPassword.setError(null);
                registerPasswordCopy.setError(null);
            }
        }
        UserSession currentSession = new Gson().fromJson(sessionPreference.get(), UserSession.class);
        Salon selectedSalon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);

        // The marketing consent is sent back exactly as the stored session holds it, so this form
        // never changes it.
        backend.updateProfile(currentSession.session_id, selectedSalon.saloonNo,
                registerSalutation.getText().toString(), registerTitle.getText().toString(),
                registerLastName.getText().toString(), registerFirstName.getText().toString(),
                registerMobile.getText().toString(), registerPhone.getText().toString(),
                currentSession.hasAcceptedMarketing()
        ).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    if (baseResponse != null && baseResponse.isSuccess()) {
                        // The password field is read again when the reply arrives, so its text at
                        // that moment decides whether the password step runs.
                        if (Strings.isNullOrEmpty(registerPassword.getText().toString())) {
                            // Only the dialogs need the screen; a password change goes on without it.
                            if (!isAdded()) {
                                return;
                            }
                            dialogBuilder
                                    .setTitle(R.string.profile_saved_title)
                                    .setMessage(R.string.profile_saved_message)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                            bus.post(new ReloadSession());
                        }
                        else {
                            // Reached only after the profile update succeeded, so a failed profile
                            // save never changes the password.
                            updatePassword();
                        }
                    } else {
                        // A reply marked unsuccessful shows the server's own message, or the
                        // generic network text when the body is null.
                        if (!isAdded()) {
                            return;
                        }
                        dialogBuilder
                                .setTitle(R.string.network_error_title)
                                .setMessage((baseResponse != null) ? baseResponse.message : getString(R.string.network_error_message))
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                } else {
                    // A non-2xx status is wrapped and routed through onFailure, so every failure
                    // ends in the same network dialog.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                showNetworkError();
            }
        });
    }

    @Subscribe
    public void onLogin(UserDidLogin loginEvent) {
        loadUserProfile();
    }

    @Subscribe
    public void onSessionReloaded(SessionReloaded sessionReloaded) {
        loadUserProfile();
    }

    private void loadUserProfile() {
        UserSession currentSession = new Gson().fromJson(sessionPreference.get(), UserSession.class);
        Salon selectedSalon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);

        // If either preference parses to null, no request is made and the form is left untouched.
        if (currentSession == null || selectedSalon == null) return;

        backend.getUsersAccount(currentSession.session_id, selectedSalon.saloonNo).enqueue(new Callback<ListResponse<User>>() {
            @Override
            public void onResponse(Call<ListResponse<User>> call, Response<ListResponse<User>> response) {
                // Checked before anything else, since the reply may arrive after the fragment is
                // detached.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    ListResponse<User> listResponse = response.body();
                    // Only the first user is used. An empty list, a null body or an unsuccessful
                    // reply leaves the form as it was.
                    if (listResponse != null && listResponse.isSuccess() && listResponse.childNodes.size() > 0) {
                        User user = listResponse.childNodes.get(0);
                        registerSalutation.setText(user.salutation);
                        registerTitle.setText(user.title);
                        registerFirstName.setText(user.firstname);
                        registerLastName.setText(user.lastname);
                        registerPhone.setText(user.phone);
                        registerMobile.setText(user.mobile);

                        // Copies the reminder and payment flags into the shared order items, which
                        // therefore hold the values from the last successful load.
                        sharedOrderItems.smsReminderActive = user.smsReminderActive;
                        sharedOrderItems.emailReminderActive = user.emailReminderActive;
                        sharedOrderItems.isPaymentRequired = user.isPaymentRequired;

                        if (!TextUtils.isEmpty(getString(R.string.selrotia_id))) {
                            try {
                                // The SDK customer id is the fetched mobile number. The email
                                // dimension comes from the stored user name preference, not from
                                // the fetched user.
                                Selrotia.setCustomerId(user.mobile);
                                Selrotia.sendEvent(new SelrotiaCustomersDimension().email(usernameSetting.get()));
                            } catch (SelrotiaException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Failures are ignored: the form keeps its current text and no dialog appears.
            @Override
            public void onFailure(Call<ListResponse<User>> call, Throwable t) {
            }
        });
    }

    /**
     * Sends the typed password under the same session and salon as the profile update. It is
     * called only from the successful profile-save path.
     */
    private void updatePassword() {
        UserSession currentSession = new Gson().fromJson(sessionPreference.get(), UserSession.class);
        Salon selectedSalon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);

        backend.updatePassword(currentSession.session_id, selectedSalon.saloonNo,
                registerPassword.getText().toString()
        ).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    BaseResponse baseResponse = response.body();
                    if (baseResponse != null && baseResponse.isSuccess()) {
                        // Stored before the isAdded check, so the saved password matches the
                        // server even when the screen is gone.
                        passwordSetting.set(registerPassword.getText().toString());
                        if (!isAdded()) {
                            return;
                        }
                        dialogBuilder
                                .setTitle(R.string.profile_saved_title)
                                .setMessage(R.string.profile_saved_message)
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                        // Each save posts ReloadSession at most once, here on the password path or
                        // in onSaveProfile on the profile-only path.
                        bus.post(new ReloadSession());
                    } else {
                        if (!isAdded()) {
                            return;
                        }
                        dialogBuilder
                                .setTitle(R.string.network_error_title)
                                .setMessage((baseResponse != null) ? baseResponse.message : getString(R.string.network_error_message))
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                showNetworkError();
            }
        });
    }

    /** For a failed save or password update; a reply after the user left shows nothing. */
    private void showNetworkError() {
        if (!isAdded()) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.network_error_title)
                .setMessage(R.string.network_error_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Only equality is checked. Two equal values pass without touching the errors here, and the
     * caller then clears them.
     */
    private boolean validValues() {
        if (!registerPassword.getText().toString().equals(registerPasswordCopy.getText().toString())) {
            registerPassword.setError(getString(R.string.passwords_not_equal));
            registerPasswordCopy.setError(getString(R.string.passwords_not_equal));
            return false;
        }
        return true;
    }
}
