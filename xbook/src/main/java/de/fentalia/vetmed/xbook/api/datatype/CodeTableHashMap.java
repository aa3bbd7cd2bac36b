package de.fentalia.vetmed.xbook.api.datatype;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The entries of a code table: ID (as text) to value, in the order of the table.
 */
public class CodeTableHashMap extends LinkedHashMap<String, String> {

    /**
     * @return the value of the ID, or the ID itself if it is not in the table.
     */
    public String convertIdAsStringToString(String id) {
        String value = get(id);
        // An ID that is not in the table comes back unchanged, so unknown codes are shown as their
        // raw ID.
        return value == null ? id : value;
    }

    /**
     * @return the ID of the value (compared ignoring case), or null if it is not in the table.
     */
    public String convertStringToIdAsString(String value) {
        for (Map.Entry<String, String> e : entrySet()) {
            // This is a linear scan in table order, so on duplicate values the first ID wins. Null
            // values never match.
            if (e.getValue() != null && e.getValue().equalsIgnoreCase(value)) {
                return e.getKey();
            }
        }
        return null;
    }
}
