/*
 * Unit-tests SharedOrderItems, which holds the order being built across the wizard's steps. The
 * tests check which items count as selected, how add-ons are counted, and what each clear method
 * drops or keeps. item builds an OrderItem with only an id, a checked flag and an add-on flag.
 * Main and optional items are passed separately, each as a list of groups.
 */
package de.mibetix.reservation.order;

import de.mibetix.reservation.api.model.Appointment;
import de.mibetix.reservation.api.model.Employee;
import de.mibetix.reservation.api.model.OrderItem;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SharedOrderItemsTest {

    private static OrderItem item(int id, boolean checked, boolean addon) {
        OrderItem item = new OrderItem();
        item.itemId = id;
        item.checked = checked;
        item.isAddon = addon;
        return item;
    }

    @Test
    public void onlyCheckedItemsAreSelectedAndAddonsDoNotCountAsMainItems() {
        SharedOrderItems shared = new SharedOrderItems();
        assertTrue(shared.isEmpty());

        OrderItem cut = item(1, true, false);
        OrderItem wash = item(2, true, true);
        OrderItem colour = item(3, false, false);
        OrderItem care = item(4, true, false);
        // Main items come in two groups; colour is unchecked, so it must not appear among the
        // selected items.
        shared.setMainOrderItems(Arrays.asList(Arrays.asList(cut, wash), Arrays.asList(colour)));
        shared.setOptionalOrderItems(Arrays.asList(Arrays.asList(care)));

        assertFalse(shared.isEmpty());
        assertEquals(Arrays.asList(cut, wash), shared.getSelectedMainItems());
        // Selected optional items follow the selected main items, in group order.
        assertEquals(Arrays.asList(cut, wash, care), shared.getAllSelectedItems());
        // wash is checked but is an add-on, so only cut counts here.
        assertEquals(1, shared.numOfNonAddonMainItemsSelected());

        // The count reads each item's live checked flag, so unchecking cut after the items were
        // set drops the count from 1 to 0.
        cut.checked = false;
        assertEquals(0, shared.numOfNonAddonMainItemsSelected());
    }

    @Test
    public void clearingDropsTheOrderButKeepsTheProfileFlags() {
        SharedOrderItems shared = new SharedOrderItems();
        OrderItem cut = item(1, true, false);
        cut.employeeId = "7";
        shared.setMainOrderItems(Arrays.asList(Arrays.asList(cut)));
        shared.getSelectedEmployees().put(1, new Employee());
        shared.setSelectedAppointment(new Appointment());
        shared.smsReminderActive = true;
        shared.isPaymentRequired = true;

        // Clearing the employees also nulls each item's employeeId, but the items stay selected.
        shared.clearSelectedEmployees();
        assertTrue(shared.getSelectedEmployees().isEmpty());
        assertNull(cut.employeeId);
        assertEquals(1, shared.getAllSelectedItems().size());

        shared.clearSelectedAppointment();
        assertNull(shared.getSelectedAppointment());

        shared.setSelectedAppointment(new Appointment());
        shared.setSelectedTimeRegion(2);
        shared.setComment("bitte kurz");
        shared.orderId = 42;
        // clearAll resets the items, appointment, time region, comment and orderId that were set
        // just before.
        shared.clearAll();

        assertTrue(shared.isEmpty());
        List<OrderItem> selected = shared.getAllSelectedItems();
        assertTrue(selected.isEmpty());
        assertNull(shared.getSelectedAppointment());
        assertEquals(0, shared.getSelectedTimeRegion());
        assertEquals("", shared.getComment());
        assertEquals(0, shared.orderId);
        // The SMS reminder and payment flags are not part of the order, and they survive clearAll.
        assertTrue(shared.smsReminderActive);
        assertTrue(shared.isPaymentRequired);
    }
}
