/*
 * Holds the named tables of rows for one data set and writes them to a serial stream and reads
 * them back. Tables are found by name in a linear search and created when first asked for, and
 * getDataRowForTable adds an empty first row when needed. serialiseMe writes the project key and
 * the database name, then for each table its name, its row count and, per row, the pair count
 * followed by key and value pairs. deserialiseMe must read the same fields in the same order, so
 * the two have to change together. A subclass writes its own fields before calling
 * super.serialiseMe and reads them before calling deserialiseMe.
 */
package de.fentalia.vetmed.xbook.api.datatype;

import de.fentalia.vetmed.xbook.api.network.Serialisable;
import de.fentalia.vetmed.xbook.api.network.SerialisableInputInterface;
import de.fentalia.vetmed.xbook.api.network.SerializableOutputInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * The data of one project or entry as a set of tables: the row(s) of its own table and the rows of
 * the tables that belong to it (extended values, cross links, interstratigraphy links).
 */
public abstract class DataSetOld extends Serialisable {

    protected Key projectKey;
    protected String databaseName;
    /**
     * Tables are kept in the order they were first created; getOrCreateDataTable keeps their names
     * unique, but the list returned by getTablesList can be changed directly.
     */
    private final ArrayList<DataTableOld> tables = new ArrayList<>();

    protected DataSetOld(Key projectKey, String databaseName) {
        this.projectKey = projectKey;
        this.databaseName = databaseName;
    }

    public Key getProjectKey() {
        return projectKey;
    }

    public void setProjectKey(Key projectKey) {
        this.projectKey = projectKey;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public ArrayList<DataTableOld> getTablesList() {
        return tables;
    }

    public boolean hasDataTable(String tableName) {
        return getDataTable(tableName) != null;
    }

    /**
     * @return the table with this name, or null.
     */
    public DataTableOld getDataTable(String tableName) {
        // The first table whose name matches wins.
        for (DataTableOld table : tables) {
            if (table.getTableName().equals(tableName)) {
                return table;
            }
        }
        return null;
    }

    public DataTableOld getOrCreateDataTable(String tableName) {
        DataTableOld table = getDataTable(tableName);
        if (table == null) {
            table = new DataTableOld(tableName);
            tables.add(table);
        }
        return table;
    }

    /**
     * @return the first row of the table, created if there is none.
     */
    public DataRow getDataRowForTable(String tableName) {
        DataTableOld table = getOrCreateDataTable(tableName);
        // A row is added only when the table is empty, so repeated calls return the same first
        // row; rows after the first are never reached here.
        if (table.isEmpty()) {
            table.add(new DataRow(tableName));
        }
        return table.get(0);
    }

    /**
     * The same as {@link #getDataRowForTable(String)}.
     */
    public DataRow getDataRow(String tableName) {
        return getDataRowForTable(tableName);
    }

    @Override
    protected void serialiseMe(SerializableOutputInterface output) throws IOException {
        writeKey(output, projectKey);
        // A null database name is written as "", so after a round trip it reads back as "" and not
        // as null.
        output.writeString(databaseName == null ? "" : databaseName);
        output.writeInt(tables.size());
        for (DataTableOld table : tables) {
            output.writeString(table.getTableName());
            output.writeInt(table.size());
            for (DataRow row : table) {
                output.writeInt(row.size());
                for (Map.Entry<String, String> e : row.entrySet()) {
                    output.writeString(e.getKey());
                    // Null values are written as "", so they also come back as "".
                    output.writeString(e.getValue() == null ? "" : e.getValue());
                }
            }
        }
    }

    /**
     * Reads what {@link #serialiseMe} wrote, after the fields of the subclass.
     */
    protected void deserialiseMe(SerialisableInputInterface input) throws IOException {
        projectKey = readKey(input);
        databaseName = input.readString();
        // Each count drives one loop, and a count of zero or below reads nothing more at that
        // level. Because getOrCreateDataTable reuses a table that already has the same name, read
        // rows are appended to any rows it already holds.
        for (int t = input.readInt(); t > 0; t--) {
            DataTableOld table = getOrCreateDataTable(input.readString());
            for (int r = input.readInt(); r > 0; r--) {
                DataRow row = new DataRow(table.getTableName());
                for (int c = input.readInt(); c > 0; c--) {
                    // Java evaluates arguments from left to right, so the key is read before its
                    // value, matching the order in which they were written.
                    row.put(input.readString(), input.readString());
                }
                table.add(row);
            }
        }
    }

    protected static void writeKey(SerializableOutputInterface output, Key key) throws IOException {
        // A null key is written as -1 and -1. readKey maps that pair back to null, so a real key
        // such as new Key(-1, -1) also comes back as null.
        output.writeInt(key == null ? -1 : key.getID());
        output.writeInt(key == null ? -1 : key.getDBID());
    }

    protected static Key readKey(SerialisableInputInterface input) throws IOException {
        // The ID is read before the DBID, in the order writeKey wrote them.
        Key key = new Key(input.readInt(), input.readInt());
        return key.getID() == -1 && key.getDBID() == -1 ? null : key;
    }
}
