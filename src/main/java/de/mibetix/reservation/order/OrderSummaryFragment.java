/*
 * Builds the order review screen from shared order state. onCreate injects the fields, and
 * onCreateView then rebuilds the selected salon and the user session from stored JSON. It fills in
 * the date, time, duration, salon and cancellation texts, lists each selected item with its
 * employee and price, and totals the prices. The reminder checkboxes, newsletter box, comment
 * field and payment buttons write the user's choices straight back into the shared
 * SharedOrderItems object instead of keeping them here. onResume announces this step on the bus
 * and to analytics.
 */
package de.mibetix.reservation.order;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.otto.Bus;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.Appointment;
import de.mibetix.reservation.api.model.EmployeeList;
import de.mibetix.reservation.api.model.OrderItem;
import de.mibetix.reservation.api.model.PaymentMethod;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.api.model.UserSession;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.events.SummaryOrderItemsStep;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;
import de.mibetix.reservation.utils.AnalyticsManager;
import de.mibetix.reservation.utils.Strings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class OrderSummaryFragment extends Fragment {

    @Inject
    @SelectedSalon
    StringPreference selectedSaloonSetting;

    @Session
    @Inject
    StringPreference sessionPreference;

    @Inject
    MibetixServiceController backend;

    @Inject
    SharedOrderItems sharedOrderItems;
    @Inject
    Bus bus;
    /**
     * Shown only when the salon runs marketing and the user has not yet accepted it.
     */
    View marketingGroup;
    AppCompatCheckBox newsletter;

    RadioGroup paymentGroup;
    TextView paymentGroupTitle;

    TextView summaryWeekday;
    TextView summaryDay;
    TextView summaryMonth;
    TextView summaryTime;
    TextView summaryDuration;
    TextView sumPrice;
    AppCompatCheckBox smsReminder;
    AppCompatCheckBox mailReminder;
    LinearLayout summaryOrderItemsWrapper;
    AppCompatEditText summaryComment;
    TextView summarySalonName;
    TextView summaryCancellation;
    View sumPriceContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run here, before onCreateView, because view setup reads the preferences
        // and shared order items that it fills in.
        ReservationApp.get(getActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order_summary, container, false);

        summaryWeekday = (TextView) root.findViewById(R.id.summaryWeekday);
        summaryDay = (TextView) root.findViewById(R.id.summaryDay);
        summaryMonth = (TextView) root.findViewById(R.id.summaryMonth);
        summaryTime = (TextView) root.findViewById(R.id.summaryTime);
        summaryDuration = (TextView) root.findViewById(R.id.summaryDuration);
        summaryOrderItemsWrapper = (LinearLayout) root.findViewById(R.id.summaryOrderItemsWrapper);
        summaryComment = (AppCompatEditText) root.findViewById(R.id.summaryComment);
        summarySalonName = (TextView) root.findViewById(R.id.summarySalonName);
        sumPriceContainer = root.findViewById(R.id.sumPriceContainer);
        sumPrice = (TextView) root.findViewById(R.id.sumPrice);
        smsReminder = (AppCompatCheckBox) root.findViewById(R.id.smsReminder);
        mailReminder = (AppCompatCheckBox) root.findViewById(R.id.mailReminder);
        paymentGroup = (RadioGroup) root.findViewById(R.id.paymentGroup);
        paymentGroupTitle = (TextView) root.findViewById(R.id.paymentGroupTitle);
        summaryCancellation = (TextView) root.findViewById(R.id.summaryCancellation);

        // Session and salon are deserialized from the preferences' JSON strings each time the view
        // is created, so they reflect the current stored values.
        UserSession mUserSession = new Gson().fromJson(sessionPreference.get(), UserSession.class);

        marketingGroup = root.findViewById(R.id.marketingGroup);
        newsletter = (AppCompatCheckBox) root.findViewById(R.id.newsletterCheckbox);
        Salon mSalon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
        marketingGroup.setVisibility(mSalon.isMarketingEnabled && !mUserSession.hasAcceptedMarketing() ? View.VISIBLE : View.GONE);

        // The choice is kept only in the shared order state, not in this fragment.
        newsletter.setOnCheckedChangeListener((buttonView, isChecked) -> sharedOrderItems.hasAcceptedNewsletter = isChecked);

        Appointment selectedAppointment = sharedOrderItems.getSelectedAppointment();

        // Follows the device's 12/24-hour setting for the start time.
        DateFormat timeInstance = android.text.format.DateFormat.getTimeFormat(getActivity());
        summaryTime.setText(timeInstance.format(selectedAppointment.begin));

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(selectedAppointment.begin);
        // "LLLL" gives the stand-alone full month name and "EEEE" the full weekday name, both in
        // the default locale; the day number comes from the Calendar instead.
        SimpleDateFormat sdf = new SimpleDateFormat("LLLL", Locale.getDefault());
        summaryMonth.setText(sdf.format(selectedAppointment.begin));

        summaryDay.setText(String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH)));

        sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
        summaryWeekday.setText(sdf.format(selectedAppointment.begin));

        summarySalonName.setText(mSalon.saloonName);
        summaryCancellation.setText(mSalon.cancellationMessage);

        // Default currency symbol. An item with its own currency replaces it, so the last such
        // item decides the symbol for later rows and for the totals.
        String currency = "\u20ac";
        // sum adds each item's price. sumMaxPrice adds each item's maxPrice, or its price when it
        // has none, so a 20 to 35 range plus a fixed 15 gives totals of 35 and 50.
        double sum = 0;
        double sumMaxPrice = 0;
        for (OrderItem item : sharedOrderItems.getAllSelectedItems()) {
            String title = item.nm;
            if (item.currency != null) {
                currency = item.currency;
            }
            // Appends " (bei name)" once for every mapping entry of a selected employee whose
            // itemId matches, so an item assigned to a chosen employee shows that name.
            for (Integer key : sharedOrderItems.getSelectedEmployees().keySet()) {
                for (EmployeeList employeeList : sharedOrderItems.getEmploeeMapping().get(key)) {
                    if (employeeList.itemId == item.itemId) {
                        title += " (bei " + sharedOrderItems.getSelectedEmployees().get(key).employeeName + ")";
                    }
                }
            }
            // The row is not attached here; it is added explicitly once its texts are set.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.summary_item, summaryOrderItemsWrapper, false);
            TextView itemTitle = (TextView) view.findViewById(R.id.itemTitle);
            TextView itemPrice = (TextView) view.findViewById(R.id.itemPrice);

            itemTitle.setText(title);
            double priceDouble = 0.00;
            double maxPriceDouble = 0.00;
            // A set maxPrice makes the item a price range; otherwise the price also counts towards the max sum
            try {
                // If the price fails to parse, control jumps to the outer catch, so this item adds
                // nothing to either sum and its row shows no price.
                if (!Strings.isNullOrEmpty(item.price)) {
                    priceDouble = Double.parseDouble(item.price);
                    sum += priceDouble;
                }

                // A bad maxPrice is caught here alone: the price already added to sum stays, and
                // sumMaxPrice gets nothing for this item.
                try {
                    if (!Strings.isNullOrEmpty(item.maxPrice)) {
                        sumMaxPrice += Double.parseDouble(item.maxPrice);
                        maxPriceDouble = Double.parseDouble(item.maxPrice);
                    } else if (!Strings.isNullOrEmpty(item.price)) {
                        sumMaxPrice += Double.parseDouble(item.price);
                    }
                } catch (Exception ex) {
                }
            } catch (Exception ex) {
            }

            // Produces "price cur", or "price cur - max cur" when max exceeds price, or just "max
            // cur" when the price is zero. For example, price 20 and max 35 give "20.00 cur -
            // 35.00 cur", a max at or below the price shows only the price, and hidePrices leaves
            // the text empty.
            StringBuilder priceTextBuilder = new StringBuilder();
            if (!sharedOrderItems.hidePrices && priceDouble > 0) {
                priceTextBuilder.append(String.format("%.2f %s", priceDouble, currency));
                if (maxPriceDouble > 0 && maxPriceDouble > priceDouble) {
                    priceTextBuilder.append(" - ");
                }
            }
            if (!sharedOrderItems.hidePrices && maxPriceDouble > 0 && maxPriceDouble > priceDouble) {
                priceTextBuilder.append(String.format("%.2f %s", maxPriceDouble, currency));
            }

            itemPrice.setText(priceTextBuilder.toString());
            summaryOrderItemsWrapper.addView(view);
        }
        // The total row is shown whenever any price was found, even if hidePrices then leaves its
        // text empty.
        sumPriceContainer.setVisibility(sum > 0 || sumMaxPrice > 0 ? View.VISIBLE : View.GONE);


        // Uses the same range format as the rows: sum 35 and sumMaxPrice 50 read "35.00 cur -
        // 50.00 cur", and equal sums show one value.
        StringBuilder summaryPriceBuilder = new StringBuilder();
        if (!sharedOrderItems.hidePrices && sum > 0) {
            summaryPriceBuilder.append(String.format("%.2f %s", sum, currency));
            if (sumMaxPrice > 0 && sumMaxPrice > sum) {
                summaryPriceBuilder.append(" - ");
            }
        }
        if (!sharedOrderItems.hidePrices && sumMaxPrice > 0 && sumMaxPrice > sum) {
            summaryPriceBuilder.append(String.format("%.2f %s", sumMaxPrice, currency));
        }
        sumPrice.setText(summaryPriceBuilder.toString());

        // Duration is in milliseconds, so 5,400,000 becomes "ca. 90 Min.". INVISIBLE instead of
        // GONE keeps the row's space in the layout.
        if (selectedAppointment.duration > 0) {
            summaryDuration.setText("ca. " + String.valueOf(selectedAppointment.duration / 60000) + " Min.");
            summaryDuration.setVisibility(View.VISIBLE);
        } else {
            summaryDuration.setVisibility(View.INVISIBLE);
        }

        // Each text change overwrites the shared comment with the whole current text.
        summaryComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sharedOrderItems.setComment(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Reminder lead times are milliseconds shown as whole hours: 86,400,000 shows 24, and
        // toHours truncates, so 90 minutes shows 1.
        if (!mSalon.smsServiceDisabled) {
            smsReminder.setVisibility(View.VISIBLE);
            smsReminder.setText(String.format("SMS (%d Stunden vor dem Termin)", TimeUnit.MILLISECONDS.toHours(mSalon.smsReminder)));
        } else {
            smsReminder.setVisibility(View.GONE);
        }
        // Checked states are restored from the shared order before the listeners are attached, so
        // restoring them does not fire the listeners.
        mailReminder.setChecked(sharedOrderItems.emailReminderActive);
        smsReminder.setChecked(sharedOrderItems.smsReminderActive);
        mailReminder.setText(String.format("E-Mail (%d Stunden vor dem Termin)", TimeUnit.MILLISECONDS.toHours(mSalon.emailReminder)));

        smsReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedOrderItems.smsReminderActive = isChecked;
            }
        });

        mailReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedOrderItems.emailReminderActive = isChecked;
            }
        });

        // The payment section appears only when the salon accepts payment and the appointment has
        // a positive order price.
        if ( mSalon.isPaymentPossible && sharedOrderItems.getSelectedAppointment().orderPrice > 0) {
            paymentGroup.setVisibility(View.VISIBLE);
            paymentGroupTitle.setVisibility(View.VISIBLE);
            // VORORT is skipped here so that it can be added last, and only under the conditions
            // below.
            for (PaymentMethod paymentMethod : PaymentMethod.values()) {
                if (paymentMethod.isMethodAvailableForSalon(mSalon) && paymentMethod != PaymentMethod.VORORT) {
                    paymentGroup.addView(createPaymentMethodView(paymentMethod));
                }
            }
            // Paying on site is offered only to unblocked customers and when online payment isn't enforced for this amount
            if (!mUserSession.isCustomerBlocked && (!sharedOrderItems.isPaymentRequired || sharedOrderItems.getSelectedAppointment().orderPrice <= mSalon.maxPaymentAmountForLocalPayment) ) {
                // When added, on-site payment becomes the default. setChecked does not fire the
                // click listener, so the shared order is set explicitly first; if the condition
                // fails, no method is preselected.
                AppCompatRadioButton vorOrtView = createPaymentMethodView(PaymentMethod.VORORT);
                vorOrtView.setId(R.id.vorOrtRadioButtonId);
                paymentGroup.addView(vorOrtView);
                sharedOrderItems.setSelectedPaymentMethod(bus, PaymentMethod.VORORT);
                vorOrtView.setChecked(true);
            }

        } else {
            paymentGroup.setVisibility(View.GONE);
            paymentGroupTitle.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return to this screen, so the step event and the
        // screen name are sent each time.
        bus.post(new SummaryOrderItemsStep());
        AnalyticsManager.getInstance().setScreenName("OrderSummary");
    }

    /**
     * Each button carries its PaymentMethod as its tag, which the click handler reads back.
     * Because a click listener is used, only user taps update the shared selection, not calls to
     * setChecked.
     */
    private AppCompatRadioButton createPaymentMethodView(PaymentMethod paymentMethod) {
        AppCompatRadioButton mRadioButton = new AppCompatRadioButton(getActivity());
        mRadioButton.setText(paymentMethod.title);
        mRadioButton.setTag(paymentMethod);
        mRadioButton.setOnClickListener((v) -> {
            sharedOrderItems.setSelectedPaymentMethod(bus, (PaymentMethod) v.getTag());
        });
        return mRadioButton;
    }


}
