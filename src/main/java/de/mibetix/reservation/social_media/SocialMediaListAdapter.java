/*
 * Backs the social-media ListView with a list of links, one row per link. Each row shows only the
 * link's logo, which the caller-supplied Picasso instance loads asynchronously.
 */
package de.mibetix.reservation.social_media;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import de.mibetix.reservation.R;
import de.mibetix.reservation.api.model.Link;

import java.util.List;

/**
 * The list adapter for the social media links.
 *
 */
public class SocialMediaListAdapter extends BaseAdapter {

    private List<Link> links;

    private Picasso picasso;

    public SocialMediaListAdapter(List<Link> links, Picasso picasso) {
        this.links = links;
        this.picasso = picasso;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return links != null ? links.size() : 0;
    }

    @Override
    public Link getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay tied to a link if the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. A recycled row is reused, and
        // Picasso replaces any pending load into the same ImageView.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_socialmedia, parent, false);
        }
        ImageView logoImage = (ImageView) convertView.findViewById(R.id.logo);
        picasso.load(Uri.parse(getItem(position).imageUrl)).into(logoImage);
        return convertView;
    }

}
