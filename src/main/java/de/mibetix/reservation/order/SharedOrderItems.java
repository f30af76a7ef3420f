package de.mibetix.reservation.order;

import com.squareup.otto.Bus;

import de.mibetix.reservation.api.model.Appointment;
import de.mibetix.reservation.api.model.Employee;
import de.mibetix.reservation.api.model.EmployeeList;
import de.mibetix.reservation.api.model.OrderItem;
import de.mibetix.reservation.api.model.PaymentMethod;
import de.mibetix.reservation.events.PaymentMethodChangedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Order state shared by the order steps, their popups and the profile. An item counts as selected
 * while it is checked in its group.
 */
public class SharedOrderItems {

    public boolean hidePrices;
    public boolean hideDurations;

    /**
     * Reminder and payment flags come from the user's profile, so clearAll leaves them alone.
     */
    public boolean smsReminderActive;
    public boolean emailReminderActive;
    public boolean isPaymentRequired;

    public boolean hasAcceptedNewsletter;

    /**
     * Order id of the temporary reservation made before an online payment.
     */
    public int orderId;

    /**
     * Each inner list is one group of items as the item lists show it.
     */
    private List<List<OrderItem>> mainOrderItems = new ArrayList<>();
    private List<List<OrderItem>> optionalOrderItems = new ArrayList<>();
    private Appointment selectedAppointment;
    /**
     * Index into the time regions: 0 means from now, n means the n-th week.
     */
    private int selectedTimeRegion;
    /**
     * Employees available for the selected items, grouped by employee group id.
     */
    private Map<Integer, List<EmployeeList>> employeeMapping = new HashMap<>();
    /**
     * The employee chosen per employee group id.
     */
    private Map<Integer, Employee> selectedEmployees = new HashMap<>();
    private PaymentMethod selectedPaymentMethod;
    /**
     * Empty rather than null, so readers need no null check. clearAll restores it the same way.
     */
    private String comment = "";

    public List<List<OrderItem>> getMainOrderItems() {
        return mainOrderItems;
    }

    /**
     * Keeps the given list itself, so checking an item through an adapter over it changes the
     * selection here.
     */
    public void setMainOrderItems(List<List<OrderItem>> mainOrderItems) {
        this.mainOrderItems = mainOrderItems;
    }

    public List<List<OrderItem>> getOptionalOrderItems() {
        return optionalOrderItems;
    }

    public void setOptionalOrderItems(List<List<OrderItem>> optionalOrderItems) {
        this.optionalOrderItems = optionalOrderItems;
    }

    /**
     * True while no items are loaded.
     */
    public boolean isEmpty() {
        return mainOrderItems.isEmpty() && optionalOrderItems.isEmpty();
    }

    /**
     * Checked main items followed by checked optional items.
     */
    public List<OrderItem> getAllSelectedItems() {
        // getSelectedMainItems returns a fresh list, so appending the optional items leaves no
        // trace elsewhere.
        List<OrderItem> selected = getSelectedMainItems();
        addChecked(optionalOrderItems, selected);
        return selected;
    }

    public List<OrderItem> getSelectedMainItems() {
        List<OrderItem> selected = new ArrayList<>();
        addChecked(mainOrderItems, selected);
        return selected;
    }

    /**
     * Add-ons alone do not make an order, so only checked main items that are not add-ons count.
     */
    public int numOfNonAddonMainItemsSelected() {
        int count = 0;
        for (OrderItem item : getSelectedMainItems()) {
            if (!item.isAddon) {
                count++;
            }
        }
        return count;
    }

    public Appointment getSelectedAppointment() {
        return selectedAppointment;
    }

    public void setSelectedAppointment(Appointment selectedAppointment) {
        this.selectedAppointment = selectedAppointment;
    }

    public void clearSelectedAppointment() {
        selectedAppointment = null;
    }

    public int getSelectedTimeRegion() {
        return selectedTimeRegion;
    }

    public void setSelectedTimeRegion(int selectedTimeRegion) {
        this.selectedTimeRegion = selectedTimeRegion;
    }

    public Map<Integer, List<EmployeeList>> getEmploeeMapping() {
        return employeeMapping;
    }

    public void setEmploeeMapping(Map<Integer, List<EmployeeList>> employeeMapping) {
        this.employeeMapping = employeeMapping;
    }

    /**
     * The live map of chosen employees; the employee popup fills it.
     */
    public Map<Integer, Employee> getSelectedEmployees() {
        return selectedEmployees;
    }

    /**
     * Drops every employee choice, including the employee each item was pinned to for the
     * suggestions request.
     */
    public void clearSelectedEmployees() {
        // Unpinning walks every loaded item, checked or not, so unchecked items lose their
        // employee too.
        selectedEmployees.clear();
        unpinEmployees(mainOrderItems);
        unpinEmployees(optionalOrderItems);
    }

    public PaymentMethod getSelectedPaymentMethod() {
        return selectedPaymentMethod;
    }

    /**
     * Stores the method and tells the order screens about it.
     */
    public void setSelectedPaymentMethod(Bus bus, PaymentMethod selectedPaymentMethod) {
        // The method is stored before the post, so subscribers already get it from
        // getSelectedPaymentMethod.
        this.selectedPaymentMethod = selectedPaymentMethod;
        bus.post(new PaymentMethodChangedEvent(selectedPaymentMethod));
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Starts a new order: forgets the loaded items and every choice made for the last one.
     */
    public void clearAll() {
        // New lists instead of clear(): adapters still holding the old lists keep their items.
        mainOrderItems = new ArrayList<>();
        optionalOrderItems = new ArrayList<>();
        hidePrices = false;
        hideDurations = false;
        selectedAppointment = null;
        selectedTimeRegion = 0;
        employeeMapping = new HashMap<>();
        // A new map, so a map obtained earlier from getSelectedEmployees keeps the old choices.
        // Items are not unpinned here, but they are dropped with the lists.
        selectedEmployees = new HashMap<>();
        selectedPaymentMethod = null;
        comment = "";
        hasAcceptedNewsletter = false;
        orderId = 0;
    }

    private static void unpinEmployees(List<List<OrderItem>> groups) {
        for (List<OrderItem> group : groups) {
            for (OrderItem item : group) {
                item.employeeId = null;
            }
        }
    }

    private static void addChecked(List<List<OrderItem>> groups, List<OrderItem> selected) {
        for (List<OrderItem> group : groups) {
            for (OrderItem item : group) {
                if (item.checked) {
                    selected.add(item);
                }
            }
        }
    }
}
