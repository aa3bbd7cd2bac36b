package de.fentalia.vetmed.xbook.api.datatype;

/**
 * An entry as offered for selection: its key (as text) and the text to show.
 */
public class EntryDisplay {

    private final String id;
    private final String databaseId;
    private final String displayText;

    public EntryDisplay(String id, String databaseId, String displayText) {
        this.id = id;
        this.databaseId = databaseId;
        this.displayText = displayText;
    }

    public String getId() {
        return id;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    public Key getKey() {
        return new Key(id, databaseId);
    }

    public String getDisplayText() {
        return displayText;
    }

    @Override
    public String toString() {
        return getDisplayText();
    }
}
