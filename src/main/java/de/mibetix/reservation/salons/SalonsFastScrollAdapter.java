package de.mibetix.reservation.salons;

import android.widget.SectionIndexer;

import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.utils.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice salon rows of the salon picker, with one fast-scroll section per first letter of
 * the salon names. The rows keep the order of the list, so positions match the list's indices.
 */
public class SalonsFastScrollAdapter extends SalonsAdapter implements SectionIndexer {

    private final List<String> sections = new ArrayList<>();
    private final List<Integer> sectionPositions = new ArrayList<>();

    public SalonsFastScrollAdapter(List<Salon> salons) {
        super(salons, THEME.LIGHT);
        // Sections follow the order in which letters first appear. A letter seen again later adds
        // nothing, so its section points at its first salon. For example, Anna, Bert and Alex give
        // A→0 and B→1.
        for (int i = 0; i < salons.size(); i++) {
            String letter = sectionOf(salons.get(i));
            if (!sections.contains(letter)) {
                sections.add(letter);
                sectionPositions.add(i);
            }
        }
    }

    /**
     * Names are upper-cased here, so "anna" and "Anna" share section A.
     */
    private static String sectionOf(Salon salon) {
        // A salon without a name goes to the "#" section.
        return Strings.isNullOrEmpty(salon.saloonName) ? "#" : salon.saloonName.substring(0, 1).toUpperCase();
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex must be below the number of sections.
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is found again from the letter, so a salon of a repeated letter maps to that
        // letter's section.
        return sections.indexOf(sectionOf(getItem(position)));
    }
}
