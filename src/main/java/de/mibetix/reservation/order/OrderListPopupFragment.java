/*
 * Builds one row per selected item from the shared order state and rebuilds the whole list after
 * each removal. Injection in onCreate has to happen before onCreateView, which reads
 * sharedOrderItems right away. The list layout is kept in a field so that showItems can clear and
 * refill it from a click handler. A removal only clears the item's checked flag, and that alone
 * drops the item from getAllSelectedItems on the redraw.
 */
package de.mibetix.reservation.order;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Bus;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.model.OrderItem;
import de.mibetix.reservation.events.OrderItemsChanged;
import de.mibetix.reservation.utils.Strings;

import javax.inject.Inject;

/**
 * Popup listing the selected items. Removing one unchecks it and posts OrderItemsChanged, on which
 * the item lists re-enable what it disabled and redraw.
 */
public class OrderListPopupFragment extends Fragment {

    @Inject
    SharedOrderItems sharedOrderItems;
    @Inject
    Bus bus;
    LinearLayout orderList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills sharedOrderItems and bus; onCreateView and the remove handler rely on both being
        // set.
        ReservationApp.get(getActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_list_popup, container, false);
        orderList = (LinearLayout) v.findViewById(R.id.orderList);
        showItems(inflater);
        return v;
    }

    private void showItems(final LayoutInflater inflater) {
        // Clearing first keeps a redraw from appending a second copy of every row.
        orderList.removeAllViews();
        for (final OrderItem item : sharedOrderItems.getAllSelectedItems()) {
            View row = inflater.inflate(R.layout.list_item_order_list, orderList, false);
            ((TextView) row.findViewById(R.id.orderListItemName)).setText(item.nm);
            TextView price = (TextView) row.findViewById(R.id.orderListItemPrice);
            // The price shows only when prices are not hidden and the item has one; e.g. price
            // "25" with a null currency reads "25 €".
            if (!sharedOrderItems.hidePrices && !Strings.isNullOrEmpty(item.price)) {
                price.setText(item.price + " " + (item.currency != null ? item.currency : "€"));
            } else {
                price.setVisibility(View.GONE);
            }
            row.findViewById(R.id.removeOrderItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unchecking is the whole removal: the item stays in its group, and the redraw
                    // below leaves it out because getAllSelectedItems keeps only checked items.
                    item.checked = false;
                    showItems(inflater);
                    // Posted after the local redraw, so the popup already shows the shorter list
                    // when the event goes out.
                    bus.post(new OrderItemsChanged(item));
                }
            });
            orderList.addView(row);
        }
    }
}
