package de.fentalia.vetmed.xbook.api.helper;

/**
 * String helpers.
 */
public class StringHelper {

    /**
     * @return the text without the given ending, if it ends with it: ("a, b, ", ", ") gives "a, b".
     */
    public static String cutString(String text, String ending) {
        // Null text is returned as it is. Only one ending is removed: ("a, , ", ", ") gives "a, ".
        return text != null && text.endsWith(ending) ? text.substring(0, text.length() - ending.length()) : text;
    }
}
