package de.fentalia.vetmed.xbook.api.datatype;

/**
 * An entry that can take part in an interstratigraphy relation: its key and its number.
 */
public class InterstratigraphyData {

    private final Key key;
    private final String primaryNumber;

    public InterstratigraphyData(Key key, String primaryNumber) {
        this.key = key;
        this.primaryNumber = primaryNumber;
    }

    public Key getKey() {
        return key;
    }

    public String getPrimaryNumber() {
        return primaryNumber;
    }

    /**
     * Shows only the number, e.g. in a list; a null number gives null text.
     */
    @Override
    public String toString() {
        return primaryNumber;
    }
}
