package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the managers of entry tables: every row is an entry of a project, keyed by ID and
 * database number, with the standard columns and the data columns. Saving, loading and deleting
 * an entry include the tables of the managers that belong to it (extended values, cross links,
 * interstratigraphy). Deleting only marks rows as deleted.
 */
public abstract class AbstractEntryManager extends AbstractSynchronisationManager {

    private static final Logger logger = LoggerFactory.getLogger(AbstractEntryManager.class);

    /** The user manager (current user). */
    protected final UserManager user;
    /** The managers of the tables that belong to the entries of this table. */
    protected final ArrayList<AbstractSynchronisationManager> syncManagers;

    protected AbstractEntryManager(String tableName, String localisedTableName, int databaseNumber, Connection connection,
            String databaseName, UserManager user, AbstractSynchronisationManager... syncManagers) {
        super(tableName, localisedTableName, databaseNumber, connection, databaseName);
        this.user = user;
        // Arrays.asList gives a fixed-size view of the varargs array; the copy lets managers be
        // added to or removed from this list later.
        this.syncManagers = new ArrayList<>(Arrays.asList(syncManagers));
    }

    /**
     * @return the column and value that record the user who saved an entry, or null if the table
     *         has none.
     */
    public abstract DataColumn getUserInformation() throws StatementNotExecutedException;

    public ArrayList<AbstractSynchronisationManager> getSyncManagers() {
        return syncManagers;
    }

    /** The extended tables of the entries travel with them when synchronised. */
    @Override
    public List<AbstractExtendedEntryManager> getExtendedSyncManagers() {
        ArrayList<AbstractExtendedEntryManager> managers = new ArrayList<>();
        // Only the extended managers are returned here; cross-linked and interstratigraphy
        // managers in syncManagers are left out.
        syncManagers.stream().filter(m -> m instanceof AbstractExtendedEntryManager).forEach(m -> managers.add((AbstractExtendedEntryManager) m));
        return managers;
    }

    @Override
    protected LinkedHashMap<String, String> getStandardColumnDefinitions() {
        LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        columns.put(ID.getColumnName(), "INT NOT NULL");
        columns.put(DATABASE_ID.getColumnName(), "INT NOT NULL");
        columns.put(PROJECT_ID.getColumnName(), "INT NOT NULL");
        columns.put(PROJECT_DATABASE_ID.getColumnName(), "INT NOT NULL");
        columns.put(DELETED.getColumnName(), "CHAR(1) NOT NULL DEFAULT 'N'");
        columns.put(MESSAGE_NUMBER.getColumnName(), "INT NOT NULL DEFAULT 1");
        // If the user column cannot be determined, the error is logged and the table is defined
        // without it.
        try {
            DataColumn userColumn = getUserInformation();
            if (userColumn != null) {
                // The user column is stored under its bare name, without the database prefix, and
                // may be NULL.
                columns.put(ColumnHelper.removeDatabaseName(userColumn.getColumnName()), "INT NULL");
            }
        } catch (StatementNotExecutedException e) {
            logger.error("Exception", e);
        }
        return columns;
    }

    @Override
    protected String getPrimaryKey() {
        // The entry's ID and database number form the key on their own; the project columns are
        // not part of it.
        return ID + ", " + DATABASE_ID;
    }

    /**
     * @return the key columns of the entry in its project.
     */
    protected LinkedHashMap<String, Object> entryKeys(Key entryKey, Key projectKey) {
        return keys(ID, entryKey.getID(), DATABASE_ID, entryKey.getDBID(), PROJECT_ID, projectKey.getID(), PROJECT_DATABASE_ID,
                projectKey.getDBID());
    }

