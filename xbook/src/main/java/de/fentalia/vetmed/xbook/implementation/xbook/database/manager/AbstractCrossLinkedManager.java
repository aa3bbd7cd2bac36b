package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

import de.fentalia.vetmed.xbook.api.database.manager.BaseEntryManager;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.CrossLinkedEntry;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.SearchEntryInfo;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information.OrderByInformation;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the managers of link tables between the entries of two tables (manager one and manager
 * two). A row holds the ID and database number of both entries and the project. The two ID
 * columns of a table are found with {@link #getId(String, boolean)}: with true the column holding
 * the keys of the named table, with false the column holding the keys of the other table.
 */
public abstract class AbstractCrossLinkedManager extends AbstractSynchronisationManager {

    /** Columns of the linked tables by which linked entries are ordered. */
    protected final LinkedHashMap<ColumnType, OrderByInformation> orderByColumns = new LinkedHashMap<>();
    /** Columns of the linked tables shown with a link. */
    protected final ArrayList<ColumnType> additionalColumns = new ArrayList<>();
    /**
     * idA and databaseA hold the key of manager one's entry, and idB and databaseB hold that of
     * manager two's. getId and getDbid choose between them.
     */
    protected final ColumnType idA;
    protected final ColumnType databaseA;
    protected final ColumnType idB;
    protected final ColumnType databaseB;
    protected AbstractBaseEntryManager managerOne;
    protected AbstractBaseEntryManager managerTwo;

    public AbstractCrossLinkedManager(String tableName, String localisedTableName, int databaseNumber, Connection connection,
            String databaseName, ColumnType idA, ColumnType databaseA, ColumnType idB, ColumnType databaseB) {
        super(tableName, localisedTableName, databaseNumber, connection, databaseName);
        this.idA = idA;
        this.databaseA = databaseA;
        this.idB = idB;
        this.databaseB = databaseB;
    }

    @Override
    protected LinkedHashMap<String, String> getStandardColumnDefinitions() {
        LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        // Every key column is part of the primary key and must always be set.
        for (ColumnType column : new ColumnType[] {idA, databaseA, idB, databaseB, PROJECT_ID, PROJECT_DATABASE_ID}) {
            columns.put(bare(column), "INT NOT NULL");
        }
        // New links start as not deleted and marked as changed for the next synchronisation.
        columns.put(DELETED.getColumnName(), "CHAR(1) NOT NULL DEFAULT 'N'");
        columns.put(MESSAGE_NUMBER.getColumnName(), "INT NOT NULL DEFAULT 1");
        return columns;
    }

    @Override
    protected String getPrimaryKey() {
        // There is one row per pair of entries and project. Removing a link only flags it, so
        // storing it again must update that row rather than insert a new one.
        return bare(idA) + ", " + bare(databaseA) + ", " + bare(idB) + ", " + bare(databaseB) + ", " + PROJECT_ID + ", " + PROJECT_DATABASE_ID;
    }

    private static String bare(ColumnType column) {
        return ColumnHelper.removeDatabaseName(column.getColumnName());
    }

    protected void setManagerOne(AbstractBaseEntryManager managerOne) {
        this.managerOne = managerOne;
    }

    protected void setManagerTwo(AbstractBaseEntryManager managerTwo) {
        this.managerTwo = managerTwo;
    }

    /**
     * @return true if the table is the one of manager one.
     */
    public boolean isFirst(String tableName) {
        // Until manager one is set, every table counts as the second one.
        return managerOne != null && tableName.equals(managerOne.getTableName());
    }

    /**
     * @return with true the ID column of the given table, with false the one of the other table.
     */
    public ColumnType getId(String tableName, boolean thisTable) {
        // E.g. manager one's table with true gives idA and with false gives idB. Any other table
        // gives the reverse.
        return isFirst(tableName) == thisTable ? idA : idB;
    }

    /**
     * @return with true the database number column of the given table, with false the one of the
     *         other table.
     */
    public ColumnType getDbid(String tableName, boolean thisTable) {
        return isFirst(tableName) == thisTable ? databaseA : databaseB;
    }

    /**
     * @return the ID column of the given table.
     */
    public ColumnType getId(String tableName) {
        return getId(tableName, true);
    }

    /**
     * @return the database number column of the given table.
     */
    public ColumnType getDbid(String tableName) {
        return getDbid(tableName, true);
    }

    /**
     * @return with true the manager of the given table, with false the manager of the other table.
     */
    public AbstractBaseEntryManager getManager(String tableName, boolean thisTable) {
        // Chooses the same way as getId, e.g. manager one's table with false gives manager two.
        return isFirst(tableName) == thisTable ? managerOne : managerTwo;
    }

    /**
     * @return true if the manager is one of the two linked managers.
     */
    public boolean hasManager(BaseEntryManager manager) {
        // Compared by identity, not by equality.
        return manager == managerOne || manager == managerTwo;
    }

    /**
     * Adds the two project values to the parameters, so it must be called exactly where its
     * placeholders fall in the query.
     */
    private String projectCondition(Key projectKey, String alias, ArrayList<Object> params) {
        params.add(projectKey.getID());
        params.add(projectKey.getDBID());
        return alias + PROJECT_ID + "=? AND " + alias + PROJECT_DATABASE_ID + "=? AND " + alias + DELETED + "='N'";
    }

    /**
     * @return the ORDER BY part for the linked entries of the table (alias "o"), or "".
     */
    private String orderBy(String linkedTable) {
        StringBuilder order = new StringBuilder();
        for (Map.Entry<ColumnType, OrderByInformation> column : orderByColumns.entrySet()) {
            if (ColumnHelper.getTableName(column.getKey().getColumnName()).equals(linkedTable)) {
                // Only order columns of the linked table count, and the query must join that table
                // as "o".
                order.append(order.length() == 0 ? " ORDER BY " : ", ")
                        .append(column.getValue().getOrderByPart("o.`" + bare(column.getKey()) + "`"));
            }
        }
        return order.toString();
    }

    /**
     * @return the keys of the entries of the result table that are linked to the entry (of the
     *         other table), ordered by the order columns of the result table.
     */
    public ArrayList<Key> load(Key projectKey, Key key, String resultTable) throws StatementNotExecutedException {
        ArrayList<Key> keys = new ArrayList<>();
        keys.add(key);
        return load(projectKey, keys, resultTable);
    }

    /**
     * @return the keys of the entries of the result table that are linked to any of the entries
     *         (of the other table), each once.
     */
    public ArrayList<Key> load(Key projectKey, ArrayList<Key> keys, String resultTable) throws StatementNotExecutedException {
        UniqueArrayList<Key> result = new UniqueArrayList<>();
        // Without keys, the OR group below would be empty and the statement invalid.
        if (keys.isEmpty()) {
            return result;
        }
        ArrayList<Object> params = new ArrayList<>();
        String id = bare(getId(resultTable));
        String db = bare(getDbid(resultTable));
        // The LEFT JOIN to the result table serves only the ordering, so links are returned even
        // when the linked entry is missing or deleted.
        StringBuilder query = new StringBuilder("SELECT l.`" + id + "`, l.`" + db + "` FROM " + tableName + " l LEFT JOIN " + resultTable
                + " o ON o.ID=l.`" + id + "` AND o.DatabaseNumber=l.`" + db + "` AND o.ProjectID=l.ProjectID AND o.ProjectDatabaseNumber=l.ProjectDatabaseNumber WHERE "
                + projectCondition(projectKey, "l.", params) + " AND (");
        for (int i = 0; i < keys.size(); i++) {
            // The given keys are entries of the other table, so they are matched against its
            // columns.
            query.append(i == 0 ? "" : " OR ").append("(l.`").append(bare(getId(resultTable, false))).append("`=? AND l.`")
                    .append(bare(getDbid(resultTable, false))).append("`=?)");
            params.add(keys.get(i).getID());
            params.add(keys.get(i).getDBID());
        }
        query.append(")").append(orderBy(resultTable));
        try (xResultSet rs = select(query.toString(), params.toArray())) {
            while (rs.next()) {
                result.add(new Key(rs.getInt(1), rs.getInt(2)));
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query.toString(), e);
        }
        return result;
    }

    /**
     * Replaces the links of the entry (its table is the base table of the data set) by the rows of
     * this table in the data set, if it holds this table. A row names the linked entry in the
     * columns of the other table. Only links that are removed or added count as changed.
     */
    public void save(EntryDataSet data) throws StatementNotExecutedException {
        DataTableOld table = data.getDataTable(tableName);
        String base = data.getBaseTableName();
        // Without this table in the data set, or without an entry key, the links stay unchanged.
        if (table == null || data.getEntryKey() == null) {
            return;
        }
        Key key = data.getEntryKey();
        Key project = data.getProjectKey();
        HashSet<Key> others = new HashSet<>();
        for (DataRow row : table) {
            String otherId = row.get(getId(base, false));
            String otherDb = row.get(getDbid(base, false));
            // Rows without a full key of the other entry are ignored.
            if (otherId == null || otherId.isEmpty() || otherDb == null || otherDb.isEmpty()) {
                continue;
            }
            others.add(new Key(otherId, otherDb));
        }
        // Links still wanted are removed from the set, and stored links no longer wanted are
        // flagged deleted. Whatever remains in the set is new.
        for (Key linked : load(project, key, getManager(base, false).getTableName())) {
            if (!others.remove(linked)) {
                deleteEntry(key, linked, project, getManager(base, true));
            }
        }
        for (Key other : others) {
            saveLink(key, base, other, project);
        }
    }

    /**
     * Stores (or restores) the link between the entry of the table and the other entry.
     */
    protected void saveLink(Key key, String table, Key other, Key project) throws StatementNotExecutedException {
        LinkedHashMap<String, Object> link = keys(getId(table), key.getID(), getDbid(table), key.getDBID(), getId(table, false),
                other.getID(), getDbid(table, false), other.getDBID(), PROJECT_ID, project.getID(), PROJECT_DATABASE_ID, project.getDBID());
        // Update first, so that a link flagged as deleted is restored instead of being inserted
        // twice under the primary key. save only calls this for keys not currently linked, so the
        // row is either flagged deleted or absent.
        if (update(keys(DELETED, "N", MESSAGE_NUMBER, 1), link) == 0) {
            insert(link);
        }
    }

    /**
     * Fills this table of the data set with the links of the entry (one row per linked entry,
     * naming it in the columns of the other table).
     */
    public void load(EntryDataSet data) throws StatementNotExecutedException {
        String base = data.getBaseTableName();
        DataTableOld table = data.getOrCreateDataTable(tableName);
        // Cleared so that loading replaces earlier rows instead of adding to them.
        table.clear();
        // One row per linked entry, named in the other table's columns. Links to deleted entries
        // are included as well.
        for (Key key : load(data.getProjectKey(), data.getEntryKey(), getManager(base, false).getTableName())) {
            DataRow row = new DataRow(tableName);
            row.put(getId(base, false), key.getID());
            row.put(getDbid(base, false), key.getDBID());
            table.add(row);
        }
    }

    /**
     * Marks all links of the entry of the table as deleted.
     */
    public void deleteCrossLinksForEntry(Key key, Key projectKey, String table) throws StatementNotExecutedException {
        // Also sets the change flag, so that the deletion is synchronised.
        update(keys(DELETED, "Y", MESSAGE_NUMBER, 1), keys(getId(table), key.getID(), getDbid(table), key.getDBID(), PROJECT_ID,
                projectKey.getID(), PROJECT_DATABASE_ID, projectKey.getDBID()));
    }

    /**
     * Marks the link between the entry (of the manager's table) and the other entry as deleted.
     */
    public void deleteEntry(Key entry, Key linkedEntry, Key projectKey, AbstractBaseEntryManager managerOfEntry)
            throws StatementNotExecutedException {
        String table = managerOfEntry.getTableName();
        update(keys(DELETED, "Y", MESSAGE_NUMBER, 1), keys(getId(table), entry.getID(), getDbid(table), entry.getDBID(),
                getId(table, false), linkedEntry.getID(), getDbid(table, false), linkedEntry.getDBID(), PROJECT_ID, projectKey.getID(),
                PROJECT_DATABASE_ID, projectKey.getDBID()));
    }

    /**
     * @return the links (not deleted) from entries of manager two to deleted entries of manager
     *         one.
     */
    public ArrayList<CrossLinkedEntry> checkForCrossLinksNotWorkingManagerOne(Key projectKey) throws StatementNotExecutedException {
        return checkForCrossLinksNotWorking(projectKey, managerOne, managerTwo);
    }

    /**
     * @return the links (not deleted) from entries of manager one to deleted entries of manager
     *         two.
     */
    public ArrayList<CrossLinkedEntry> checkForCrossLinksNotWorkingManagerTwo(Key projectKey) throws StatementNotExecutedException {
        return checkForCrossLinksNotWorking(projectKey, managerTwo, managerOne);
    }

    private ArrayList<CrossLinkedEntry> checkForCrossLinksNotWorking(Key projectKey, AbstractBaseEntryManager deleted,
            AbstractBaseEntryManager valid) throws StatementNotExecutedException {
        ArrayList<CrossLinkedEntry> entries = new ArrayList<>();
        String d = deleted.getTableName();
        String v = valid.getTableName();
        ArrayList<Object> params = new ArrayList<>();
        // The inner joins keep only links whose two entries both exist, with the entry on the
        // deleted side flagged deleted and the other not.
        String query = "SELECT l.`" + bare(getId(v)) + "`, l.`" + bare(getDbid(v)) + "`, l.`" + bare(getId(d)) + "`, l.`" + bare(getDbid(d))
                + "` FROM " + tableName + " l JOIN " + d + " o ON o.ID=l.`" + bare(getId(d)) + "` AND o.DatabaseNumber=l.`" + bare(getDbid(d))
                + "` AND o.ProjectID=l.ProjectID AND o.ProjectDatabaseNumber=l.ProjectDatabaseNumber JOIN " + v + " b ON b.ID=l.`"
                + bare(getId(v)) + "` AND b.DatabaseNumber=l.`" + bare(getDbid(v)) + "` AND b.ProjectID=l.ProjectID AND "
                + "b.ProjectDatabaseNumber=l.ProjectDatabaseNumber WHERE " + projectCondition(projectKey, "l.", params)
                + " AND o.Deleted='Y' AND b.Deleted='N'";
        try (xResultSet rs = select(query, params.toArray())) {
            while (rs.next()) {
                Key entry = new Key(rs.getInt(1), rs.getInt(2));
                Key match = new Key(rs.getInt(3), rs.getInt(4));
                // The valid entry is named by its manager, and the deleted one by display name and
                // key.
                entries.add(new CrossLinkedEntry(this, valid, entry, match, projectKey, valid.toString(projectKey, entry, false),
                        deleted.getDisplayName() + " " + match));
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        return entries;
    }

    /**
     * Adds to the rows of the result (entries of the table to check, restricted to the keys) a
     * column naming the linked entries of the other table (the ID column of the other table), in
     * the order of the order columns.
     */
    public ExportResult getEntryData(ExportResult result, Key projectKey, String tableToCheck, ArrayList<ColumnType> columns,
            ColumnType.ExportType exportType, boolean onlyChanged, ArrayList<Key> keys, HashMap<ColumnType, SearchEntryInfo> filter,
            boolean ignoreDeleted) throws StatementNotExecutedException {
        // Without keys the result is left unchanged and does not even get the headline.
        if (keys == null || keys.isEmpty()) {
            return result;
        }
        AbstractBaseEntryManager other = getManager(tableToCheck, false);
        ColumnType column = getId(tableToCheck, false);
        // The headline is added even if no entry has a link.
        result.addHeadline(column);
        HashSet<Key> wanted = new HashSet<>(keys);
        HashMap<Key, String> names = new HashMap<>();
        ArrayList<Object> params = new ArrayList<>();
        String otherId = bare(getId(tableToCheck, false));
        String otherDb = bare(getDbid(tableToCheck, false));
        // Reads all links of the project. The inner join drops links to deleted entries, and rows
        // outside the result or the keys are skipped below.
        String query = "SELECT l.`" + bare(getId(tableToCheck)) + "`, l.`" + bare(getDbid(tableToCheck)) + "`, l.`" + otherId + "`, l.`"
                + otherDb + "` FROM " + tableName + " l JOIN " + other.getTableName() + " o ON o.ID=l.`" + otherId
                + "` AND o.DatabaseNumber=l.`" + otherDb + "` AND o.ProjectID=l.ProjectID AND o.ProjectDatabaseNumber=l.ProjectDatabaseNumber "
                + "AND o.Deleted='N' WHERE " + projectCondition(projectKey, "l.", params) + orderBy(other.getTableName());
        try (xResultSet rs = select(query, params.toArray())) {
            while (rs.next()) {
                Key key = new Key(rs.getInt(1), rs.getInt(2));
                ExportRow row = result.getEntries().get(new EntryKey(key, projectKey));
                if (row != null && wanted.contains(key)) {
                    Key linked = new Key(rs.getInt(3), rs.getInt(4));
                    // Each linked entry is named only once per call.
                    String name = names.get(linked);
                    if (name == null) {
                        name = other.toString(projectKey, linked, false);
                        names.put(linked, name);
                    }
                    // Appends, so an entry with several links gets several names, in the order of
                    // the order columns.
                    row.getExportColumn(column).addData(name);
                }
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        return result;
    }

    /**
     * @return the columns of the entry on the first side: a data set of the synchronisation holds
     *         the links of one such entry.
     */
    @Override
    protected ColumnType[] getEntryKeyColumns() {
        // Requires manager one to be set.
        return new ColumnType[] {getId(managerOne.getTableName()), getDbid(managerOne.getTableName())};
    }
}
