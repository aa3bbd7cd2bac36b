package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.InterstratigraphyEntry;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Base of the managers of the relations between two entries of the same table (e.g. one feature
 * lies above another). A row (ID, DatabaseNumber, OtherID, OtherDatabaseNumber) of a directed
 * relation means the other entry is LOWER than the entry; a row of a symmetric relation means both
 * are the SAME. In a data set, a row of this table names the other entry and, under "HIERARCHY",
 * how it relates to the entry. Saving replaces the relations of the hierarchies the rows name (a
 * row without other entry only names its hierarchy); an empty table removes all relations of the
 * entry.
 */
public abstract class AbstractInterstratigraphyManager extends AbstractSynchronisationManager {

    /** How the other entry relates to the entry. */
    public enum Hierarchy { HIGHER, LOWER, SAME }

    public static final ColumnType OTHER_INTERSTRATIGRAPHY_ID = new ColumnType("OtherID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    public static final ColumnType OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER = new ColumnType("OtherDatabaseNumber", ColumnType.Type.VALUE,
            ColumnType.ExportType.NONE);
    /** The key in the data rows naming the hierarchy. */
    public static final String HIERARCHY = "HIERARCHY";

    private final boolean symmetric;

    /**
     * @param symmetric true for a relation without direction (all rows are SAME)
     */
    public AbstractInterstratigraphyManager(String tableName, String localisedTableName, int databaseNumber, Connection connection,
            String databaseName, boolean symmetric) {
        super(tableName, localisedTableName, databaseNumber, connection, databaseName);
        this.symmetric = symmetric;
    }

    /**
     * @return the manager of the entries related by this table.
     */
    protected abstract AbstractBaseEntryManager getEntryManager();

    @Override
    protected LinkedHashMap<String, String> getStandardColumnDefinitions() {
        LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        for (ColumnType column : new ColumnType[] {ID, DATABASE_ID, OTHER_INTERSTRATIGRAPHY_ID, OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER,
                PROJECT_ID, PROJECT_DATABASE_ID}) {
            columns.put(column.getColumnName(), "INT NOT NULL");
        }
        columns.put(DELETED.getColumnName(), "CHAR(1) NOT NULL DEFAULT 'N'");
        columns.put(MESSAGE_NUMBER.getColumnName(), "INT NOT NULL DEFAULT 1");
        return columns;
    }

    @Override
    protected String getPrimaryKey() {
        // A relation is unique per ordered pair of entries within a project, so A→B and B→A are
        // separate rows.
        return ID + ", " + DATABASE_ID + ", " + OTHER_INTERSTRATIGRAPHY_ID + ", " + OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER + ", " + PROJECT_ID
                + ", " + PROJECT_DATABASE_ID;
    }

    /**
     * The first key goes into the ID columns, and the second into the Other columns.
     */
    private LinkedHashMap<String, Object> row(Key key, Key other, Key project) {
        return keys(ID, key.getID(), DATABASE_ID, key.getDBID(), OTHER_INTERSTRATIGRAPHY_ID, other.getID(),
                OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER, other.getDBID(), PROJECT_ID, project.getID(), PROJECT_DATABASE_ID, project.getDBID());
    }

