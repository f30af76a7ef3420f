package de.mibetix.reservation.events;

import de.mibetix.reservation.api.model.Employee;

import java.util.Map;

/**
 * Event carrying the chosen employees, keyed by the employee group id.
 */
public class EmployeesSelected {

    private Map<Integer, Employee> selectedEmployees;

    /**
     * The map is kept, not copied, so later changes by the poster show through to subscribers.
     */
    public EmployeesSelected(Map<Integer, Employee> selectedEmployees) {
        this.selectedEmployees = selectedEmployees;
    }

    public Map<Integer, Employee> getSelectedEmployees() {
        return selectedEmployees;
    }
}
