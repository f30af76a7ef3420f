/*
 * Runs a four-step booking flow inside one screen: main items, optional items, an appointment,
 * then a summary that ends in a plain reservation or a paid one. The current step is kept as the
 * drawable id stored in orderStep's tag. Step events from the bus set that tag, and
 * continueWithOptionalItems reads it to decide which child fragment replaces childFragmentWrapper
 * next. All selections live in the injected SharedOrderItems, which the child fragments and popups
 * share. Salon and session are kept as JSON strings in preferences and parsed with Gson on each
 * use. Bus events reach this fragment only between onResume and onPause.
 */
package de.mibetix.reservation.order;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.BaseResponse;
import de.mibetix.reservation.api.model.Employee;
import de.mibetix.reservation.api.model.OrderItem;
import de.mibetix.reservation.api.model.PaymentMethod;
import de.mibetix.reservation.api.model.PaymentOrderResponse;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.api.model.UserSession;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.events.AppointmentSelected;
import de.mibetix.reservation.events.AppointmentStep;
import de.mibetix.reservation.events.AppointmentsLoaded;
import de.mibetix.reservation.events.EmployeesSelected;
import de.mibetix.reservation.events.EmploymentsMappingLoaded;
import de.mibetix.reservation.events.MainOrderItemsStep;
import de.mibetix.reservation.events.OptionalOrderItemsStep;
import de.mibetix.reservation.events.OrderItemsChanged;
import de.mibetix.reservation.events.PaymentMethodChangedEvent;
import de.mibetix.reservation.events.ReloadAppointments;
import de.mibetix.reservation.events.SessionReloaded;
import de.mibetix.reservation.events.SummaryOrderItemsStep;
import de.mibetix.reservation.events.TimeRegionChanged;
import de.mibetix.reservation.payment.PaymentActivity;
import de.mibetix.reservation.salons.SalonsList;
import de.mibetix.reservation.salons.SelectSaloonPopupFragment;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;
import de.mibetix.reservation.utils.AnalyticsManager;
import de.mibetix.reservation.utils.Strings;
import de.mibetix.reservation.utils.TouchSensitiveLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to back stack changes so the footer buttons lose their highlight once a popup is popped;
 * the listener is added in onResume and removed in onPause.
 */
public class OrderBaseFragment extends Fragment implements FragmentManager.OnBackStackChangedListener {

    /**
     * Passed to PaymentActivity.launchForResult and matched again in onActivityResult to recognise
     * the payment's answer.
     */
    private static final int PAYMENT_REQUEST = 1;
    /**
     * Each of these preferences holds JSON: the selected salon parses as Salon, the session as
     * UserSession, and the salons list as a List of Salon.
     */
    @Inject @SelectedSalon StringPreference selectedSaloonSetting;
    @Inject @Session StringPreference sessionSetting;
    @Inject @SalonsList StringPreference salonsList;
    @Inject MibetixServiceController backend;
    @Inject Bus bus;

    ImageView orderStep;
    TextView headerTitle;
    TextView buttonContinue;
    TextView footerOrdersCount;
    TextView footerOrdersSum;
    FrameLayout popupContainer;
    View salonPopupButton;
    View ordersPopupButton;
    View timeRegionChooser;
    TextView footerSalonTitle;
    TextView timeChooserSelection;
    View employeeChooser;
    TextView choosenEmployees;
    TextView choosenEmployeeLabel;

    /**
     * Holds the selections made in every step; it is cleared in onCreate and whenever the salon
     * changes.
     */
    @Inject SharedOrderItems sharedOrderItems;

    private boolean appointmentsAvailable;
    private TouchSensitiveLayout rootView;

