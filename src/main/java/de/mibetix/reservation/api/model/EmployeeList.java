package de.mibetix.reservation.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The employees available for one selected item; items sharing a group id share one employee
 * choice.
 */
public class EmployeeList {

    /**
     * The key of the map carried by EmployeesSelected.
     */
    @SerializedName("group-id")
    public int groupId;

    @SerializedName("item-no")
    public int itemId;

    /**
     * The employees arrive as the child nodes of this entry.
     */
    @SerializedName("childNodes")
    public List<Employee> employees;
}
