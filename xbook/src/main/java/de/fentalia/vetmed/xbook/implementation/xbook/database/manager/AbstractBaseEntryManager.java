package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

import de.fentalia.vetmed.xbook.api.database.manager.BaseEntryManager;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.CodeTableHashMap;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.SearchEntryInfo;
import de.fentalia.vetmed.xbook.api.datatype.User;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.framework.swing.component.SolveConflictLineGroup;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the managers of the entries a user enters and lists (features, findings, photos, ...):
 * adds listing and export of the entries of a project and the hooks the conflict solving of the
 * synchronisation uses.
 */
public abstract class AbstractBaseEntryManager extends AbstractEntryManager implements BaseEntryManager {

    public AbstractBaseEntryManager(String tableName, String localisedTableName, int databaseNumber, Connection connection,
            String databaseName, UserManager user, AbstractSynchronisationManager... syncManagers) {
        super(tableName, localisedTableName, databaseNumber, connection, databaseName, user, syncManagers);
    }

    /**
     * @return a short text naming the entry (e.g. its number), "not found" if there is none.
     */
    public abstract String toString(Key projectKey, Key entryKey, boolean html) throws StatementNotExecutedException;

    /**
     * @return the columns that name an entry in the conflict screen, or null.
     */
    public abstract ArrayList<ColumnType> getConflictDisplayColumns();

    /**
     * @return true if the differing local and server values of a conflict count as equal.
     */
    protected boolean continueForCustomValue(HashMap<ColumnType, String> localValues, HashMap<ColumnType, String> serverValues) {
        // By default, differing values never count as equal.
        return false;
    }

    /**
     * @return the columns the conflict screen does not compare one by one, because
     *         {@link #getSpecialLinesForEntry} shows them.
     */
    protected List<ColumnType> getSepcialColumnsForConflict() {
        return new ArrayList<>();
    }

    /**
     * Adds the conflict lines of the special columns (e.g. a reference shown by its text). None by
     * default.
     */
    protected void getSpecialLinesForEntry(DataRow localAll, DataRow serverAll, SolveConflictLineGroup lineGroup) {
    }

    /**
     * @return the name of the kind of entries.
     */
    public String getDisplayName() {
        return localisedTableName;
    }

    /**
     * @return true if the entries are offered in the listing.
     */
    public boolean isShowInListing() {
        return true;
    }

    /**
     * Lists the entries of the project with the tables that belong to them.
     *
     * @see #getEntries(DataSetOld, ArrayList, ColumnType.ExportType, boolean, int, int, ArrayList, HashMap, boolean, boolean)
     */
    public ExportResult getEntries(DataSetOld project, ArrayList<ColumnType> columns, ColumnType.ExportType exportType, boolean onlyChanged,
            int offset, int count, ArrayList<Key> keys, HashMap<ColumnType, SearchEntryInfo> filter, boolean onlyListingColumns)
            throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException {
        return getEntries(project, columns, exportType, onlyChanged, offset, count, keys, filter, onlyListingColumns, true);
    }

