package de.fentalia.vetmed.xbook.api.datatype;

import java.util.LinkedHashMap;

/**
 * The exported columns of one entry.
 */
public class ExportRow extends LinkedHashMap<ColumnType, ExportColumn> {

    /**
     * @return the column, created empty if it does not exist yet.
     */
    public ExportColumn getExportColumn(ColumnType column) {
        // Adds the column on first request, so the row keeps columns in the order they were first
        // asked for.
        return computeIfAbsent(column, c -> new ExportColumn());
    }

    public boolean existsExportColumn(ColumnType column) {
        return containsKey(column);
    }

    /**
     * @return the value of the column as text, "" if it does not exist.
     */
    public String getValue(ColumnType column) {
        // Reads without adding a column, unlike getExportColumn.
        ExportColumn exportColumn = get(column);
        return exportColumn == null ? "" : exportColumn.getStringData();
    }
}
