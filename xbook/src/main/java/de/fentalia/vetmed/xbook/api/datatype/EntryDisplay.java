package de.fentalia.vetmed.xbook.api.datatype;

/**
 * An entry as it is shown to the user: its key (id and database number) with the text that
 * displays it.
 */
public class EntryDisplay {

    private final String id;
    private final String databaseId;
    private final String displayText;

    /**
     * ID and database number are kept as text, and only the display text has a getter.
     */
    public EntryDisplay(String id, String databaseId, String displayText) {
        this.id = id;
        this.databaseId = databaseId;
        this.displayText = displayText;
    }

    public String getDisplayText() {
        return displayText;
    }
}
