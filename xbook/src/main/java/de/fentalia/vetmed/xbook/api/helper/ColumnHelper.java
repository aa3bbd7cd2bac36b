package de.fentalia.vetmed.xbook.api.helper;

/**
 * Splits column names of the form "table.Column".
 */
public class ColumnHelper {

    /**
     * @return the column name without its table part: "inputunit.FeatureNumber" gives
     *         "FeatureNumber"; a bare name is returned as it is.
     */
    public static String removeDatabaseName(String columnName) {
        // When there is no dot, lastIndexOf gives -1 and substring(0) returns the whole name. With
        // several dots only the part after the last one is kept: "a.b.C" gives "C".
        return columnName == null ? null : columnName.substring(columnName.lastIndexOf('.') + 1);
    }

    /**
     * @return the table part of the column name: "inputunit.FeatureNumber" gives "inputunit"; a
     *         bare name gives "".
     */
    public static String getTableName(String columnName) {
        // Everything before the last dot is kept: "a.b.C" gives "a.b".
        int i = columnName.lastIndexOf('.');
        return i < 0 ? "" : columnName.substring(0, i);
    }
}
