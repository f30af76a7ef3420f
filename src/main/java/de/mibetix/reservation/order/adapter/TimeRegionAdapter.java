package de.mibetix.reservation.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.mibetix.reservation.R;

/**
 * The time regions a suggestion search can start in: region 0 is from now, region n the n-th week
 * after the current one, up to the salon's maximum number of weeks.
 */
public class TimeRegionAdapter extends BaseAdapter {

    private int maxWeeks;

    public TimeRegionAdapter(int maxWeeks) {
        this.maxWeeks = maxWeeks;
    }

    public String regionString(int region, Context context) {
        if (region == 0) {
            return context.getString(R.string.from_now);
        }
        // The region picks the plural form and also fills the placeholder, so region 1 gets the
        // singular.
        return context.getResources().getQuantityString(R.plurals.time_region_weeks, region, region);
    }

    @Override
    public int getCount() {
        // One row per week plus the from-now row: maxWeeks 4 gives 5 rows, positions 0 to 4.
        return maxWeeks + 1;
    }

    @Override
    public Integer getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root is the TextView itself, and recycled rows only get new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_time_region, parent, false);
        }
        ((TextView) convertView).setText(regionString(position, parent.getContext()));
        return convertView;
    }
}
