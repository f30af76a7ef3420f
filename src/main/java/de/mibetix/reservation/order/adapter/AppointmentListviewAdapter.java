/*
 * Feeds an expandable list whose groups are days of suggestions, with day headers from groupTitle
 * and rows showing start time and text. Selection lives in the selected flags of the Appointment
 * objects. The adapter also remembers the last selected appointment so it can clear that flag. A
 * tap updates the flags, redraws so the activated state follows them, and then posts the event.
 */
package de.mibetix.reservation.order.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Bus;

import de.mibetix.reservation.R;
import de.mibetix.reservation.api.model.Appointment;
import de.mibetix.reservation.events.AppointmentSelected;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Appointment suggestions grouped by day. A tap on a suggestion makes it the one selected
 * appointment and posts AppointmentSelected.
 */
public class AppointmentListviewAdapter extends ExpandableGroupsAdapter<Appointment> {

    private Appointment selectedAppointment;
    private Bus bus;

    /**
     * @param selectedAppointment the suggestion shown as selected at first, or null for none
     */
    public AppointmentListviewAdapter(List<List<Appointment>> days, Appointment selectedAppointment, Bus bus) {
        super(days);
        this.selectedAppointment = selectedAppointment;
        this.bus = bus;
        if (selectedAppointment != null) {
            // Marks the first choice on the object itself, because rows read the flag and not this
            // field.
            selectedAppointment.selected = true;
        }
    }

    @Override
    protected String groupTitle(List<Appointment> group, Context context) {
        // All suggestions of a group share their day, so the first one names it.
        Appointment first = group.get(0);
        // Each day group is expected to hold at least one suggestion; the header is the weekday
        // name in the default locale, a comma, and the date in the user's date format.
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(first.begin) + ", " + DateFormat.getDateFormat(context).format(first.begin);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_appointment, parent, false);
        }
        final Appointment appointment = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.appointmentTime)).setText(DateFormat.getTimeFormat(parent.getContext()).format(appointment.begin));
        ((TextView) convertView.findViewById(R.id.appointmentText)).setText(appointment.orderText);
        // Applied on every bind, so a recycled row never keeps a stale highlight.
        convertView.setActivated(appointment.selected);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null only while nothing has been selected, either in the constructor or by a
                // tap.
                if (selectedAppointment != null) {
                    selectedAppointment.selected = false;
                }
                appointment.selected = true;
                selectedAppointment = appointment;
                // Redraws the visible rows so both the old and the new selection repaint before
                // listeners react.
                notifyDataSetChanged();
                bus.post(new AppointmentSelected(appointment));
            }
        });
        return convertView;
    }
}
