/*
 * Plain JVM tests, without Robolectric, for the getOrderedItems extensions the order screens use
 * and for two OrderItem helpers. The items are parsed with Gson from backend-style JSON. One
 * getOrderedItems takes an item tag and returns item groups; the other takes a date format and
 * returns appointments grouped by day. ids reduces groups of items to groups of ids, so results
 * compare as plain nested lists.
 */
package de.mibetix.reservation.utils;

import com.google.gson.Gson;

import de.mibetix.reservation.api.model.Appointment;
import de.mibetix.reservation.api.model.AppointmentsListResponse;
import de.mibetix.reservation.api.model.OrderItem;
import de.mibetix.reservation.api.model.OrderItemsListResponse;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** How the order screens group and order what the backend sends, and the item rules they use. */
public class OrderingRulesTest {

    private static List<List<Integer>> ids(List<List<OrderItem>> groups) {
        List<List<Integer>> ids = new ArrayList<>();
        for (List<OrderItem> group : groups) {
            List<Integer> row = new ArrayList<>();
            for (OrderItem item : group) {
                row.add(item.itemId);
            }
            ids.add(row);
        }
        return ids;
    }

    private static OrderItem item(String json) {
        return new Gson().fromJson(json, OrderItem.class);
    }

    @Test
    public void itemsAreGroupedInGroupOrderSortedWithinAndSplitByTag() {
        // Items arrive out of order; group-sort and sort are two-digit strings, and one optional
        // item is mixed in.
        OrderItemsListResponse response = new Gson().fromJson("{\"tagName\":\"result\",\"childNodes\":["
                + "{\"tagName\":\"main-item\",\"item-no\":21,\"group-nm\":\"Herren\",\"group-sort\":\"02\",\"sort\":\"02\"},"
                + "{\"tagName\":\"main-item\",\"item-no\":12,\"group-nm\":\"Damen\",\"group-sort\":\"01\",\"sort\":\"02\"},"
                + "{\"tagName\":\"optional-item\",\"item-no\":31,\"group-nm\":\"Extras\",\"group-sort\":\"00\",\"sort\":\"01\"},"
                + "{\"tagName\":\"main-item\",\"item-no\":20,\"group-nm\":\"Herren\",\"group-sort\":\"02\",\"sort\":\"01\"},"
                + "{\"tagName\":\"main-item\",\"item-no\":11,\"group-nm\":\"Damen\",\"group-sort\":\"01\",\"sort\":\"01\"}]}",
                OrderItemsListResponse.class);

        // Damen ("01") comes before Herren ("02"), and within each group sort "01" comes first,
        // giving 11, 12 and then 20, 21; item 31 is left out by its tag even though its group-sort
        // is lowest.
        assertEquals(Arrays.asList(Arrays.asList(11, 12), Arrays.asList(20, 21)),
                ids(ExtensionsKt.getOrderedItems(response, OrderItem.MAIN_ITEM)));
        assertEquals(Arrays.asList(Arrays.asList(31)), ids(ExtensionsKt.getOrderedItems(response, OrderItem.OPTIONAL_ITEM)));

        // A response without childNodes yields an empty list rather than an exception.
        response.childNodes = null;
        assertTrue(ExtensionsKt.getOrderedItems(response, OrderItem.MAIN_ITEM).isEmpty());
    }

    @Test
    public void appointmentsAreGroupedByFormattedDayInTimeOrder() {
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
        // Formatting in UTC keeps the day boundaries independent of the machine's time zone.
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        long may4 = 1777852800000L; // 2026-05-04 00:00 UTC
        AppointmentsListResponse response = new AppointmentsListResponse();
        response.childNodes = new ArrayList<>();
        // The offsets, added out of order, are next day plus 10 h (86400000 + 36000000 ms), same
        // day plus 15 h and same day plus 9 h.
        for (long at : new long[]{may4 + 86400000L + 36000000L, may4 + 54000000L, may4 + 32400000L}) {
            Appointment appointment = new Appointment();
            appointment.begin = new Date(at);
            response.childNodes.add(appointment);
        }

        List<List<Appointment>> days = ExtensionsKt.getOrderedItems(response, day);

        // The first day holds the 9 h and then the 15 h appointment (indexes 2 and 1); the second
        // day holds only the next-day one.
        assertEquals(2, days.size());
        assertEquals(Arrays.asList(response.childNodes.get(2), response.childNodes.get(1)), days.get(0));
        assertEquals(Arrays.asList(response.childNodes.get(0)), days.get(1));
    }

    @Test
    public void disableIdsAreTheCommaListAndOnlyTheMainTagMarksAMainItem() {
        // disable-nos is split at commas into its id strings.
        assertArrayEquals(new String[]{"102", "103"}, item("{\"disable-nos\":\"102,103\"}").getToDisableItemIds());
        // Both an empty string and a missing field give an empty array, never an array holding an
        // empty string.
        assertEquals(0, item("{\"disable-nos\":\"\"}").getToDisableItemIds().length);
        assertEquals(0, item("{}").getToDisableItemIds().length);

        // Only the "main-item" tag makes isMainItem true.
        assertTrue(item("{\"tagName\":\"main-item\"}").isMainItem());
        assertFalse(item("{\"tagName\":\"optional-item\"}").isMainItem());
    }
}
