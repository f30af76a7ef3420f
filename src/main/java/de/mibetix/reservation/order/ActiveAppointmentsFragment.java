/*
 * Lists the user's active appointments for the selected salon and lets the user cancel one or
 * start a new order. The session and the salon are kept as JSON strings in two preferences and
 * parsed with Gson on each use. loadData and a successful cancellation write the session back with
 * an updated order_count. onResume registers with the event bus and reloads, and onPause
 * unregisters, so cancel events are handled only while the fragment is resumed. Failed requests
 * show an error dialog and clear the whole back stack.
 */
package de.mibetix.reservation.order;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.BaseResponse;
import de.mibetix.reservation.api.model.PastAppointment;
import de.mibetix.reservation.api.model.PastAppointmentListResponse;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.api.model.UserSession;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.events.ActiveAppointmentRemoved;
import de.mibetix.reservation.events.ReloadAppointments;
import de.mibetix.reservation.order.adapter.ActiveAppointmentsAdapter;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;
import de.mibetix.reservation.utils.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActiveAppointmentsFragment extends Fragment {

	TextView maxAppointmentsText;
	TextView headerTitle;
	TextView buttonContinue;
	TextView empty;
	ListView appointmentList;

	ProgressBar progress;

	/**
	 * Carries the ActiveAppointmentRemoved events this fragment receives and the
	 * ReloadAppointments events it posts.
	 */
	@Inject
	Bus bus;

	@Session
	@Inject
	StringPreference sessionSetting;

	@SelectedSalon
	@Inject
	StringPreference selectedSaloonSetting;

	@Inject
	MibetixServiceController backend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReservationApp.get(getActivity()).getComponent().inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View mainView = inflater.inflate(R.layout.fragment_active_appointments, container, false);

		appointmentList = (ListView) mainView.findViewById(R.id.appointmentList);
		progress = (ProgressBar) mainView.findViewById(R.id.loadingOrderItems);
		maxAppointmentsText = (TextView) mainView.findViewById(R.id.maxAppointmentsText);
		headerTitle = (TextView) mainView.findViewById(R.id.headerTitle);
		buttonContinue = (TextView) mainView.findViewById(R.id.buttonContinue);
		empty = (TextView) mainView.findViewById(R.id.empty);

		buttonContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newAppointment();
			}
		});

		UserSession userSession = new Gson().fromJson(sessionSetting.get(), UserSession.class);
		Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
		// When no session is stored, the header texts keep their layout values and the button
		// keeps its layout state.
		if (userSession != null) {

			// The limit is in milliseconds and is shown in whole hours by integer division:
			// 86,400,000 gives 24 and 5,400,000 gives 1. The allowed count is
			// additional_online_orders + 1, so 2 extra orders show 3.
			if (salon.cancellationTimeLimitInMilliseconds > 0) {
				maxAppointmentsText.setText(String.format(getString(R.string.max_appointments_storno), userSession.additional_online_orders + 1, salon.cancellationTimeLimitInMilliseconds / (60 * 60 * 1000)));
			} else {
				maxAppointmentsText.setText(String.format(getString(R.string.max_appointments), userSession.additional_online_orders + 1));
			}

			buttonContinue.setText(getString(R.string.new_appointment));
			// Stays disabled until loadData knows how many appointments exist.
			buttonContinue.setEnabled(false);
			headerTitle.setText(getString(R.string.my_active_appointments));
		}

		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers before loadData so events from the new list reach cancelAppointment.
		bus.register(this);

		AnalyticsManager.getInstance().setScreenName("OrderMyAppointments");

		// Reloads on every resume, including the return from the order screen.
		loadData();
	}

	@Override
	public void onPause() {
		super.onPause();
		bus.unregister(this);
	}

	/**
	 * Called by the bus for each ActiveAppointmentRemoved event. It asks for confirmation, then
	 * sends the cancel request with the session id, the salon number and the item's order id as a
	 * string.
	 */
	@Subscribe
	public void cancelAppointment(final ActiveAppointmentRemoved event) {
		// Cancel appointment
		final UserSession session = new Gson().fromJson(sessionSetting.get(), UserSession.class);
		final Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.cancel_appointment_question))
				.setNegativeButton(android.R.string.no, null)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						backend.cancelAppointment(session.session_id, salon.saloonNo, String.valueOf(event.getItem().orderId)).enqueue(new Callback<BaseResponse>() {
							@Override
							public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
								if (response.isSuccessful() && response.body() != null) {
									BaseResponse baseResponse = response.body();

									AnalyticsManager.getInstance().setScreenName("AppointmentCancelled");

									// Shown only while the user is still on this screen.
									if (isAdded()) {
										AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
										builder.setTitle(baseResponse.message)
												.setPositiveButton(android.R.string.ok, null);
										builder.show();
									}

									// A refused cancellation shows the server's message and
									// changes nothing.
									if (!baseResponse.isSuccess()) {
										return;
									}

									// Decrements and saves the count before any reload. With
									// order_count 1 it becomes 0, and the screen closes below.
									session.order_count = session.order_count - 1;
									sessionSetting.set(new Gson().toJson(session));

									// Posted before the isAdded check, so other subscribers learn
									// of the cancellation even after this screen is left.
									bus.post(new ReloadAppointments());
									if (!isAdded()) {
										return;
									}

									// Decides from the decremented count: a positive value reloads
									// the list.
									if (session.order_count > 0) {
										loadData();
									} else {
										// Last appointment cancelled! Close
										// this dialog.
										getFragmentManager().popBackStack();
									}
								} else {
									// A non-2xx status or an empty body is treated like a network
									// error.
									showErrorDialogAndExit();
								}
							}

							@Override
							public void onFailure(Call<BaseResponse> call, Throwable t) {
								showErrorDialogAndExit();
							}
						});
					}
				});
		builder.show();
	}

	/**
	 * Opens the order flow in place of this screen. The back stack entry named order lets Back
	 * return here, which resumes this fragment and reloads the list.
	 */
	public void newAppointment() {
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_left, R.animator.slide_in_from_left, R.animator.slide_out_right)
				.replace(R.id.container, new OrderBaseFragment())
				.addToBackStack("order")
				.commit();
	}

	private void showErrorDialogAndExit() {
		// A reply that comes after the user left this screen has nothing to show or leave.
		if (!isAdded()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.network_error_message)
				.setTitle(R.string.network_error_title);
		builder.show();

		// A null name with the inclusive flag pops every back stack entry, not just this screen.
		getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Hides the list and the empty text and shows the spinner, then fetches the active
	 * appointments. On success it fills the adapter, enables the new-appointment button, and
	 * stores the appointment count in the session.
	 */
	private void loadData() {
		final UserSession session = new Gson().fromJson(sessionSetting.get(), UserSession.class);
		final Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);

		appointmentList.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);

		progress.setVisibility(View.VISIBLE);

		// Each callback collects into its own fresh list, so repeated loads never add to an older
		// result.
		backend.getActiveAppointments(session.session_id, salon.saloonNo).enqueue(new Callback<PastAppointmentListResponse>() {
			private String salonName;
			private List<PastAppointment> appointments = new ArrayList<PastAppointment>();

			@Override
			public void onResponse(Call<PastAppointmentListResponse> call, Response<PastAppointmentListResponse> response) {
				if (response.isSuccessful()) {
					PastAppointmentListResponse pastAppointmentListResponse = response.body();
					if (pastAppointmentListResponse != null && pastAppointmentListResponse.isSuccess()) {

						if (pastAppointmentListResponse.childNodes != null) {
							appointments.addAll(pastAppointmentListResponse.childNodes);
						}

						// The flag is only set here, never cleared, and is saved with the session
						// below.
						if (pastAppointmentListResponse.isCustomerBlocked) {
							session.isCustomerBlocked = true;
						}

						salonName = pastAppointmentListResponse.orderSalon;
					} else {
						showErrorDialogAndExit();
						return;
					}

					final ActiveAppointmentsAdapter adapter = new ActiveAppointmentsAdapter(appointments, bus, salonName, salon.cancellationTimeLimitInMilliseconds);
					appointmentList.setAdapter(adapter);

					// With additional_online_orders 1 the limit is 2: one appointment keeps the
					// button enabled, and two disable it.
					buttonContinue.setEnabled(appointments.size() < session.additional_online_orders + 1);
					// The server's list size replaces any locally decremented count.
					session.order_count = appointments.size();
					sessionSetting.set(new Gson().toJson(session));

					progress.setVisibility(View.GONE);
					if (appointments.size() > 0) {
						appointmentList.setVisibility(View.VISIBLE);
					} else {
						// No results!
						empty.setVisibility(View.VISIBLE);
					}
				} else {
					showErrorDialogAndExit();
				}
			}

			@Override
			public void onFailure(Call<PastAppointmentListResponse> call, Throwable t) {
				showErrorDialogAndExit();
			}
		});
	}
}
