package de.mibetix.reservation.salons;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.SectionIndexer;

import de.mibetix.reservation.R;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.utils.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice salon rows of the salon picker, with one fast-scroll section per first letter of
 * the salon names. The rows keep the order of the list, so positions match the list's indices.
 */
public class SalonsFastScrollAdapter extends BaseAdapter implements SectionIndexer {

    private final List<Salon> salons;
    private final List<String> sections = new ArrayList<>();
    private final List<Integer> sectionPositions = new ArrayList<>();

    public SalonsFastScrollAdapter(List<Salon> salons) {
        this.salons = salons;
        for (int i = 0; i < salons.size(); i++) {
            String letter = sectionOf(salons.get(i));
            if (!sections.contains(letter)) {
                sections.add(letter);
                sectionPositions.add(i);
            }
        }
    }

    private static String sectionOf(Salon salon) {
        // A salon without a name goes to the "#" section.
        return Strings.isNullOrEmpty(salon.saloonName) ? "#" : salon.saloonName.substring(0, 1).toUpperCase();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_salon, parent, false);
        }
        Salon salon = getItem(position);
        ((CheckedTextView) convertView).setText(salon.saloonName + "\n" + salon.getFormattedAddressOneLine());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sections.indexOf(sectionOf(getItem(position)));
    }
}
