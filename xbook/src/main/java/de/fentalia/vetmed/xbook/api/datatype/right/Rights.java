package de.fentalia.vetmed.xbook.api.datatype.right;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

/**
 * One right (named by its column) and whether it is granted.
 */
public class Rights {

    private final ColumnType columnType;
    private boolean value;

    public Rights(ColumnType columnType, boolean value) {
        this.columnType = columnType;
        this.value = value;
    }

    /**
     * A right known by its column name only, as the server sends it.
     */
    public Rights(String columnName, boolean value) {
        // Only the name is known, so a boolean column with no export is built to carry it.
        this(new ColumnType(columnName, ColumnType.Type.BOOLEAN, ColumnType.ExportType.NONE), value);
    }

    public ColumnType getColumnType() {
        return columnType;
    }

    public boolean getValue() {
        return value;
    }

    /**
     * Mutable, so a right can be changed in place before the list is sent again.
     */
    public void setValue(boolean value) {
        this.value = value;
    }
}
