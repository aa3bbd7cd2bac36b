package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

import de.fentalia.vetmed.xbook.api.database.manager.IBaseManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.User;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The users known to the local database (table "user": UID, user name, display name, super user
 * flag) and the user logged in with this manager.
 */
public class UserManager implements IBaseManager {

    public static final String TABLENAME_USER = "user";
    public static final ColumnType USER_UID = new ColumnType(TABLENAME_USER + ".UID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    public static final ColumnType USER_NAME = new ColumnType(TABLENAME_USER + ".UserName", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    public static final ColumnType USER_DISPLAYNAME = new ColumnType(TABLENAME_USER + ".DisplayName", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    protected final Connection connection;
    protected final String databaseName;
    private String userName;
    /**
     * The value -1 means the UID has not been looked up yet for the current name.
     */
    private int currentUserId = -1;

    public UserManager(Connection connection, String databaseName) {
        this.connection = connection;
        this.databaseName = databaseName;
        AbstractQueryManager.register(connection, this);
    }

    @Override
    public String getTableName() {
        return TABLENAME_USER;
    }

    @Override
    public void updateTable() throws SQLException {
        LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        columns.put("UID", "INT NOT NULL");
        columns.put("UserName", "VARCHAR(255) NOT NULL");
        columns.put("DisplayName", "VARCHAR(255) NULL");
        columns.put("SuperUser", "TINYINT(1) NOT NULL DEFAULT 0");
        columns.put(DELETED.getColumnName(), "CHAR(1) NOT NULL DEFAULT 'N'");
        AbstractQueryManager.createTable(connection, databaseName, TABLENAME_USER, columns, "UID");
    }

    /**
     * Sets the login name of the current user.
     */
    public void setUserName(String userName) {
        this.userName = userName;
        // The cached UID belongs to the former name, so the next getCurrentUserId looks it up
        // again.
        currentUserId = -1;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Runs a query. The caller closes the result.
     */
    public ResultSet executeSelect(String query) throws SQLException {
        AbstractQueryManager.updateTables(connection);
        Statement statement = connection.createStatement();
        // The statement closes together with the result set the caller closes, so the caller never
        // needs to hold the statement.
        statement.closeOnCompletion();
        return statement.executeQuery(query);
    }

    /**
     * @return the UID of the current user; a user not yet in the table is added with the next free
     *         UID.
     */
    public int getCurrentUserId() throws StatementNotExecutedException {
        // The UID is cached after the first lookup. Only setUserName or saveUser for the same name
        // changes it.
        if (currentUserId == -1) {
            String query = "SELECT UID FROM " + TABLENAME_USER + " WHERE UserName=?";
            AbstractQueryManager.updateTables(connection);
            try (PreparedStatement ps = connection.prepareStatement(query)) {
                ps.setString(1, userName);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        // This lookup does not filter on the deleted flag, so a deleted user keeps
                        // the UID.
                        currentUserId = rs.getInt(1);
                    }
                }
                if (currentUserId == -1) {
                    try (Statement statement = connection.createStatement();
                            ResultSet rs = statement.executeQuery("SELECT COALESCE(MAX(UID), 0) + 1 FROM " + TABLENAME_USER)) {
                        rs.next();
                        // The login name also serves as display name until other data is saved for
                        // this UID.
                        saveUser(new User(rs.getInt(1), userName, userName));
                        currentUserId = rs.getInt(1);
                    }
                }
            } catch (SQLException e) {
                throw new StatementNotExecutedException(query, e);
            }
        }
        return currentUserId;
    }

    /**
     * Adds the user or updates name and display name of the user with this UID (e.g. with the data
     * the server sent).
     */
    public void saveUser(User user) throws StatementNotExecutedException {
        String sql = "INSERT INTO " + TABLENAME_USER + " (UID, UserName, DisplayName) VALUES (?, ?, ?) "
                + "ON DUPLICATE KEY UPDATE UserName=VALUES(UserName), DisplayName=VALUES(DisplayName), " + DELETED + "='N'";
        AbstractQueryManager.updateTables(connection);
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setInt(1, user.getId());
            ps.setString(2, user.getName());
            ps.setString(3, user.getDisplayName());
            ps.executeUpdate();
            // a row added for the name before the server told its UID is replaced by this one
            try (PreparedStatement delete = connection.prepareStatement("DELETE FROM " + TABLENAME_USER + " WHERE UserName=? AND UID<>?")) {
                delete.setString(1, user.getName());
                delete.setInt(2, user.getId());
                delete.executeUpdate();
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(sql, e);
        }
        // This keeps the cached UID in line when the server assigns another UID to the current
        // name.
        if (user.getName().equals(userName)) {
            currentUserId = user.getId();
        }
    }

    /**
     * @return the users that are not deleted, ordered by display name.
     */
    public ArrayList<User> getUsers() throws StatementNotExecutedException {
        ArrayList<User> users = new ArrayList<>();
        // UserName orders users that share a display name.
        String query = "SELECT UID, UserName, DisplayName FROM " + TABLENAME_USER + " WHERE " + DELETED + "='N' ORDER BY DisplayName, UserName";
        try (ResultSet rs = executeSelect(query)) {
            while (rs.next()) {
                users.add(new User(rs.getInt(1), rs.getString(2), rs.getString(3)));
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        return users;
    }
}
