package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

import de.fentalia.vetmed.xbook.api.database.manager.BaseEntryManager;
import de.fentalia.vetmed.xbook.api.database.manager.IBaseManager;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.XBookConfiguration;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Access to the local database of a book for one logged-in user: opens the connection (host, port,
 * database user and password from {@link XBookConfiguration}), creates the database if needed and
 * holds the managers of the tables. The book's subclass creates its managers in its constructor;
 * the tables of all managers (and the code tables their columns name) are created or completed
 * before the first statement runs on the connection.
 *
 * @param <P> the project manager of the book
 * @param <I> the input unit manager of the book
 */
public abstract class AbstractQueryManager<P extends AbstractProjectManager, I extends AbstractInputUnitManager> {

    private static final Logger logger = LoggerFactory.getLogger(AbstractQueryManager.class);

    /** Managers whose tables are not yet created, per connection. */
    private static final Map<Connection, List<IBaseManager>> NEW_MANAGERS = Collections.synchronizedMap(new WeakHashMap<>());

    protected final DatabaseManager databaseManager;
    protected final Connection conn;
    protected final UserManager userManager;
    protected final LanguageManager languageManager;
    protected final String dbName;
    /** The login name of the user. */
    protected final String name;
    protected CodeTableManager codeTableManager;
    protected P projectManager;
    protected I inputUnitManager;
    /** The managers of the synchronised tables, in the order they are synchronised. */
    protected final ArrayList<AbstractSynchronisationManager> syncTables = new ArrayList<>();
    /** The managers of entry tables, by table name. */
    protected final HashMap<String, AbstractSynchronisationManager> managerMapping = new HashMap<>();

    /**
     * Connects to the local database (created if it does not exist) for the user.
     *
     * @throws NotLoggedInException if the database cannot be reached.
     */
    public AbstractQueryManager(String name, String password, String databaseName) throws NotLoggedInException {
        this.name = name;
        this.dbName = databaseName;
        // The URL names no database, so the database can be created before it is selected.
        String url = "jdbc:mariadb://" + XBookConfiguration.DB_HOST + ":" + XBookConfiguration.DB_PORT + "/";
        try {
            conn = DriverManager.getConnection(url, XBookConfiguration.DB_USER, XBookConfiguration.DB_PASSWORD);
            try (Statement statement = conn.createStatement()) {
                statement.executeUpdate("CREATE DATABASE IF NOT EXISTS `" + databaseName + "` DEFAULT CHARACTER SET utf8mb4");
            }
            // Selects the database for all later statements on this connection.
            conn.setCatalog(databaseName);
        } catch (SQLException e) {
            logger.error("Exception", e);
            // A failure to connect or to create the database is reported as a failed login.
            throw new NotLoggedInException(e.getMessage(), e);
        }
        // Managers created from here on register themselves on conn; their tables are created
        // before the first statement runs.
        userManager = createUserManager(conn, databaseName);
        userManager.setUserName(name);
        languageManager = new LanguageManager(conn, databaseName);
        databaseManager = new DatabaseManager();
    }

    /**
     * @return a manager for the same database logged in with the database administrator, used to
     *         update the database.
     */
    public abstract AbstractQueryManager<P, I> createDBUpdateLocalManager() throws NotLoggedInException;

    /**
     * @return a manager for the same database for another user.
     */
    public abstract AbstractQueryManager<P, I> createNewManager(String userName, String password) throws NotLoggedInException;

    public abstract ProjectRightManager getProjectRightManager();

    public abstract GroupManager getGroupManager();

    protected UserManager createUserManager(Connection conn, String dbName) {
        return new UserManager(conn, dbName);
    }

    public CodeTableManager getCodeTableManager() {
        return codeTableManager;
    }

    public P getProjectManager() {
        return projectManager;
    }

