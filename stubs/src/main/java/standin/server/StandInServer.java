// Stand-in for the program's server (which is not part of this repository): a small server for
// tries and tests, speaking the framework's Message protocol and serving the documentation files.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import de.fentalia.vetmed.xbook.implementation.XBookConfiguration;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the program's server. It answers the {@link de.fentalia.vetmed.xbook.api.network.Commands}
 * the client sends over TCP (one thread per connection, one message per connection, see
 * {@link RequestHandler}), keeps users, their groups, their rights on projects and synchronised data
 * in its own MariaDB database (created on start), and serves {@code /documentation/<file>} over
 * HTTP from a folder (the help PDF and the import template the program downloads).
 * <p>
 * Settings (Java system properties): {@code xbook.server.port} (default 4711, the same setting the
 * client reads), {@code xbook.server.http.port} (8080), {@code xbook.server.documentation} (folder,
 * {@code stubs/documentation}), {@code xbook.server.db} (database name, {@code excabook_server});
 * the database host, port, user and password are those of the local database:
 * {@code xbook.db.host}, {@code xbook.db.port}, {@code xbook.db.user}, {@code xbook.db.password}.
 * <p>
 * Start: {@code java -cp <classpath> standin.server.StandInServer} (stops with Ctrl+C).<br>
 * Make a registered user administrator and activate it (admin, login, synchronisation and
 * group rights; not banned), then exit:
 * {@code java -cp <classpath> standin.server.StandInServer --make-admin NAME}.
 * <p>
 * Tests: {@code new StandInServer(dbName).start(port, httpPort, folder)} (port 0 picks a free
 * one, see {@link #getPort()}), then {@link #stop()}.
 */
public class StandInServer {

    private static final Logger logger = LoggerFactory.getLogger(StandInServer.class);
    public static final String DEFAULT_DATABASE = "excabook_server";
    private static final int SOCKET_TIMEOUT = 120000;

    private final String databaseName;
    private ServerSocket serverSocket;
    private HttpServer httpServer;

    /**
     * Creates the server's database and tables if they do not exist.
     */
    public StandInServer(String databaseName) throws SQLException {
        this.databaseName = databaseName;
        try (Connection connection = DriverManager.getConnection(url(""), XBookConfiguration.DB_USER, XBookConfiguration.DB_PASSWORD);
                Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE DATABASE IF NOT EXISTS `" + databaseName + "` DEFAULT CHARACTER SET utf8mb4");
            connection.setCatalog(databaseName);
            StringBuilder rights = new StringBuilder();
            for (String right : RequestHandler.RIGHTS) {
                rights.append(", `").append(right).append("` TINYINT(1) NOT NULL DEFAULT 0");
            }
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS users (ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY, "
                    + "Name VARCHAR(190) NOT NULL UNIQUE, DisplayName VARCHAR(255) NOT NULL, Mail VARCHAR(255) NOT NULL, "
                    + "Salt CHAR(32) NOT NULL, PasswordHash CHAR(64) NOT NULL, Activated TINYINT(1) NOT NULL DEFAULT 0" + rights + ")");
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS projects (ProjectID INT NOT NULL, ProjectDatabaseNumber INT NOT NULL, "
                    + "Owner INT NOT NULL, LastChange INT NOT NULL DEFAULT 0, Deleted CHAR(1) NOT NULL DEFAULT 'N', "
                    + "PRIMARY KEY (ProjectID, ProjectDatabaseNumber))");
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS datasets (ProjectID INT NOT NULL, ProjectDatabaseNumber INT NOT NULL, "
                    + "TableName VARCHAR(64) NOT NULL, EntryID INT NOT NULL, EntryDatabaseNumber INT NOT NULL, ChangeNumber INT NOT NULL, "
                    + "Deleted CHAR(1) NOT NULL DEFAULT 'N', Data LONGBLOB NOT NULL, "
                    + "PRIMARY KEY (ProjectID, ProjectDatabaseNumber, TableName, EntryID, EntryDatabaseNumber))");
            // rights of users and groups on projects (TableName: the client's table of user or of group rights), one row per right
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS projectrights (TableName VARCHAR(64) NOT NULL, ProjectID INT NOT NULL, "
                    + "ProjectDatabaseNumber INT NOT NULL, SubjectID INT NOT NULL, Name VARCHAR(255) NOT NULL, RightName VARCHAR(64) NOT NULL, "
                    + "Value TINYINT(1) NOT NULL, PRIMARY KEY (TableName, ProjectID, ProjectDatabaseNumber, SubjectID, RightName))");
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS usergroups (ID INT NOT NULL PRIMARY KEY, Name VARCHAR(255) NOT NULL, "
                    + "Owner INT NOT NULL, Deleted CHAR(1) NOT NULL DEFAULT 'N')");
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS groupranks (GroupID INT NOT NULL, Name VARCHAR(190) NOT NULL, "
                    + "RightName VARCHAR(64) NOT NULL, Value TINYINT(1) NOT NULL, PRIMARY KEY (GroupID, Name, RightName))");
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS groupmembers (GroupID INT NOT NULL, UID INT NOT NULL, RankName VARCHAR(190) NOT NULL, "
                    + "Deleted CHAR(1) NOT NULL DEFAULT 'N', PRIMARY KEY (GroupID, UID))");
        }
    }

    private static String url(String databaseName) {
        return "jdbc:mariadb://" + XBookConfiguration.DB_HOST + ":" + XBookConfiguration.DB_PORT + "/" + databaseName;
    }

    /** A new connection to the server's database. */
    Connection connect() throws SQLException {
        return DriverManager.getConnection(url(databaseName), XBookConfiguration.DB_USER, XBookConfiguration.DB_PASSWORD);
    }

    /**
     * Listens for messages on the port and serves the documentation folder over HTTP on the
     * second port (0 picks a free port).
     */
    public void start(int port, int httpPort, Path documentation) throws IOException {
        serverSocket = new ServerSocket(port);
        Thread acceptor = new Thread(this::accept, "standin-server");
        acceptor.setDaemon(true);
        acceptor.start();
        Path folder = documentation.toAbsolutePath().normalize();
        httpServer = HttpServer.create(new InetSocketAddress(httpPort), 0);
        httpServer.createContext("/documentation/", exchange -> serveFile(exchange, folder));
        httpServer.start();
        logger.info("Stand-in server on port " + getPort() + ", documentation from " + folder + " on port " + getHttpPort());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public int getHttpPort() {
        return httpServer.getAddress().getPort();
    }

    /** Stops listening (requests being answered are finished). */
    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            logger.warn("Closing: " + e.getMessage());
        }
        if (httpServer != null) {
            httpServer.stop(0);
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> answer(socket), "standin-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    logger.error("Exception", e);
                }
            }
        }
    }

    /** Reads the message of a connection and writes the reply. */
    private void answer(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(SOCKET_TIMEOUT);
            new RequestHandler(this).answer(s.getInputStream(), s.getOutputStream());
        } catch (IOException e) {
            logger.warn("Connection from " + socket.getInetAddress() + ": " + e.getMessage());
        }
    }

    private static void serveFile(HttpExchange exchange, Path folder) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/documentation/".length());
        Path file = folder.resolve(name).normalize();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.startsWith(folder) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String type = Files.probeContentType(file);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    /**
     * Gives a registered user the admin, login, synchronisation and group rights, activates it
     * and lifts a ban.
     *
     * @return false if there is no user with this name
     */
    public boolean makeAdmin(String name) throws SQLException {
        try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(
                "UPDATE users SET Activated=1, Admin=1, LoginRight=1, SyncRight=1, CreateGroupsRight=1, Banned=0 WHERE Name=?")) {
            statement.setString(1, name);
            return statement.executeUpdate() > 0;
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(System.getProperty("xbook.server.db", DEFAULT_DATABASE));
        if (args.length == 2 && args[0].equals("--make-admin")) {
            boolean done = server.makeAdmin(args[1]);
            System.out.println(done ? args[1] + " is administrator now." : "No user " + args[1] + ".");
            System.exit(done ? 0 : 1);
        }
        server.start(XBookConfiguration.SERVER_PORT, Integer.getInteger("xbook.server.http.port", 8080),
                Paths.get(System.getProperty("xbook.server.documentation", "stubs/documentation")));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
