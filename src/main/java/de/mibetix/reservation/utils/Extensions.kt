/*
 * Builds nested lists from list responses: order items of one tag grouped by group name,
 * appointments grouped by formatted begin date, groups in sorted order.
 */
package de.mibetix.reservation.utils

import de.mibetix.reservation.api.model.Appointment
import de.mibetix.reservation.api.model.AppointmentsListResponse
import de.mibetix.reservation.api.model.OrderItem
import de.mibetix.reservation.api.model.OrderItemsListResponse

import java.text.DateFormat

fun selector(p: OrderItem): String = p.groupSort
fun OrderItemsListResponse.getOrderedItems(tagName: String): List<List<OrderItem>> {
    val lst = mutableListOf<List<OrderItem>>()
            // Since groupBy keeps first-seen order, groups follow their lowest groupSort; null
            // childNodes gives an empty list.
            childNodes?.filter { it.tagName == tagName }
            ?.sortedWith(Comparator<OrderItem> { o1, o2 -> o1.groupSort.compareTo(o2.groupSort) })
            ?.groupBy { it.groupName }?.values
            ?.forEach { lst.add(it.sortedWith(Comparator<OrderItem> { o1, o2 -> o1.sort.compareTo(o2.sort) })) }
    return lst
}

fun AppointmentsListResponse.getOrderedItems(dateFormat: DateFormat): List<List<Appointment>> {
    val lst = mutableListOf<List<Appointment>>()
    childNodes?.sortedWith(Comparator<Appointment> { o1, o2 -> o1.begin.compareTo(o2.begin) })
            ?.groupBy { dateFormat.format(it.begin) }
            ?.values
            ?.forEach { lst.add(it) }

    return lst
}
