package de.fentalia.vetmed.xbook.implementation.xbook.gui.report;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;

import java.util.Comparator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of a report screen: a content from which PDF reports of the loaded project are created.
 * Also holds the comparisons the reports sort their rows with.
 */
public abstract class AbstractReport extends AbstractContent {

    /**
     * Report screens show the data of the loaded project, so they need one.
     */
    public AbstractReport() {
        super(true);
    }

    /** A leading (optionally signed) whole or decimal number and the rest of the text. */
    private static final Pattern LEADING_NUMBER = Pattern.compile("^\\s*(-?\\d+(?:[.,]\\d+)?)(.*)$", Pattern.DOTALL);

    /**
     * Compares two texts in natural order: texts starting with a number compare by that number
     * first ("2" before "10", "3-2" before "3-10"), then by the rest in the same way; texts without
     * a leading number come after those with one and compare alphabetically, ignoring case. Empty
     * texts (and null) come first.
     */
    public static int compareNumber(String a, String b) {
        String s1 = a == null ? "" : a.trim();
        String s2 = b == null ? "" : b.trim();
        if (s1.isEmpty() || s2.isEmpty()) {
            // Two empty texts compare equal; an empty text comes before a non-empty one.
            return Boolean.compare(!s1.isEmpty(), !s2.isEmpty());
        }
        Matcher m1 = LEADING_NUMBER.matcher(s1);
        Matcher m2 = LEADING_NUMBER.matcher(s2);
        boolean n1 = m1.matches();
        boolean n2 = m2.matches();
        if (n1 && n2) {
            // The comma is replaced before parsing, so "3,5" and "3.5" are the same number.
            int i = Double.compare(Double.parseDouble(m1.group(1).replace(',', '.')),
                    Double.parseDouble(m2.group(1).replace(',', '.')));
            if (i != 0) {
                return i;
            }
            // Separators at the start of each rest are dropped before recursing. For "3-2" and
            // "3-10" this compares "2" with "10", so 2 comes first. "3" comes before "3-2" because
            // its rest is empty.
            return compareNumber(m1.group(2).replaceFirst("^[^\\p{Alnum}]+", ""),
                    m2.group(2).replaceFirst("^[^\\p{Alnum}]+", ""));
        }
        if (n1 != n2) {
            // Texts with a leading number come before texts without one.
            return n1 ? -1 : 1;
        }
        int i = s1.compareToIgnoreCase(s2);
        // The case-sensitive tie-break means only identical texts compare equal, so "A" comes
        // before "a".
        return i != 0 ? i : s1.compareTo(s2);
    }

    /**
     * Compares two report values; empty values (null, blank or "-1") come last.
     *
     * @param numeric compare with {@link #compareNumber}, else alphabetically ignoring case
     */
    public static int compareTo(Object a, Object b, boolean numeric) {
        return compareTo(a, b, numeric, false);
    }

    /**
     * Compares two report values like {@link #compareTo(Object, Object, boolean)}, but with
     * emptyFirst the empty values (null, blank or "-1") come first instead of last.
     */
    public static int compareTo(Object a, Object b, boolean numeric, boolean emptyFirst) {
        String s1 = a == null ? "" : a.toString().trim();
        String s2 = b == null ? "" : b.toString().trim();
        // "-1" counts as empty, like null or blank.
        boolean empty1 = s1.isEmpty() || s1.equals("-1");
        boolean empty2 = s2.isEmpty() || s2.equals("-1");
        if (empty1 || empty2) {
            if (empty1 == empty2) {
                // Two empty values are equal even when one is "" and the other "-1".
                return 0;
            }
            // With emptyFirst false, compareTo(null, "x", false, false) is 1, so the empty value
            // sorts last.
            return empty1 == emptyFirst ? -1 : 1;
        }
        if (numeric) {
            return compareNumber(s1, s2);
        }
        int i = s1.compareToIgnoreCase(s2);
        return i != 0 ? i : s1.compareTo(s2);
    }

    /**
     * Orders report rows (maps keyed by column name) by several columns, each later column only
     * deciding when all earlier ones are equal.
     */
    public static class MultComparator implements Comparator<Map<String, ?>> {

        private final String[] keys;
        private final boolean numeric;

        public MultComparator(ColumnType first, ColumnType second, boolean numeric) {
            // The first column decides; the second column is used only on a tie.
            this(numeric, first.getColumnName(), second.getColumnName());
        }

        /**
         * @param numeric compare the values with {@link AbstractReport#compareNumber}
         * @param keys the keys of the rows to compare, most important first
         */
        public MultComparator(boolean numeric, String... keys) {
            this.numeric = numeric;
            this.keys = keys;
        }

        @Override
        public int compare(Map<String, ?> o1, Map<String, ?> o2) {
            for (String key : keys) {
                // Empty values sort last in every column.
                int i = compareTo(o1.get(key), o2.get(key), numeric);
                if (i != 0) {
                    return i;
                }
            }
            return 0;
        }
    }

    /**
     * Orders report rows (maps keyed by column name) by one column.
     */
    public static class SingleComparator extends MultComparator {

        public SingleComparator(ColumnType column, boolean numeric) {
            super(numeric, column.getColumnName());
        }
    }
}
