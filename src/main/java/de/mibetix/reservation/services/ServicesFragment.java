/*
 * Shows the price list. Dependencies are injected in onCreate. onCreateView inflates the layout
 * and starts an asynchronous price-list request. Its callback either fills the expandable list and
 * tax text, or shows an error dialog and pops the back stack. While the fragment is resumed, it
 * listens to global layout passes and moves the group indicator to the list's right edge. The view
 * fields are set in onCreateView and then used by the callback and by onResume, onPause and
 * onGlobalLayout.
 */
package de.mibetix.reservation.services;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.PriceListResponse;
import de.mibetix.reservation.utils.AnalyticsManager;
import de.mibetix.reservation.utils.Screen;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ServicesFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

    @Inject
    MibetixServiceController backend;

    TextView headerTitle;

    TextView taxInfo;

    ExpandableListView servicesList;

    ProgressBar progress;

    public ServicesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before onCreateView, because onCreateView calls backend
        // right away and would fail on a null field.
        ReservationApp.get(getActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_services, container, false);
        headerTitle = (TextView) view.findViewById(R.id.headerTitle);
        taxInfo = (TextView) view.findViewById(R.id.taxInfo);
        servicesList = (ExpandableListView) view.findViewById(R.id.servicesList);
        progress = (ProgressBar) view.findViewById(R.id.progress);

        headerTitle.setVisibility(View.GONE);

        // The request is sent each time the view is created, so coming back to this fragment after
        // its view was destroyed loads the price list again. Retrofit delivers the callback later
        // on the main thread.
        backend.loadPriceList().enqueue(new Callback<PriceListResponse>() {
            @Override
            public void onResponse(Call<PriceListResponse> call, Response<PriceListResponse> response) {
                // The reply can arrive after the fragment was detached. Then getActivity() is null
                // and getString or getFragmentManager would fail, so the result is dropped.
                if (!isAdded()) {
                    return;
                }
                // A non-2xx response is handled as a network failure.
                if (response.isSuccessful()) {
                    PriceListResponse priceList = response.body();
                    // A 2xx reply can still have a null body or report failure through its own
                    // flag. Only when both checks pass is the spinner swapped for the list.
                    if (priceList != null && priceList.isSuccess()) {
                        progress.setVisibility(View.GONE);
                        servicesList.setVisibility(View.VISIBLE);
                        PriceListAdapter adapter = new PriceListAdapter(priceList.childNodes, priceList.price2Title, priceList.price1Title);
                        servicesList.setAdapter(adapter);
                        taxInfo.setText(priceList.taxInfo);
                    } else {
                        // The server's own message is shown when a body exists, otherwise the
                        // generic network text. The dialog is built on the activity rather than on
                        // this fragment.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                                .setMessage(priceList != null ? priceList.message : getString(R.string.network_error_message))
                                .setTitle(R.string.network_error_title);
                        alertDialogBuilder.show();
                        getFragmentManager().popBackStack();
                    }
                } else {
                    // onFailure ignores the throwable, so the HTTP status code does not change the
                    // message shown.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<PriceListResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.network_error_message)
                        .setTitle(R.string.network_error_title);
                alertDialogBuilder.show();
                // Popping the back stack leaves this screen. The progress bar is not hidden on
                // this path.
                getFragmentManager().popBackStack();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adding the listener in onResume and removing it in onPause keeps at most one
        // registration across repeated resumes.
        servicesList.getViewTreeObserver().addOnGlobalLayoutListener(this);
        AnalyticsManager.getInstance().setScreenName("Services");
    }

    @Override
    public void onPause() {
        super.onPause();
        servicesList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Runs on every layout pass while registered, so the indicator bounds follow changes in the
     * list's width.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {

        // setIndicatorBoundsRelative exists only from API 18, so older devices get the absolute
        // variant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Both bounds are offsets from the list's right edge, 40 and 16 dp in. For example,
            // getRight() 1080 with dp2px returning 120 and 48 gives bounds 960 to 1032.
            servicesList.setIndicatorBounds(servicesList.getRight() - Screen.dp2px(getActivity(), 40), servicesList.getRight() - Screen.dp2px(getActivity(), 16));
        } else {
            servicesList.setIndicatorBoundsRelative(servicesList.getRight() - Screen.dp2px(getActivity(), 40), servicesList.getRight() - Screen.dp2px(getActivity(), 16));
        }

    }
}
