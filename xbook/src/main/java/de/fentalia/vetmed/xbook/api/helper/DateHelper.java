package de.fentalia.vetmed.xbook.api.helper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Date checks.
 */
public class DateHelper {

    /**
     * @return true if the value is a valid date in the given pattern (e.g. "dd.MM.yyyy").
     */
    public static boolean isDateFormat(String value, String pattern) {
        if (value == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Non-lenient parsing rejects a month 13 or a 31st of February instead of rolling the
        // value over into the next month.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        // parse stops at the first character the pattern doesn't match and may still return a
        // date. Requiring the parse position to reach the end of the trimmed text rejects trailing
        // characters.
        return format.parse(value.trim(), position) != null && position.getIndex() == value.trim().length();
    }
}
