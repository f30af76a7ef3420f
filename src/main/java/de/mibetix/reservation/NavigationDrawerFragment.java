/*
 * Runs the app's navigation drawer: it shows the selected salon's map, phone and address and the
 * user's next appointment, and its menu buttons swap the fragment in R.id.container. The session
 * and the selected salon are stored as JSON strings in injected preferences and decoded with Gson
 * each time they are needed. onResume registers with the event bus and refreshes the map, details
 * and appointments, and the SessionReloaded event repeats that refresh. The host activity must
 * implement NavigationDrawerCallbacks and must call setUp, because mDrawerLayout stays null until
 * then and most handlers call closeDrawers on it.
 */
package de.mibetix.reservation;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.ListResponse;
import de.mibetix.reservation.api.model.PastAppointment;
import de.mibetix.reservation.api.model.PastAppointmentListResponse;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.api.model.UserSession;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.events.DoLogin;
import de.mibetix.reservation.events.FeedbackSent;
import de.mibetix.reservation.events.ReloadAppointments;
import de.mibetix.reservation.events.ReloadSession;
import de.mibetix.reservation.events.SessionReloaded;
import de.mibetix.reservation.events.UserDidLogin;
import de.mibetix.reservation.events.UserDidLogout;
import de.mibetix.reservation.login.LoginFragment;
import de.mibetix.reservation.order.ActiveAppointmentsFragment;
import de.mibetix.reservation.order.BlockedCustomerFragment;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Bundle key under which mCurrentSelectedPosition is written in onSaveInstanceState and read
     * back in onCreate.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Set only by setUp; isDrawerOpen treats a null layout as a closed drawer.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Root view returned from onCreateView; every other view below is looked up inside it.
     */
    private ScrollView mDrawerList;
    private View mFragmentContainerView;

    /**
     * Stays 0 unless onCreate restores it from saved state; no other code in this class assigns
     * it.
     */
    private int mCurrentSelectedPosition = 0;
    private boolean mFromSavedInstanceState;

    /**
     * View references are filled once in onCreateView and are not valid before it runs.
     */
    ViewGroup menuContainer;
    ViewGroup imprintButton;
    ScrollView drawerScrollView;
    TextView nextAppointment, privacy, phoneNumber, address, phoneNumberSalonName;
    /**
     * The four injected fields are null until onCreate runs the component's inject call.
     */
    @Inject
    MibetixServiceController backend;
    /**
     * Holds a UserSession as JSON; isSet() is the test this class uses for "logged in".
     */
    @Session
    @Inject
    StringPreference sessionSetting;
    /**
     * Holds a Salon as JSON; showSalonDetails overwrites it with freshly loaded details.
     */
    @SelectedSalon
    @Inject
    StringPreference selectedSaloonSetting;
    @Inject
    Bus bus;
    /**
     * mapView is shown when the salon has a positive coordinate, and mapStub is hidden in that
     * case.
     */
    MapView mapView;
    View mapStub;


    /**
     * The framework recreates fragments through a public no-argument constructor, so it must stay.
     */
    public NavigationDrawerFragment() {
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here with a clearer message than
            // a later cast would give.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must run before onResume, which uses the bus, backend and both preferences.
        ReservationApp.get(getActivity()).getComponent().inject(this);

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerList = (ScrollView) layoutInflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        menuContainer = (ViewGroup) mDrawerList.findViewById(R.id.menuContainer);
        nextAppointment = (TextView) mDrawerList.findViewById(R.id.nextAppointment);
        privacy = (TextView) mDrawerList.findViewById(R.id.privacy);
        imprintButton = (ViewGroup) mDrawerList.findViewById(R.id.imprintButton);
        phoneNumber = (TextView) mDrawerList.findViewById(R.id.phoneNumberText);
        address = (TextView) mDrawerList.findViewById(R.id.address);
        mapView = (MapView) mDrawerList.findViewById(R.id.map);
        mapStub = mDrawerList.findViewById(R.id.mapStub);
        drawerScrollView = (ScrollView) mDrawerList.findViewById(R.id.drawerScrollView);
        phoneNumberSalonName = (TextView) mDrawerList.findViewById(R.id.phoneNumberSalon);
        mDrawerList.findViewById(R.id.myAppointmentsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyAppointments();
            }
        });
        mDrawerList.findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeButtonClicked();
            }
        });
        mDrawerList.findViewById(R.id.imprintButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleImprint();
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacy();
            }
        });
        mDrawerList.findViewById(R.id.phoneNumberButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSalon();
            }
        });

        // getLayoutTransition returns null unless the container has a LayoutTransition, so the
        // layout must give menuContainer one; CHANGING animates resizes when children change.
        menuContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        // MapView needs its lifecycle forwarded (onCreate here, onResume, onPause and onDestroy
        // below); onCreate must come before getMapAsync, which showSalonMap calls from onResume.
        mapView.onCreate(savedInstanceState);

        // Make privacy link underlined
        privacy.setPaintFlags(privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // When the menu grows while the drawer is open, the drawer scrolls down by the menu's new
        // bottom so expanded content comes into view; ScrollView clamps the value to its scroll
        // range.
        menuContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(isDrawerOpen()) {
                    drawerScrollView.scrollTo(0, bottom);
                }
            }
        });
        return mDrawerList;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onOptionsItemSelected is not called and the toggle never sees home-icon
        // taps.
        setHasOptionsMenu(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // register here must pair with unregister in onPause; Otto throws if the same object is
        // registered twice.
        bus.register(this);
        mapView.onResume();

        showSalonMap();
        showSalonDetails();
        showAppointments();
        // The newsletter button is visible only when a salon is stored, decodes to non-null and
        // has isMarketingEnabled; every other case hides it.
        if (selectedSaloonSetting.isSet()) {
            final Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
            if (salon != null && salon.isMarketingEnabled) {
                mDrawerList.findViewById(R.id.newsLetterMenuButton).setVisibility(View.VISIBLE);
            }
            else {
                mDrawerList.findViewById(R.id.newsLetterMenuButton).setVisibility(View.GONE);
            }
        }
        else {
            mDrawerList.findViewById(R.id.newsLetterMenuButton).setVisibility(View.GONE);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Unregistering stops event handlers from touching views or transactions while the
        // fragment is paused.
        bus.unregister(this);
        mapView.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment does not keep a reference to a detached activity.
        mCallbacks = null;
    }


    public boolean isDrawerOpen() {
        // Returns false until setUp has run, because both fields are null before then.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }


    /**
     * Users of this fragment must call this method to set up the navigation
     * drawer interactions.
     *
     * @param fragmentId
     * The android:id of this fragment in its activity's layout.
     * @param drawerLayout
     * The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The container found here is the drawer child whose open state isDrawerOpen checks.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        ActionBar actionBar = getActionBar();
        // getActionBar casts the host to AppCompatActivity, so the host must be one and must have
        // a support action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        mDrawerToggle =
                new ActionBarDrawerToggle(getActivity(), /* host activity */ mDrawerLayout, /* DrawerLayout object */
                        R.string.app_name, /* "open drawer" description for accessibility */
                        R.string.app_name /* "close drawer" description for accessibility */
                ) {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);
                        // Drawer callbacks can arrive after the fragment is removed, when
                        // getActivity would be null.
                        if (!isAdded()) {
                            return;
                        }

                        // Closing resets the activated state of each direct child of
                        // menuContainer, so activated items start collapsed on the next open.
                        for (int c = 0; c < menuContainer.getChildCount(); c++) {
                            menuContainer.getChildAt(c).setActivated(false);
                        }
                        getActivity().invalidateOptionsMenu(); // calls
                        // onPrepareOptionsMenu()
                        hideKeyboard();
                    }


                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                        if (!isAdded()) {
                            return;
                        }
                        getActivity().invalidateOptionsMenu(); // calls
                        // onPrepareOptionsMenu()
                    }
                };

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the icon is synced after the DrawerLayout has restored its open or
                // closed state.
                mDrawerToggle.syncState();
            }
        });

        // The toggle becomes the drawer's listener, replacing any listener set before.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-icon tap that opens or closes the drawer, so later checks
        // never see it.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == R.id.action_settings) {
            Toast.makeText(getActivity(), "Example action.", Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Logged-in users see appointments or the blocked screen, others get the login screen; either
     * way the drawer closes.
     */
    public void showMyAppointments() {
        if (sessionSetting.isSet()) {
            // User is logged in
            final UserSession userSession = new Gson().fromJson(sessionSetting.get(), UserSession.class);

            final Salon salon;
            if (selectedSaloonSetting.isSet()) {
                salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
            }
            else {
                salon = null;
            }

            int fragmentToShow;
            // Blocked screen only when the session is blocked and payment is not possible; e.g.
            // isCustomerBlocked true with isPaymentPossible true still shows
            // ActiveAppointmentsFragment, while a missing salon counts as not payable.
            if (userSession.isCustomerBlocked && (salon == null || !salon.isPaymentPossible)) {
                fragmentToShow = 0;
            }
            else {
                fragmentToShow = 1;
            }


            // Added to the back stack so Back returns to the previous content; the login
            // transaction is named "constraint_fragment".
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_left, R.animator.slide_in_from_left, R.animator.slide_out_right)
                    .replace(R.id.container, fragmentToShow == 0 ? new BlockedCustomerFragment() : new ActiveAppointmentsFragment()).addToBackStack(null).commit();
        }
        else {
            // Log in first
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_left, R.animator.slide_in_from_left, R.animator.slide_out_right)
                    .replace(R.id.container, new LoginFragment()).addToBackStack("constraint_fragment").commit();
        }
        mDrawerLayout.closeDrawers();
    }


    public void homeButtonClicked() {
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack entry,
        // leaving the container as it was before the first added transaction.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mDrawerLayout.closeDrawers();
    }


    public void toggleImprint() {
        // Flips the activated state, and the menu's CHANGING transition animates any resulting
        // size change.
        imprintButton.setActivated(!imprintButton.isActivated());
    }


    public void openPrivacy() {
        HtmlAssetActivity.launchForPrivacy(getActivity());
    }


    public void callSalon() {
        // ACTION_DIAL opens the dialer prefilled and does not place the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // Uses whatever phoneNumber shows, which stays at its layout text until showSalonDetails
        // fills it.
        callIntent.setData(Uri.parse("tel:" + phoneNumber.getText().toString()));
        startActivity(callIntent);
    }


    @Subscribe
    public void onSalonChange(SessionReloaded salonChanged) {
        // Same refresh as onResume, so views match the reloaded session and salon.
        showSalonMap();
        showSalonDetails();
        showAppointments();
    }


    @Subscribe
    public void onLogout(UserDidLogout logout) {
        // Logout clears all pushed screens, as the home button does.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mDrawerLayout.closeDrawers();
    }


    @Subscribe
    public void onFeedbackSent(FeedbackSent feedbackSent) {
        mDrawerLayout.closeDrawers();
    }


    @Subscribe
    public void onDoLogin(DoLogin doLogin) {
        mDrawerLayout.closeDrawers();
        // Login goes on the back stack under the same name as in showMyAppointments.
        getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_left, R.animator.slide_in_from_left,
                R.animator.slide_out_right).replace(R.id.container, new LoginFragment()).addToBackStack("constraint_fragment").commit();

    }


    @Subscribe
    public void onProfileSaved(ReloadSession profileSaved) {
        mDrawerLayout.closeDrawers();
    }


    @Subscribe
    public void onUserLogin(UserDidLogin userDidLogin) {
        showAppointments();
    }


    @Subscribe
    public void onReloadAppointments(ReloadAppointments reloadAppointments) {
        showAppointments();
    }


    /**
     * Fills the salon-name label, then asks the backend for active appointments only when both a
     * session and a salon are stored; otherwise the appointment line is hidden.
     */
    private void showAppointments() {
        final Salon salon;
        if (selectedSaloonSetting.isSet()) {
            salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
            phoneNumberSalonName.setText(salon.saloonName);
            // Selected state lets the label scroll its text if the layout uses marquee
            // ellipsizing.
            phoneNumberSalonName.setSelected(true);
        }
        else {
            salon = null;
        }

        if (sessionSetting.isSet() && salon != null) {
            // User is logged in
            final UserSession userSession = new Gson().fromJson(sessionSetting.get(), UserSession.class);


            // The callback touches views and getString, so a response that arrives after the
            // fragment is detached is dropped.
            backend.getActiveAppointments(userSession.session_id, salon.saloonNo).enqueue(new Callback<PastAppointmentListResponse>() {
                @Override
                public void onResponse(Call<PastAppointmentListResponse> call, Response<PastAppointmentListResponse> response) {
                    if (!isAdded()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        final PastAppointmentListResponse responseBody = response.body();
                        // Only a successful body makes the line visible; failed or unsuccessful
                        // responses leave it as it was.
                        if (responseBody != null && responseBody.isSuccess()) {
                            nextAppointment.setVisibility(View.VISIBLE);
                            if(responseBody.childNodes != null && responseBody.childNodes.size() > 0) {
                                // The first child is taken as the next appointment; e.g. a list of
                                // three shows the first one's orderDate after the next_appointment
                                // text, and an empty or null list shows no_appointments.
                                final PastAppointment appointment = responseBody.childNodes.get(0);
                                nextAppointment.setText(getString(R.string.next_appointment) + " " + appointment.orderDate);
                            }
                            else {
                                nextAppointment.setText(getString(R.string.no_appointments));
                            }
                        }
                    }
                }


                @Override
                public void onFailure(Call<PastAppointmentListResponse> call, Throwable t) {

                }
            });
        }
        else {
            nextAppointment.setVisibility(View.GONE);
        }

    }


    /**
     * Loads fresh details for the stored salon, saves them back into the preference and fills
     * phone and address, or shows an error dialog.
     */
    private void showSalonDetails() {
        if (selectedSaloonSetting.isSet()) {
            final Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
            backend.loadSalonDetails(salon.saloonNo).enqueue(new Callback<ListResponse<Salon>>() {
                @Override

                public void onResponse(Call<ListResponse<Salon>> call, Response<ListResponse<Salon>> response) {
                    // A response that arrives after the fragment is detached is dropped; its
                    // dialog would have no activity.
                    if (!isAdded()) {
                        return;
                    }

                    if (response.isSuccessful()) {

                        ListResponse<Salon> responseBody = response.body();
                        // A body counts as valid only when tagName is "result" and it has at least
                        // one child.
                        if (responseBody != null && responseBody.tagName.equals("result") && responseBody.childNodes.size() > 0) {
                            // Update salon object
                            Salon s = responseBody.childNodes.get(0);
                            // The stored salon number is written onto the loaded object before it
                            // replaces the stored JSON, so later reads keep the same number.
                            s.saloonNo = salon.saloonNo;
                            selectedSaloonSetting.set(new Gson().toJson(s));

                            phoneNumber.setText(s.phone);
                            // The address line uses the name from the previously stored salon,
                            // followed by the loaded formatted address.
                            address.setText(salon.saloonName + "\n" + s.getFormattedAddress());

                        }
                        else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            // Falls back to the generic network message when there is no body; a
                            // body without "result" shows its own message.
                            builder.setMessage(responseBody != null ? responseBody.message : getString(R.string.network_error_message)).setTitle(R.string.network_error_title);
                            builder.show();

                        }
                    }

                }


                @Override
                public void onFailure(Call<ListResponse<Salon>> call, Throwable t) {
                    if (!isAdded()) {
                        return;
                    }
                    // Network failures show the same generic dialog, only while the fragment is
                    // added.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.network_error_message)).setTitle(R.string.network_error_title);
                    builder.show();
                }
            });

        }
    }


    /**
     * Callbacks interface that all activities using this fragment must
     * implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }


    private ActionBar getActionBar() {
        // Throws ClassCastException if the host is not an AppCompatActivity.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }


    private void showSalonMap() {
        if (selectedSaloonSetting.isSet()) {
            final Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
            // Shown when either coordinate is positive: latitude 52.5 with longitude 13.4 or
            // latitude -33.9 with longitude 18.4 shows the map, while -34 and -58 hide it.
            if (salon.longitude > 0.0f || salon.latitude > 0.0f) {
                mapStub.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // Camera centers on the salon at zoom 16 and a marker is placed at the
                        // same point.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(salon.latitude, salon.longitude), 16));
                        googleMap.addMarker(new MarkerOptions().position(new LatLng(salon.latitude, salon.longitude)));
                    }
                });
            }
            else {
                mapView.setVisibility(View.GONE);
            }
        }
        else {
            // No salon stored hides the map; mapStub keeps its current visibility here.
            mapView.setVisibility(View.GONE);
        }
    }


    private void hideKeyboard() {
        // Only the focused view's window token can close the soft keyboard; with no focused view
        // there is nothing to hide.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
}