    /**
     * Saves the entry: a new entry (without key) gets the next free ID of this database and its key
     * is set in the data set. Only the data columns present in the row of this table are written.
     * Then the tables that belong to the entry are saved.
     */
    public void save(EntryDataSet data) throws StatementNotExecutedException {
        DataRow row = data.getDataRowForTable(tableName);
        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        for (ColumnType column : dataColumns) {
            // Columns that the row does not contain are left out of the update, so their stored
            // values stay as they are.
            if (isColumnOfTable(column) && row.containsKey(column)) {
                values.put(column.getColumnName(), toSqlValue(column, row.get(column)));
            }
        }
        DataColumn userColumn = getUserInformation();
        if (userColumn != null) {
            // This is set after the data columns, so the current user replaces any user value
            // taken from the row.
            values.put(userColumn.getColumnName(), userColumn.getValue());
        }
        // Every save clears the deleted mark and sets the message number to 1, so saving under the
        // key of a deleted entry restores it.
        values.put(DELETED.getColumnName(), "N");
        values.put(MESSAGE_NUMBER.getColumnName(), 1);
        Key key = data.getEntryKey();
        // If the key is missing or has a negative ID, the update is skipped. Otherwise the update
        // runs first, and only if it matches no row does the entry get inserted.
        if (key == null || key.getID() < 0 || update(values, entryKeys(key, data.getProjectKey())) == 0) {
            // A new ID is drawn only when there is no usable key. A set key with no matching row
            // is inserted under that same key.
            if (key == null || key.getID() < 0) {
                key = new Key(getNextFreeId(), databaseNumber);
            }
            LinkedHashMap<String, Object> insert = entryKeys(key, data.getProjectKey());
            insert.putAll(values);
            insert(insert);
            data.setEntryKey(key);
        }
        // The belonging tables are saved after the entry row, so a new entry's key is already in
        // the data set when they read it.
        for (AbstractSynchronisationManager manager : syncManagers) {
            if (manager instanceof AbstractExtendedEntryManager) {
                ((AbstractExtendedEntryManager) manager).save(data);
            } else if (manager instanceof AbstractCrossLinkedManager) {
                ((AbstractCrossLinkedManager) manager).save(data);
            } else if (manager instanceof AbstractInterstratigraphyManager) {
                ((AbstractInterstratigraphyManager) manager).save(data);
            }
        }
    }

    /**
     * Loads the entry (its key and project are set in the data set) with the tables that belong to
     * it.
     */
    public void load(EntryDataSet data) throws StatementNotExecutedException {
        loadBase(data);
    }

