package de.mibetix.reservation.events;

/**
 * Posted when the employee mapping of the selected items is stored in the shared order state.
 */
public class EmploymentsMappingLoaded {
}
