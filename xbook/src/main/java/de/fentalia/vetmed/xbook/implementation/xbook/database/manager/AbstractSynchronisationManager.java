package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

import de.fentalia.vetmed.xbook.api.database.manager.ISynchronisationManager;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Base of the managers of tables that are kept in the local database and synchronised with the
 * server: the table name, its data columns, the connection, and the SQL helpers. The table is
 * created (or completed) from the standard columns of the kind of manager and the data columns
 * before the first statement on the connection is run. For the synchronisation, the rows of a
 * table are grouped into data sets by the entry they belong to (or the project), together with the
 * rows of its extended tables (e.g. the photographers of a photo).
 */
public abstract class AbstractSynchronisationManager implements ISynchronisationManager {

    /** The table of this manager. */
    public final String tableName;
    protected final String localisedTableName;
    protected final int databaseNumber;
    protected final Connection connection;
    protected final String databaseName;
    /** The columns of the table that hold the data (besides the standard columns). */
    protected final ArrayList<ColumnType> dataColumns = new ArrayList<>();
    /** The columns (full names) that, with the key, identify a row of the table. */
    protected final ArrayList<String> primaryColumns = new ArrayList<>();

    protected AbstractSynchronisationManager(String tableName, String localisedTableName, int databaseNumber, Connection connection,
            String databaseName) {
        this.tableName = tableName;
        this.localisedTableName = localisedTableName;
        this.databaseNumber = databaseNumber;
        this.connection = connection;
        this.databaseName = databaseName;
        // Registers before the subclass constructor has run, so data columns added there still
        // count. The table is created before the next statement on the connection.
        AbstractQueryManager.register(connection, this);
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String getLocalisedTableName() {
        return localisedTableName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getDatabaseNumber() {
        return databaseNumber;
    }

    public ArrayList<ColumnType> getDataColumns() {
        return dataColumns;
    }

    @Override
    public String toString() {
        return localisedTableName;
    }

    /**
     * Runs a query. The caller closes the result.
     */
    public xResultSet executeSelect(String query) throws SQLException {
        return AbstractQueryManager.executeSelect(connection, query);
    }

    /**
     * Runs a query with the given parameters. The caller closes the result.
     */
    protected xResultSet select(String query, Object... params) throws SQLException {
        return AbstractQueryManager.select(connection, query, params);
    }

    /**
     * Runs an INSERT, UPDATE or DELETE with the given parameters.
     *
     * @return the number of rows changed.
     */
    protected int execute(String sql, Object... params) throws StatementNotExecutedException {
        // Pending tables are created before any change, as they are for queries.
        AbstractQueryManager.updateTables(connection);
        try (PreparedStatement statement = prepare(sql, params)) {
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new StatementNotExecutedException(sql, e);
        }
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }

    /**
     * Inserts a row with the given columns (names as keys).
     */
    protected void insert(Map<String, Object> values) throws StatementNotExecutedException {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (String name : values.keySet()) {
            // A table part in a name is dropped. The keySet and values of the same map iterate in
            // the same order, so each ? matches its column.
            names.append(names.length() == 0 ? "" : ", ").append('`').append(ColumnHelper.removeDatabaseName(name)).append('`');
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        execute("INSERT INTO " + tableName + " (" + names + ") VALUES (" + marks + ")", values.values().toArray());
    }

    /**
     * Sets the given columns in the rows matching all key columns.
     *
     * @return the number of rows changed.
     */
    protected int update(Map<String, Object> values, Map<String, Object> keys) throws StatementNotExecutedException {
        StringBuilder sql = new StringBuilder("UPDATE ").append(tableName).append(" SET ");
        // The SET values come first; where() appends the key values after them, matching the order
        // of the ? marks.
        ArrayList<Object> params = new ArrayList<>(values.values());
        boolean first = true;
        for (String name : values.keySet()) {
            sql.append(first ? "" : ", ").append('`').append(ColumnHelper.removeDatabaseName(name)).append("`=?");
            first = false;
        }
        // With no keys there is no WHERE, and every row of the table is updated.
        sql.append(where(keys, params));
        return execute(sql.toString(), params.toArray());
    }

    /**
     * @return " WHERE a=? AND b=? ..." for the key columns, whose values are added to params.
     */
    protected static String where(Map<String, Object> keys, List<Object> params) {
        StringBuilder sql = new StringBuilder();
        for (Map.Entry<String, Object> key : keys.entrySet()) {
            // Example: keys("a", 1, "t.b", 2) gives " WHERE `a`=? AND `b`=?" and adds 1 and 2 to
            // params.
            sql.append(sql.length() == 0 ? " WHERE " : " AND ").append('`').append(ColumnHelper.removeDatabaseName(key.getKey())).append("`=?");
            params.add(key.getValue());
        }
        return sql.toString();
    }

    /**
     * @return the key columns of an entry or project: {ID, DatabaseNumber} or {ProjectID,
     *         ProjectDatabaseNumber} style pairs, in order.
     */
    protected static LinkedHashMap<String, Object> keys(Object... namesAndValues) {
        LinkedHashMap<String, Object> keys = new LinkedHashMap<>();
        // Takes name/value pairs; an odd count throws an index exception. Names are turned to text
        // with String.valueOf.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            keys.put(String.valueOf(namesAndValues[i]), namesAndValues[i + 1]);
        }
        return keys;
    }

    /**
     * @return true if a row matching the key columns has all the given values, leaving out the row
     *         with the given ID and database number (null for none).
     */
    protected boolean combinationExists(Map<String, Object> keys, ArrayList<DataColumn> columns, Key excluded)
            throws StatementNotExecutedException {
        ArrayList<Object> params = new ArrayList<>();
        // The keys must not be empty, because the lines below go on with " AND ".
        StringBuilder query = new StringBuilder("SELECT COUNT(*) FROM " + tableName + where(keys, params));
        for (DataColumn column : columns) {
            query.append(" AND `").append(ColumnHelper.removeDatabaseName(column.getColumnName())).append("`=?");
            params.add(column.getValue());
        }
        if (excluded != null) {
            query.append(" AND NOT (" + ID + "=? AND " + DATABASE_ID + "=?)");
            params.add(excluded.getID());
            params.add(excluded.getDBID());
        }
        try (xResultSet rs = select(query.toString(), params.toArray())) {
            return rs.next() && rs.getInt(1) > 0;
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query.toString(), e);
        }
    }

    /**
     * @return true if the column belongs to this table (its table part is this table or empty).
     */
    protected boolean isColumnOfTable(ColumnType column) {
        String table = ColumnHelper.getTableName(column.getColumnName());
        // A column without a table part counts as a column of this table.
        return table.isEmpty() || table.equals(tableName);
    }

    /**
     * @return the data columns and the primary columns as SQL column definitions (bare name to
     *         type), for the table definition.
     */
    protected LinkedHashMap<String, String> getDataColumnDefinitions() {
        LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        for (ColumnType column : dataColumns) {
            if (isColumnOfTable(column)) {
                columns.put(ColumnHelper.removeDatabaseName(column.getColumnName()), sqlType(column));
            }
        }
        for (String column : primaryColumns) {
            // A primary column gets TEXT NULL only if no data column of that name defined it
            // already.
            columns.putIfAbsent(ColumnHelper.removeDatabaseName(column), "TEXT NULL");
        }
        return columns;
    }

    /**
     * @return the standard columns of the table (bare name to SQL type), in order.
     */
    protected abstract LinkedHashMap<String, String> getStandardColumnDefinitions();

    /**
     * @return the primary key of the table (e.g. "ID, DatabaseNumber"), or null for none.
     */
    protected String getPrimaryKey() {
        return null;
    }

    @Override
    public void updateTable() throws SQLException {
        LinkedHashMap<String, String> columns = getStandardColumnDefinitions();
        // The standard columns come first; a data column never overrides a standard column of the
        // same name.
        getDataColumnDefinitions().forEach(columns::putIfAbsent);
        AbstractQueryManager.createTable(connection, databaseName, tableName, columns, getPrimaryKey());
    }

    /**
     * @return the SQL type of a data column.
     */
    protected static String sqlType(ColumnType column) {
        switch (column.getType()) {
            case DATE:
                return "DATE NULL";
            case BOOLEAN:
                return "TINYINT(1) NOT NULL DEFAULT 0";
            case ID:
            case HIERARCHIC:
                return "INT NULL";
            default:
                return "TEXT NULL";
        }
    }

    /**
     * @return the value as it is written to the column: empty dates and IDs become NULL, booleans
     *         0 or 1.
     */
    protected static Object toSqlValue(ColumnType column, String value) {
        switch (column.getType()) {
            case BOOLEAN:
                // "1", "true" or "Y" (the last two in any case) give 1; anything else, null
                // included, gives 0.
                return value != null && (value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("Y")) ? 1 : 0;
            case DATE:
            case ID:
            case HIERARCHIC:
                // The value is trimmed; null or blank text is written as NULL.
                return value == null || value.trim().isEmpty() ? null : value.trim();
            default:
                return value;
        }
    }

    /**
     * Puts all columns of the current row of the result into the data row, NULL as "".
     */
    protected void readRow(xResultSet rs, DataRow row) throws SQLException {
        ResultSetMetaData meta = rs.getResultSet().getMetaData();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            String value = rs.getString(i);
            // Keys are "table.label". NULL reads as "", so a read row cannot tell NULL from empty
            // text; replaceRows turns "" back into NULL for columns that are not text.
            row.put(tableName + "." + meta.getColumnLabel(i), value == null ? "" : value);
        }
    }