    /**
     * Replaces the relations of the entry (if the data set holds this table).
     */
    public void save(EntryDataSet data) throws StatementNotExecutedException {
        DataTableOld table = data.getDataTable(tableName);
        // A data set without this table, or without an entry key, leaves the relations as they
        // are.
        if (table == null || data.getEntryKey() == null) {
            return;
        }
        Key key = data.getEntryKey();
        Key project = data.getProjectKey();
        HashSet<String> hierarchies = new HashSet<>();
        for (DataRow row : table) {
            // In a symmetric table every row counts as SAME, whatever its HIERARCHY value. In a
            // directed table a row without HIERARCHY adds null, which matches none of the
            // hierarchies.
            hierarchies.add(symmetric ? Hierarchy.SAME.toString() : row.get(HIERARCHY));
        }
        // An empty table names every hierarchy, so all relations of the entry get marked deleted.
        if (table.isEmpty()) {
            hierarchies.add(Hierarchy.LOWER.toString());
            hierarchies.add(Hierarchy.HIGHER.toString());
            hierarchies.add(Hierarchy.SAME.toString());
        }
        LinkedHashMap<String, Object> deleted = keys(DELETED, "Y", MESSAGE_NUMBER, 1);
        LinkedHashMap<String, Object> project2 = keys(PROJECT_ID, project.getID(), PROJECT_DATABASE_ID, project.getDBID());
        // LOWER relations hold the entry in the ID columns. SAME relations may be stored in either
        // direction, so both updates are needed for them.
        if (hierarchies.contains(Hierarchy.LOWER.toString()) || hierarchies.contains(Hierarchy.SAME.toString())) {
            LinkedHashMap<String, Object> own = keys(ID, key.getID(), DATABASE_ID, key.getDBID());
            own.putAll(project2);
            update(deleted, own);
        }
        // HIGHER relations hold the entry in the Other columns. Example: for entry 5 in a directed
        // table, rows naming only LOWER leave its HIGHER rows untouched.
        if (hierarchies.contains(Hierarchy.HIGHER.toString()) || hierarchies.contains(Hierarchy.SAME.toString())) {
            LinkedHashMap<String, Object> other = keys(OTHER_INTERSTRATIGRAPHY_ID, key.getID(), OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER, key.getDBID());
            other.putAll(project2);
            update(deleted, other);
        }
        for (DataRow row : table) {
            String id = row.get(OTHER_INTERSTRATIGRAPHY_ID);
            String db = row.get(OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER);
            // Rows without a complete other key only named their hierarchy above.
            if (id == null || id.isEmpty() || db == null || db.isEmpty()) {
                continue;
            }
            Key other = new Key(id, db);
            // For HIGHER the keys are swapped so that the lower entry sits in the Other columns.
            // Example: entry 5 HIGHER than 7 is stored as (7, 5). Symmetric rows are always stored
            // as (entry, other); a reverse-direction row stays marked deleted.
            LinkedHashMap<String, Object> relation = !symmetric && Hierarchy.HIGHER.toString().equals(row.get(HIERARCHY))
                    ? row(other, key, project) : row(key, other, project);
            // An existing relation, even one marked deleted, is revived; otherwise it is inserted.
            if (update(keys(DELETED, "N", MESSAGE_NUMBER, 1), relation) == 0) {
                insert(relation);
            }
        }
    }

