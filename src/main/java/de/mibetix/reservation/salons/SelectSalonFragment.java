/*
 * Lets the user pick a salon from a list fetched from the backend. The fetched list is cached as
 * JSON in the salonsList preference, and the choice is cached as JSON in selectedSaloon.
 * onCreateView shows a progress view and enqueues the list request. When the response arrives it
 * fills a SalonsFastScrollAdapter and re-checks the previously saved salon. saveSaloon stores the
 * checked salon at once, then requests its details; if they arrive it overwrites the stored salon
 * and posts SessionReloaded on the bus.
 */
package de.mibetix.reservation.salons;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.squareup.otto.Bus;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.SelectSalonActivity;
import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.ListResponse;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.events.SessionReloaded;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SelectSalonFragment extends Fragment {

    /**
     * Injected fields are only set after onCreate runs the component inject, so they are
     * unavailable before it.
     */
    @Inject
    MibetixServiceController backend;
    @Inject
    @SelectedSalon
    StringPreference selectedSaloon;
    /**
     * Same qualifier as the list that SelectSaloonPopupFragment reads back.
     */
    @Inject
    @SalonsList
    StringPreference salonsList;
    @Inject
    Bus bus;
    ListView salonsListView;
    View saveSaloonButton;
    View progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReservationApp.get(getActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_saloon_selection, container, false);
        salonsListView = (ListView) v.findViewById(R.id.saloonsList);
        saveSaloonButton = v.findViewById(R.id.buttonSaveCheckedSaloon);
        progress = v.findViewById(R.id.loadingSaloons);
        saveSaloonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSaloon();
            }
        });
        // The list stays hidden and the spinner visible until the callback runs.
        salonsListView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // Filled inside the callback; on any error it stays empty, so the adapter shows no rows.
        final List<Salon> salons = new ArrayList<>();
        backend.getSaloonsList().enqueue(new Callback<ListResponse<Salon>>() {
            @Override
            public void onResponse(Call<ListResponse<Salon>> call, Response<ListResponse<Salon>> response) {
                if (response.isSuccessful()) {
                    ListResponse<Salon> listResponse = response.body();
                    // A body whose tagName is not "result" is treated as an error, and the
                    // server's message is shown if one came back.
                    if (listResponse != null && listResponse.tagName.equals("result")) {
                        salons.addAll(listResponse.childNodes);
                        salonsList.set(new Gson().toJson(salons));
                    } else {
                        // The response may arrive after the fragment is detached, when
                        // getActivity() could no longer host a dialog.
                        if (!isAdded()) {
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(listResponse != null ? listResponse.message : getString(R.string.network_error_message))
                                .setTitle(R.string.network_error_title);
                        builder.show();
                    }
                    // Runs on both branches, so after an error body the list is shown empty.
                    salonsListView.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    SalonsFastScrollAdapter adapter = new SalonsFastScrollAdapter(salons);
                    salonsListView.setAdapter(adapter);
                    if (selectedSaloon.isSet()) {
                        selectSelectedSaloon(salons);
                    }
                } else {
                    // Non-2xx responses are routed to onFailure, so a single dialog path covers
                    // them.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ListResponse<Salon>> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.network_error_message).setTitle(R.string.network_error_title);
                builder.show();
                // Only the spinner is hidden here; the list stays hidden after a network failure.
                progress.setVisibility(View.GONE);
            }
        });
        // Set before the callback can run, since callbacks arrive later on the main thread; single
        // choice gives getCheckedItemPosition one index.
        salonsListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Kept disabled until a row is clicked, because saveSaloon reads the checked position;
        // pre-checking the saved salon does not enable it.
        saveSaloonButton.setEnabled(false);
        salonsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                saveSaloonButton.setEnabled(true);
            }
        });

        return v;
    }

    public void saveSaloon() {
        final Salon saloon = (Salon) salonsListView.getAdapter().getItem(salonsListView.getCheckedItemPosition());
        // Saved before the details request, so the choice persists even if that request fails.
        selectedSaloon.set(new Gson().toJson(saloon));
        backend.loadSalonDetails(saloon.saloonNo).enqueue(new Callback<ListResponse<Salon>>() {
            @Override
            public void onResponse(Call<ListResponse<Salon>> call, Response<ListResponse<Salon>> response) {
                if (response.isSuccessful()) {
                    ListResponse<Salon> listResponse = response.body();
                    if (listResponse != null && listResponse.tagName.equals("result")) {
                        if (listResponse.childNodes.size() > 0) {
                            Salon salon = listResponse.childNodes.get(0);
                            // The stored detail record keeps the salon number that was used for
                            // the request.
                            salon.saloonNo = saloon.saloonNo;
                            selectedSaloon.set(new Gson().toJson(salon));
                            // Posted only when details arrive with at least one node; otherwise
                            // nothing is posted and the list entry stays stored.
                            bus.post(new SessionReloaded(true));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ListResponse<Salon>> call, Throwable t) {

            }
        });
        // Runs right after enqueueing, without waiting for the details. A null name with
        // POP_BACK_STACK_INCLUSIVE clears the whole back stack.
        if (!(getActivity() instanceof SelectSalonActivity)) {
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Each row is set checked or unchecked depending on whether its saloonNo matches the saved
     * salon's.
     */
    private void selectSelectedSaloon(List<Salon> allSalons) {
        Salon selected = new Gson().fromJson(selectedSaloon.get(), Salon.class);
        for (int i = 0; i < allSalons.size(); i++) {
            salonsListView.setItemChecked(i, allSalons.get(i).saloonNo == selected.saloonNo);
        }
    }

}
