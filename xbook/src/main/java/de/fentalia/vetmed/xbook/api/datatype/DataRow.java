package de.fentalia.vetmed.xbook.api.datatype;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The values of one row of a table, keyed by full column name ("table.Column"). Keys can be given
 * as column types or names; a name without a table part (e.g. the standard column ID, or
 * "HIERARCHY") is taken as a column of this row's table.
 */
public class DataRow extends LinkedHashMap<String, String> {

    private final String tableName;

    public DataRow(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    private String key(Object column) {
        String name = String.valueOf(column);
        // A bare name is qualified with the row's table, so "ID" in a row of "acpp" becomes
        // "acpp.ID". A name that has a dot is kept as given. With a null table name, every name is
        // kept as given.
        return name.contains(".") || tableName == null ? name : tableName + "." + name;
    }

    @Override
    public String get(Object column) {
        // get, containsKey, remove and put all map names the same way, so put("ID", v) and
        // get(IBaseManager.ID) reach the same entry.
        return super.get(key(column));
    }

    @Override
    public boolean containsKey(Object column) {
        return super.containsKey(key(column));
    }

    @Override
    public String remove(Object column) {
        return super.remove(key(column));
    }

    @Override
    public String put(String column, String value) {
        return super.put(key(column), value);
    }

    public String put(ColumnType column, String value) {
        return put(column.getColumnName(), value);
    }

    public String put(ColumnType column, int value) {
        return put(column.getColumnName(), String.valueOf(value));
    }

    public void add(DataColumn column) {
        put(column.getColumnName(), column.getValue());
    }

    /**
     * @return the values of this row as data columns, in the order they were put.
     */
    public ArrayList<DataColumn> iterator() {
        // This builds a new list on each call. Its column types carry only the names.
        ArrayList<DataColumn> columns = new ArrayList<>();
        for (java.util.Map.Entry<String, String> e : entrySet()) {
            columns.add(new DataColumn(e.getValue(), new ColumnType().setColumnName(e.getKey())));
        }
        return columns;
    }
}
