/*
 * Shows groups of order items with each item's name, optional description, price or price range,
 * and duration, reflecting the item's checked and enabled flags. The adapter never changes an item
 * itself; it hands taps to the ItemClickListener, which owns the selection rules and has to call
 * notifyDataSetChanged for new flags to show. Hiding prices and durations is fixed at
 * construction.
 */
package de.mibetix.reservation.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.mibetix.reservation.R;
import de.mibetix.reservation.api.model.OrderItem;
import de.mibetix.reservation.order.CheckableOrderItemLayout;
import de.mibetix.reservation.utils.Strings;

import java.util.List;

/**
 * Order items in expandable groups; a tap on an item row goes to the listener, which decides what
 * changes. Rows show the item's checked and enabled state.
 */
public class GroupedOrderItemsAdapter extends ExpandableGroupsAdapter<OrderItem> {

    public interface ItemClickListener {
        void onItemClicked(OrderItem item);
    }

    private ItemClickListener listener;
    private boolean hidePrices;
    private boolean hideDurations;

    public GroupedOrderItemsAdapter(List<List<OrderItem>> groups, ItemClickListener listener, boolean hidePrices, boolean hideDurations) {
        super(groups);
        this.listener = listener;
        this.hidePrices = hidePrices;
        this.hideDurations = hideDurations;
    }

    /**
     * Returns the held list itself, so callers work on the same item objects the rows draw.
     */
    public List<List<OrderItem>> getGroups() {
        return groups;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Replaces the position id with the item's own id.
        return getChild(groupPosition, childPosition).itemId;
    }

    @Override
    protected String groupTitle(List<OrderItem> group, Context context) {
        // A group holds the items sharing one group name, so its first item names it.
        return group.isEmpty() ? "" : group.get(0).groupName;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_item, parent, false);
        }
        final OrderItem item = getChild(groupPosition, childPosition);
        // The row layout has to be a CheckableOrderItemLayout, or this cast throws.
        CheckableOrderItemLayout row = (CheckableOrderItemLayout) convertView;
        row.setChecked(item.checked);
        // Only the checkbox is disabled and the row is faded to 40 % opacity; row taps still reach
        // the listener, which decides what a tap on a disabled item does.
        row.findViewById(R.id.orderCheckBox).setEnabled(item.enabled);
        row.setAlpha(item.enabled ? 1f : 0.4f);

        ((TextView) row.findViewById(R.id.orderItemName)).setText(item.nm);

        TextView description = (TextView) row.findViewById(R.id.orderItemDescription);
        description.setText(item.itemDescription);
        description.setVisibility(Strings.isNullOrEmpty(item.itemDescription) ? View.GONE : View.VISIBLE);

        TextView price = (TextView) row.findViewById(R.id.orderItemPrice);
        if (!hidePrices && !Strings.isNullOrEmpty(item.price)) {
            String currency = item.currency != null ? item.currency : "€";
            // A max price turns the price into a range, as in the order footer.
            price.setText(Strings.isNullOrEmpty(item.maxPrice) ? item.price + " " + currency : item.price + " - " + item.maxPrice + " " + currency);
            // Set in both branches because a recycled row may have had its price hidden.
            price.setVisibility(View.VISIBLE);
        } else {
            price.setVisibility(View.GONE);
        }

        TextView duration = (TextView) row.findViewById(R.id.orderItemDuration);
        if (!hideDurations && !Strings.isNullOrEmpty(item.durationInMinutes)) {
            // The minutes string is passed as is into the duration_minutes resource, e.g. "30".
            duration.setText(parent.getContext().getString(R.string.duration_minutes, item.durationInMinutes));
            duration.setVisibility(View.VISIBLE);
        } else {
            duration.setVisibility(View.GONE);
        }

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured on each bind, so a recycled row reports the item it now
                // shows.
                listener.onItemClicked(item);
            }
        });
        return row;
    }
}