    /**
     * Remembers whether onCreateView hid the salon button, so onAppointmentStep can restore that
     * choice after onSummaryStep has hidden the button.
     */
    private int salonPopupButtonVisibility;
    /**
     * Counts payment results other than RESULT_OK; on the third one it is reset to 0 and the whole
     * back stack is popped.
     */
    private int paymentFailedCounter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before clearAll, because sharedOrderItems is null until the component
        // fills it.
        ReservationApp.get(getActivity()).getComponent().inject(this);
        // Each new instance of this screen starts with no selected items, appointment or
        // employees.
        sharedOrderItems.clearAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_base, container, false);

        orderStep = (ImageView) view.findViewById(R.id.orderStep);
        headerTitle = (TextView) view.findViewById(R.id.headerTitle);
        buttonContinue = (TextView) view.findViewById(R.id.buttonContinue);
        footerOrdersCount = (TextView) view.findViewById(R.id.footerOrdersCount);
        footerOrdersSum = (TextView) view.findViewById(R.id.footerOrdersSum);
        popupContainer = (FrameLayout) view.findViewById(R.id.popupContainer);
        salonPopupButton = view.findViewById(R.id.salonChooserInclude);
        ordersPopupButton = view.findViewById(R.id.orderSumInclude);
        timeRegionChooser = view.findViewById(R.id.timeRegionChooser);
        footerSalonTitle = (TextView) view.findViewById(R.id.footerSalonTitle);
        timeChooserSelection = (TextView) view.findViewById(R.id.timeChooserSelection);
        employeeChooser = view.findViewById(R.id.employeeChooserInclude);
        choosenEmployees = (TextView) view.findViewById(R.id.choosenEmployees);
        choosenEmployeeLabel = (TextView) view.findViewById(R.id.chooseEmpleyeesLabel);

        buttonContinue.setText(getString(R.string.continue_order));

        // The layout's root must be a TouchSensitiveLayout, otherwise this cast throws a
        // ClassCastException.
        rootView = (TouchSensitiveLayout) view;
        rootView.setListener(new TouchSensitiveLayout.TouchSensitiveLayoutListener() {
            @Override
            public void onTouchedOutsidePopup() {
                // Popups are added with addToBackStack, so popping the top entry closes the open
                // popup.
                getFragmentManager().popBackStack();
            }
        });

        timeRegionChooser.setVisibility(View.GONE);
        employeeChooser.setVisibility(View.GONE);
        timeChooserSelection.setText(getString(R.string.from_now));
        // hide the salon popup button when there is only one salon
        salonPopupButtonVisibility = View.VISIBLE;
        // Only an exact count of one hides the button; an empty list or two or more salons leave
        // it visible.
        if (salonsList.isSet()) {
            List<Salon> salonsList = new Gson().fromJson(this.salonsList.get(), new TypeToken<List<Salon>>() {
            }.getType());
            if (salonsList.size() == 1) {
                salonPopupButtonVisibility = View.GONE;
                salonPopupButton.setVisibility(View.GONE);
            }
        }

        // Fills the footer count and price range from whatever SharedOrderItems currently holds.
        countOrders();
        // The back stack entry is named "main_items" so that onChangedSalon and
        // onOrderItemsChanged can pop back to it.
        loadNextFragment();

        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueWithOptionalItems();
            }
        });

        salonPopupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSalonChooser(salonPopupButton);
            }
        });

        employeeChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEmployeeChooser(employeeChooser);
            }
        });

        ordersPopupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrdersList(ordersPopupButton);
            }
        });
        timeRegionChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimeChooser(timeRegionChooser);
            }
        });

        // Each time the view is built, the employee filter and its label start empty.
        sharedOrderItems.clearSelectedEmployees();
        choosenEmployees.setText("");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means events posted while the screen is
        // paused are not delivered to it.
        bus.register(this);
        getFragmentManager().addOnBackStackChangedListener(this);
        // The salon title is read again on every resume, so a salon changed elsewhere shows up in
        // the footer.
        Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
        footerSalonTitle.setText(salon.saloonName);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Salon and session are parsed before branching because both branches need them: the
        // success path writes the session back, and the failure path sends the session id and
        // salon number with the cancel request.
        if (requestCode == PAYMENT_REQUEST) {
            final Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
            final UserSession session = new Gson().fromJson(sessionSetting.get(), UserSession.class);
            // The button stays disabled after success, since the order is already placed and the
            // dialog's buttons clear the whole back stack.
            if (resultCode == Activity.RESULT_OK) {
                buttonContinue.setEnabled(false);
                // reload appointments because order was placed
                bus.post(new ReloadAppointments());
                // order_count is raised locally and saved back as JSON, so later reads of the
                // session preference see the new count.
                session.order_count++;
                sessionSetting.set(new Gson().toJson(session));
                AnalyticsManager.getInstance().setScreenName("ReservationSuccess");
                // Both answers clear the whole back stack; only "yes" also opens the calendar
                // insert screen for the booked appointment.
                new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.dialog_title_reservation_success)).setMessage(getString(R.string.reservation_success_message)).setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    // getFragmentManager returns null once the fragment is detached, which can
                    // happen before the user answers the dialog.
                    if (getFragmentManager() != null){
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    addToCalendar();
                }).setNegativeButton(android.R.string.no, (dialog, which) -> {
                    if (getFragmentManager() != null){
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }).show();
            } else {

                // Any result other than RESULT_OK lands here, including the user backing out. It
                // releases the temporary reservation identified by the orderId that was stored
                // when payment started.
                paymentFailedCounter++;
                backend.cancelTemporalReservation(session.session_id, salon.saloonNo, sharedOrderItems.orderId).enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // After the third attempt the screen is gone before this answer comes.
                        if (response.isSuccessful() && isAdded()) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            // RESULT_CANCELED picks the "cancelled" title and message; any other
                            // code that is not RESULT_OK picks the "failed" pair.
                            dialog.setTitle(resultCode == Activity.RESULT_CANCELED ? R.string.payment_cancelled_title : R.string.payment_failed_title);
                            dialog.setMessage(resultCode == Activity.RESULT_CANCELED ? R.string.payment_cancelled_message : R.string.payment_failed_message).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {

                    }
                });

                // This check runs right after enqueueing, so the back stack may already be popped
                // before the cancel response arrives, which then shows no dialog.
                if (paymentFailedCounter > 2) {
                    paymentFailedCounter = 0;
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        }
    }

    /**
     * Called by the continue button. Precondition: a step event must already have set orderStep's
     * tag, because the Integer cast is unboxed for the comparison. Steps 1 to 3 each push the next
     * child fragment. Any other tag, in practice step 4, submits the booking.
     */
    public void continueWithOptionalItems() {
        Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
        final UserSession session = new Gson().fromJson(sessionSetting.get(), UserSession.class);
        if (((Integer) orderStep.getTag()) == R.drawable.order_step_1) {
            // Step 1 only moves on when at least one main item that is not an add-on is selected;
            // otherwise it shows a hint and stays.
            if (sharedOrderItems.numOfNonAddonMainItemsSelected() == 0) {
                new AlertDialog.Builder(getActivity()).setMessage(R.string.select_non_addon_item).setPositiveButton(android.R.string.ok, null).show();
            } else {
                // The four animators cover enter, exit, pop-enter and pop-exit. addToBackStack
                // lets back navigation slide to the previous step.
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_left, R.animator.slide_in_from_left, R.animator.slide_out_right).replace(R.id.childFragmentWrapper, new OptionalOrderItemsFragment(), "optional_items").addToBackStack(null).commit();
            }
        } else if (((Integer) orderStep.getTag()) == R.drawable.order_step_2) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_left, R.animator.slide_in_from_left, R.animator.slide_out_right).replace(R.id.childFragmentWrapper, new AppointmentFragment(), "appointment").addToBackStack(null).commit();
        } else if (((Integer) orderStep.getTag()) == R.drawable.order_step_3) {
            // check if there is an appointment selected
            if (sharedOrderItems.getSelectedAppointment() == null) {
                // Without an appointment the button is turned off and the step does not advance;
                // onAppointmentSelected turns it back on.
                buttonContinue.setEnabled(false);
                return;
            }
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_left, R.animator.slide_in_from_left, R.animator.slide_out_right).replace(R.id.childFragmentWrapper, new OrderSummaryFragment(), "appointment").addToBackStack(null).commit();
        } else {
            // Disabled while the request runs so a second tap cannot send another booking; the
            // callbacks turn it back on.
            buttonContinue.setEnabled(false);
            // save marketing flag
            backend.setMarketingFlagOnUserAccount(salon, session, sharedOrderItems.hasAcceptedNewsletter);

            // A null method or VORORT books directly; every other payment method first makes a
            // temporary reservation and then goes to payment.
            if (sharedOrderItems.getSelectedPaymentMethod() != null && sharedOrderItems.getSelectedPaymentMethod() != PaymentMethod.VORORT) {
                // payment
                backend.makeTemporalReservationForPayment(session.session_id, salon.saloonNo, sharedOrderItems.getSelectedAppointment().hash, sharedOrderItems.getComment(), sharedOrderItems.smsReminderActive, sharedOrderItems.emailReminderActive).enqueue(new Callback<PaymentOrderResponse>() {
                    @Override
                    public void onResponse(Call<PaymentOrderResponse> call, Response<PaymentOrderResponse> response) {
                        // Payment starts from this screen; once the user has left it, nothing is paid.
                        if (!isAdded()) {
                            return;
                        }

                        if (response.isSuccessful()) {
                            final PaymentOrderResponse pResponse = response.body();
                            if (pResponse != null && pResponse.isSuccess()) {
                                // Stored so that onActivityResult can cancel this temporary
                                // reservation if the payment does not succeed.
                                sharedOrderItems.orderId = pResponse.orderId;
                                // Amount charged is orderPrice * paymentAmountPercent / 100.0. For
                                // example, a price of 80.0 with 25 percent gives 20.0.
                                PaymentActivity.launchForResult(OrderBaseFragment.this, PAYMENT_REQUEST, salon.storePaymentId, salon.storePaymentSecret, salon.paymentCurrencyCode, sharedOrderItems.getSelectedAppointment().orderPrice * salon.paymentAmountPercent / 100.0, sharedOrderItems.getSelectedPaymentMethod(), sharedOrderItems.getSelectedAppointment().hash, pResponse.orderId, pResponse.paymentId, session.session_id);
                            } else {
                                // Only codes 19 and -90 show the "appointment not available"
                                // dialog; any other unsuccessful body shows nothing and just
                                // re-enables the button below.
                                if (pResponse != null && (pResponse.code == 19 || pResponse.code == -90)) {
                                    AnalyticsManager.getInstance().setScreenName("ReservationCollision");
                                    new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.appointment_not_available)).setMessage(R.string.appointment_not_available_message).show();
                                }
                            }
                        } else {
                            // A non-2xx HTTP answer counts as a network error and resets the whole
                            // flow.
                            buttonContinue.setEnabled(true);
                            new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.network_error_title)).setMessage(getString(R.string.network_error_message)).show();
                            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        // Reached on every path where the fragment is still added, so the button
                        // is usable again after any answer.
                        buttonContinue.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Call<PaymentOrderResponse> call, Throwable t) {
                        // The same isAdded guard as onResponse, since getActivity and
                        // getFragmentManager are not usable after detaching.
                        if (!isAdded()) {
                            return;
                        }
                        buttonContinue.setEnabled(true);
                        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.network_error_title)).setMessage(getString(R.string.network_error_message)).show();
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                });
            } else {
                // make reservation
                makeReservation(salon, session);
            }
        }
    }

    /**
     * Books without payment. On success, the appointment reload, the order count update and the
     * analytics event all happen before the isAdded check, so they take effect even if the user
     * has left.
     */
    private void makeReservation(Salon salon, UserSession session) {
        backend.makeReservation(session.session_id, salon.saloonNo, sharedOrderItems.getSelectedAppointment().hash, sharedOrderItems.getComment(), sharedOrderItems.smsReminderActive, sharedOrderItems.emailReminderActive).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();
                    if (baseResponse != null && baseResponse.isSuccess()) {
                        // reload appointments because order was placed
                        bus.post(new ReloadAppointments());
                        session.order_count++;
                        sessionSetting.set(new Gson().toJson(session));
                        AnalyticsManager.getInstance().setScreenName("ReservationSuccess");
                        // The booking stands; only its dialog needs this screen, which the user
                        // may have left.
                        if (!isAdded()) {
                            return;
                        }
                        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.dialog_title_reservation_success)).setMessage(getString(R.string.reservation_success_message)).setPositiveButton(android.R.string.yes, (dialog, which) -> {
                            if (OrderBaseFragment.this.getFragmentManager() != null){
                                OrderBaseFragment.this.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            }
                            addToCalendar();
                        }).setNegativeButton(android.R.string.no, (dialog, which) -> {
                            if (OrderBaseFragment.this.getFragmentManager() != null){
                                OrderBaseFragment.this.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            }
                        }).show();
                    } else {
                        if (!isAdded()) {
                            return;
                        }
                        // Code 19 keeps the user on the summary with a "not available" dialog. Any
                        // other failure shows the server's message, or the generic text when the
                        // body is null, and then clears the flow.
                        if (baseResponse != null && baseResponse.code == 19) {
                            AnalyticsManager.getInstance().setScreenName("ReservationCollision");
                            new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.appointment_not_available)).setMessage(R.string.appointment_not_available_message).show();
                        } else {
                            AnalyticsManager.getInstance().setScreenName("ReservationError");
                            new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.network_error_title)).setMessage(baseResponse != null ? baseResponse.message : getString(R.string.network_error_message)).show();
                            if (getFragmentManager() != null) {
                                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            }
                        }
                    }
                } else if (isAdded()) {
                    buttonContinue.setEnabled(true);
                    new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.network_error_title)).setMessage(getString(R.string.network_error_message)).show();
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                buttonContinue.setEnabled(true);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                buttonContinue.setEnabled(true);
                new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.network_error_title)).setMessage(getString(R.string.network_error_message)).show();
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
    }

    /**
     * Every popup opener reuses the same LayoutParams object, so it must both set its own anchor
     * rule and clear the opposite one that an earlier popup may have left. Passing 0 removes a
     * rule.
     */
    public void openSalonChooser(View popupParent) {
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) popupContainer.getLayoutParams();
        layoutParam.addRule(RelativeLayout.ABOVE, R.id.salonChooserInclude);
        layoutParam.addRule(RelativeLayout.BELOW, 0);
        popupParent.setActivated(true);
        // Every popup is added under the tag "popup" and pushed onto the back stack, which is what
        // onBackStackChanged and the outside-touch listener rely on.
        SelectSaloonPopupFragment fragment = new SelectSaloonPopupFragment();
        getFragmentManager().beginTransaction().replace(R.id.popupContainer, fragment, "popup").addToBackStack(null).commit();
        rootView.setPopupOpened(true);

    }

    public void openEmployeeChooser(View popupParent) {
        // Opens nothing while no employee mapping has been loaded.
        if(sharedOrderItems.getEmploeeMapping().size() > 0) {
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) popupContainer.getLayoutParams();
            layoutParam.addRule(RelativeLayout.ABOVE, R.id.employeeChooserInclude);
            layoutParam.addRule(RelativeLayout.BELOW, 0);
            popupParent.setActivated(true);
            SelectEmployeePopupFragment fragment = new SelectEmployeePopupFragment();
            getFragmentManager().beginTransaction().replace(R.id.popupContainer, fragment, "popup").addToBackStack(null).commit();
            rootView.setPopupOpened(true);
        }

    }

    public void openOrdersList(View popupParent) {

        // Opens nothing while no item is selected, because the list would be empty.
        if(sharedOrderItems.getAllSelectedItems().size() > 0) {
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) popupContainer.getLayoutParams();
            layoutParam.addRule(RelativeLayout.ABOVE, R.id.orderSumInclude);
            layoutParam.addRule(RelativeLayout.BELOW, 0);
            popupParent.setActivated(true);
            OrderListPopupFragment fragment = new OrderListPopupFragment();
            getFragmentManager().beginTransaction().replace(R.id.popupContainer, fragment, "popup").addToBackStack(null).commit();
            rootView.setPopupOpened(true);
        }
    }

    /**
     * Unlike the footer popups, this one opens below its button, so ABOVE is cleared and BELOW is
     * set.
     */
    public void openTimeChooser(View popupParent) {
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) popupContainer.getLayoutParams();
        layoutParam.addRule(RelativeLayout.ABOVE, 0);
        layoutParam.addRule(RelativeLayout.BELOW, R.id.timeRegionChooser);
        popupParent.setActivated(true);
        SelectTimeRegionPopupFragment fragment = new SelectTimeRegionPopupFragment();
        getFragmentManager().beginTransaction().replace(R.id.popupContainer, fragment, "popup").addToBackStack(null).commit();
        rootView.setPopupOpened(true);
    }

    @Override
    public void onBackStackChanged() {
        Fragment f = getFragmentManager().findFragmentByTag("popup");
        if (f == null) {
            salonPopupButton.setActivated(false);
            ordersPopupButton.setActivated(false);
            timeRegionChooser.setActivated(false);
            employeeChooser.setActivated(false);
            rootView.setPopupOpened(false);
        }
    }

    @Subscribe
    public void timeRegionChanged(TimeRegionChanged changed) {
        timeChooserSelection.setText(changed.getRegion());
        buttonContinue.setEnabled(sharedOrderItems.getSelectedAppointment() != null);
        timeRegionChooser.setEnabled(false);
        employeeChooser.setEnabled(false);
        ordersPopupButton.setEnabled(false);
        salonPopupButton.setEnabled(false);
    }

    @Subscribe
    public void onChangedSalon(SessionReloaded reloaded) {
        if (reloaded.isChangedSalon()) {
            sharedOrderItems.clearAll();
            Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
            footerSalonTitle.setText(salon.saloonName);
            timeChooserSelection.setText(getString(R.string.from_now));
            getFragmentManager().popBackStack("main_items", 0);
            countOrders();

        }
    }

    @Subscribe
    public void onOrderItemsChanged(OrderItemsChanged changed) {
        // Any item change clears the shown employee names.
        choosenEmployees.setText("");
        // With no main items left, the flow returns to the first step.
        if (sharedOrderItems.getSelectedMainItems().size() == 0) {
            getFragmentManager().popBackStack("main_items", 0);
        }
        buttonContinue.setEnabled(sharedOrderItems.getSelectedMainItems().size() > 0);
        countOrders();
    }

    @Subscribe
    public void onAppointmentsLoaded(AppointmentsLoaded loaded) {
        // Re-enables the choosers that timeRegionChanged and onEmployeeSelected disabled. The
        // button only enables if an appointment is already selected.
        appointmentsAvailable = loaded.isAppointmentsAvailable();
        buttonContinue.setEnabled(sharedOrderItems.getSelectedAppointment() != null);
        timeRegionChooser.setEnabled(true);
        employeeChooser.setEnabled(true);
        ordersPopupButton.setEnabled(true);
        salonPopupButton.setEnabled(true);
    }

    @Subscribe
    public void onEmploymentMappingLoaded(EmploymentsMappingLoaded loaded) {
        // With an empty mapping, the label says no employees are available and the names field is
        // hidden; openEmployeeChooser also refuses to open in that case.
        if(sharedOrderItems.getEmploeeMapping().size() > 0) {
            choosenEmployeeLabel.setText(getString(R.string.choose_employee));
            choosenEmployees.setVisibility(View.VISIBLE);
        } else {
            choosenEmployeeLabel.setText(getString(R.string.no_employees_available));
            choosenEmployees.setVisibility(View.GONE);
        }
        buttonContinue.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onMainOrdersStep(MainOrderItemsStep step) {
        headerTitle.setText(getString(R.string.main_order_items));
        orderStep.setImageResource(R.drawable.order_step_1);
        orderStep.setTag(R.drawable.order_step_1);
        timeRegionChooser.setVisibility(View.GONE);
        // Continue starts enabled only if main items remain selected, for example when returning
        // to this step.
        buttonContinue.setEnabled(sharedOrderItems.getSelectedMainItems().size() > 0);
        buttonContinue.setText(getString(R.string.continue_order));
        employeeChooser.setVisibility(View.GONE);
        buttonContinue.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onAppointmentStep(AppointmentStep step) {
        headerTitle.setText(getString(R.string.appointment_suggestions));
        orderStep.setImageResource(R.drawable.order_step_3);
        orderStep.setTag(R.drawable.order_step_3);
        // Starts disabled; an AppointmentSelected event enables it.
        buttonContinue.setEnabled(false);
        employeeChooser.setVisibility(View.VISIBLE);
        timeRegionChooser.setVisibility(View.VISIBLE);
        buttonContinue.setText(getString(R.string.continue_order));
        buttonContinue.setVisibility(View.VISIBLE);
        ordersPopupButton.setVisibility(View.VISIBLE);
        // Restores the visibility chosen in onCreateView instead of forcing VISIBLE, so a
        // single-salon setup keeps the button hidden.
        salonPopupButton.setVisibility(salonPopupButtonVisibility);
    }

    @Subscribe
    public void onSummaryStep(SummaryOrderItemsStep step) {
        Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);

        headerTitle.setText(getString(R.string.summary));
        orderStep.setImageResource(R.drawable.order_step_4);
        orderStep.setTag(R.drawable.order_step_4);
        timeRegionChooser.setVisibility(View.GONE);

        // Example: a salon with payment, a price of 40.0 and no method chosen yet gives true. The
        // button is then INVISIBLE, keeping its space, until onPaymentMethodChanged shows it. A
        // price of 0.0 or VORORT gives false and a visible "make reservation" button.
        boolean isPaymentTypeVisible = salon.isPaymentPossible && sharedOrderItems.getSelectedAppointment().orderPrice != 0.0 && sharedOrderItems.getSelectedPaymentMethod() != PaymentMethod.VORORT;
        buttonContinue.setEnabled(true);
        buttonContinue.setVisibility(isPaymentTypeVisible ? View.INVISIBLE : View.VISIBLE);
        buttonContinue.setText(getString(R.string.make_reservation));

        employeeChooser.setVisibility(View.GONE);
        ordersPopupButton.setVisibility(View.GONE);
        salonPopupButton.setVisibility(View.GONE);

        // Replays the stored method so the button text and visibility match when the summary is
        // shown again.
        if (sharedOrderItems.getSelectedPaymentMethod() != null) {
            onPaymentMethodChanged(new PaymentMethodChangedEvent(sharedOrderItems.getSelectedPaymentMethod()));
        }
    }

    @Subscribe
    public void onAppointmentSelected(AppointmentSelected selected) {
        buttonContinue.setEnabled(true);
        // The appointment is stored here, and both the step 3 check and the booking calls read it
        // from SharedOrderItems.
        sharedOrderItems.setSelectedAppointment(selected.getAppointment());
    }

    @Subscribe
    public void onOptionalOrdersStep(OptionalOrderItemsStep step) {
        headerTitle.setText(getString(R.string.optional_order_items));
        orderStep.setImageResource(R.drawable.order_step_2);
        orderStep.setTag(R.drawable.order_step_2);
        timeRegionChooser.setVisibility(View.GONE);
        employeeChooser.setVisibility(View.GONE);
        buttonContinue.setText(getString(R.string.continue_order));
        // Optional items can be skipped, so continue is always enabled in this step.
        buttonContinue.setEnabled(true);
    }

    @Subscribe
    public void onEmployeeSelected(EmployeesSelected selected) {
        // Joins the selected employees' names with ", " and skips null or empty names. For
        // example, names "A", "" and "B" give "A, B".
        List<String> results = new ArrayList<>();
        for(Employee employee : selected.getSelectedEmployees().values()) {
            if(!Strings.isNullOrEmpty(employee.employeeName)) {
                results.add(employee.employeeName);
            }
        }
        choosenEmployees.setText(TextUtils.join(", ", results));
        buttonContinue.setEnabled(sharedOrderItems.getSelectedAppointment() != null);
        // Like timeRegionChanged, this locks the choosers until the next AppointmentsLoaded event.
        timeRegionChooser.setEnabled(false);
        employeeChooser.setEnabled(false);
        ordersPopupButton.setEnabled(false);
        salonPopupButton.setEnabled(false);
    }

    @Subscribe
    public void onPaymentMethodChanged(PaymentMethodChangedEvent event) {
        Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
        // Same formula as the amount handed to PaymentActivity. For example, 50.0 with 20 percent
        // formats as "10.00 €". String.format uses the default locale, so the decimal separator
        // may be a comma.
        String paymentAmount = String.format("%.2f %s", sharedOrderItems.getSelectedAppointment().orderPrice * salon.paymentAmountPercent / 100.0, getCurrency());
        buttonContinue.setText(event.getSelectedPaymentMethod() == PaymentMethod.VORORT ? getString(R.string.make_reservation) : getString(R.string.continue_to_payment_button, paymentAmount));
        buttonContinue.setEnabled(true);
        buttonContinue.setVisibility(View.VISIBLE);
    }

    /**
     * Sums price into priceSum and maxPrice into maxPriceSum, using price as the maximum when
     * maxPrice is empty. If parsing fails, the item stops counting from that point, so a bad price
     * also skips its maximum.
     */
    private void countOrders() {
        List<OrderItem> selectedOrders = sharedOrderItems.getAllSelectedItems();
        if (selectedOrders.size() > 0) {
            footerOrdersCount.setText(getResources().getQuantityString(R.plurals.order_count, selectedOrders.size(), selectedOrders.size()));
            String currency = getCurrency();

            double priceSum = 0;
            double maxPriceSum = 0;
            for (OrderItem orderItem : selectedOrders) {
                try {
                    if (!Strings.isNullOrEmpty(orderItem.price)) {
                        priceSum += Double.parseDouble(orderItem.price);
                    }
                    if (!Strings.isNullOrEmpty(orderItem.maxPrice)) {
                        maxPriceSum += Double.parseDouble(orderItem.maxPrice);
                    } else {
                        if (!Strings.isNullOrEmpty(orderItem.price)) {
                            maxPriceSum += Double.parseDouble(orderItem.price);
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
            StringBuilder orderSum = new StringBuilder();

            // Example: A has price "20" and max "30", B has price "10" and no max. That gives 30
            // and 40, shown as "30.00 € - 40.00 €". Equal sums show only the price, and hidePrices
            // leaves the field empty.
            if (!sharedOrderItems.hidePrices && priceSum > 0) {
                orderSum.append(String.format("%.2f %s", priceSum, currency));
                if (maxPriceSum > 0 && maxPriceSum > priceSum) {
                    orderSum.append(" - ");
                }
            }
            if (!sharedOrderItems.hidePrices && maxPriceSum > 0 && maxPriceSum > priceSum) {
                orderSum.append(String.format("%.2f %s", maxPriceSum, currency));
            }
            footerOrdersSum.setText(orderSum.toString());
        } else {
            footerOrdersCount.setText(getString(R.string.no_orders_selected));
            footerOrdersSum.setText("");
        }
    }

    /**
     * Uses the first non-null currency among the selected items and falls back to "€" when there
     * is none or nothing is selected.
     */
    private String getCurrency() {
        String currency = "€";
        for (OrderItem orderItem : sharedOrderItems.getAllSelectedItems()) {
            if (orderItem.currency != null) {
                currency = orderItem.currency;
                break;
            }
        }
        return currency;
    }

    private void loadNextFragment() {
        // Must run after the view is built, because the continue button and step events depend on
        // this first child being present.
        getFragmentManager().beginTransaction().replace(R.id.childFragmentWrapper, new MainOrderItemsFragment(), "main_items").addToBackStack("main_items").commit();
    }

    private void showErrorDialogAndExit() {
        headerTitle.setText(getString(R.string.main_order_items));
        orderStep.setImageResource(R.drawable.order_step_1);
        AlertDialog.Builder db = new AlertDialog.Builder(getActivity());
        db.setMessage(R.string.network_error_message).setTitle(R.string.network_error_title);
        db.show();
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The event ends at the appointment start plus the sum of every selected item's
     * durationInMinutes. For example, 30 and 45 give 75 minutes. Each duration must parse as an
     * int, otherwise Integer.parseInt throws.
     */
    private void addToCalendar() {
        Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
        Calendar begin = Calendar.getInstance();
        begin.setTime(sharedOrderItems.getSelectedAppointment().begin);

        Calendar end = Calendar.getInstance();
        end.setTime(sharedOrderItems.getSelectedAppointment().begin);

        int minutesSum = 0;
        for (OrderItem orderItem : sharedOrderItems.getAllSelectedItems()) {
            minutesSum += Integer.parseInt(orderItem.durationInMinutes);
        }
        end.add(Calendar.MINUTE, minutesSum);

        // Opens the calendar app's insert screen with the details filled in and the time marked
        // busy. Nothing is written without the user confirming. Started from the view's activity,
        // since the fragment may be detached by the time the success dialog is answered.
        rootView.getContext().startActivity(new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI).putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTimeInMillis()).putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTimeInMillis()).putExtra(CalendarContract.Events.TITLE, salon.saloonName).putExtra(CalendarContract.Events.EVENT_LOCATION, salon.getFormattedAddress()).putExtra(CalendarContract.Events.DESCRIPTION, sharedOrderItems.getSelectedAppointment().orderText).putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY));
    }
}
