/*
 * Runs the main screen: a navigation drawer plus a container that starts with the home fragment.
 * On creation it does several things in order: it injects stored preferences, the backend and an
 * event bus; it starts push registration when Google Play Services is present; it clears pending
 * notifications; and it sets up a Nearby beacon subscription if fine location is already granted.
 * On each resume with a saved salon and session, it either logs in again with the stored
 * credentials or drops the session and shows the login screen. A ReloadSession event on the bus
 * starts the same login, whose success is stored as JSON, announced on the bus and followed by an
 * active-appointment check.
 */
package de.mibetix.reservation;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.MessageFilter;
import com.google.android.gms.nearby.messages.MessagesOptions;
import com.google.android.gms.nearby.messages.Strategy;
import com.google.android.gms.nearby.messages.SubscribeOptions;
import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.selrotia.androidsdk.Selrotia;
import com.selrotia.androidsdk.SelrotiaException;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.PastAppointmentListResponse;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.api.model.UserSession;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.events.CheckedForPastAppointments;
import de.mibetix.reservation.events.ReloadSession;
import de.mibetix.reservation.events.SessionReloaded;
import de.mibetix.reservation.fcm.RegistrationIntentService;
import de.mibetix.reservation.login.LoginFragment;
import de.mibetix.reservation.login.Password;
import de.mibetix.reservation.login.UserName;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;
import de.mibetix.reservation.utils.Strings;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The GoogleApiClient callbacks only matter once checkPermissionAndStart has built the client,
 * which registers this activity as both its connection and its failure listener.
 */
