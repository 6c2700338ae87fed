/*
 * Raw Comparator whose int kind, fixed at construction, selects how two list items are ordered.
 * Each branch casts both arguments to the type that its kind expects.
 */
package sorting;

import com.jaldarel.stockholmcommute.Journey;
import com.jaldarel.stockholmcommute.TravelCardProduct;

import java.util.Comparator;
import java.util.Date;

import app.util.CommonUtils;

/**
 * Comparator chosen by kind: 2 deviations (their own order, which DeviationLoadTask reverses),
 * 3 and 4 travel card products by name, 5 journeys by departure, earliest first.
 */
public final class JourneyComparator implements Comparator {
    public final int kind;

    public JourneyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        switch (kind) {
            case 2:
                // Kind 2 delegates to the item's own compareTo, so its items must implement
                // Comparable.
                return ((Comparable) lhs).compareTo(rhs);
            case 3:
            case 4:
                // String.valueOf turns a null name into the text "null", so a missing name is
                // sorted as that text instead of throwing.
                return String.valueOf(((TravelCardProduct) lhs).name).compareTo(String.valueOf(((TravelCardProduct) rhs).name));
            // Every kind other than 2, 3 or 4, not only 5, falls through to comparing Journeys.
            default:
                Journey first = (Journey) lhs;
                Journey second = (Journey) rhs;
                try {
                    Date firstDeparture = CommonUtils.combineDateAndTime(first.getDepartureDate(), first.getDepartureTime());
                    Date secondDeparture = CommonUtils.combineDateAndTime(second.getDepartureDate(), second.getDepartureTime());
                    return firstDeparture.compareTo(secondDeparture);
                } catch (Exception e) {
                    // Unparsable dates keep the order of the date and time texts.
                    return (first.getDepartureDate() + first.getDepartureTime()).compareTo(second.getDepartureDate() + second.getDepartureTime());
                }
        }
    }
}