    /**
     * @return the next free ID of this database number in the table.
     */
    protected int getNextFreeId() throws StatementNotExecutedException {
        // a locking read: within a transaction (e.g. an import) it sees rows committed since its start
        String query = "SELECT COALESCE(MAX(" + ID + "), 0) + 1 FROM " + tableName + " WHERE " + DATABASE_ID + "=? FOR UPDATE";
        try (xResultSet rs = select(query, databaseNumber)) {
            // An aggregate query always returns exactly one row.
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    /**
     * @return the two columns holding the key of the entry a row belongs to, or null if the rows
     *         belong to the project itself (then the project key identifies a data set).
     */
    protected ColumnType[] getEntryKeyColumns() {
        // By default, the rows of a data set are those with the entry's ID and database number.
        return new ColumnType[] {ID, DATABASE_ID};
    }

    /**
     * @return the columns and values naming the rows of the data set of the entry (null for a
     *         project-level table) in the project.
     */
    private LinkedHashMap<String, Object> owner(Key entryKey, Key projectKey) {
        LinkedHashMap<String, Object> owner = new LinkedHashMap<>();
        ColumnType[] entryColumns = getEntryKeyColumns();
        // For a project-level table the entry key is not read, so it may be null.
        if (entryColumns != null) {
            owner.put(entryColumns[0].getColumnName(), entryKey.getID());
            owner.put(entryColumns[1].getColumnName(), entryKey.getDBID());
        }
        owner.put(PROJECT_ID.getColumnName(), projectKey.getID());
        owner.put(PROJECT_DATABASE_ID.getColumnName(), projectKey.getDBID());
        return owner;
    }

    /**
     * @return the entry key of the data set (null for a project-level table).
     */
    private Key entryKeyOf(DataSetOld data) {
        return data instanceof EntryDataSet ? ((EntryDataSet) data).getEntryKey() : null;
    }

    /**
     * @return the managers of the tables whose rows travel in the data sets of this table: the
     *         extended tables of its entries (or of the project). None by default.
     */
    public List<? extends AbstractExtendedEntryManager> getExtendedSyncManagers() {
        return new ArrayList<>();
    }

    /** This manager and those of its extended tables. */
    private List<AbstractSynchronisationManager> withExtended() {
        ArrayList<AbstractSynchronisationManager> managers = new ArrayList<>();
        managers.add(this);
        managers.addAll(getExtendedSyncManagers());
        return managers;
    }

    /**
     * @return the data set of the entry (a project data set for a project-level table) with all
     *         its rows of this table and of the extended tables, deleted ones included; null if
     *         this table has none.
     */
    protected DataSetOld getDataSetForSynchronisation(Key entryKey, Key projectKey) throws StatementNotExecutedException {
        DataSetOld data = getEntryKeyColumns() == null ? new ProjectDataSet(projectKey, databaseName, null, -1, false)
                : new EntryDataSet(entryKey, projectKey, databaseName, tableName);
        for (AbstractSynchronisationManager manager : withExtended()) {
            // The table is created even when it gets no rows, so an extended table shows up empty
            // rather than missing.
            DataTableOld table = data.getOrCreateDataTable(manager.tableName);
            ArrayList<Object> params = new ArrayList<>();
            String query = "SELECT * FROM " + manager.tableName + where(owner(entryKey, projectKey), params);
            try (xResultSet rs = manager.select(query, params.toArray())) {
                while (rs.next()) {
                    DataRow row = new DataRow(manager.tableName);
                    manager.readRow(rs, row);
                    table.add(row);
                }
            } catch (SQLException e) {
                throw new StatementNotExecutedException(query, e);
            }
        }
        // Null when this table has no rows for the key, even if extended tables have some.
        return data.getDataTable(tableName).isEmpty() ? null : data;
    }

    @Override
    public ArrayList<DataSetOld> getUnsynchronisedEntries(Key projectKey) throws StatementNotExecutedException {
        ColumnType[] entryColumns = getEntryKeyColumns();
        // For a project-level table, COUNT(*) returns one row; a count above 0 adds the key null,
        // which stands for the project.
        String columns = entryColumns == null ? "COUNT(*)" : "DISTINCT `" + ColumnHelper.removeDatabaseName(entryColumns[0].getColumnName())
                + "`, `" + ColumnHelper.removeDatabaseName(entryColumns[1].getColumnName()) + "`";
        // Each entry is kept once, in the order first seen, even if several tables hold
        // unsynchronised rows for it.
        LinkedHashSet<Key> keys = new LinkedHashSet<>();
        for (AbstractSynchronisationManager manager : withExtended()) {
            String query = "SELECT " + columns + " FROM " + manager.tableName + " WHERE " + PROJECT_ID + "=? AND " + PROJECT_DATABASE_ID + "=? AND "
                    + MESSAGE_NUMBER + "=1";
            try (xResultSet rs = manager.select(query, projectKey.getID(), projectKey.getDBID())) {
                while (rs.next()) {
                    if (entryColumns != null) {
                        keys.add(new Key(rs.getInt(1), rs.getInt(2)));
                    } else if (rs.getInt(1) > 0) {
                        keys.add(null);
                    }
                }
            } catch (SQLException e) {
                throw new StatementNotExecutedException(query, e);
            }
        }
        ArrayList<DataSetOld> entries = new ArrayList<>();
        for (Key key : keys) {
            DataSetOld data = getDataSetForSynchronisation(key, projectKey);
            // An entry whose rows are only in extended tables gives null here and is skipped.
            if (data != null) {
                entries.add(data);
            }
        }
        return entries;
    }

    @Override
    public DataSetOld getUnsynchronisedEntry(DataSetOld serverData) throws StatementNotExecutedException {
        for (AbstractSynchronisationManager manager : withExtended()) {
            ArrayList<Object> params = new ArrayList<>();
            String query = "SELECT COUNT(*) FROM " + manager.tableName + where(owner(entryKeyOf(serverData), serverData.getProjectKey()), params)
                    + " AND " + MESSAGE_NUMBER + "=1";
            try (xResultSet rs = manager.select(query, params.toArray())) {
                // The first table with an unsynchronised row for the key decides; the whole data
                // set is then returned.
                if (rs.next() && rs.getInt(1) > 0) {
                    return getDataSetForSynchronisation(entryKeyOf(serverData), serverData.getProjectKey());
                }
            } catch (SQLException e) {
                throw new StatementNotExecutedException(query, e);
            }
        }
        return null;
    }

    /**
     * Replaces the local rows of the data set's key in this table and the extended tables by the
     * rows the data set holds for them (tables it does not hold are left), marked synchronised.
     */
    @Override
    public void saveFromServer(DataSetOld serverData) throws StatementNotExecutedException {
        LinkedHashMap<String, Object> owner = owner(entryKeyOf(serverData), serverData.getProjectKey());
        for (AbstractSynchronisationManager manager : withExtended()) {
            DataTableOld table = serverData.getDataTable(manager.tableName);
            // This table is always replaced, so a data set without rows for it deletes the local
            // rows. Extended tables the data set lacks are left as they are.
            if (table != null || manager == this) {
                manager.replaceRows(owner, table);
            }
        }
    }

    private void replaceRows(LinkedHashMap<String, Object> owner, DataTableOld table) throws StatementNotExecutedException {
        ArrayList<Object> params = new ArrayList<>();
        // Deletes first, then inserts; no transaction is opened here.
        execute("DELETE FROM " + tableName + where(owner, params), params.toArray());
        if (table == null) {
            return;
        }
        HashMap<String, Integer> types = new HashMap<>();
        // LIMIT 0 returns no rows, only the column types.
        String query = "SELECT * FROM " + tableName + " LIMIT 0";
        try (xResultSet rs = executeSelect(query)) {
            ResultSetMetaData meta = rs.getResultSet().getMetaData();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                types.put(meta.getColumnLabel(i).toLowerCase(), meta.getColumnType(i));
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        for (DataRow row : table) {
            LinkedHashMap<String, Object> values = new LinkedHashMap<>();
            for (Map.Entry<String, String> value : row.entrySet()) {
                String name = ColumnHelper.removeDatabaseName(value.getKey());
                Integer type = types.get(name.toLowerCase());
                // Values for columns the local table lacks are dropped.
                if (type != null) {
                    boolean text = type == Types.VARCHAR || type == Types.CHAR || type == Types.LONGVARCHAR || type == Types.CLOB;
                    // "" stays "" in text columns and becomes NULL in any other column, such as a
                    // date or number.
                    values.put(name, value.getValue() == null || (value.getValue().isEmpty() && !text) ? null : value.getValue());
                }
            }
            // The owner key overrides the row's own key columns, so the rows are filed under the
            // data set's key.
            owner.forEach((name, value) -> values.put(ColumnHelper.removeDatabaseName(name), value));
            // 0 marks the row as synchronised, whatever the server sent.
            values.put(MESSAGE_NUMBER.getColumnName(), 0);
            insert(values);
        }
    }

    @Override
    public void setSynchronised(DataSetOld data) throws StatementNotExecutedException {
        for (AbstractSynchronisationManager manager : withExtended()) {
            // Marks every row of the key, in this table and in the extended tables, as
            // synchronised.
            manager.update(keys(MESSAGE_NUMBER, 0), owner(entryKeyOf(data), data.getProjectKey()));
        }
    }
}
