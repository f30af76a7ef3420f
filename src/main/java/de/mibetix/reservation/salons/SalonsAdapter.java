/*
 * Maps a list of salons to list rows, one per salon, each a CheckedTextView inflated from the row
 * layout of the chosen THEME and showing the salon name above its one-line address. The list
 * reference is kept as given, so getCount and getItem always read its current contents. Recycled
 * rows are reused as they are, so getView rewrites the text on every bind.
 */
package de.mibetix.reservation.salons;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import de.mibetix.reservation.R;
import de.mibetix.reservation.api.model.Salon;

import java.util.List;

/**
 * Single-choice salon rows in the look of the given theme (the salon popup uses DARK, the salon
 * picker LIGHT).
 */
public class SalonsAdapter extends BaseAdapter {

    /**
     * Each constant carries the row layout it inflates, which getView reads through the adapter's
     * theme.
     */
    public enum THEME {
        DARK(R.layout.list_item_salon_dark),
        LIGHT(R.layout.list_item_salon);

        private final int rowLayout;

        THEME(int rowLayout) {
            this.rowLayout = rowLayout;
        }
    }

    private final List<Salon> salons;
    private final THEME theme;

    public SalonsAdapter(List<Salon> salons, THEME theme) {
        this.salons = salons;
        this.theme = theme;
    }

    @Override
    public int getCount() {
        return salons.size();
    }

    @Override
    public Salon getItem(int position) {
        return salons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an id follows the row and not the salon.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root must itself be a CheckedTextView, since the cast below targets the
            // inflated view directly.
            convertView = LayoutInflater.from(parent.getContext()).inflate(theme.rowLayout, parent, false);
        }
        Salon salon = getItem(position);
        ((CheckedTextView) convertView).setText(salon.saloonName + "\n" + salon.getFormattedAddressOneLine());
        return convertView;
    }
}
