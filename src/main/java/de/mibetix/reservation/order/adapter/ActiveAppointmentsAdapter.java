/*
 * Backs a list of booked appointments, with each row showing date, text, an optional salon name,
 * an optional prepaid amount and a cancel button. Rows are recycled through convertView, so every
 * optional view gets its visibility set in both branches. The salon name and the cancellation
 * limit are fixed per adapter. Whether an appointment can be cancelled is checked against the
 * clock each time its row is drawn, so a button only disappears when the list redraws.
 */
package de.mibetix.reservation.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.otto.Bus;

import de.mibetix.reservation.R;
import de.mibetix.reservation.api.model.PastAppointment;
import de.mibetix.reservation.events.ActiveAppointmentRemoved;
import de.mibetix.reservation.utils.Strings;

import java.util.List;

/**
 * The customer's booked appointments. Each offers a cancel button while its start is further away
 * than the salon's cancellation limit; the button only posts ActiveAppointmentRemoved, the
 * fragment asks and cancels.
 */
public class ActiveAppointmentsAdapter extends BaseAdapter {

    private List<PastAppointment> appointments;
    private Bus bus;
    private String salonName;
    private int cancellationLimitMs;

    public ActiveAppointmentsAdapter(List<PastAppointment> appointments, Bus bus, String salonName, int cancellationLimitMs) {
        this.appointments = appointments;
        this.bus = bus;
        this.salonName = salonName;
        this.cancellationLimitMs = cancellationLimitMs;
    }

    @Override
    public int getCount() {
        return appointments.size();
    }

    @Override
    public PastAppointment getItem(int position) {
        return appointments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the appointment's order id as the row id instead of its position.
        return appointments.get(position).orderId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_active_appointment, parent, false);
        }
        final PastAppointment appointment = getItem(position);
        ((TextView) convertView.findViewById(R.id.activeAppointmentDate)).setText(appointment.orderDate);
        ((TextView) convertView.findViewById(R.id.activeAppointmentText)).setText(appointment.orderText);

        TextView salon = (TextView) convertView.findViewById(R.id.activeAppointmentSalon);
        salon.setText(salonName);
        // Set on every bind because a recycled row may still carry the other visibility.
        salon.setVisibility(Strings.isNullOrEmpty(salonName) ? View.GONE : View.VISIBLE);

        // A prepaid share of the price is shown with the appointment.
        TextView payment = (TextView) convertView.findViewById(R.id.activeAppointmentPayment);
        // Zero or less means nothing was prepaid; otherwise the amount gets two decimals in the
        // default locale, e.g. 12.5 with "EUR" gives "12.50 EUR", or "12,50 EUR" under a comma
        // locale.
        if (appointment.paymentPrice > 0) {
            payment.setText(parent.getContext().getString(R.string.active_appointment_paid, String.format("%.2f %s", appointment.paymentPrice, appointment.currency != null ? appointment.currency : "")));
            payment.setVisibility(View.VISIBLE);
        } else {
            payment.setVisibility(View.GONE);
        }

        // The limit counts back from the appointment's start: e.g. a 24 h limit allows cancelling
        // until one day before.
        View cancel = convertView.findViewById(R.id.cancelAppointment);
        // orderTimestamp is compared with System.currentTimeMillis, so it is read as epoch
        // milliseconds; e.g. with a 7,200,000 ms limit an appointment 3 h away shows the button
        // and one 1 h away does not, and a past one never does.
        boolean cancellable = appointment.orderTimestamp - System.currentTimeMillis() > cancellationLimitMs;
        cancel.setVisibility(cancellable ? View.VISIBLE : View.GONE);
        // The listener is set on each bind, so a recycled row reports the appointment it currently
        // shows.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new ActiveAppointmentRemoved(appointment));
            }
        });
        return convertView;
    }
}
