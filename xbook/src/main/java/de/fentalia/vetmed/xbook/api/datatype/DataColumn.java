package de.fentalia.vetmed.xbook.api.datatype;

/**
 * One value of a data row together with its column.
 */
public class DataColumn {

    private final String value;
    private final ColumnType columnType;

    public DataColumn(String value, ColumnType columnType) {
        this.value = value;
        this.columnType = columnType;
    }

    /**
     * A value for the column of the given full name, e.g. "finding.FindsLabelNumber".
     */
    public DataColumn(String value, String columnName) {
        // The column made here has type VALUE and export GENERAL, with every other setting at its
        // default.
        this(value, new ColumnType(columnName, ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL));
    }

    /**
     * The int is stored as decimal text, e.g. 5 becomes "5".
     */
    public DataColumn(int value, ColumnType columnType) {
        this(String.valueOf(value), columnType);
    }

    public String getValue() {
        return value;
    }

    public ColumnType getColumnType() {
        return columnType;
    }

    /**
     * @return the full column name, e.g. "project.ActivityNumber".
     */
    public String getColumnName() {
        return columnType.getColumnName();
    }

    @Override
    public String toString() {
        // This gives e.g. "project.ActivityNumber=3".
        return getColumnName() + "=" + value;
    }
}