public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, GoogleApiClient.ConnectionCallbacks, GoogleApiClient
        .OnConnectionFailedListener {

    /**
     * Request code for the Play Services error dialog; onActivityResult does not match it, so its
     * result goes to the superclass.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Request code for resolving a failed connection; onActivityResult reconnects the client when
     * a result with this code comes back as RESULT_OK.
     */
    private static final int REQUEST_RESOLVE_ERROR = 9001;

    /**
     * Holds the current UserSession as JSON; together with the selected salon it decides whether
     * onResume logs in again.
     */
    @Session
    @Inject
    StringPreference sessionSetting;
    /**
     * Holds the chosen salon as JSON; it is parsed into a Salon only to read saloonNo for the
     * login call.
     */
    @SelectedSalon
    @Inject
    StringPreference selectedSaloonSetting;
    @Inject
    MibetixServiceController backend;
    /**
     * Stored credentials for automatic login; a rejected login deletes both, which stops further
     * automatic attempts.
     */
    @UserName
    @Inject
    StringPreference usernameSetting;
    @Password
    @Inject
    StringPreference passwordSetting;
    @Inject
    Bus bus;


    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Stays null unless location permission was granted when onCreate ran; onActivityResult
     * reaches it only after a resolution the client itself started.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * True between onResume and onPause; a rejected login that arrives outside of it is left to
     * the login that onResume starts again.
     */
    private boolean resumed;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Must come before anything touches the injected fields, and before onResume, which reads
        // them immediately.
        ReservationApp.get(this).getComponent().inject(this);

        // Looked up in the layout just inflated, so this must follow setContentView.
        this.mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        this.mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        // Add the Home fragment
        final FragmentManager fragmentManager = getFragmentManager();
        // Added without a back stack entry, so the home fragment stays underneath when the back
        // stack is popped inclusively. A recreated activity gets it back from the saved state.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.container, new HomeFragment()).commit();
        }

        // PUSH Notification
        if (checkPlayServices()) {
           // When Play Services is missing, checkPlayServices has already shown a dialog or
           // finished the activity, and no registration is started.
           startService(new Intent(this, RegistrationIntentService.class));
        }
        // Cancel all push notifications
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // Still runs even if checkPlayServices just called finish(), since finish only schedules
        // the activity's end.
        checkPermissionAndStart();
        // A recreated activity has reported its intent already.
        if (savedInstanceState == null) {
            reportDataToSelrotia(getIntent());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        this.bus.register(this);
        this.resumed = true;

        // Without both a stored salon and a stored session, as on a first launch, resuming does
        // nothing here.
        if (this.selectedSaloonSetting.isSet() && this.sessionSetting.isSet()) {
            final Salon saloon = new Gson().fromJson(this.selectedSaloonSetting.get(), Salon.class);
            if (this.usernameSetting.isSet() && this.passwordSetting.isSet()) {
                // Passes false because resuming keeps the same salon.
                autologin(saloon.saloonNo, false);
            } else {
                // With no credentials the session cannot be renewed, so it is removed and the
                // login screen is shown under the name "constraint_fragment"; pressing back then
                // clears the whole stack.
                this.sessionSetting.delete();
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_left, R.animator
                        .slide_in_from_left, R.animator.slide_out_right).replace(R.id.container, new LoginFragment()).addToBackStack("constraint_fragment").commit();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.bus.unregister(this);
        this.resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // For example, if the top entry is unnamed or "detail", one entry is popped. If it is
        // "main_items" or "constraint_fragment", every entry is popped, leaving the home fragment,
        // which sits outside the back stack. With an empty stack the default back behaviour
        // applies.
        if (getFragmentManager().getBackStackEntryCount() != 0) {
            final String name = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
            if (Strings.isNullOrEmpty(name) || !("constraint_fragment".equals(name) || "main_items".equals(name))) {
                getFragmentManager().popBackStack();
            } else {
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onReloadSession(final ReloadSession reload) {
        // Unlike onResume, this does not check isSet on the salon or session first; it carries
        // isChangedSaloon through into the SessionReloaded event.
        final Salon saloon = new Gson().fromJson(this.selectedSaloonSetting.get(), Salon.class);
        if (this.usernameSetting.isSet() && this.passwordSetting.isSet()) {
            autologin(saloon.saloonNo, reload.isChangedSaloon());
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(final int position) {
    }

    @Override
    public void onConnected(final Bundle bundle) {
        // Subscribes only when a beacon namespace resource is configured. It matches Eddystone
        // UIDs in that namespace with any instance (null), scans by BLE only, and delivers
        // messages as broadcasts to BeaconMessageReceiver.
        if (!getString(R.string.beacon_namespace).isEmpty()) {
            Nearby.Messages.subscribe(this.mGoogleApiClient, getPendingIntent(), new SubscribeOptions.Builder().setFilter(new MessageFilter.Builder()
                    .includeEddystoneUids(getString(R.string.beacon_namespace), null).build()).setStrategy(Strategy.BLE_ONLY).build());
        }
    }

    @Override
    public void onConnectionSuspended(final int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull final ConnectionResult connectionResult) {
        // A failure without a resolution is dropped, leaving no beacon subscription for this
        // activity.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
            } catch (final IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            if (resultCode == Activity.RESULT_OK) {
                // Reconnecting leads to onConnected, which makes the subscription.
                this.mGoogleApiClient.connect();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running instance are reported here; the intent that created the
        // activity is reported in onCreate.
        reportDataToSelrotia(intent);
    }

    private PendingIntent getPendingIntent() {
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same broadcast target on every call,
        // updated rather than duplicated.
        return PendingIntent.getBroadcast(this, 0, new Intent(this, BeaconMessageReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int rescode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false. A user-resolvable error shows the Play
        // Services dialog, and any other error closes the activity.
        if (rescode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(rescode)) {
                apiAvailability.getErrorDialog(this, rescode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }


    private void reportDataToSelrotia(final Intent intent) {
        // Only intents tagged "started_from_notification" are reported, and only after the Selrotia
        // SDK has been started; other launches are ignored.
        if (intent.hasExtra("started_from_notification") && Selrotia.isStarted()) {
            try {
                Selrotia.pushOpened(intent.getExtras());
            } catch (final SelrotiaException e) {
                e.printStackTrace();
            }
        }
    }

    private void checkPermissionAndStart() {
        // The client is built only when permission is already granted, and enableAutoManage ties
        // its connection to this activity's lifecycle.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Google Play Services
            if (this.mGoogleApiClient == null) {
                this.mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Nearby.MESSAGES_API, new MessagesOptions.Builder().setPermissions(2).build())
                        .addConnectionCallbacks(this).enableAutoManage(this, this).build();
            }
        } else {
            // Permission is requested only when beacons are configured and no rationale is due.
            // This class has no handler for the grant result, so the client is built on a later
            // onCreate.
            if (!getString(R.string.beacon_namespace).isEmpty()) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 100);
                }
            }
        }
    }

    /**
     * Logs in with the stored credentials for the given salon and saves the new session. On a
     * rejected login the credentials are erased so it is not retried; one that arrives while the
     * activity is not resumed is left to the login that onResume starts again. Network failures
     * are ignored, so the previous session value stays.
     */
    private void autologin(final int saloonNo, final boolean changedSaloon) {
        // The salon number is sent as a string; changedSaloon is only forwarded into the
        // SessionReloaded event.
        this.backend.login(String.valueOf(saloonNo), this.usernameSetting.get(), this.passwordSetting.get()).enqueue(new Callback<UserSession>() {

            @Override
            public void onResponse(final Call<UserSession> call, final Response<UserSession> response) {
                if (response.isSuccessful()) {
                    final UserSession session = response.body();
                    // A null body, or one tagged "error", counts as a rejected login. A
                    // non-successful HTTP response falls through and does nothing.
                    if (session != null && !session.tagName.equals("error")) {
                        MainActivity.this.sessionSetting.set(new Gson().toJson(session));
                        // The privacy screen is launched before the session events are posted.
                        if (!session.hasConfirmedToPrivacy()) PrivacyActivity.launch(MainActivity.this);
                        MainActivity.this.bus.post(new SessionReloaded(changedSaloon));
                        // The false event marks the appointment check as started. The true event
                        // follows once the second call returns an HTTP success, whether or not the
                        // result reports success; a failed call posts nothing further.
                        MainActivity.this.bus.post(new CheckedForPastAppointments(false));
                        // now let's check if there are some pending appointments
                        MainActivity.this.backend.getActiveAppointments(session.session_id, saloonNo).enqueue(new Callback<PastAppointmentListResponse>() {

                            @Override
                            public void onResponse(final Call<PastAppointmentListResponse> call, final Response<PastAppointmentListResponse> response) {
                                if (response.isSuccessful()) {
                                    final PastAppointmentListResponse result = response.body();
                                    if (result != null && result.isSuccess()) {
                                        // A blocked customer is written back into the stored
                                        // session. Otherwise order_count is set on the in-memory
                                        // session only, counting childNodes: 3 nodes give 3, and
                                        // null gives 0.
                                        if (result.isCustomerBlocked) {
                                            session.isCustomerBlocked = true;
                                            MainActivity.this.sessionSetting.set(new Gson().toJson(session));
                                        } else {
                                            session.order_count = (result.childNodes != null) ? result.childNodes.size() : 0;
                                        }
                                    }
                                    MainActivity.this.bus.post(new CheckedForPastAppointments(true));
                                }
                            }

                            @Override
                            public void onFailure(final Call<PastAppointmentListResponse> call, final Throwable t) {
                            }
                        });
                    } else if (MainActivity.this.resumed) {
                        // Shows the server's message, or the network error text when the body is
                        // null.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage((session != null) ? session.message : getString(R.string.network_error_message)).setTitle(R.string.failed_login_dialog_title);
                        builder.show();

                        // Delete username and password so we don't login again
                        MainActivity.this.usernameSetting.delete();
                        // Popping inclusively leaves only the home fragment in the container.
                        MainActivity.this.passwordSetting.delete();

                        // pop back to the main fragment
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
            }

            @Override
            public void onFailure(final Call<UserSession> call, final Throwable t) {
            }
        });

    }

}
