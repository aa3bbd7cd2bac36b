/*
 * Finds the neighbouring entry of a project when scrolling forward or backward through the entries
 * of one table, using a list of sort columns. The shorter scroll methods fill in getSortColumns()
 * and hand off to loadNextOrPreviousEntry. That method builds a "strictly after/before" condition
 * with getOrderQuery and takes the nearest row. When none is left in that direction, it wraps
 * around to the first row in sort order and loads it with loadBase. A second query groups entries
 * of a project that share a non-empty file name.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractSynchronisationManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.UserManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EBAbstractBaseEntryManager extends AbstractBaseEntryManager implements IScrollableManager {
    private static final Logger logger = LoggerFactory.getLogger(EBAbstractBaseEntryManager.class);

    public EBAbstractBaseEntryManager(String tableName, String localisedTableName, int databaseNumber, Connection connection, String databaseName, UserManager currentUser, AbstractSynchronisationManager... synchronisationManager) {
        super(tableName, localisedTableName, databaseNumber, connection, databaseName, currentUser, synchronisationManager);
    }

    /**
     * Supplies the columns that define scroll order; the overloads without an identifier list pass
     * this list on, and loadNextOrPreviousEntry then appends ID and DATABASE_ID to the list it
     * receives.
     */
    protected abstract ArrayList<ColumnType> getSortColumns();
    
    /**
     * Boolean column shared by subclasses; the very high priority value is set together with a
     * localised display name.
     */
    public static final ColumnType IMPORTED =
            new ColumnType("Imported",
                    ColumnType.Type.BOOLEAN,
                    ColumnType.ExportType.GENERAL)
                    .setDisplayName(Loc.get("IMPORTED"))
                    .setPriority(99999);

    /**
     * Loads the next entry for the scrollable window, ordered by the sort columns.
     * If you override this method also override the loadPreviousEntry method
     */
    @Override
    public EntryDataSet loadNextEntry(EntryDataSet currentEntry) throws StatementNotExecutedException {
       return loadNextEntry(currentEntry, getSortColumns());
    }
    
    @Override
    public EntryDataSet loadNextEntry(EntryDataSet currentEntry, List<ColumnType> identifiers) throws StatementNotExecutedException {
        return loadNextOrPreviousEntry(currentEntry, identifiers, true);
    }

    /**
     * Loads the previous entry for the scrollable window, ordered by the sort columns.
     */
    @Override
    public EntryDataSet loadPreviousEntry(EntryDataSet currentEntry) throws StatementNotExecutedException {
       return loadPreviousEntry(currentEntry, getSortColumns());
    }
    
    @Override
    public EntryDataSet loadPreviousEntry(EntryDataSet currentEntry, List<ColumnType> identifiers) throws StatementNotExecutedException {
        return loadNextOrPreviousEntry(currentEntry, identifiers, false);
    }

    @Override
    public EntryDataSet loadNextOrPreviousEntry(EntryDataSet currentEntry, boolean next) throws StatementNotExecutedException {
        return loadNextOrPreviousEntry(currentEntry, getSortColumns(), next);
    }

    @Override
    public EntryDataSet loadNextOrPreviousEntry(EntryDataSet currentEntry, List<ColumnType> identifiers, boolean next) throws StatementNotExecutedException {
        // Only logs a debug message; columns of another type are still used in the comparison
        // below, where every value is compared as a quoted string.
        for (ColumnType identifier : identifiers) {
            if (identifier.getType() != ColumnType.Type.VALUE) {
                logger.debug(identifier + " might cause problems ");
            }
        }
        // The current key is written into the data row and its two columns are appended last, so
        // ties on the sort columns are broken by the unique key and the last identifier handed to
        // getOrderQuery always has a value.
        DataRow dataRow = currentEntry.getDataRow(tableName);
        dataRow.put(ID, currentEntry.getEntryKey().getID() + "");
        dataRow.put(DATABASE_ID, currentEntry.getEntryKey().getDBID() + "");
        identifiers.add(new ColumnType(ID, tableName));
        identifiers.add(new ColumnType(DATABASE_ID, tableName));
        // Restricts to the same project and to rows not marked deleted; the condition from
        // getOrderQuery keeps only rows after (or before) the current one, and LIMIT 1 takes the
        // nearest.
        String query = "SELECT " + ID + ", " + DATABASE_ID + " FROM " + tableName + " WHERE " + PROJECT_ID + "=" + currentEntry.getProjectKey().getID() + " AND "
                + PROJECT_DATABASE_ID + "=" + currentEntry.getProjectKey().getDBID() + " AND "
                + DELETED + "='" + "N" + "' " + getOrderQuery(identifiers, dataRow, next)
                + " LIMIT 1;";

        try (xResultSet resultSet = executeSelect(query)) {
            Key entry = null;
            if (resultSet.next()) {
                entry = new Key(resultSet, ID, DATABASE_ID);
            } else {

                // Direction decides the wrap target: for next the columns sort ascending and the
                // first row is taken, for previous they sort descending and the last row is taken;
                // if the project holds only the current entry, it is returned again.
                StringBuilder orderBy = new StringBuilder();

                for (ColumnType equalColumn : identifiers) {
                    orderBy.append(", ").append(equalColumn).append(next ? " ASC" : " DESC");
                }
                // no further entry in this direction: wrap around to the first one in sort order
                query = "SELECT " + ID + ", " + DATABASE_ID + " FROM " + tableName + " WHERE " + PROJECT_ID + "=" + currentEntry.getProjectKey().getID() + " AND "
                        + PROJECT_DATABASE_ID + "=" + currentEntry.getProjectKey().getDBID() + " AND "
                        + DELETED + "='" + "N" + "'  ORDER BY  " + orderBy.toString().replaceFirst(", ", "") + "," + DATABASE_ID + "," + ID
                        + " LIMIT 1";
                try (xResultSet wrapResultSet = executeSelect(query)) {
                    if (wrapResultSet.next()) {
                        entry = new Key(wrapResultSet, ID, DATABASE_ID);
                    }
                }
            }

            // Null is returned only when even the wrap-around query finds no non-deleted row in
            // the project.
            if (entry == null) {
                return null;
            } else {
                // The found key gets the project, database and base table of the current entry,
                // and loadBase fills in its data before it is returned.
                EntryDataSet entryToLoad = new EntryDataSet(entry, currentEntry.getProjectKey(), currentEntry.getDatabaseName(), currentEntry.getBaseTableName());
                loadBase(entryToLoad);
                return entryToLoad;
            }
        } catch (SQLException ex) {
            // Because query is reassigned before the wrap-around select, the exception carries
            // whichever statement was built last.
            throw new StatementNotExecutedException(query, ex);
        }
    }

    /**
     * Builds a nested lexicographic comparison plus ORDER BY. For columns A, ID, DATABASE_ID with
     * values x, 5, 1 and asc true it yields AND (A>'x' OR (A='x' AND (ID>'5' OR (ID='5' AND
     * (DATABASE_ID>'1' ))))), followed by ORDER BY with each column ascending. asc false flips
     * both the comparisons and the sort order.
     */
    static String getOrderQuery(List<ColumnType> identifiers, DataRow data, boolean asc) {
        StringBuilder returnString = new StringBuilder();
        int counter = 0;
        int counter2 = 0;
        for (ColumnType identifier : identifiers) {

            String s = data.get(identifier);
            if (s != null) {
                // Doubling single quotes keeps a quote inside the value from ending the SQL
                // literal.
                s = s.replace("'", "''");
                returnString.append(" AND (").append(identifier).append(asc ? ">" : "<").append("'").append(s).append("' ");
                // The last identifier gets no equality branch; it is the innermost comparison of
                // the chain.
                if (counter != identifiers.size() - 1) {
                    returnString.append(" OR (").append(identifier).append("='").append(s).append("'");
                }
                counter2++;
            }
            counter++;
        }
        // Each counted column opened one parenthesis and each one that is not last opened a
        // second, so pairs are closed except after the final one; three columns give five closing
        // parentheses.
        for (int i = 0; i < counter2; i++) {
            returnString.append(")");
            if (i != counter2 - 1) {
                returnString.append(")");
            }
        }
        returnString.append(" ORDER BY ");
        StringBuilder orderBy = new StringBuilder();
        for (ColumnType equalColumn : identifiers) {
            orderBy.append(", ").append(equalColumn).append(asc ? " ASC " : " DESC ");
        }
        // replaceFirst drops only the leading separator, leaving the comma between later columns.
        returnString.append(orderBy.toString().replaceFirst(", ", ""));
        return returnString.toString();
    }

    /**
     * Returns a map from file name to the keys of all non-deleted entries in the project that
     * share that name; names used only once, empty or null are absent.
     */
    public HashMap<String, ArrayList<Key>> checkForDuplicatedFileNames(Key projectKey, ColumnType columnType) throws StatementNotExecutedException {
        HashMap<String, ArrayList<Key>> duplicates = new HashMap<>();
        // The column name is passed through ColumnHelper.removeDatabaseName so it can be prefixed
        // with the i1 and i2 table aliases.
        String fileNameColumn = ColumnHelper.removeDatabaseName(columnType.getColumnName());
        // Self-join matches rows with the same file name in the same project but a different (ID,
        // DATABASE_ID) pair; DISTINCT keeps a row that matches several partners from appearing
        // more than once.
        String query = "SELECT DISTINCT i1." + ID + ", i1." + DATABASE_ID + ", i1." + PROJECT_ID + ", i1." + PROJECT_DATABASE_ID + ", i1." + fileNameColumn + " FROM " + tableName + " i1 JOIN " + tableName + " i2 ON i1." + fileNameColumn + " = i2." + fileNameColumn + " AND i1." + PROJECT_ID + " = i2." + PROJECT_ID + " AND i1." + PROJECT_DATABASE_ID + " = i2." + PROJECT_DATABASE_ID + " AND NOT (i1." + ID + " = i2." + ID + " AND i1." + DATABASE_ID + "=i2." + DATABASE_ID + ") "
                + "WHERE i1." + PROJECT_ID + " = " + projectKey.getID() + " AND i1." + PROJECT_DATABASE_ID + " = " + projectKey.getDBID() + " AND i1." + DELETED + "='" + "N" + "'AND i2." + DELETED + "='" + "N" + "' AND NOT (i1." + fileNameColumn + "='' OR i1." + fileNameColumn + " IS NULL)" + ";";
        try (xResultSet rs = executeSelect(query);) {
            while (rs.next()) {
                Key key = new Key(rs.getInt(ID), rs.getInt(DATABASE_ID));
                String fileName = rs.getString(fileNameColumn);
                // Rows are grouped by name, so three entries sharing "a.jpg" end up as one map
                // entry with three keys; the UniqueArrayList holds each key once.
                ArrayList<Key> keys = duplicates.get(fileName);
                if (keys == null) {
                    keys = new UniqueArrayList<>();
                    duplicates.put(fileName, keys);
                }
                keys.add(key);
            }
        } catch (SQLException ex) {
            throw new StatementNotExecutedException(query, ex);
        }
        return duplicates;
    }
}
