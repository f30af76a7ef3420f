package de.mibetix.reservation.news;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.model.NewsEntry;
import de.mibetix.reservation.utils.Strings;

import javax.inject.Inject;

/**
 * One page of the news pager: the entry's picture, title and text. The entry is kept in the
 * arguments, so getEntry works before the fragment is attached.
 */
public class NewsFragment extends Fragment {

    /**
     * Key of the entry in the fragment arguments.
     */
    private static final String ARG_ENTRY = "news_entry";

    @Inject
    Picasso picasso;

    public static NewsFragment newInstance(NewsEntry entry) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        // The entry is serialized into the arguments, so it survives recreation of the fragment.
        args.putSerializable(ARG_ENTRY, entry);
        fragment.setArguments(args);
        return fragment;
    }

    public NewsEntry getEntry() {
        // Throws NullPointerException for an instance not built by newInstance, since getArguments
        // is then null.
        return (NewsEntry) getArguments().getSerializable(ARG_ENTRY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which uses picasso.
        ReservationApp.get(getActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View v = inflater.inflate(R.layout.fragment_news, container, false);
        NewsEntry entry = getEntry();
        ImageView newsImage = (ImageView) v.findViewById(R.id.newsImage);
        ((TextView) v.findViewById(R.id.newsTitle)).setText(entry.title);
        ((TextView) v.findViewById(R.id.newsBody)).setText(entry.text);
        // Picasso refuses an empty path, so an entry without a picture hides the image view.
        if (Strings.isNullOrEmpty(entry.imageUrl)) {
            // GONE rather than INVISIBLE, so no empty space is left above the title.
            newsImage.setVisibility(View.GONE);
        } else {
            // Loads in the background. The text is already set, so the page shows before the
            // picture arrives.
            picasso.load(entry.imageUrl).into(newsImage);
        }
        return v;
    }
}
