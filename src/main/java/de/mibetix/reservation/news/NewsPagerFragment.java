/*
 * Shows news entries as swipeable pages. onCreate fills the backend field from the app component,
 * and onCreateView inflates the layout and starts one asynchronous news request. On a good reply
 * the callback filters the entries by the beacon_only argument, builds a pager adapter with one
 * NewsFragment per entry, and jumps to the page whose id matches news_page_id. A failed request or
 * an unsuccessful body shows an error dialog and pops the back stack. The static instance factory
 * is how both arguments reach the fragment.
 */
package de.mibetix.reservation.news;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.ListResponse;
import de.mibetix.reservation.api.model.NewsEntry;
import de.mibetix.reservation.utils.FixedViewPager;
import de.mibetix.reservation.utils.Strings;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class NewsPagerFragment extends Fragment {

	@Inject
	MibetixServiceController backend;

	FrameLayout pagerWrapper;
	ProgressBar progress;

	FixedViewPager newsPager;
	CircleIndicator newsPagerIndicator;

	/**
	 * A null or empty pageId is left out of the bundle, so no page jump happens later. beacon_only
	 * is always stored, so fragments made here always filter their entries.
	 */
	public static NewsPagerFragment instance(String pageId, boolean beaconOnly) {
		NewsPagerFragment fragment = new NewsPagerFragment();

		Bundle args = new Bundle();

		if (!Strings.isNullOrEmpty(pageId)) {
			args.putString("news_page_id", pageId);
		}
		args.putBoolean("beacon_only", beaconOnly);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, which calls backend right away.
		ReservationApp.get(getActivity()).getComponent().inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View mainView = inflater.inflate(R.layout.fragment_news_pager, container, false);

		newsPager = (FixedViewPager) mainView.findViewById(R.id.newsPager);
		newsPagerIndicator = (CircleIndicator) mainView.findViewById(R.id.newsPagerIndicator);
		pagerWrapper = (FrameLayout) mainView.findViewById(R.id.pagerWrapper);
		progress = (ProgressBar) mainView.findViewById(R.id.progress);

		// The request starts on every view creation, so recreating the view fetches the news
		// again.
		backend.loadNews().enqueue(new Callback<ListResponse<NewsEntry>>() {
			@Override
			public void onResponse(Call<ListResponse<NewsEntry>> call, Response<ListResponse<NewsEntry>> response) {
				// The reply can arrive after the fragment was detached, and the code below needs
				// an attached host for getActivity, getChildFragmentManager and
				// getFragmentManager.
				if (!isAdded()) {
					return;
				}
				if (response.isSuccessful()) {
					ListResponse<NewsEntry> newsResponse = response.body();
					if (newsResponse != null && newsResponse.isSuccess()) {

						// The spinner is hidden only on a successful body; any other answer and a
						// network failure show an error dialog and leave this screen.
						progress.setVisibility(View.GONE);
						pagerWrapper.setVisibility(View.VISIBLE);

						ArrayList<NewsEntry> newsEntries = new ArrayList<>();

						if (newsResponse.childNodes != null) {
							// With beacon_only true only beacon entries are kept, and with false
							// only the others. For example, entries [beacon, plain, beacon] give
							// two pages for true and one for false. Without the key every entry is
							// shown.
							if (getArguments() != null && getArguments().containsKey("beacon_only")) {
								boolean beaconOnly = getArguments().getBoolean("beacon_only");

								for (NewsEntry entry : newsResponse.childNodes) {
									if (beaconOnly && entry.isBeaconEntry()) {
										newsEntries.add(entry);
									} else if (!beaconOnly && !entry.isBeaconEntry()) {
										newsEntries.add(entry);
									}
								}
							} else {
								newsEntries.addAll(newsResponse.childNodes);
							}
						}

						ScreenSlidePagerAdapter adapter = new ScreenSlidePagerAdapter(getChildFragmentManager(), newsEntries);
						newsPager.setAdapter(adapter);
						newsPager.setPageIndicator(newsPagerIndicator);

						// Each getItem call builds a new NewsFragment just to read its entry. The
						// first entry whose id, as a string, equals the argument becomes the
						// current page. With no match the pager stays on its first page.
						if (getArguments() != null && getArguments().containsKey("news_page_id")) {
							String newsPageId = getArguments().getString("news_page_id");

							for (int i = 0; i < adapter.getCount(); i++) {
								NewsFragment newsFragment = (NewsFragment) adapter.getItem(i);
								if (String.valueOf(newsFragment.getEntry().id).equals(newsPageId)) {
									newsPager.setCurrentItem(i);
									break;
								}
							}
						}

					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						// Uses the server's message when a body arrived, else the generic network
						// text.
						builder.setMessage(newsResponse != null ? newsResponse.message : getString(R.string.network_error_message))
								.setTitle(R.string.network_error_title);
						builder.show();

						// Returns to the previous back-stack entry after showing the dialog.
						getFragmentManager().popBackStack();
					}
				} else {
					// An HTTP error status goes through onFailure, so it gets the same generic
					// dialog as a network failure.
					onFailure(call, new HttpException(response));
				}
			}

			@Override
			public void onFailure(Call<ListResponse<NewsEntry>> call, Throwable t) {
				if (!isAdded()) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.network_error_message).setTitle(R.string.network_error_title);
				builder.show();
				getFragmentManager().popBackStack();
			}
		});

		return mainView;
	}


	/**
	 * Pages are fragments built on demand by position from the filtered list. As a
	 * FragmentStatePagerAdapter, it may drop off-screen pages and build them again through
	 * getItem.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		private List<NewsEntry> newsEntries;

		public ScreenSlidePagerAdapter(FragmentManager fm, List<NewsEntry> newsEntries) {
			super(fm);
			this.newsEntries = newsEntries;
		}

		@Override
		public Fragment getItem(int position) {
			return NewsFragment.newInstance(newsEntries.get(position));
		}

		@Override
		public int getCount() {
			return newsEntries.size();
		}
	}
}
