/*
 * Comparator for line designations that sorts by the numeric prefix and breaks ties by plain
 * string order.
 */
package common;

import java.util.Comparator;

/**
 * Orders line numbers by their leading number, then by the rest of the text: "4" before "40"
 * before "40B" before "112".
 */
public final class LineNumberComparator implements Comparator<String> {

    @Override
    public int compare(String lhs, String rhs) {
        int lhsNumber = leadingNumber(lhs);
        int rhsNumber = leadingNumber(rhs);

        // Example: "40B" against "112" reads 40 and 112, so "40B" comes first; "40B" against "40C"
        // ties on 40, and compareTo decides.
        if (lhsNumber != rhsNumber)
            return lhsNumber < rhsNumber ? -1 : 1;

        return lhs.compareTo(rhs);
    }

    public static int leadingNumber(String text) {
        int end = 0;
        // At most nine digits are read, so parseInt cannot overflow: "1234567890" reads as
        // 123456789.
        while (end < text.length() && end < 9 && Character.isDigit(text.charAt(end)))
            end++;

        // No leading digit gives MAX_VALUE, so a text-only name such as "X" sorts after every
        // numbered line.
        return end == 0 ? Integer.MAX_VALUE : Integer.parseInt(text.substring(0, end));
    }
}