    public I getAbstractInputUnitManager() {
        return inputUnitManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public ArrayList<AbstractSynchronisationManager> getSyncTables() {
        return syncTables;
    }

    /**
     * @return the manager of the entry table, or null.
     */
    public BaseEntryManager getManager(String tableName) {
        AbstractSynchronisationManager manager = managerMapping.get(tableName);
        // Also returns null when the manager is not an entry manager.
        return manager instanceof BaseEntryManager ? (BaseEntryManager) manager : null;
    }

    /**
     * @return the values (not deleted, each once, sorted) the column holds in the entries of the
     *         project.
     */
    public ArrayList<String> getInputUnitInformation(ColumnType column, Key projectKey) throws StatementNotExecutedException {
        return CodeTableManager.getValuesOfProject(conn, column, projectKey);
    }

    public Connection getConnection() {
        return conn;
    }

    public String getDatabaseName() {
        return dbName;
    }

    /**
     * @return the login name of the user.
     */
    public String getName() {
        return name;
    }

    /**
     * Closes the connection (on logout).
     */
    public void close() {
        try {
            conn.close();
        } catch (SQLException e) {
            logger.error("Exception", e);
        }
    }

    /**
     * Remembers a new manager whose table is created before the next statement on the connection.
     */
    static void register(Connection connection, IBaseManager manager) {
        // Keeps one list per connection, in the order the managers were registered.
        NEW_MANAGERS.computeIfAbsent(connection, c -> new ArrayList<>()).add(manager);
    }

    /**
     * Creates or completes the tables of the managers registered on the connection since the last
     * call, and the code tables their columns name.
     */
    static void updateTables(Connection connection) {
        // Taking the list out means each registered manager is handled once. Managers registered
        // during this run go into a new list for the next call.
        List<IBaseManager> managers = NEW_MANAGERS.remove(connection);
        if (managers == null) {
            return;
        }
        Set<String> tables = new HashSet<>();
        Set<String> codeTables = new HashSet<>();
        for (IBaseManager manager : managers) {
            try {
                // A failure is logged and the next manager is handled; the failed manager is not
                // tried again.
                manager.updateTable();
                tables.add(manager.getTableName());
                if (manager instanceof AbstractSynchronisationManager) {
                    for (ColumnType column : ((AbstractSynchronisationManager) manager).dataColumns) {
                        if (column.getConnectedTableName() != null) {
                            codeTables.add(column.getConnectedTableName());
                        }
                    }
                }
            } catch (SQLException e) {
                logger.error("Table of " + manager.getTableName() + " not created", e);
            }
        }
        // Tables that belong to a manager are not created as code tables.
        codeTables.removeAll(tables);
        // The user table is never created as a code table, although the owner column names it.
        codeTables.remove(UserManager.TABLENAME_USER);
        for (String codeTable : codeTables) {
            try {
                CodeTableManager.updateCodeTable(connection, codeTable);
            } catch (SQLException e) {
                logger.error("Code table " + codeTable + " not created", e);
            }
        }
    }

    /**
     * Runs a query on the connection, after creating the tables of new managers. The caller closes
     * the result.
     */
    static xResultSet executeSelect(Connection connection, String query) throws SQLException {
        // Pending tables are created first, so a query never runs before its table exists.
        updateTables(connection);
        // The statement stays open inside the result; closing the result is the caller's task.
        Statement statement = connection.createStatement();
        return new xResultSet(statement.executeQuery(query), statement);
    }

    /**
     * Runs a query with the given parameters on the connection, after creating the tables of new
     * managers. The caller closes the result.
     */
    static xResultSet select(Connection connection, String query, Object... params) throws SQLException {
        updateTables(connection);
        PreparedStatement statement = connection.prepareStatement(query);
        for (int i = 0; i < params.length; i++) {
            // JDBC parameters count from 1.
            statement.setObject(i + 1, params[i]);
        }
        return new xResultSet(statement.executeQuery(), statement);
    }

    /**
     * Creates the table if it does not exist and adds the columns it lacks.
     *
     * @param columns bare column name to SQL type
     * @param primaryKey the primary key columns (e.g. "ID, DatabaseNumber"), or null
     */
    public static void createTable(Connection connection, String databaseName, String table, LinkedHashMap<String, String> columns,
            String primaryKey) throws SQLException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(table).append("` (");
        // Each column definition, and the key, ends with ", ".
        columns.forEach((column, type) -> sql.append('`').append(column).append("` ").append(type).append(", "));
        if (primaryKey != null) {
            sql.append("PRIMARY KEY (").append(primaryKey).append("), ");
        }
        // Drops the last ", ", so at least one column or a key is needed. Example: column ID "INT
        // NOT NULL" with key "ID" gives "CREATE TABLE IF NOT EXISTS `t` (`ID` INT NOT NULL,
        // PRIMARY KEY (ID)) DEFAULT CHARSET=utf8mb4".
        sql.setLength(sql.length() - 2);
        sql.append(") DEFAULT CHARSET=utf8mb4");
        Set<String> existing = new HashSet<>();
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate(sql.toString());
            try (PreparedStatement ps = connection.prepareStatement(
                    "SELECT COLUMN_NAME FROM information_schema.COLUMNS WHERE TABLE_SCHEMA=? AND TABLE_NAME=?")) {
                ps.setString(1, databaseName);
                ps.setString(2, table);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        // Names are compared in lower case, so a column that differs only in case
                        // counts as present.
                        existing.add(rs.getString(1).toLowerCase());
                    }
                }
            }
            // Only missing columns are added; the type of an existing column is never changed.
            for (Map.Entry<String, String> column : columns.entrySet()) {
                if (!existing.contains(column.getKey().toLowerCase())) {
                    statement.executeUpdate("ALTER TABLE `" + table + "` ADD COLUMN IF NOT EXISTS `" + column.getKey() + "` " + column.getValue());
                }
            }
        }
    }

    /**
     * Knows the number of the local database: stored in the table "databasenumber"; on first use
     * it is the configured number, or a new random one that is then configured. Settings without
     * a number take the one the database holds.
     */
    public class DatabaseManager {

        /**
         * -1 means not yet read; once known, the number is cached in this object.
         */
        private int number = -1;

        public int getDatabaseNumber() throws SQLException {
            if (number != -1) {
                return number;
            }
            try (Statement statement = conn.createStatement()) {
                // This table is created directly, outside the register/updateTables mechanism.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS databasenumber (Number INT NOT NULL)");
                try (ResultSet rs = statement.executeQuery("SELECT Number FROM databasenumber")) {
                    if (rs.next()) {
                        number = rs.getInt(1);
                    }
                }
                // The database's number wins: a configured number that differs is neither used nor
                // overwritten.
                if (number != -1 && XBookConfiguration.getInt(XBookConfiguration.DATABASENUMBER) == -1) {
                    // settings without a number (new or lost) take the one of the database
                    XBookConfiguration.setProperty(XBookConfiguration.DATABASENUMBER, String.valueOf(number));
                }
                if (number == -1) {
                    number = XBookConfiguration.getInt(XBookConfiguration.DATABASENUMBER);
                    if (number == -1) {
                        // Gives a number from 1 to 999999.
                        number = 1 + new Random().nextInt(999_999);
                        XBookConfiguration.setProperty(XBookConfiguration.DATABASENUMBER, String.valueOf(number));
                    }
                    // Stored so that later calls, and settings that lack a number, find the same
                    // one.
                    try (PreparedStatement insert = conn.prepareStatement("INSERT INTO databasenumber (Number) VALUES (?)")) {
                        insert.setInt(1, number);
                        insert.executeUpdate();
                    }
                }
            }
            return number;
        }
    }
}
