/*
 * Lists the main order items in grouped, expandable form and lets the user check them. The items
 * come from SharedOrderItems when it already holds some, and otherwise from the backend, whose
 * reply also fills the optional items and the flags for hiding prices and durations. Checking an
 * item flips its state, enables or disables the items it names in getToDisableItemIds, refreshes
 * the list and posts OrderItemsChanged, and this fragment's subscriber to that event applies the
 * enabling again. A SessionReloaded event that reports a changed salon reloads the items, and a
 * failed load shows an error dialog and pops the whole back stack.
 */
package de.mibetix.reservation.order;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.OrderItem;
import de.mibetix.reservation.api.model.OrderItemsListResponse;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.api.model.UserSession;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.events.MainOrderItemsStep;
import de.mibetix.reservation.events.OrderItemsChanged;
import de.mibetix.reservation.events.SessionReloaded;
import de.mibetix.reservation.order.adapter.GroupedOrderItemsAdapter;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;
import de.mibetix.reservation.utils.AnalyticsManager;
import de.mibetix.reservation.utils.ExtensionsKt;
import de.mibetix.reservation.utils.Screen;

import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the layout listener to place the group indicators near the right edge once the list
 * has its width.
 */
public class MainOrderItemsFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

    @Inject
    MibetixServiceController backend;

    @Inject
    @SelectedSalon
    StringPreference selectedSaloonSetting;

    @Inject
    @Session
    StringPreference sessionSetting;

    @Inject
    SharedOrderItems sharedOrderItems;

    @Inject
    Bus bus;

    ExpandableListView orderItemsList;

    /**
     * Set in onResume or after a load; setEnabledItems and onOrderItemsChanged work through its
     * groups.
     */
    private GroupedOrderItemsAdapter adapter;
    View progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReservationApp.get(getActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_order_main_item, container, false);
        progress = rootView.findViewById(R.id.loadingOrderItems);
        orderItemsList = (ExpandableListView) rootView.findViewById(R.id.orderItemsList);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);

        AnalyticsManager.getInstance().setScreenName("OrderMainItems");

        // Items already held in SharedOrderItems are reused, so the checked and enabled flags set
        // on them earlier stay as they were; only an empty store sends a request.
        if (sharedOrderItems.isEmpty()) {
            getOrderItems();
        } else {

            // Only enabled items react to a click; a click on a disabled item changes nothing.
            adapter = new GroupedOrderItemsAdapter(sharedOrderItems.getMainOrderItems(), item -> {
                if (item.enabled) {
                    item.checked = !item.checked;

                    setEnabledItems(item);
                    adapter.notifyDataSetChanged();

                    bus.post(new OrderItemsChanged(item));
                }
            }, sharedOrderItems.hidePrices, sharedOrderItems.hideDurations);

            orderItemsList.setAdapter(adapter);
        }

        bus.post(new MainOrderItemsStep());

        // Attached on each resume and removed in onPause, so indicator bounds are set only while
        // the fragment is resumed.
        orderItemsList.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
        orderItemsList.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    }

    @Subscribe
    public void onOrderItemsChanged(OrderItemsChanged event) {
        // Applies the changed item's disabling rules, then redraws the rows.
        setEnabledItems(event.getItem());
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onSalonChanged(SessionReloaded sr) {
        // Only a change of salon needs new items; a session reload for the same salon keeps the
        // list.
        if (sr.isChangedSalon()) {
            getOrderItems();
        }
    }
    @Override
    public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            orderItemsList.setIndicatorBounds(orderItemsList.getRight() - Screen.dp2px(getActivity(), 40), orderItemsList.getRight() - Screen.dp2px(getActivity(), 16));
        } else {
            orderItemsList.setIndicatorBoundsRelative(orderItemsList.getRight() - Screen.dp2px(getActivity(), 40), orderItemsList.getRight() - Screen.dp2px(getActivity(), 16));
        }
    }


    /**
     * For each id in the item's to-disable list, every item in any group whose itemId matches as a
     * string becomes enabled exactly when the given item is unchecked; if item A lists "7",
     * checking A disables item 7 and unchecking A enables it again. A null item changes nothing.
     */
    private void setEnabledItems(OrderItem item) {
        if (item != null) {

            for (String itemId : item.getToDisableItemIds()) {
                for (List<OrderItem> group : adapter.getGroups()) {
                    for (OrderItem orderItem : group) {
                        if (String.valueOf(orderItem.itemId).equals(itemId)) {
                            orderItem.enabled = !item.checked;
                        }
                    }
                }
            }
        }
    }


    private void getOrderItems() {
        // The list stays hidden behind the progress bar until a reply arrives.
        progress.setVisibility(View.VISIBLE);
        orderItemsList.setVisibility(View.GONE);
        UserSession session = new Gson().fromJson(sessionSetting.get(), UserSession.class);
        Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);

        // The salon number is sent as a String.
        Call<OrderItemsListResponse> call = backend.getOrderItems(session.session_id, String.valueOf(salon.saloonNo));

        call.enqueue(new Callback<OrderItemsListResponse>() {

            @Override
            public void onResponse(Call<OrderItemsListResponse> call, Response<OrderItemsListResponse> response) {
                // A reply that arrives after the user left the screen has no activity to show in.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    final OrderItemsListResponse listResponse = response.body();

                    // The flags are stored first, so the adapter built below and any adapter built
                    // later in onResume use the same values.
                    sharedOrderItems.hidePrices = listResponse.hidePrices;
                    sharedOrderItems.hideDurations = listResponse.hideDurations;

                    // The reply is split into two grouped lists by item kind; only the main items
                    // are shown here, and the optional ones are kept in SharedOrderItems for other
                    // readers.
                    List<List<OrderItem>> mOrderItems = ExtensionsKt.getOrderedItems(listResponse, "main-item");
                    List<List<OrderItem>> oOrderItems = ExtensionsKt.getOrderedItems(listResponse, "optional-item");

                    sharedOrderItems.setMainOrderItems(mOrderItems);
                    sharedOrderItems.setOptionalOrderItems(oOrderItems);

                    // Views must be touched on the UI thread.
                    getActivity().runOnUiThread(() -> {


                            adapter = new GroupedOrderItemsAdapter(sharedOrderItems.getMainOrderItems(), (item) -> {
                                if (item.enabled) {
                                    item.checked = !item.checked;

                                    setEnabledItems(item);
                                    adapter.notifyDataSetChanged();
                                    bus.post(new OrderItemsChanged(item));
                                }
                            }, sharedOrderItems.hidePrices, sharedOrderItems.hideDurations);

                            orderItemsList.setAdapter(adapter);

                            progress.setVisibility(View.GONE);
                            orderItemsList.setVisibility(View.VISIBLE);

                            setEnabledItems(null);
                            
                            // A single group is opened by itself; the call is posted to the list
                            // so it runs on a later pass of the UI loop, after the new adapter is
                            // in place.
                            if (adapter.getGroupCount() == 1) {
                                orderItemsList.post(() -> orderItemsList.expandGroup(0, false));
                            }
                    });
                } else {
                    // Reached for a non-2xx status or a null body.
                    getActivity().runOnUiThread(() -> showErrorDialogAndExit());
                }


            }

            @Override
            public void onFailure(Call<OrderItemsListResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                getActivity().runOnUiThread(() -> showErrorDialogAndExit());
            }
        });

    }

    /**
     * Shows the network error dialog and then leaves the order screens.
     */
    private void showErrorDialogAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.network_error_message)
                .setTitle(R.string.network_error_title);

        builder.show();
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry on the back
        // stack, not just this fragment.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

}
