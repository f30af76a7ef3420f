/*
 * Builds the salon's price list for an expandable list. The items are copied, sorted by group
 * order and then by item order, and split into groups keyed by group name in first-seen order; the
 * grouped base adapter then shows those groups. Each child row shows the name, an optional
 * description and up to two prices. Each price is labelled with its column title when one is given
 * and hidden when the price is empty. No row can be selected.
 */
package de.mibetix.reservation.services;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.mibetix.reservation.R;
import de.mibetix.reservation.api.model.OrderItem;
import de.mibetix.reservation.order.adapter.GroupedOrderItemsAdapter;
import de.mibetix.reservation.utils.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The salon's price list in expandable groups (by group name, in group order). Each item shows its
 * price under the first column title and, when it has one, its second price (the max price) under
 * the second column title.
 */
public class PriceListAdapter extends GroupedOrderItemsAdapter {

    private String price2Title;
    private String price1Title;

    public PriceListAdapter(List<OrderItem> items, String price2Title, String price1Title) {
        super(groups(items), null, false, false);
        this.price2Title = price2Title;
        this.price1Title = price1Title;
    }

    /**
     * A null item list gives an empty group list. The LinkedHashMap keeps groups in the order of
     * their first item after sorting. Two groups with the same name but different group orders end
     * up as one group at the first one's place.
     */
    private static List<List<OrderItem>> groups(List<OrderItem> items) {
        Map<String, List<OrderItem>> byGroup = new LinkedHashMap<>();
        if (items != null) {
            List<OrderItem> sorted = new ArrayList<>(items);
            // Both groupSort and sort must be non-null, since equals and compareTo are called on
            // them. Example: items with (groupSort, sort) of (1,2), (1,1) and (0,5) come out as
            // (0,5), (1,1), (1,2).
            Collections.sort(sorted, (o1, o2) -> o1.groupSort.equals(o2.groupSort) ? o1.sort.compareTo(o2.sort) : o1.groupSort.compareTo(o2.groupSort));
            for (OrderItem item : sorted) {
                if (!byGroup.containsKey(item.groupName)) {
                    byGroup.put(item.groupName, new ArrayList<OrderItem>());
                }
                byGroup.get(item.groupName).add(item);
            }
        }
        return new ArrayList<>(byGroup.values());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_price, parent, false);
        }
        OrderItem item = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.priceItemName)).setText(item.nm);
        TextView description = (TextView) convertView.findViewById(R.id.priceItemDescription);
        description.setText(item.itemDescription);
        description.setVisibility(Strings.isNullOrEmpty(item.itemDescription) ? View.GONE : View.VISIBLE);
        // An item without a currency is shown in euros.
        String currency = item.currency != null ? item.currency : "€";
        // The first column always shows the item's price and the second its max price. An item
        // without a max price therefore shows a single price line.
        showPrice((TextView) convertView.findViewById(R.id.priceItemPrice1), price1Title, item.price, currency);
        showPrice((TextView) convertView.findViewById(R.id.priceItemPrice2), price2Title, item.maxPrice, currency);
        return convertView;
    }

    private void showPrice(TextView view, String title, String price, String currency) {
        // Hiding is redone on every bind because a recycled row may still be visible from an
        // earlier item.
        if (Strings.isNullOrEmpty(price)) {
            view.setVisibility(View.GONE);
            return;
        }
        // Example: title "From", price "25" and currency "€" give "From: 25 €"; with no title the
        // text is just "25 €".
        view.setText(Strings.isNullOrEmpty(title) ? price + " " + currency : title + ": " + price + " " + currency);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
