/*
 * Shows the social-media links. Injected backend and Picasso instances feed a list that
 * onCreateView fills from an asynchronous links request. A successful reply replaces the spinner
 * with the list, each row's logo is loaded through Picasso, and tapping a row opens its URL with a
 * view intent. Any failure, including a non-2xx status or a body whose success flag is false,
 * shows an error dialog and pops the back stack.
 */
package de.mibetix.reservation.social_media;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.Link;
import de.mibetix.reservation.api.model.ListResponse;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class SocialMediaFragment extends Fragment {

    @Inject
    MibetixServiceController backend;

    @Inject
    Picasso picasso;

    TextView headerTitle;

    ListView socialMediaList;

    ProgressBar progress;

    public SocialMediaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which uses both backend and picasso.
        ReservationApp.get(getActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_social_media, container, false);
        headerTitle = (TextView) view.findViewById(R.id.headerTitle);
        socialMediaList = (ListView) view.findViewById(R.id.socialMediaList);
        progress = (ProgressBar) view.findViewById(R.id.progress);

        headerTitle.setVisibility(View.GONE);

        // Only social links are requested here; that argument decides which set of links this
        // screen shows.
        backend.loadLinks(MibetixServiceController.SOCIAL_LINK).enqueue(new Callback<ListResponse<Link>>() {
            @Override
            public void onResponse(Call<ListResponse<Link>> call, Response<ListResponse<Link>> response) {
                // Drops replies that arrive after detach, when getActivity() would be null and the
                // dialog, getString and getFragmentManager calls would fail.
                if (!isAdded()) {
                    return;
                }
                // As with the price list, an unsuccessful HTTP status is handled as a transport
                // failure.
                if (response.isSuccessful()) {
                    ListResponse<Link> linkList = response.body();
                    // A body may be missing or carry its own failure flag; either case falls
                    // through to the error dialog.
                    if (linkList != null && linkList.isSuccess()) {
                        progress.setVisibility(View.GONE);
                        socialMediaList.setVisibility(View.VISIBLE);
                        // The same Picasso instance is handed to the adapter, which loads each
                        // row's logo through it.
                        SocialMediaListAdapter adapter = new SocialMediaListAdapter(linkList.childNodes, picasso);
                        socialMediaList.setAdapter(adapter);
                        // The click handler reads from the adapter, so positions map onto
                        // linkList.childNodes in the same order.
                        socialMediaList.setOnItemClickListener((adapterView, view, position, id) -> {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(adapter.getItem(position).url));
                            startActivity(intent);
                        });
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                                .setMessage(linkList != null ? linkList.message : getString(R.string.network_error_message))
                                .setTitle(R.string.network_error_title);
                        alertDialogBuilder.show();
                        getFragmentManager().popBackStack();
                    }
                } else {
                    // The HttpException is passed on, but onFailure ignores the throwable, so
                    // every failure shows the same generic message.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ListResponse<Link>> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.network_error_message)
                        .setTitle(R.string.network_error_title);
                alertDialogBuilder.show();
                // Leaves the screen after showing the dialog; the spinner stays visible until
                // then.
                getFragmentManager().popBackStack();
            }
        });

        return view;
    }

}
