package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

import de.fentalia.vetmed.xbook.api.datatype.CodeTableHashMap;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The code tables: the lists of values offered by the combo boxes of the entry masks. Each code
 * table has the columns ID, Value, ParentID (0 for a top-level value of a hierarchy) and Deleted.
 * A new, empty code table is filled from the resource "/codetables/&lt;table&gt;.txt" (lines
 * "ID;ParentID;Value").
 */
public class CodeTableManager {

    private static final Logger logger = LoggerFactory.getLogger(CodeTableManager.class);

    public static final String ID = "ID";
    public static final String VALUE = "Value";
    public static final String PARENT_ID = "ParentID";
    public static final String DELETED = "Deleted";

    protected final LanguageManager languageManager;
    protected final Connection connection;
    protected final String databaseName;

    public CodeTableManager(LanguageManager languageManager, Connection connection, String databaseName) {
        this.languageManager = languageManager;
        this.connection = connection;
        this.databaseName = databaseName;
    }

    /**
     * Creates the code table if it does not exist and fills an empty one from its seed resource.
     */
    static void updateCodeTable(Connection connection, String table) throws SQLException {
        // A table that already holds any row, deleted ones included, is never reseeded, so edits
        // to seeded rows survive later starts.
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS `" + table + "` (" + ID + " INT NOT NULL PRIMARY KEY, " + VALUE
                    + " VARCHAR(255) NOT NULL, " + PARENT_ID + " INT NOT NULL DEFAULT 0, " + DELETED
                    + " CHAR(1) NOT NULL DEFAULT 'N') DEFAULT CHARSET=utf8mb4");
            try (ResultSet rs = statement.executeQuery("SELECT COUNT(*) FROM `" + table + "`")) {
                if (rs.next() && rs.getInt(1) > 0) {
                    return;
                }
            }
        }
        // Without a seed resource the new table stays empty and no error is raised.
        InputStream in = CodeTableManager.class.getResourceAsStream("/codetables/" + table + ".txt");
        if (in == null) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                PreparedStatement ps = connection.prepareStatement("INSERT INTO `" + table + "` (" + ID + ", " + PARENT_ID + ", " + VALUE + ") VALUES (?, ?, ?)")) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 3 keeps later semicolons in the value: "12;3;A;B" gives ID 12,
                // ParentID 3 and Value "A;B". Lines with fewer than two semicolons are skipped.
                String[] parts = line.split(";", 3);
                // Only a "#" in the very first column marks a comment line; the line is not
                // trimmed before the check.
                if (parts.length == 3 && !line.startsWith("#")) {
                    // A non-numeric ID or ParentID throws NumberFormatException out of this
                    // method, and a repeated ID fails on the primary key. Rows inserted before
                    // that point stay in the table.
                    ps.setInt(1, Integer.parseInt(parts[0].trim()));
                    ps.setInt(2, Integer.parseInt(parts[1].trim()));
                    ps.setString(3, parts[2].trim());
                    ps.executeUpdate();
                }
            }
        } catch (IOException e) {
            // A read failure is only logged, and the rows inserted up to it are kept.
            logger.error("Exception", e);
        }
    }

    private CodeTableHashMap query(String table, String condition, Object param) throws StatementNotExecutedException {
        AbstractQueryManager.updateTables(connection);
        // The condition is appended after the Deleted filter, so it must start with " AND ". It
        // may hold at most one placeholder, which param fills; a null param means it has none.
        String query = "SELECT " + ID + ", " + VALUE + " FROM `" + table + "` WHERE " + DELETED + "='N'" + condition + " ORDER BY " + ID;
        CodeTableHashMap entries = new CodeTableHashMap();
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            if (param != null) {
                ps.setObject(1, param);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Keys are the IDs as strings, in ID order.
                    entries.put(rs.getString(1), rs.getString(2));
                }
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        return entries;
    }

    /**
     * @return the values the column holds in the entries (not deleted) of the project, each once,
     *         sorted, without empty values.
     */
    public static ArrayList<String> getValuesOfProject(Connection connection, ColumnType column, Key projectKey)
            throws StatementNotExecutedException {
        ArrayList<String> values = new ArrayList<>();
        String name = ColumnHelper.removeDatabaseName(column.getColumnName());
        // "<>''" drops empty strings; in SQL it drops NULL values as well, since a comparison with
        // NULL is never true.
        String query = "SELECT DISTINCT `" + name + "` FROM " + ColumnHelper.getTableName(column.getColumnName())
                + " WHERE ProjectID=? AND ProjectDatabaseNumber=? AND Deleted='N' AND `" + name + "`<>'' ORDER BY `" + name + "`";
        AbstractQueryManager.updateTables(connection);
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setInt(1, projectKey.getID());
            ps.setInt(2, projectKey.getDBID());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    values.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        return values;
    }

    /**
     * @return all values (not deleted) of the code table the column refers to.
     */
    public CodeTableHashMap getHashedCodeTableEntries(ColumnType column) throws StatementNotExecutedException {
        return getHashedCodeTableEntries(column.getConnectedTableName());
    }

    /**
     * @return all values (not deleted) of the code table.
     */
    public CodeTableHashMap getHashedCodeTableEntries(String table) throws StatementNotExecutedException {
        return query(table, "", null);
    }

    /**
     * @return the values directly below the given one ("0" for the top-level values).
     */
    public CodeTableHashMap getChildren(String table, String parentId) throws StatementNotExecutedException {
        return query(table, " AND " + PARENT_ID + "=?", parentId);
    }

    /**
     * @return the IDs from the top-level value down to the given one (including it); empty if the
     *         ID is not in the table.
     */
    public ArrayList<String> getParentIds(String table, String id) throws StatementNotExecutedException {
        ArrayList<String> ids = new ArrayList<>();
        String query = "SELECT " + PARENT_ID + " FROM `" + table + "` WHERE " + ID + "=?";
        AbstractQueryManager.updateTables(connection);
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            String current = id;
            // The walk stops at a null, empty or "0" parent (top level), at an ID already
            // collected (a cycle such as 5 -> 7 -> 5 ends after two steps), or after 100 IDs.
            while (current != null && !current.isEmpty() && !current.equals("0") && !ids.contains(current) && ids.size() < 100) {
                ps.setString(1, current);
                try (ResultSet rs = ps.executeQuery()) {
                    // An unknown start ID gives an empty list; an unknown ancestor ends the walk,
                    // and the list starts below it.
                    if (!rs.next()) {
                        break;
                    }
                    ids.add(current);
                    current = rs.getString(1);
                }
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        // The IDs are collected from child to top and then turned around: 12 (parent 3), 3 (parent
        // 0) gives [12, 3], then [3, 12].
        Collections.reverse(ids);
        return ids;
    }

    /**
     * @return the values from the top level down to the given ID, joined by " > " (e.g.
     *         "Organisch > Holz"); "" if the ID is not in the table.
     */
    public String getPath(String table, String id) throws StatementNotExecutedException {
        // The map holds only rows that are not deleted, but getParentIds also follows deleted
        // rows.
        CodeTableHashMap values = getHashedCodeTableEntries(table);
        ArrayList<String> path = new ArrayList<>();
        for (String parentId : getParentIds(table, id)) {
            path.add(values.convertIdAsStringToString(parentId));
        }
        return String.join(" > ", path);
    }
}
