/*
 * For each entry of the shared employee mapping, builds a header naming the selected items of that
 * group, followed by one clickable row per distinct employee. Item ids link the mapping's
 * EmployeeList entries to the selected items, and employees appear in first-seen order,
 * de-duplicated by id across the group's lists. The current choice per group comes from the
 * selected employees map and marks its row activated. A tap writes into the shared state and pops
 * the back stack, so closing depends on the back stack.
 */
package de.mibetix.reservation.order;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.model.Employee;
import de.mibetix.reservation.api.model.EmployeeList;
import de.mibetix.reservation.api.model.OrderItem;
import de.mibetix.reservation.events.EmployeesSelected;
import de.mibetix.reservation.utils.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Popup offering, per employee group of the selected items, the employees of the employee mapping
 * with their pictures. A choice pins the group's selected items to
 * the employee (OrderItem.employeeId, which the suggestions request sends), is kept in the selected
 * employees, posted as EmployeesSelected and closes the popup.
 */
public class SelectEmployeePopupFragment extends Fragment {

    @Inject
    SharedOrderItems sharedOrderItems;
    @Inject
    Picasso picasso;
    @Inject
    Bus bus;
    LinearLayout employeeGroups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because onCreateView reads sharedOrderItems and the rows use
        // picasso and bus.
        ReservationApp.get(getActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_employee_popup, container, false);
        employeeGroups = (LinearLayout) v.findViewById(R.id.employeeGroups);

        // Taken once, so every group matches against the same snapshot of checked items.
        List<OrderItem> selected = sharedOrderItems.getAllSelectedItems();
        for (Map.Entry<Integer, List<EmployeeList>> group : sharedOrderItems.getEmploeeMapping().entrySet()) {
            final int groupId = group.getKey();
            List<EmployeeList> lists = group.getValue();

            // The header names the selected items this choice applies to.
            List<OrderItem> items = new ArrayList<>();
            List<String> itemNames = new ArrayList<>();
            List<Employee> employees = new ArrayList<>();
            List<String> employeeIds = new ArrayList<>();
            for (EmployeeList list : lists) {
                for (OrderItem item : selected) {
                    // An item belongs to the group when its id equals the list's item id;
                    // unchecked items never match because they are not in the snapshot.
                    if (item.itemId == list.itemId) {
                        items.add(item);
                        itemNames.add(item.nm);
                    }
                }
                // A list without employees still contributes its items to the header.
                if (list.employees != null) {
                    for (Employee employee : list.employees) {
                        // Dedupes by id across all lists of the group; e.g. lists with employees
                        // [A, B] and [B, C] give rows A, B, C.
                        if (!employeeIds.contains(employee.employeeId)) {
                            employeeIds.add(employee.employeeId);
                            employees.add(employee);
                        }
                    }
                }
            }
            TextView header = (TextView) inflater.inflate(R.layout.popup_group_header, employeeGroups, false);
            header.setText(TextUtils.join(", ", itemNames));
            employeeGroups.addView(header);

            // Null while nothing has been chosen for this group, so no row starts activated.
            Employee chosen = sharedOrderItems.getSelectedEmployees().get(groupId);
            for (Employee employee : employees) {
                // TextUtils.equals also handles null ids, so a missing id never throws here.
                addEmployeeRow(inflater, groupId, items, employee, chosen != null && TextUtils.equals(employee.employeeId, chosen.employeeId));
            }
        }
        return v;
    }

    private void addEmployeeRow(LayoutInflater inflater, final int groupId, final List<OrderItem> items, final Employee employee, boolean activated) {
        View row = inflater.inflate(R.layout.list_item_employee, employeeGroups, false);
        TextView name = (TextView) row.findViewById(R.id.employeeName);
        ImageView picture = (ImageView) row.findViewById(R.id.employeePicture);
        name.setText(employee.employeeName);
        if (!Strings.isNullOrEmpty(employee.pictureUrl)) {
            // Picasso shows the placeholder until the picture loads; a null or empty URL gets the
            // placeholder directly.
            picasso.load(employee.pictureUrl).placeholder(R.drawable.employee_placeholder).into(picture);
        } else {
            picture.setImageResource(R.drawable.employee_placeholder);
        }
        row.setActivated(activated);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pins every item of the group to this employee, so the suggestions request asks
                // for them for each item.
                for (OrderItem item : items) {
                    item.employeeId = employee.employeeId;
                }
                sharedOrderItems.getSelectedEmployees().put(groupId, employee);
                // The event carries the same map object the shared state holds, now including this
                // group's choice.
                bus.post(new EmployeesSelected(sharedOrderItems.getSelectedEmployees()));
                // Closes the popup; the rows are not redrawn, since the popup is leaving.
                getFragmentManager().popBackStack();
            }
        });
        employeeGroups.addView(row);
    }
}
