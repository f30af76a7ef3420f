/*
 * Home screen whose buttons each put another screen into R.id.container with slide animations and
 * a back-stack entry. On creation it fetches the salon list. With exactly one salon, it stores
 * that list and the salon's fetched details as JSON in preferences. Otherwise it opens salon
 * selection if none is chosen yet. startNewOrder picks the order flow from the stored salon, the
 * session, a one-time flag and a past-appointments flag; that last flag arrives as bus events,
 * which reach this fragment only between onResume and onPause.
 */
package de.mibetix.reservation;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.Link;
import de.mibetix.reservation.api.model.ListResponse;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.api.model.UserSession;
import de.mibetix.reservation.di.prefs.BooleanPreference;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.events.CheckedForPastAppointments;
import de.mibetix.reservation.login.LoginFragment;
import de.mibetix.reservation.news.NewsPagerFragment;
import de.mibetix.reservation.order.ActiveAppointmentsFragment;
import de.mibetix.reservation.order.BlockedCustomerFragment;
import de.mibetix.reservation.order.OrderBaseFragment;
import de.mibetix.reservation.salons.SalonsList;
import de.mibetix.reservation.salons.SelectSalonFragment;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;
import de.mibetix.reservation.services.ServicesFragment;
import de.mibetix.reservation.services.ShowSpecialServices;
import de.mibetix.reservation.services.SpecialServicesFragment;
import de.mibetix.reservation.social_media.SocialMediaFragment;
import de.mibetix.reservation.utils.AnalyticsManager;
import de.mibetix.reservation.utils.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

	View buttonServices;
	FrameLayout buttonSaloons, buttonShop;
	/**
	 * JSON of the logged-in UserSession; isSet() is read as "logged in" by startNewOrder.
	 */
	@Session
	@Inject
	StringPreference sessionSetting;
	/**
	 * JSON of the chosen Salon, written here only when the backend lists a single salon.
	 */
	@SelectedSalon
	@Inject
	StringPreference selectedSaloonSetting;
	/**
	 * One-time switch for the special-services screen; startNewOrder clears it when it uses it.
	 */
	@ShowSpecialServices
	@Inject
	BooleanPreference showSpecialServices;
	/**
	 * JSON array of salons, written here only in the single-salon case.
	 */
	@SalonsList
	@Inject
	StringPreference salonsList;
	@Inject
	MibetixServiceController backend;
	@Inject
	Bus bus;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity's launch intent may carry a news page id; if so, the news pager opens
		// at that page as soon as the fragment attaches.
		if (this.getActivity().getIntent().hasExtra("news_page_id")) {
			showNews(this.getActivity().getIntent().getStringExtra("news_page_id"));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before anything else here, because backend and the preferences are
		// null until then.
		ReservationApp.get(this.getActivity()).getComponent().inject(this);
		backend.getSaloonsList().enqueue(new Callback<ListResponse<Salon>>() {
			@Override
			public void onResponse(Call<ListResponse<Salon>> call, Response<ListResponse<Salon>> response) {
				// A reply that arrives after the fragment is detached is dropped; the next start
				// asks again.
				if (!isAdded()) {
					return;
				}
				if (response.isSuccessful()) {
					ListResponse<Salon> salons = response.body();
					if (salons != null && salons.isSuccess()) {
						// A single salon is chosen for the user. Example: one salon with number N
						// gives a one-element list stored under salonsList, and then a details
						// request for N.
						if (salons.childNodes.size() == 1) {
							List<Salon> salonsList = new ArrayList<Salon>();
							salonsList.addAll(salons.childNodes);
							HomeFragment.this.salonsList.set(new Gson().toJson(salonsList));
							final Salon salon = salons.childNodes.get(0);
							backend.loadSalonDetails(salon.saloonNo).enqueue(new Callback<ListResponse<Salon>>() {
								@Override
								public void onResponse(Call<ListResponse<Salon>> call, Response<ListResponse<Salon>> detailsResponse) {
									if (detailsResponse.isSuccessful()) {
										ListResponse<Salon> saloonDetail = detailsResponse.body();
										// Details count only when the tag is "result" and at least
										// one child is present; otherwise nothing is stored.
										if (saloonDetail != null && saloonDetail.tagName.equals("result") && saloonDetail.childNodes.size() > 0) {
											Salon detailedSalon = saloonDetail.childNodes.get(0);
											// The stored salon gets the number used to request it,
											// taken from the list entry.
											detailedSalon.saloonNo = salon.saloonNo;
											selectedSaloonSetting.set(new Gson().toJson(detailedSalon));
										}
									}
								}

								@Override
								public void onFailure(Call<ListResponse<Salon>> call, Throwable t) {

								}
							});
						} else {
							// Zero or several salons land here; a salon chosen earlier is kept and
							// no prompt is shown.
							if (!selectedSaloonSetting.isSet()) {
								Intent saloonIntent = new Intent(getActivity(), SelectSalonActivity.class);
								getActivity().startActivity(saloonIntent);
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Call<ListResponse<Salon>> call, Throwable t) {
				// On a network failure nothing is stored; only an error dialog is shown, and only
				// while still attached.
				if (!isAdded()) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(getString(R.string.network_error_message)).setTitle(R.string.network_error_title);
				builder.show();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home, container, false);
		buttonSaloons = (FrameLayout) v.findViewById(R.id.buttonSaloons);
		buttonShop = (FrameLayout) v.findViewById(R.id.buttonShop);
		buttonServices = v.findViewById(R.id.buttonServices);
		// Each optional button is shown or removed (GONE, taking no space) by a boolean resource.
		buttonSaloons.setVisibility(getResources().getBoolean(R.bool.showSalons) ? View.VISIBLE : View.GONE);
		buttonShop.setVisibility(getResources().getBoolean(R.bool.showShop) ? View.VISIBLE : View.GONE);
		buttonServices.setVisibility(getResources().getBoolean(R.bool.showServices) ? View.VISIBLE : View.GONE);
		buttonSaloons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectSaloon();
			}
		});
		v.findViewById(R.id.buttonOrder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startNewOrder();
			}
		});
		buttonShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showShop();
			}
		});
		buttonServices.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showServices();
			}
		});
		v.findViewById(R.id.buttonSocialMedia).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSocialMediaLinks();
			}
		});
		v.findViewById(R.id.buttonNews).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showNews();
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		hideKeyboard();
		AnalyticsManager.getInstance().setScreenName("Home");
		// Registering in onResume and unregistering in onPause means bus events posted while
		// paused never reach this fragment.
		bus.register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		bus.unregister(this);
	}

	@Subscribe
	public void onChangedSalon(CheckedForPastAppointments event) {
		didCheckForPastAppointments = event.isDidCheck();
		if (appointmentsDialog != null && appointmentsDialog.isShowing()) {
			appointmentsDialog.dismiss();
			startNewOrder();
		}
	}


	/**
	 * Starts true so ordering is not held up unless an event reports that the check has not been
	 * done.
	 */
	boolean didCheckForPastAppointments = true;
	/**
	 * Set only by the waiting branch of startNewOrder; read by the bus handler to know whether to
	 * resume.
	 */
	ProgressDialog appointmentsDialog;

	public void selectSaloon() {
		getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_left, R.animator.slide_in_from_left,
				R.animator.slide_out_right).replace(R.id.container, new SelectSalonFragment(), SelectSalonFragment.class.toString()).addToBackStack(null)
				.commit();
	}

	/**
	 * The checks run in order and the first match wins: no salon, then no session, then blocked
	 * customer, then the one-time special services, then the pending appointment check, then
	 * existing orders, then a new order. Example: salon and session set, customer not blocked,
	 * flag false gives the waiting dialog. The session is parsed up front, but it is only used
	 * after the sessionSetting check.
	 */
	public void startNewOrder() {
		UserSession session = new Gson().fromJson(sessionSetting.get(), UserSession.class);
		Salon selectedSalon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
		if (!selectedSaloonSetting.isSet()) {
			// Salon selection and login share the back-stack name "constraint_fragment".
			getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right,
					R.animator.slide_out_left,
					R.animator.slide_in_from_left,
					R.animator.slide_out_right).replace(R.id.container, new SelectSalonFragment()).addToBackStack("constraint_fragment").commit();
		} else if (!sessionSetting.isSet()) {
			getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right,
					R.animator.slide_out_left,
					R.animator.slide_in_from_left,
					R.animator.slide_out_right).replace(R.id.container, new LoginFragment()).addToBackStack("constraint_fragment").commit();
		} else if (session.isCustomerBlocked && selectedSalon != null && !selectedSalon.isPaymentPossible) {
			getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right,
					R.animator.slide_out_left,
					R.animator.slide_in_from_left,
					R.animator.slide_out_right).replace(R.id.container, new BlockedCustomerFragment()).addToBackStack(null).commit();
		} else if (getActivity().getPackageName().equals("de.mibetix.firstfloor") && showSpecialServices.get()) {
			showSpecialServices.set(false);
			getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right,
					R.animator.slide_out_left,
					R.animator.slide_in_from_left,
					R.animator.slide_out_right).replace(R.id.container, SpecialServicesFragment.instance(true)).addToBackStack(null).commit();
		} else if (!didCheckForPastAppointments) {
			// The dialog cannot be cancelled; only a CheckedForPastAppointments event closes it.
			appointmentsDialog = ProgressDialog.show(getActivity(), "", "Prüfe Termine...", true);
			appointmentsDialog.setCancelable(false);
		} else if (session.order_count > 0) {
			getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right,
					R.animator.slide_out_left,
					R.animator.slide_in_from_left,
					R.animator.slide_out_right).replace(R.id.container, new ActiveAppointmentsFragment()).addToBackStack(null).commit();
		} else {
			getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right,
					R.animator.slide_out_left,
					R.animator.slide_in_from_left,
					R.animator.slide_out_right).replace(R.id.container, new OrderBaseFragment()).addToBackStack("order").commit();
		}
	}

	public void showShop() {
		// Fetches the shop link and opens the first returned URL in a web view. An HTTP error
		// status shows nothing.
		backend.loadLinks(MibetixServiceController.SHOP_LINK).enqueue(new Callback<ListResponse<Link>>() {
			@Override
			public void onResponse(Call<ListResponse<Link>> call, Response<ListResponse<Link>> response) {
				// A reply that arrives after the fragment is detached is dropped.
				if (!isAdded()) {
					return;
				}
				if (response.isSuccessful()) {
					ListResponse<Link> links = response.body();
					if (links != null && links.isSuccess() && links.childNodes.size() > 0) {
						String shopUrl = links.childNodes.get(0).url;
						getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right,
								R.animator.slide_out_left,
								R.animator.slide_in_from_left,
								R.animator.slide_out_right).replace(R.id.container, WebViewFragment.newInstance(shopUrl)).addToBackStack(null).commit();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						// The server's own message is shown when a body arrived; the generic
						// network text is used only when there is no body.
						builder.setMessage(links != null ? links.message : getString(R.string.network_error_message)).setTitle(R.string.network_error_title);
						builder.show();
					}
				}
			}

			@Override
			public void onFailure(Call<ListResponse<Link>> call, Throwable t) {
				if (!isAdded()) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(getString(R.string.network_error_message)).setTitle(R.string.network_error_title);
				builder.show();
			}
		});
	}

	public void showSocialMediaLinks()
	{
		getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right,
				R.animator.slide_out_left,
				R.animator.slide_in_from_left,
				R.animator.slide_out_right).replace(R.id.container, new SocialMediaFragment()).addToBackStack(null).commit();
	}

	public void showServices() {
		// For one specific package name, services open the special-services screen with false,
		// whereas startNewOrder passes true.
		getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right,
				R.animator.slide_out_left,
				R.animator.slide_in_from_left,
				R.animator.slide_out_right).replace(R.id.container,
				(getActivity().getPackageName().equals("de.mibetix.firstfloor") ? SpecialServicesFragment.instance(false) : new ServicesFragment()))
				.addToBackStack(null).commit();
	}

	public void showNews() {
		// null makes the news pager start at its default page.
		showNews(null);
	}

	private void showNews(String startWithPageId) {
		getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right,
				R.animator.slide_out_left,
				R.animator.slide_in_from_left,
				R.animator.slide_out_right).replace(R.id.container, NewsPagerFragment.instance(startWithPageId, false)).addToBackStack(null).commit();
	}

	private void hideKeyboard() {
		// Only a focused view has a window token to hide the keyboard from; with no focus there is
		// nothing to do.
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
