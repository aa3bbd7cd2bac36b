package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.CodeTableManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.LanguageManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The code tables of the excavation book, with the lookups the plausibility check and the import
 * need.
 */
public class EBCodeTableManager extends CodeTableManager {

    public EBCodeTableManager(LanguageManager languageManager, Connection connection, String databaseName) {
        super(languageManager, connection, databaseName);
    }

    /**
     * @return the values (e.g. persons) the column holds in the entries of the activity.
     */
    public ArrayList<String> getInformation(ColumnType column, Key projectKey) throws StatementNotExecutedException {
        return getValuesOfProject(connection, column, projectKey);
    }

    /**
     * @return the entries (not deleted) of the activity whose column refers to a deleted value of
     *         its code table, grouped by that value.
     */
    public HashMap<String, ArrayList<Key>> getEntriesUsingDeletedValues(Key projectKey, ColumnType column) throws StatementNotExecutedException {
        // Grouped by the code table value text; UniqueArrayList keeps an entry listed once under a
        // value even if the join yields it several times.
        HashMap<String, ArrayList<Key>> entries = new HashMap<>();
        String name = ColumnHelper.removeDatabaseName(column.getColumnName());
        // ID and HIERARCHIC columns store the ID of the code table row, all other types store the
        // value text itself, so the join condition must match the kind of data stored.
        boolean byId = column.getType() == ColumnType.Type.ID || column.getType() == ColumnType.Type.HIERARCHIC;
        String query = "SELECT e.ID, e.DatabaseNumber, c." + VALUE + " FROM " + ColumnHelper.getTableName(column.getColumnName()) + " e JOIN `"
                + column.getConnectedTableName() + "` c ON c." + (byId ? ID : VALUE) + "=e.`" + name + "` WHERE e.ProjectID=? AND "
                + "e.ProjectDatabaseNumber=? AND e.Deleted='N' AND c." + DELETED + "='Y'";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setInt(1, projectKey.getID());
            ps.setInt(2, projectKey.getDBID());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    entries.computeIfAbsent(rs.getString(3), v -> new UniqueArrayList<>()).add(new Key(rs.getInt(1), rs.getInt(2)));
                }
            }
        } catch (SQLException e) {
            // The message carries the built query, which names the tables and columns involved.
            throw new StatementNotExecutedException(query, e);
        }
        return entries;
    }

    /**
     * @return the IDs of the values (not deleted) of the hierarchic code table whose path ends with
     *         the given values (compared ignoring case), e.g. ["Landkreis", "Gemeinde"] finds the
     *         municipality "Gemeinde" in the district "Landkreis".
     */
    public ArrayList<String> getHierarchicIdsByValues(String table, String[] values) throws StatementNotExecutedException {
        // Maps each not deleted ID to its parent ID and value; a deleted parent is therefore
        // absent and ends any walk through it.
        HashMap<String, String[]> rows = new HashMap<>();
        String query = "SELECT " + ID + ", " + PARENT_ID + ", " + VALUE + " FROM `" + table + "` WHERE " + DELETED + "='N'";
        try (PreparedStatement ps = connection.prepareStatement(query); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                rows.put(rs.getString(1), new String[] {rs.getString(2), rs.getString(3)});
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        ArrayList<String> ids = new ArrayList<>();
        // Walks up from every row, matching the values from last to first. For ["Landkreis",
        // "Gemeinde"] a row "Gemeinde" whose parent is "Landkreis" matches, whatever lies above
        // "Landkreis". An empty array matches every row.
        for (String id : rows.keySet()) {
            String current = id;
            int i = values.length - 1;
            // Stops at the root or a deleted parent (not in the map) and at the first value that
            // differs; only the given values are trimmed before comparing.
            while (i >= 0 && rows.containsKey(current) && rows.get(current)[1].equalsIgnoreCase(values[i].trim())) {
                current = rows.get(current)[0];
                i--;
            }
            // The value index drops below zero only when every given value matched.
            if (i < 0) {
                ids.add(id);
            }
        }
        return ids;
    }
}
