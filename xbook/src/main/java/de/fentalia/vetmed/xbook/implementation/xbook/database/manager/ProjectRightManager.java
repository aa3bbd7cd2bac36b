/*
 * Keeps which users hold which rights on which project in one table, with a row per project key
 * and subject and one flag column per right. The public constructor fixes the table, the subject
 * column and the three rights; the protected one lets a subclass use another table, subject column
 * or set of rights, and getSubjectCondition lets it choose which rows count for the current user.
 * updateTable builds the table from the same list of rights that getUserRights reads back and that
 * saveUserRights and hasRight write and test, so adding a right to that list adds a column
 * everywhere. hasRight asks the UserManager for the current user's UID.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.manager.IBaseManager;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * The rights users have on projects (table "projectright": project key, UID, name, one flag per
 * right). A user without a (not deleted) row has no rights on the project.
 */
public class ProjectRightManager implements IBaseManager {

    public static final String TABLENAME_PROJECTRIGHT = "projectright";
    public static final ColumnType PROJECT_RIGHT_PROJECT_ID = new ColumnType(TABLENAME_PROJECTRIGHT + ".ProjectID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    public static final ColumnType PROJECT_RIGHT_PROJECT_DATABASENUMBER = new ColumnType(TABLENAME_PROJECTRIGHT + ".ProjectDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    public static final ColumnType PROJECT_RIGHT_USER_ID = new ColumnType(TABLENAME_PROJECTRIGHT + ".UID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    /**
     * Flag columns; the display names come from Loc when the class is loaded, so they follow the
     * language active at that time.
     */
    public static final ColumnType PROJECT_RIGHTS_READ = new ColumnType(TABLENAME_PROJECTRIGHT + ".Read", ColumnType.Type.BOOLEAN, ColumnType.ExportType.NONE).setDisplayName(Loc.get("RIGHT_READ"));
    public static final ColumnType PROJECT_RIGHTS_WRITE = new ColumnType(TABLENAME_PROJECTRIGHT + ".Write", ColumnType.Type.BOOLEAN, ColumnType.ExportType.NONE).setDisplayName(Loc.get("RIGHT_WRITE"));
    public static final ColumnType PROJECT_RIGHTS_EDIT_PROJECT = new ColumnType(TABLENAME_PROJECTRIGHT + ".EditProject", ColumnType.Type.BOOLEAN, ColumnType.ExportType.NONE).setDisplayName(Loc.get("RIGHT_EDIT_PROJECT"));

    /** The rights, in the order they are shown. */
    protected final ArrayList<ColumnType> rights;
    protected final UserManager userManager;
    protected final Connection connection;
    protected final String databaseName;
    protected final String tableName;
    /** The column naming who has the rights (user or group). */
    protected final ColumnType subjectColumn;

    public ProjectRightManager(UserManager userManager, Connection connection, String databaseName) {
        this(userManager, connection, databaseName, TABLENAME_PROJECTRIGHT, PROJECT_RIGHT_USER_ID, PROJECT_RIGHTS_READ,
                PROJECT_RIGHTS_WRITE, PROJECT_RIGHTS_EDIT_PROJECT);
    }

    /**
     * The rights are taken in the order given; that order becomes the column order of the table
     * and the order of the Rights in each RightsInformation.
     */
    protected ProjectRightManager(UserManager userManager, Connection connection, String databaseName, String tableName,
            ColumnType subjectColumn, ColumnType... rights) {
        this.userManager = userManager;
        this.connection = connection;
        this.databaseName = databaseName;
        this.tableName = tableName;
        this.subjectColumn = subjectColumn;
        // The varargs array is copied into a new list; getRights hands out this list itself, not a
        // copy.
        this.rights = new ArrayList<>(Arrays.asList(rights));
        // Registers this manager for the connection with AbstractQueryManager.
        AbstractQueryManager.register(connection, this);
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public void updateTable() throws SQLException {
        // A LinkedHashMap keeps the insertion order, so the columns are created in the order they
        // are put here.
        LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        columns.put(PROJECT_ID.getColumnName(), "INT NOT NULL");
        columns.put(PROJECT_DATABASE_ID.getColumnName(), "INT NOT NULL");
        // The subject column and the flag columns are used without their table qualifier, as bare
        // gives it; the same bare names are used when reading and writing rows.
        columns.put(bare(subjectColumn), "INT NOT NULL");
        columns.put("Name", "VARCHAR(255) NULL");
        for (ColumnType right : rights) {
            columns.put(bare(right), "TINYINT(1) NOT NULL DEFAULT 0");
        }
        columns.put(DELETED.getColumnName(), "CHAR(1) NOT NULL DEFAULT 'N'");
        columns.put(MESSAGE_NUMBER.getColumnName(), "INT NOT NULL DEFAULT 1");
        // The primary key is project ID, project database ID and subject, so each subject has at
        // most one row per project. saveUserRights relies on this for its ON DUPLICATE KEY UPDATE.
        AbstractQueryManager.createTable(connection, databaseName, tableName, columns,
                PROJECT_ID + ", " + PROJECT_DATABASE_ID + ", " + bare(subjectColumn));
    }

    private static String bare(ColumnType column) {
        return ColumnHelper.removeDatabaseName(column.getColumnName());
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
     * @return the rights that can be given, in order.
     */
    public ArrayList<ColumnType> getRights() {
        return rights;
    }

    /**
     * @return the rights of every user (or group) that has a row for the project.
     */
    public ArrayList<RightsInformation> getUserRights(Key projectKey) throws StatementNotExecutedException {
        ArrayList<RightsInformation> result = new ArrayList<>();
        String query = "SELECT * FROM " + tableName + " WHERE " + PROJECT_ID + "=? AND " + PROJECT_DATABASE_ID + "=? AND " + DELETED
                + "='N' ORDER BY Name";
        // The project key is passed as two parameters, ID and DBID, matching the two key columns.
        // Rows marked deleted are left out, so a subject whose rights were all taken away is not
        // listed.
        try (xResultSet rs = select(query, projectKey.getID(), projectKey.getDBID())) {
            while (rs.next()) {
                ArrayList<Rights> values = new ArrayList<>();
                for (ColumnType right : rights) {
                    values.add(new Rights(right, rs.getBoolean(bare(right))));
                }
                // Each row becomes one RightsInformation: the stored name, the subject's ID read
                // from the subject column, and one Rights per configured right, in list order.
                result.add(new RightsInformation(rs.getString("Name"), rs.getInt(bare(subjectColumn)), values));
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        return result;
    }

    /**
     * Stores the rights of the user (or group) on the project. Without any right given, the row is
     * marked deleted.
     */
    public void saveUserRights(Key projectKey, RightsInformation information) throws StatementNotExecutedException {
        StringBuilder names = new StringBuilder();
        StringBuilder updates = new StringBuilder();
        ArrayList<Object> values = new ArrayList<>();
        boolean any = false;
        for (Rights right : information.getRights()) {
            // Rights whose column this manager does not know are skipped, so only configured
            // columns are named in the statement.
            if (rights.contains(right.getColumnType())) {
                names.append(", `").append(bare(right.getColumnType())).append('`');
                updates.append(", `").append(bare(right.getColumnType())).append("`=VALUES(`").append(bare(right.getColumnType())).append("`)");
                values.add(right.getValue() ? 1 : 0);
                // For example, if read is true and write and edit project are false, names becomes
                // ", `Read`, `Write`, `EditProject`", values becomes [1, 0, 0] and any becomes
                // true.
                any |= right.getValue();
            }
        }
        // The message number is the literal 1 rather than a parameter, so the fixed placeholders
        // are numbered 1 to 5 and the flags start at 6. With three rights the VALUES part reads
        // "(?, ?, ?, ?, ?, 1, ?, ?, ?)". An existing row gets the new name, deleted mark and
        // flags, and its message number is set back to 1.
        String sql = "INSERT INTO " + tableName + " (" + PROJECT_ID + ", " + PROJECT_DATABASE_ID + ", " + bare(subjectColumn) + ", Name, "
                + DELETED + ", " + MESSAGE_NUMBER + names + ") VALUES (?, ?, ?, ?, ?, 1" + ", ?".repeat(values.size())
                + ") ON DUPLICATE KEY UPDATE Name=VALUES(Name), " + DELETED + "=VALUES(" + DELETED + "), " + MESSAGE_NUMBER + "=1" + updates;
        AbstractQueryManager.updateTables(connection);
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setInt(1, projectKey.getID());
            ps.setInt(2, projectKey.getDBID());
            ps.setInt(3, information.getID());
            ps.setString(4, information.getName());
            // If no right is given, the row is kept but marked deleted with "Y"; any true flag
            // makes it "N". getUserRights and hasRight then skip or count the row accordingly.
            ps.setString(5, any ? "N" : "Y");
            for (int i = 0; i < values.size(); i++) {
                ps.setObject(6 + i, values.get(i));
            }
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new StatementNotExecutedException(sql, e);
        }
    }

    /**
     * @return the condition selecting the rows that apply to the current user; its one parameter
     *         is the UID of the current user.
     */
    protected String getSubjectCondition() {
        return bare(subjectColumn) + "=?";
    }

    /**
     * @return true if the current user has the right on the project.
     */
    public boolean hasRight(Key projectKey, ColumnType right) throws StatementNotExecutedException {
        // MAX over the flag column gives 1 if any matching row has the right. That matters when a
        // subclass's subject condition matches more than one row.
        String query = "SELECT MAX(`" + bare(right) + "`) FROM " + tableName + " WHERE " + PROJECT_ID + "=? AND " + PROJECT_DATABASE_ID
                + "=? AND " + DELETED + "='N' AND " + getSubjectCondition();
        // Parameters are bound in placeholder order: ID, DBID, then the one parameter of
        // getSubjectCondition, which is the current user's UID.
        try (xResultSet rs = select(query, projectKey.getID(), projectKey.getDBID(), userManager.getCurrentUserId())) {
            // With no matching row, MAX yields SQL NULL. getInt returns 0 for that, so the result
            // is false. It is also false if the query returns no row at all.
            return rs.next() && rs.getInt(1) == 1;
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }
}
