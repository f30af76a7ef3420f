/*
 * Login screen: it reads the email and password fields and signs in against the backend for the
 * saloon stored as JSON in selectedSaloon. On success it stores the session, username and password
 * in preferences and hands the Firebase token to RegistrationIntentService. It then fetches active
 * appointments to update the stored session, pops itself from the back stack, posts UserDidLogin
 * on the bus and opens the privacy screen if consent is missing. It also opens registration and
 * requests a password reset. Fields are injected in onCreate, so they are set before the buttons
 * exist.
 */
package de.mibetix.reservation.login;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.squareup.otto.Bus;

import de.mibetix.reservation.PrivacyActivity;
import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.BaseResponse;
import de.mibetix.reservation.api.model.PastAppointmentListResponse;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.api.model.UserSession;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.events.UserDidLogin;
import de.mibetix.reservation.fcm.RegistrationIntentService;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;
import de.mibetix.reservation.utils.AnalyticsManager;
import de.mibetix.reservation.utils.Strings;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoginFragment extends Fragment {

    TextView email;
    TextView password;
    TextView headerTitle;

    @Inject MibetixServiceController backend;
    @Inject Bus bus;

    /**
     * Holds the chosen saloon as Salon JSON. login and forgotPassword expect it to hold a saloon,
     * since both parse it on each call and read saloonNo from the result without a null check.
     */
    @SelectedSalon @Inject StringPreference selectedSaloon;
    /**
     * Session JSON, written after a successful login and written again if the appointment check
     * reports the customer as blocked.
     */
    @Session @Inject StringPreference sessionSetting;
    @UserName @Inject StringPreference usernameSetting;
    @Password @Inject StringPreference passwordSetting;

    public LoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs here, before onCreateView, so every @Inject field is set by the time a
        // button can call login or forgotPassword.
        ReservationApp.get(getActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_login, container, false);
        email = view.findViewById(R.id.loginEmail);
        password = view.findViewById(R.id.loginPassword);
        headerTitle = view.findViewById(R.id.headerTitle);

        headerTitle.setText("Anmelden");

        view.findViewById(R.id.buttonLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        view.findViewById(R.id.buttonContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        view.findViewById(R.id.buttonForgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgotPassword();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().setScreenName("Login");
    }

    public void login() {
        // Validation stops at the first blank field, so only one error shows at a time, and no
        // request is sent until both fields are filled.
        if (Strings.isBlank(email.getText())) {
            email.setError(getString(R.string.enter_username));
            return;
        }

        if (Strings.isBlank(password.getText())) {
            password.setError(getString(R.string.enter_password));
            return;
        }

        Gson gson = new Gson();
        Salon salon = gson.fromJson(selectedSaloon.get(), Salon.class);

        // The saloon number is sent as a string here, while forgotPassword passes the same field
        // without conversion.
        Call<UserSession> call = backend.login(String.valueOf(salon.saloonNo),
                email.getText().toString(), password.getText().toString());
        call.enqueue(new Callback<UserSession>() {
            @Override
            public void onResponse(Call<UserSession> call, Response<UserSession> response) {
                // The fragment may have been detached while the request ran. Returning early
                // avoids using getActivity(), dialogs or views after that.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    final UserSession session = response.body();

                    // A 2xx body can still be a rejection. A tagName of "error" sends it to the
                    // dialog branch, which shows the server's message.
                    if (session != null && !session.tagName.equals("error")) {
                        // Session, username and password are stored before the follow-up calls, so
                        // the login stands even if those calls fail.
                        sessionSetting.set(new Gson().toJson(session));
                        usernameSetting.set(email.getText().toString());
                        passwordSetting.set(password.getText().toString());
                        // Send registration token for notifications to the backend to link the device
                        // with the user's account
                        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                String token = instanceIdResult.getToken();
                                RegistrationIntentService.launch(getActivity().getApplicationContext(), token);
                            }
                        });

                        // Takes the "isCustomerBlocked" flag from the active appointments response
                        // and stores it in the saved session
                        Gson gson = new Gson();
                        Salon saloon = gson.fromJson(selectedSaloon.get(), Salon.class);
                        backend.getActiveAppointments(session.session_id, saloon.saloonNo).enqueue(new Callback<PastAppointmentListResponse>() {
                            @Override
                            public void onResponse(Call<PastAppointmentListResponse> call, Response<PastAppointmentListResponse> response) {
                                if (response.isSuccessful()) {
                                    final PastAppointmentListResponse activeAppointmentList = response.body();
                                    if (activeAppointmentList != null && activeAppointmentList.isSuccess()) {
                                        // Only the blocked case writes the session back to the
                                        // preference. The order_count set in the other branch
                                        // stays on this session object only.
                                        if (activeAppointmentList.isCustomerBlocked) {
                                            session.isCustomerBlocked = true;
                                            sessionSetting.set(new Gson().toJson(session));
                                        } else {
                                            if (activeAppointmentList.childNodes != null) {
                                                // order_count becomes the number of active
                                                // appointments; for example, three child nodes give
                                                // 3. A null list leaves the value unchanged.
                                                session.order_count = activeAppointmentList.childNodes.size();
                                            }
                                        }
                                    }
                                }
                                // Runs whether or not the appointment response succeeded, so any
                                // server answer completes the login; the screen steps are left out
                                // once the user has left the screen.
                                if (isAdded()) {
                                    getFragmentManager().popBackStack();
                                }
                                // The bus post is not guarded by isAdded, so subscribers learn of
                                // the login even after the user has left the screen.
                                bus.post(new UserDidLogin());
                                if (!session.hasConfirmedToPrivacy() && isAdded()) PrivacyActivity.launch(getActivity());
                            }

                            // The session is already stored, so a network failure completes the
                            // login as an answer without content does.
                            @Override
                            public void onFailure(Call<PastAppointmentListResponse> call, Throwable t) {
                                onResponse(call, Response.success(null));
                            }

                        });

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // A null body is treated as a failed login with the generic network
                        // message; otherwise the server's own message is shown.
                        String errorMessage = session != null ? session.message : getString(R.string.network_error_message);
                        builder.setMessage(errorMessage).setTitle(R.string.failed_login_dialog_title);
                        builder.show();
                    }

                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            // Transport failure or an error status, not a rejected login; shows the generic
            // network error.
            @Override
            public void onFailure(Call<UserSession> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.network_error_title)
                                .setMessage(R.string.network_error_message);
                builder.show();
            }
        });
    }

    public void register() {
        // Replaces this fragment in the container with a new RegisterFragment and adds the
        // transaction to the back stack, so Back returns to the login screen.
        Fragment registerFragment = new RegisterFragment();
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, registerFragment)
                .setCustomAnimations(
                        R.animator.slide_in_from_right, R.animator.slide_out_left,
                        R.animator.slide_in_from_left, R.animator.slide_out_right
                )
                .addToBackStack(null)
                .commit();
    }

    public void forgotPassword() {
        Gson gson = new Gson();
        Salon salon = gson.fromJson(selectedSaloon.get(), Salon.class);

        if (Strings.isBlank(email.getText())) {
            email.setError(getString(R.string.enter_username));
            return;
        }

        final String confirmUrl = getString(R.string.confirm_url);

        Call<BaseResponse> call = backend.resetPassword(email.getText().toString(), salon.saloonNo, confirmUrl);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (!isAdded()) {
                    return;
                }
                // Unlike login, which routes an error status to onFailure, a response outside 2xx
                // shows no dialog here at all.
                if (response.isSuccessful()) {
                    BaseResponse serverResponse = response.body();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // A null body and isSuccess false both count as failure. Only the null case
                    // falls back to the generic network message.
                    if (serverResponse == null || !serverResponse.isSuccess()) {
                        builder.setTitle(getString(R.string.error))
                                .setMessage(serverResponse != null ?
                                        serverResponse.message : getString(R.string.network_error_message));
                    } else {
                        builder.setTitle(getString(R.string.success))
                                .setMessage(getString(R.string.reset_password_success_message));
                    }
                    // A positive button with a null listener just dismisses the dialog when
                    // pressed.
                    builder.setPositiveButton(getString(android.R.string.ok), null);
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // Reached only on transport failure. It shows the same generic network error that
                // login uses.
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.network_error_title))
                                .setMessage(getString(R.string.network_error_message))
                                .setPositiveButton(getString(android.R.string.ok), null);
                builder.show();
            }
        });
    }
}
