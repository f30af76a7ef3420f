/*
 * Shows the optional order items from SharedOrderItems as a grouped, expandable list and lets the
 * user tick them, with ticking one item enabling or disabling the items it names. Dependencies are
 * injected in onCreate, which the fragment lifecycle runs before onCreateView builds the adapter
 * from them. Every click is announced as an OrderItemsChanged event on the Otto bus. The fragment
 * is registered on that bus only between onResume and onPause, so while registered it also
 * receives its own events and refreshes the list. Entering onResume announces this step with an
 * OptionalOrderItemsStep event.
 */
package de.mibetix.reservation.order;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.model.OrderItem;
import de.mibetix.reservation.events.OptionalOrderItemsStep;
import de.mibetix.reservation.events.OrderItemsChanged;
import de.mibetix.reservation.order.adapter.GroupedOrderItemsAdapter;
import de.mibetix.reservation.utils.AnalyticsManager;
import de.mibetix.reservation.utils.Screen;

import java.util.List;

import javax.inject.Inject;

public class OptionalOrderItemsFragment extends Fragment {
    @Inject
    SharedOrderItems sharedOrderItems;

    @Inject
    Bus bus;

    /**
     * Assigned in onCreateView; the layout listener below reads it on every layout pass.
     */
    ExpandableListView orderItemsList;
    /**
     * Created in onCreateView before the bus registration in onResume, so it is already set when
     * onOrderItemsChanged runs.
     */
    private GroupedOrderItemsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads sharedOrderItems, and before onResume, which
        // uses bus.
        ReservationApp.get(getActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_optional_items, container, false);
        orderItemsList = (ExpandableListView)rootView.findViewById(R.id.orderItemsList);

        // The adapter shows the optional items list from SharedOrderItems and uses its hidePrices
        // and hideDurations flags, passed as the last two arguments.
        adapter = new GroupedOrderItemsAdapter(sharedOrderItems.getOptionalOrderItems(), new GroupedOrderItemsAdapter.ItemClickListener() {
            @Override
            public void onItemClicked(OrderItem item) {
                // A disabled item keeps its checked state and leaves other items alone, but it
                // still reaches the event post below.
                if (item.enabled) {
                    item.checked = !item.checked;

                    // disable appropriate items
                    List<List<OrderItem>> groups = adapter.getGroups();
                    // For example, if the clicked item lists "7" and is now checked, every item
                    // whose itemId is 7 becomes disabled; clicking it again unchecks it and
                    // enables item 7 again. Ids are compared as strings, so the numeric itemId is
                    // converted with String.valueOf first.
                    for (String itemId : item.getToDisableItemIds()) {
                        for (List<OrderItem> orderItems : groups) {
                            for (OrderItem orderItem : orderItems) {
                                if (String.valueOf(orderItem.itemId).equals(itemId)) {
                                    orderItem.enabled = !item.checked;
                                }
                            }
                        }
                    }

                    // Redraws the list so both the toggled checkbox and any changed enabled states
                    // show.
                    adapter.notifyDataSetChanged();
                }

                // Posted for enabled and disabled items alike.
                bus.post(new OrderItemsChanged(item));
            }
        }, sharedOrderItems.hidePrices, sharedOrderItems.hideDurations);
        orderItemsList.setAdapter(adapter);

        // The listener stays registered and runs on every layout pass, recomputing the bounds from
        // the current right edge; it sits on the window's observer and outlives the fragment, so it
        // takes the list's context (getActivity() is null once the wizard is left).
        orderItemsList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {

                // expandable list fix: place the group indicator at the right edge
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // The indicator spans from 40 dp to 16 dp in from the list's right edge: with
                    // getRight() at 1000 px and conversions of 80 px and 32 px, the bounds are 920
                    // to 968. getRight() is measured in the parent's coordinates, so it equals the
                    // width only when the list starts at the parent's left edge.
                    orderItemsList.setIndicatorBounds(orderItemsList.getRight()
                            - Screen.dp2px(orderItemsList.getContext(), 40), orderItemsList.getRight()
                            - Screen.dp2px(orderItemsList.getContext(), 16));
                } else {
                    // From JELLY_BEAN_MR2 on, the relative variant is used, which takes start and
                    // end positions in place of left and right.
                    orderItemsList.setIndicatorBoundsRelative(orderItemsList.getRight()
                            - Screen.dp2px(orderItemsList.getContext(), 40), orderItemsList.getRight()
                            - Screen.dp2px(orderItemsList.getContext(), 16));
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration is paired with the unregister in onPause, so events reach this fragment
        // only while it is resumed.
        bus.register(this);
        bus.post(new OptionalOrderItemsStep());

        // Reports this step to analytics under the name "OrderOptionalItems".
        AnalyticsManager.getInstance().setScreenName("OrderOptionalItems");
    }

    @Override
    public void onPause() {
        super.onPause();

        bus.unregister(this);
    }

    @Subscribe
    public void onOrderItemsChanged(OrderItemsChanged event)
    {
        // Runs for every OrderItemsChanged on the bus, including those this fragment posts itself,
        // so a click refreshes the list a second time.
        adapter.notifyDataSetChanged();
    }
}
