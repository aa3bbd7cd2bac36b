package de.fentalia.vetmed.xbook.api.database;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * A result set whose columns can be read by column type or name. A name is looked up as the
 * column label first (so aliases like 'acpp.Area' work) and then without its table part (so
 * "inputunit.FeatureNumber" finds the column FeatureNumber). Closing it also closes its
 * statement.
 */
public class xResultSet implements AutoCloseable {

    private final ResultSet rs;
    private final Statement statement;
    private HashMap<String, Integer> labels;

    public xResultSet(ResultSet rs, Statement statement) {
        this.rs = rs;
        this.statement = statement;
    }

    public boolean next() throws SQLException {
        return rs.next();
    }

    /**
     * @return the number of the current row, starting at 1.
     */
    public int getRow() throws SQLException {
        return rs.getRow();
    }

    /**
     * Lookup ignores case, because labels are stored and searched in lower case. An unknown name
     * throws rather than returning an index.
     */
    private int index(String name) throws SQLException {
        // The label map is built once per result set, on the first lookup by name.
        if (labels == null) {
            labels = new HashMap<>();
            ResultSetMetaData meta = rs.getMetaData();
            // Walking from the last column to the first means the lowest index is put last, so the
            // first column wins when two columns share a label.
            for (int i = meta.getColumnCount(); i >= 1; i--) {
                labels.put(meta.getColumnLabel(i).toLowerCase(), i);
            }
        }
        Integer i = labels.get(name.toLowerCase());
        if (i == null) {
            // If the full name is not found, it is tried again without its table part, e.g.
            // "inputunit.FeatureNumber" as "featurenumber".
            i = labels.get(ColumnHelper.removeDatabaseName(name).toLowerCase());
        }
        if (i == null) {
            throw new SQLException("Column not found: " + name);
        }
        return i;
    }

    public String getString(int column) throws SQLException {
        return rs.getString(column);
    }

    public String getString(String column) throws SQLException {
        return rs.getString(index(column));
    }

    public String getString(ColumnType column) throws SQLException {
        return getString(column.getColumnName());
    }

    public int getInt(int column) throws SQLException {
        return rs.getInt(column);
    }

    public int getInt(String column) throws SQLException {
        return rs.getInt(index(column));
    }

    public int getInt(ColumnType column) throws SQLException {
        return getInt(column.getColumnName());
    }

    public boolean getBoolean(int column) throws SQLException {
        return rs.getBoolean(column);
    }

    public boolean getBoolean(String column) throws SQLException {
        return rs.getBoolean(index(column));
    }

    public boolean getBoolean(ColumnType column) throws SQLException {
        return getBoolean(column.getColumnName());
    }

    /**
     * @return the underlying JDBC result set.
     */
    public ResultSet getResultSet() {
        return rs;
    }

    @Override
    public void close() throws SQLException {
        // The result set is closed before its statement. A null statement is allowed, and then
        // only the result set is closed.
        rs.close();
        if (statement != null) {
            statement.close();
        }
    }
}
