/*
 * Carries one PaymentMethod, set only in the constructor and read back through the getter; nothing
 * changes it afterwards.
 */
package de.mibetix.reservation.events;

import de.mibetix.reservation.api.model.PaymentMethod;

public class PaymentMethodChangedEvent {

    private PaymentMethod selectedPaymentMethod;

    public PaymentMethodChangedEvent(PaymentMethod selectedPaymentMethod) {
        this.selectedPaymentMethod = selectedPaymentMethod;
    }

    public PaymentMethod getSelectedPaymentMethod() {
        return selectedPaymentMethod;
    }
}