    /**
     * Lists (exports) the entries of the project that are not deleted. Every row holds ID and
     * database number, the columns (values of code tables as text, hierarchic values as path
     * "a &gt; b &gt; c") and the values their additional columns take from the entries they refer
     * to.
     *
     * @param columns the columns to list; all data columns of the export type if null or empty
     * @param exportType ALL lists every column; otherwise the columns not exported with NONE
     * @param onlyChanged only the entries changed since the last synchronisation
     * @param offset the number of entries to skip (with a count)
     * @param count the maximum number of entries, 0 for all
     * @param keys only these entries (null for all)
     * @param filter only entries whose columns hold these values (null for all)
     * @param onlyListingColumns only the columns shown in the listing by default
     * @param includeExternalTables whether the values of the extended tables and cross links are
     *            added
     */
    public ExportResult getEntries(DataSetOld project, ArrayList<ColumnType> columns, ColumnType.ExportType exportType, boolean onlyChanged,
            int offset, int count, ArrayList<Key> keys, HashMap<ColumnType, SearchEntryInfo> filter, boolean onlyListingColumns,
            boolean includeExternalTables) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException {
        // A project without a key cannot be listed.
        if (project == null || project.getProjectKey() == null) {
            throw new NotLoadedException();
        }
        Key projectKey = project.getProjectKey();
        ExportResult result = new ExportResult();
        ArrayList<ColumnType> exported = new ArrayList<>();
        // Without given columns, all data columns are candidates and the export type and listing
        // flags filter them. Given columns skip those two filters but must still be data columns
        // of this table.
        for (ColumnType column : columns == null || columns.isEmpty() ? dataColumns : columns) {
            boolean byDefault = columns == null || columns.isEmpty();
            if (dataColumns.contains(column) && isColumnOfTable(column)
                    && !(byDefault && exportType != ColumnType.ExportType.ALL && column.getExportType() == ColumnType.ExportType.NONE)
                    && !(byDefault && onlyListingColumns && !column.isForListing())) {
                exported.add(column);
                // Each exported column is followed by the headlines of its additional columns, the
                // same order in which the rows are filled.
                result.addHeadline(column);
                for (ColumnType additional : column.getAdditionalColumns()) {
                    result.addHeadline(additional);
                }
            }
        }
        // An empty key list means no entries, unlike null, which means all, so only the headlines
        // are returned.
        if (keys != null && keys.isEmpty()) {
            return result;
        }
        ArrayList<Object> params = new ArrayList<>();
        StringBuilder query = new StringBuilder("SELECT b.*");
        for (ColumnType column : exported) {
            String name = ColumnHelper.removeDatabaseName(column.getColumnName());
            if (name.endsWith("ID")) {
                // A reference column follows the pattern "<X>ID" with its database number in
                // "<X>DatabaseNumber", e.g. "FooID" pairs with "FooDatabaseNumber".
                String dbColumn = name.substring(0, name.length() - 2) + "DatabaseNumber";
                for (ColumnType additional : column.getAdditionalColumns()) {
                    String table = ColumnHelper.getTableName(additional.getColumnName());
                    // One subquery per additional column reads the value from the referenced entry
                    // of the same project. LIMIT 1 keeps it a single value, and a missing or
                    // deleted entry yields NULL.
                    query.append(", (SELECT t.`").append(ColumnHelper.removeDatabaseName(additional.getColumnName())).append("` FROM ")
                            .append(table).append(" t WHERE t.ID=b.`").append(name).append("` AND t.DatabaseNumber=b.`").append(dbColumn)
                            .append("` AND t.ProjectID=b.ProjectID AND t.ProjectDatabaseNumber=b.ProjectDatabaseNumber AND t.Deleted='N' LIMIT 1) AS `")
                            .append(additional.getColumnName()).append('`');
                }
            }
        }
        query.append(" FROM ").append(tableName).append(" b WHERE b.").append(PROJECT_ID).append("=? AND b.").append(PROJECT_DATABASE_ID)
                .append("=? AND b.").append(DELETED).append("='N'");
        // The two project values fill the first two placeholders. Every later parameter must be
        // added in the order its placeholder is appended.
        params.add(projectKey.getID());
        params.add(projectKey.getDBID());
        if (onlyChanged) {
            // A MESSAGE_NUMBER of 1 marks a row as changed since the last synchronisation.
            query.append(" AND b.").append(MESSAGE_NUMBER).append("=1");
        }
        if (keys != null) {
            query.append(" AND (");
            for (int i = 0; i < keys.size(); i++) {
                query.append(i == 0 ? "" : " OR ").append("(b.ID=? AND b.DatabaseNumber=?)");
                params.add(keys.get(i).getID());
                params.add(keys.get(i).getDBID());
            }
            query.append(")");
        }
        if (filter != null) {
            for (Map.Entry<ColumnType, SearchEntryInfo> condition : filter.entrySet()) {
                // Filters compare the stored value for equality, so a code table column is matched
                // by its code, not by its shown text.
                query.append(" AND b.`").append(ColumnHelper.removeDatabaseName(condition.getKey().getColumnName())).append("`=?");
                params.add(condition.getValue().getValue());
            }
        }
        query.append(" ORDER BY ");
        for (ColumnType column : dataColumns) {
            if (column.getOrderByInformation() != null && isColumnOfTable(column)) {
                query.append(column.getOrderByInformation().getOrderByPart("b.`" + ColumnHelper.removeDatabaseName(column.getColumnName()) + "`"))
                        .append(", ");
            }
        }
        // Ending with the key makes the order total, so LIMIT/OFFSET pages neither overlap nor
        // skip rows.
        query.append("b.DatabaseNumber, b.ID");
        // A count of 0 or less lists all rows and ignores the offset. A negative offset counts as
        // 0.
        if (count > 0) {
            query.append(" LIMIT ").append(count).append(" OFFSET ").append(Math.max(offset, 0));
        }
        // Shared by all rows of this call, so each value of a code table is looked up only once.
        HashMap<String, String> displayCache = new HashMap<>();
        try (xResultSet rs = select(query.toString(), params.toArray())) {
            while (rs.next()) {
                Key key = new Key(rs.getInt(ID), rs.getInt(DATABASE_ID));
                ExportRow row = result.getExportRow(new EntryKey(key, projectKey));
                // Every row holds ID and database number, besides the chosen columns.
                putSingle(row, ID, String.valueOf(key.getID()));
                putSingle(row, DATABASE_ID, String.valueOf(key.getDBID()));
                for (ColumnType column : exported) {
                    putSingle(row, column, getDisplayValue(column, rs.getString(column), displayCache));
                    // Additional values exist in the result set only for ID columns, because only
                    // those got a subquery above.
                    if (ColumnHelper.removeDatabaseName(column.getColumnName()).endsWith("ID")) {
                        for (ColumnType additional : column.getAdditionalColumns()) {
                            putSingle(row, additional, rs.getString(additional));
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query.toString(), e);
        }
        // External data is only added for the keys found, and is skipped when no row was found.
        if (includeExternalTables && !result.getEntries().isEmpty()) {
            for (AbstractSynchronisationManager manager : syncManagers) {
                if (manager instanceof AbstractCrossLinkedManager) {
                    ((AbstractCrossLinkedManager) manager).getEntryData(result, projectKey, tableName, exported, exportType, false,
                            result.getKeyList(), filter, true);
                } else if (manager instanceof AbstractExtendedEntryManager) {
                    ((AbstractExtendedEntryManager) manager).getEntryData(result, projectKey);
                }
            }
        }
        return result;
    }

    private static void putSingle(ExportRow row, ColumnType column, String value) {
        ExportColumn exportColumn = new ExportColumn(true);
        exportColumn.setSingleData(value);
        row.put(column, exportColumn);
    }

    /**
     * @return the value as shown: the text of a code table value (or the name of a user), the path
     *         of a hierarchic value, else the value itself; NULL as "".
     */
    protected String getDisplayValue(ColumnType column, String value, HashMap<String, String> cache) throws StatementNotExecutedException {
        String table = column.getConnectedTableName();
        if (value == null || value.isEmpty() || table == null
                || (column.getType() != ColumnType.Type.ID && column.getType() != ColumnType.Type.HIERARCHIC)) {
            // Only ID and hierarchic columns with a connected table are looked up. Other values
            // pass through, and NULL becomes "".
            return value == null ? "" : value;
        }
        // The table is part of the key because the same value means different things in different
        // tables.
        String cacheKey = table + "/" + value;
        String display = cache.get(cacheKey);
        if (display == null) {
            // Created only on a cache miss.
            CodeTableManager codeTables = new CodeTableManager(null, connection, databaseName);
            if (table.equals(UserManager.TABLENAME_USER)) {
                display = value;
                // Falls back to the stored value when no user has that ID; if several users match,
                // the last one wins.
                for (User u : user.getUsers()) {
                    if (String.valueOf(u.getId()).equals(value)) {
                        display = u.toString();
                    }
                }
            } else if (column.getType() == ColumnType.Type.HIERARCHIC) {
                display = codeTables.getPath(table, value);
            } else {
                CodeTableHashMap values = codeTables.getHashedCodeTableEntries(table);
                // An unknown code shows as "" and is cached like any other result.
                display = values.containsKey(value) ? values.get(value) : "";
            }
            cache.put(cacheKey, display);
        }
        return display;
    }

    /**
     * Sorts the rows of the result by the value of the column (numbers by their value, text
     * ignoring case).
     */
    public void sortEntriesOfExportResult(ExportResult result, ColumnType column) {
        ArrayList<Map.Entry<EntryKey, ExportRow>> rows = new ArrayList<>(result.getEntries().entrySet());
        // List.sort is stable, so rows with equal values keep the order the query gave them.
        rows.sort((a, b) -> compareValues(a.getValue().getValue(column), b.getValue().getValue(column)));
        // The new map keeps the sorted order when iterated.
        LinkedHashMap<EntryKey, ExportRow> sorted = new LinkedHashMap<>();
        for (Map.Entry<EntryKey, ExportRow> row : rows) {
            sorted.put(row.getKey(), row.getValue());
        }
        result.setEntries(sorted);
    }

    /**
     * Compares numbers by value (numbers first) and text ignoring case.
     */
    protected static int compareValues(String a, String b) {
        Double x = toNumber(a);
        Double y = toNumber(b);
        // Numbers sort before text, e.g. "9" before "10" before "abc". Two texts compare ignoring
        // case, and a null one compares as the text "null".
        if (x != null && y != null) {
            return Double.compare(x, y);
        } else if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    private static Double toNumber(String value) {
        try {
            // Surrounding blanks are ignored, so " 12 " counts as 12. Text that cannot be parsed
            // is not a number.
            return value == null ? null : Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * For the conflict screen: adds the lines of the special columns to the group.
     *
     * @return the special columns, which the screen then does not compare one by one
     */
    public List<ColumnType> addSpecialConflictLines(DataRow localAll, DataRow serverAll, SolveConflictLineGroup lineGroup) {
        // The lines are added before the columns are returned, so the group holds them when the
        // screen skips those columns.
        getSpecialLinesForEntry(localAll, serverAll, lineGroup);
        return getSepcialColumnsForConflict();
    }

    /**
     * For the conflict screen: whether differing local and server values count as equal.
     */
    public boolean isEqualForConflict(HashMap<ColumnType, String> localValues, HashMap<ColumnType, String> serverValues) {
        return continueForCustomValue(localValues, serverValues);
    }
}