    /**
     * Fills this table of the data set with the relations (not deleted) of the entry.
     */
    public void load(EntryDataSet data) throws StatementNotExecutedException {
        DataTableOld table = data.getOrCreateDataTable(tableName);
        table.clear();
        Key key = data.getEntryKey();
        String query = "SELECT " + ID + ", " + DATABASE_ID + ", " + OTHER_INTERSTRATIGRAPHY_ID + ", " + OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER
                + " FROM " + tableName + " WHERE ((" + ID + "=? AND " + DATABASE_ID + "=?) OR (" + OTHER_INTERSTRATIGRAPHY_ID + "=? AND "
                + OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER + "=?)) AND " + PROJECT_ID + "=? AND " + PROJECT_DATABASE_ID + "=? AND " + DELETED + "='N'";
        try (xResultSet rs = select(query, key.getID(), key.getDBID(), key.getID(), key.getDBID(), data.getProjectKey().getID(),
                data.getProjectKey().getDBID())) {
            while (rs.next()) {
                // If the entry is in the ID columns, the other entry is in columns 3 and 4 and is
                // LOWER; otherwise it is in columns 1 and 2 and is HIGHER.
                boolean own = new Key(rs.getInt(1), rs.getInt(2)).equals(key);
                DataRow row = new DataRow(tableName);
                row.put(OTHER_INTERSTRATIGRAPHY_ID, own ? rs.getInt(3) : rs.getInt(1));
                row.put(OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER, own ? rs.getInt(4) : rs.getInt(2));
                row.put(HIERARCHY, (symmetric ? Hierarchy.SAME : own ? Hierarchy.LOWER : Hierarchy.HIGHER).toString());
                table.add(row);
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    /**
     * Marks all relations of the entry as deleted.
     */
    public void deleteValues(Key entryKey, Key projectKey) throws StatementNotExecutedException {
        LinkedHashMap<String, Object> deleted = keys(DELETED, "Y", MESSAGE_NUMBER, 1);
        // The entry may be on either side of a relation, so both directions are marked deleted.
        update(deleted, keys(ID, entryKey.getID(), DATABASE_ID, entryKey.getDBID(), PROJECT_ID, projectKey.getID(), PROJECT_DATABASE_ID,
                projectKey.getDBID()));
        update(deleted, keys(OTHER_INTERSTRATIGRAPHY_ID, entryKey.getID(), OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER, entryKey.getDBID(),
                PROJECT_ID, projectKey.getID(), PROJECT_DATABASE_ID, projectKey.getDBID()));
    }

    /**
     * Marks the relation between the two entries of the found entry as deleted.
     */
    public void deleteSingleValue(InterstratigraphyEntry entry) throws StatementNotExecutedException {
        LinkedHashMap<String, Object> deleted = keys(DELETED, "Y", MESSAGE_NUMBER, 1);
        // It is not known in which direction the relation was stored, so both are marked deleted.
        update(deleted, row(entry.getKey(), entry.getOtherKey(), entry.getProjectKey()));
        update(deleted, row(entry.getOtherKey(), entry.getKey(), entry.getProjectKey()));
    }

    /**
     * @return the relations (not deleted) of entries of the project to deleted entries.
     */
    public ArrayList<InterstratigraphyEntry> checkInterstratigraphyValid(Key projectKey) throws StatementNotExecutedException {
        ArrayList<InterstratigraphyEntry> entries = new ArrayList<>();
        AbstractBaseEntryManager manager = getEntryManager();
        String entries2 = manager.getTableName();
        // The column names here are literal and must match the column constants. The inner joins
        // drop relations whose entries have no row in the entry table. The <> condition keeps only
        // relations where exactly one end is deleted; relations between two deleted entries are
        // not reported.
        String query = "SELECT r.ID, r.DatabaseNumber, r.OtherID, r.OtherDatabaseNumber, a.Deleted, b.Deleted FROM " + tableName + " r JOIN "
                + entries2 + " a ON a.ID=r.ID AND a.DatabaseNumber=r.DatabaseNumber AND a.ProjectID=r.ProjectID AND "
                + "a.ProjectDatabaseNumber=r.ProjectDatabaseNumber JOIN " + entries2 + " b ON b.ID=r.OtherID AND "
                + "b.DatabaseNumber=r.OtherDatabaseNumber AND b.ProjectID=r.ProjectID AND b.ProjectDatabaseNumber=r.ProjectDatabaseNumber "
                + "WHERE r.ProjectID=? AND r.ProjectDatabaseNumber=? AND r.Deleted='N' AND (a.Deleted='Y') <> (b.Deleted='Y')";
        try (xResultSet rs = select(query, projectKey.getID(), projectKey.getDBID())) {
            while (rs.next()) {
                Key first = new Key(rs.getInt(1), rs.getInt(2));
                Key second = new Key(rs.getInt(3), rs.getInt(4));
                boolean firstDeleted = "Y".equals(rs.getString(5));
                // The base is the end that is not deleted; the other end is reported as the
                // deleted one.
                Key base = firstDeleted ? second : first;
                Key deleted = firstDeleted ? first : second;
                entries.add(new InterstratigraphyEntry(this, base, deleted, projectKey, manager.toString(projectKey, base, false),
                        manager.getDisplayName() + " " + deleted));
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        return entries;
    }
}
