package de.fentalia.vetmed.xbook.api.datatype;

/**
 * A filter condition for one column when entries are listed: the column must hold this value.
 */
public class SearchEntryInfo {

    /**
     * Kept as given, null included; nothing here trims or checks it.
     */
    private final String value;

    public SearchEntryInfo(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
