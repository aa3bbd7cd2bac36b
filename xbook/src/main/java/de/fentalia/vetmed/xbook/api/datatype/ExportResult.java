package de.fentalia.vetmed.xbook.api.datatype;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The result of exporting or listing entries: the headlines (column to display name) and one row
 * per entry, in order.
 */
public class ExportResult {

    /**
     * Columns are keyed by name only. Adding a column whose name is already present updates its
     * display name but keeps the first key and its position.
     */
    private final LinkedHashMap<ColumnType, String> headlines = new LinkedHashMap<>();
    private LinkedHashMap<EntryKey, ExportRow> entries = new LinkedHashMap<>();

    public LinkedHashMap<ColumnType, String> getHeadlines() {
        return headlines;
    }

    public void addHeadline(ColumnType column) {
        headlines.put(column, column.getDisplayName());
    }

    public LinkedHashMap<EntryKey, ExportRow> getEntries() {
        return entries;
    }

    public void setEntries(LinkedHashMap<EntryKey, ExportRow> entries) {
        // The given map is used as is, not copied.
        this.entries = entries;
    }

    /**
     * @return the row of the entry, created empty if it does not exist yet.
     */
    public ExportRow getExportRow(EntryKey key) {
        // The new row is stored in the result before it is returned.
        return entries.computeIfAbsent(key, k -> new ExportRow());
    }

    /**
     * @return the keys of the entries, in order.
     */
    public ArrayList<Key> getKeyList() {
        ArrayList<Key> keys = new ArrayList<>();
        for (EntryKey key : entries.keySet()) {
            // Only the entry key is taken. The same entry under two projects appears twice.
            keys.add(key.getEntryKey());
        }
        return keys;
    }
}