    /**
     * Fills the row of this table (all columns; NULL as "") and the tables that belong to the
     * entry. A deleted or missing entry leaves the row empty.
     */
    public void loadBase(EntryDataSet data) throws StatementNotExecutedException {
        String query = "SELECT * FROM " + tableName + " WHERE " + ID + "=? AND " + DATABASE_ID + "=? AND " + PROJECT_ID + "=? AND "
                + PROJECT_DATABASE_ID + "=? AND " + DELETED + "='N'";
        Key key = data.getEntryKey();
        // The entry key and the project key must both be set in the data set.
        try (xResultSet rs = select(query, key.getID(), key.getDBID(), data.getProjectKey().getID(), data.getProjectKey().getDBID())) {
            // ID and database number are the primary key, so at most one row can match.
            if (rs.next()) {
                readRow(rs, data.getDataRowForTable(tableName));
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        // The belonging tables are loaded even when the entry row was not found.
        for (AbstractSynchronisationManager manager : syncManagers) {
            if (manager instanceof AbstractExtendedEntryManager) {
                ((AbstractExtendedEntryManager) manager).load(data);
            } else if (manager instanceof AbstractCrossLinkedManager) {
                ((AbstractCrossLinkedManager) manager).load(data);
            } else if (manager instanceof AbstractInterstratigraphyManager) {
                ((AbstractInterstratigraphyManager) manager).load(data);
            }
        }
    }

    /**
     * Marks the entry and the values of its extended tables and interstratigraphy relations as
     * deleted. (Cross links are deleted by their own managers.)
     */
    public void deleteValue(Key entryKey, Key projectKey) throws StatementNotExecutedException {
        // If the key matches no row, nothing is changed here, but the extended and
        // interstratigraphy values are still marked deleted. Cross-linked managers are not called.
        update(keys(DELETED, "Y", MESSAGE_NUMBER, 1), entryKeys(entryKey, projectKey));
        for (AbstractSynchronisationManager manager : syncManagers) {
            if (manager instanceof AbstractExtendedEntryManager) {
                ((AbstractExtendedEntryManager) manager).deleteValues(entryKey, projectKey);
            } else if (manager instanceof AbstractInterstratigraphyManager) {
                ((AbstractInterstratigraphyManager) manager).deleteValues(entryKey, projectKey);
            }
        }
    }

    /**
     * @return true if another entry (not the given one; null for none) of the project, not deleted,
     *         holds the value in the column.
     */
    public boolean isValueDuplicated(Key projectKey, ColumnType column, String value, Key entryKey) throws StatementNotExecutedException {
        ArrayList<DataColumn> columns = new ArrayList<>();
        columns.add(new DataColumn(value, column));
        return combinationAlreadyExistsInDatabase(projectKey, entryKey, columns);
    }

    /**
     * @return the number of entries (not deleted) of the project.
     */
    public int getNumberOfEntries(Key projectKey) throws StatementNotExecutedException {
        String query = "SELECT COUNT(*) FROM " + tableName + " WHERE " + PROJECT_ID + "=? AND " + PROJECT_DATABASE_ID + "=? AND " + DELETED
                + "='N'";
        try (xResultSet rs = select(query, projectKey.getID(), projectKey.getDBID())) {
            // COUNT(*) always returns one row; 0 is only a fallback.
            return rs.next() ? rs.getInt(1) : 0;
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    /**
     * Sets the data columns in the rows matching all key columns.
     */
    public void updateDataWithKey(ArrayList<DataColumn> data, ArrayList<DataColumn> keys) throws StatementNotExecutedException {
        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        for (DataColumn column : data) {
            // Data values are converted by their column type; key values below are passed as they
            // are.
            values.put(column.getColumnName(), toSqlValue(column.getColumnType(), column.getValue()));
        }
        LinkedHashMap<String, Object> keyValues = new LinkedHashMap<>();
        for (DataColumn column : keys) {
            keyValues.put(column.getColumnName(), column.getValue());
        }
        update(values, keyValues);
    }

    /**
     * @return true if another entry (not the given one; null for none) of the project, not deleted,
     *         has all the given values.
     */
    public boolean combinationAlreadyExistsInDatabase(Key projectKey, Key entryKey, ArrayList<DataColumn> columns)
            throws StatementNotExecutedException {
        // Only rows of the project that are not marked deleted are compared. When entryKey is
        // given, that entry does not count as a duplicate of itself.
        return combinationExists(keys(PROJECT_ID, projectKey.getID(), PROJECT_DATABASE_ID, projectKey.getDBID(), DELETED, "N"), columns,
                entryKey);
    }

    /**
     * @return true if an entry of the project, not deleted, refers to the given key by the two
     *         columns (ID and database number of the referred entry).
     */
    public boolean checkLinkedEntries(ColumnType idColumn, ColumnType databaseIdColumn, Key key, Key projectKey)
            throws StatementNotExecutedException {
        String query = "SELECT COUNT(*) FROM " + tableName + " WHERE " + idColumn + "=? AND " + databaseIdColumn + "=? AND "
                + PROJECT_ID + "=? AND " + PROJECT_DATABASE_ID + "=? AND " + DELETED + "='N'";
        try (xResultSet rs = select(query, key.getID(), key.getDBID(), projectKey.getID(), projectKey.getDBID())) {
            // A single referring entry is enough for true.
            return rs.next() && rs.getInt(1) > 0;
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }
}
