package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Base of the managers of tables holding several values per entry (e.g. the photographers of a
 * photo): each row holds the key of the entry and one value per data column. Saving replaces the
 * values of the entry by the rows of this table in the data set; removed values are marked
 * deleted.
 */
public abstract class AbstractExtendedEntryManager extends AbstractSynchronisationManager {

    /** The name of the value column of a table with a single value column. */
    public static final String VALUE = "Value";

    public AbstractExtendedEntryManager(String tableName, String localisedTableName, int databaseNumber, Connection connection,
            String databaseName) {
        super(tableName, localisedTableName, databaseNumber, connection, databaseName);
    }

    /**
     * @return the columns compared when a synchronisation conflict is solved; by default the data
     *         columns.
     */
    protected ArrayList<ColumnType> getConflictableColumns() {
        // A copy is returned, so callers may change the list without affecting dataColumns.
        return new ArrayList<>(dataColumns);
    }

    @Override
    protected LinkedHashMap<String, String> getStandardColumnDefinitions() {
        LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        // The dummy keys are only used to get the column names. A subclass that overrides
        // ownerKeys therefore changes the table's key columns, for example to the project columns
        // alone.
        for (String key : ownerKeys(new Key(0, 0), new Key(0, 0)).keySet()) {
            columns.put(key, "INT NOT NULL");
        }
        columns.put(DELETED.getColumnName(), "CHAR(1) NOT NULL DEFAULT 'N'");
        columns.put(MESSAGE_NUMBER.getColumnName(), "INT NOT NULL DEFAULT 1");
        return columns;
    }

    /**
     * @return the columns naming the owner of the values: the entry in its project.
     */
    protected LinkedHashMap<String, Object> ownerKeys(Key entryKey, Key projectKey) {
        return keys(ID, entryKey.getID(), DATABASE_ID, entryKey.getDBID(), PROJECT_ID, projectKey.getID(), PROJECT_DATABASE_ID,
                projectKey.getDBID());
    }

    /**
     * Saves the values of the entry (if the data set holds this table).
     */
    public void save(EntryDataSet data) throws StatementNotExecutedException {
        saveValues(data, data.getEntryKey());
    }

    /**
     * Replaces the values of the owner by the rows of this table in the data set.
     */
    protected void saveValues(DataSetOld data, Key entryKey) throws StatementNotExecutedException {
        DataTableOld table = data.getDataTable(tableName);
        // A data set without this table leaves the stored values as they are. An empty table, by
        // contrast, marks them all deleted.
        if (table == null) {
            return;
        }
        LinkedHashMap<String, Object> owner = ownerKeys(entryKey, data.getProjectKey());
        // All values of the owner are marked deleted first. The rows below restore or add only
        // what the data set still holds, so removed values stay deleted.
        update(keys(DELETED, "Y", MESSAGE_NUMBER, 1), owner);
        for (DataRow row : table) {
            LinkedHashMap<String, Object> values = new LinkedHashMap<>();
            boolean empty = true;
            for (ColumnType column : dataColumns) {
                String value = row.get(column);
                values.put(column.getColumnName(), toSqlValue(column, value == null ? "" : value));
                // A row counts as empty only if every data column is null or "". Such rows are
                // skipped, so their stored value stays deleted.
                empty &= value == null || value.isEmpty();
            }
            if (empty) {
                continue;
            }
            LinkedHashMap<String, Object> match = new LinkedHashMap<>(owner);
            // The row is matched on the primary columns, or on all values if there are none. This
            // way an existing row with the same values is revived instead of inserted a second
            // time.
            for (String column : primaryColumns.isEmpty() ? values.keySet() : primaryColumns) {
                match.put(column, values.get(column));
            }
            LinkedHashMap<String, Object> set = new LinkedHashMap<>(values);
            set.put(DELETED.getColumnName(), "N");
            set.put(MESSAGE_NUMBER.getColumnName(), 1);
            if (update(set, match) == 0) {
                // The owner columns are needed only for the insert; putIfAbsent keeps any value
                // already in the set.
                owner.forEach(set::putIfAbsent);
                insert(set);
            }
        }
    }

    /**
     * Fills this table of the data set with the values of the entry.
     */
    public void load(EntryDataSet data) throws StatementNotExecutedException {
        loadValues(data, data.getEntryKey());
    }

    /**
     * Fills this table of the data set with the values (not deleted) of the owner.
     */
    protected void loadValues(DataSetOld data, Key entryKey) throws StatementNotExecutedException {
        DataTableOld table = data.getOrCreateDataTable(tableName);
        // The table is cleared first, so loading again replaces the rows instead of appending to
        // them.
        table.clear();
        ArrayList<Object> params = new ArrayList<>();
        // where() appends the owner's parameters in the same order as its placeholders.
        String query = "SELECT * FROM " + tableName + where(ownerKeys(entryKey, data.getProjectKey()), params) + " AND " + DELETED + "='N'";
        try (xResultSet rs = select(query, params.toArray())) {
            while (rs.next()) {
                DataRow row = new DataRow(tableName);
                readRow(rs, row);
                table.add(row);
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    /**
     * Marks the values of the entry as deleted.
     */
    public void deleteValues(Key entryKey, Key projectKey) throws StatementNotExecutedException {
        update(keys(DELETED, "Y", MESSAGE_NUMBER, 1), ownerKeys(entryKey, projectKey));
    }

    /**
     * Adds the values of the entries of the result, one column per data column (several values
     * joined).
     */
    public void getEntryData(ExportResult result, Key projectKey) throws StatementNotExecutedException {
        String query = "SELECT * FROM " + tableName + " WHERE " + PROJECT_ID + "=? AND " + PROJECT_DATABASE_ID + "=? AND " + DELETED
                + "='N'";
        for (ColumnType column : dataColumns) {
            // The headlines are added once, before any rows.
            result.addHeadline(column);
        }
        try (xResultSet rs = select(query, projectKey.getID(), projectKey.getDBID())) {
            UniqueArrayList<ColumnType> rowNames = new UniqueArrayList<>();
            rowNames.addAll(dataColumns);
            while (rs.next()) {
                getRow(rs, result, rowNames, ColumnType.ExportType.ALL, false);
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    /**
     * Adds the values of the given columns of the current row of the result set to the export row
     * of its entry, if the result holds that entry.
     */
    protected void getRow(xResultSet rs, ExportResult data, UniqueArrayList<ColumnType> rowNames, ColumnType.ExportType exportType,
            boolean forListing) throws SQLException {
        Key key = new Key(rs.getInt(ID), rs.getInt(DATABASE_ID));
        ExportRow row = data.getEntries().get(new EntryKey(key, new Key(rs.getInt(PROJECT_ID), rs.getInt(PROJECT_DATABASE_ID))));
        if (row != null) {
            for (ColumnType column : rowNames) {
                // Each row of the same entry adds another value to the same export column. The
                // column name is used without the database prefix, as the result set names it.
                row.getExportColumn(column).addData(rs.getString(ColumnHelper.removeDatabaseName(column.getColumnName())));
            }
        }
    }

    /**
     * @return the columns compared when a synchronisation conflict is solved.
     */
    public ArrayList<ColumnType> getConflictColumns() {
        return getConflictableColumns();
    }
}
