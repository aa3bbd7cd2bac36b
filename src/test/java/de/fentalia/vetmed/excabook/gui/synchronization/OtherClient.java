/*
 * Runs a second copy of the program as a separate process for the synchronisation tests. main
 * starts the program with the database named by its first argument, then reads tab-separated
 * commands from standard input. It runs each command on the event dispatch thread against the
 * controller and prints one answer line prefixed with a marker. The nested Handle is the test's
 * side: it launches this class with its own settings file and server port, writes command lines,
 * and skips output up to the next marked line, turning error answers into IOException. The static
 * query helpers read a local database directly through JDBC; the tests also call them on their own
 * controller, so both clients are compared with the same code.
 */
package de.fentalia.vetmed.excabook.gui.synchronization;

import de.fentalia.vetmed.excabook.EBStart;
import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractSynchronisationManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.ProjectRightManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A second client of the program in a JVM of its own, with its own local database, settings and
 * database number (the program fixes the database name, this test start names another). The
 * tests drive it through its standard input, a command a line (words separated by tabs), and read
 * one answer line per command from its standard output.
 */
public class OtherClient extends EBStart {

    /**
     * Marks answer lines, so the reader can skip anything else the program prints to standard
     * output.
     */
    private static final String ANSWER = "@@";
    /**
     * Set by main before the instance is created, and returned by getDatabaseName.
     */
    private static String database;

    private OtherClient() {
        // The start class gets no arguments; the database name comes from the static field
        // instead.
        super(new String[0]);
    }

    @Override
    protected String getDatabaseName() {
        return database;
    }

    /** Starts the client and answers commands until the input ends (or starting fails). */
    public static void main(String[] args) {
        // Stored first so that getDatabaseName already has it when the client is constructed.
        database = args[0];
        try {
            new OtherClient();
            EBController controller = Program.start().getController();
            Program.onEdt(() -> {
                Program.start().setLocation(5000, 5000); // out of the way of the tests' window
                return null;
            });
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            // Loops until end of input or a read error, which readLine turns into null;
            // Handle.close ends the loop by closing the pipe.
            for (String line; (line = readLine(in)) != null;) {
                String[] w = line.split("\t");
                String answer;
                try {
                    // A failing command, including one whose exception onEdt wraps, becomes an
                    // ERROR answer naming the cause when there is one, so the loop keeps serving.
                    // The stack trace goes to standard error, which Handle redirects to a log
                    // file.
                    answer = Program.onEdt(() -> run(controller, w));
                } catch (Throwable e) {
                    e.printStackTrace();
                    answer = "ERROR " + (e.getCause() == null ? e : e.getCause());
                }
                // Each command yields exactly one marked line, which is what Handle.call waits
                // for.
                System.out.println(ANSWER + answer);
            }
        } finally {
            // Exits on every path, a failed start included, so the event thread cannot keep the
            // process alive and Handle.close does not wait in vain.
            System.exit(0);
        }
    }

    private static String readLine(BufferedReader in) {
        try {
            return in.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Dispatches on the first word; the others are positional arguments. Project keys travel as
     * ID_DBID text made by the activity command and parsed by key.
     */
    private static String run(EBController c, String[] w) throws Exception {
        switch (w[0]) {
            case "login":
                // Logging out first lets the same process switch users between tests.
                if (c.isLoggedIn()) {
                    c.logout();
                }
                c.login(w[1], w[2]);
                return String.valueOf(c.isLoggedIn());
            case "activity":
                ProjectDataSet project = Program.newLoadedActivity(w[1]);
                // Each further word becomes a feature of the new loaded activity with that number
                // and a description built from it.
                for (int i = 2; i < w.length; i++) {
                    EntryDataSet feature = new EntryDataSet(null, null, c.getDbName(), "inputunit");
                    feature.getDataRowForTable("inputunit").put(EBFeatureManager.FEATURE_NUMBER, w[i]);
                    feature.getDataRowForTable("inputunit").put(EBFeatureManager.DESCRIPTION, "Befund " + w[i]);
                    c.saveEntry(c.getLocalManager().getFeatureManager(), feature);
                }
                // Answers ID_DBID; for example, ID 3 and database number 2 give 3_2, the form that
                // key parses back.
                return project.getProjectKey().getID() + "_" + project.getProjectKey().getDBID();
            case "grant":
                // Gives the named user read and write rights on the project.
                c.saveProjectRights(c.getLocalManager().getProjectRightManager(), key(w[1]), new RightsInformation(w[2], c.findUser(w[2]).getId(),
                        new ArrayList<>(List.of(new Rights(ProjectRightManager.PROJECT_RIGHTS_READ, true), new Rights(ProjectRightManager.PROJECT_RIGHTS_WRITE, true)))));
                return "ok";
            case "sync":
                // Local projects go in first, and putIfAbsent adds only the server projects whose
                // keys are not already present, so projects held only on the server are
                // synchronised too. The answer is the number of conflicts left.
                Map<Key, ProjectDataSet> projects = new LinkedHashMap<>();
                c.getProjects().forEach(p -> projects.put(p.getProjectKey(), p));
                c.getSynchroniser().getServerProjects().forEach(p -> projects.putIfAbsent(p.getProjectKey(), p));
                c.getSynchroniser().synchronise(new ArrayList<>(projects.values()));
                return String.valueOf(c.getSynchroniser().getConflicts().size());
            case "project":
                ProjectDataSet stored = c.getLocalManager().getProjectManager().getProject(key(w[1]));
                // Answers none when the project is not stored locally, otherwise name|finalised;
                // an unfinalised project named X gives X|0.
                return stored == null ? "none" : stored.getProjectName() + "|" + stored.getProjectRow().get(de.fentalia.vetmed.excabook.query.EBProjectManager.FINALISED);
            case "contents":
                return contents(c, key(w[1]));
            case "rename":
                ProjectDataSet renamed = c.getLocalManager().getProjectManager().getProject(key(w[1]));
                renamed.setProjectName(w[2]);
                c.saveProject(renamed);
                return "ok";
            case "features":
                return features(c, key(w[1])).entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(";"));
            case "describe":
            case "delete":
                // Loads the project around the change and unloads it afterwards; delete removes
                // the feature with the given number, while describe replaces its description with
                // the fourth word.
                c.loadProject(key(w[1]), false);
                EBFeatureManager manager = c.getLocalManager().getFeatureManager();
                Key feature = featureKey(c, key(w[1]), w[2]);
                if (w[0].equals("delete")) {
                    c.deleteEntry(manager, feature);
                } else {
                    EntryDataSet data = c.loadEntry(manager, feature);
                    data.getDataRowForTable("inputunit").put(EBFeatureManager.DESCRIPTION, w[3]);
                    c.saveEntry(manager, data);
                }
                c.unloadProject();
                return "ok";
            default:
                // An unknown command becomes an ERROR answer through the catch in main.
                throw new IllegalArgumentException(w[0]);
        }
    }

    /**
     * Parses ID_DBID; 3_2 becomes a key with ID 3 and database number 2. Text without an
     * underscore or with non-numeric parts throws.
     */
    static Key key(String text) {
        String[] parts = text.split("_");
        return new Key(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    /** The numbers and descriptions of the features of the project (not deleted) in the local database, by number. */
    static Map<String, String> features(EBController c, Key project) throws Exception {
        // The TreeMap orders by number as text, so the features answer joins its entries in a
        // stable order, with "10" sorting before "2".
        Map<String, String> features = new java.util.TreeMap<>();
        // Rows marked deleted are left out, so a deletion shows up as a missing number.
        try (PreparedStatement s = c.getLocalManager().getConnection().prepareStatement(
                "SELECT FeatureNumber, Description FROM inputunit WHERE ProjectID=? AND ProjectDatabaseNumber=? AND Deleted='N'")) {
            s.setInt(1, project.getID());
            s.setInt(2, project.getDBID());
            try (ResultSet rs = s.executeQuery()) {
                while (rs.next()) {
                    features.put(rs.getString(1), rs.getString(2));
                }
            }
        }
        return features;
    }

    /**
     * Every row of the project in the synchronised tables and their extended tables (without the
     * synchronisation mark, without empty values), as one sorted line: what both clients must hold alike.
     */
    static String contents(EBController c, Key project) throws Exception {
        List<String> rows = new ArrayList<>();
        // Each synchronised table is read together with its extended tables.
        for (AbstractSynchronisationManager manager : c.getLocalManager().getSyncTables()) {
            List<AbstractSynchronisationManager> tables = new ArrayList<>(List.of(manager));
            tables.addAll(manager.getExtendedSyncManagers());
            for (AbstractSynchronisationManager table : tables) {
                try (PreparedStatement s = c.getLocalManager().getConnection().prepareStatement(
                        "SELECT * FROM " + table.getTableName() + " WHERE ProjectID=? AND ProjectDatabaseNumber=?")) {
                    s.setInt(1, project.getID());
                    s.setInt(2, project.getDBID());
                    try (ResultSet rs = s.executeQuery()) {
                        while (rs.next()) {
                            // A TreeMap prints the columns sorted by label, so a row prints the
                            // same on both clients whatever the column order.
                            Map<String, String> row = new java.util.TreeMap<>();
                            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                                String value = rs.getString(i);
                                if (value != null && !value.isEmpty() && !rs.getMetaData().getColumnLabel(i).equals("MessageNumber")) {
                                    row.put(rs.getMetaData().getColumnLabel(i), value);
                                }
                            }
                            // Each entry is the table name followed by the map's printout, such as
                            // inputunit{Description=..., FeatureNumber=1}.
                            rows.add(table.getTableName() + row);
                        }
                    }
                }
            }
        }
        // Natural sorting makes the result independent of table and row order, so two databases
        // with equal rows give equal strings.
        rows.sort(null);
        return String.join(" | ", rows);
    }

    static Key featureKey(EBController c, Key project, String number) throws Exception {
        // Only a feature that is not deleted is found; the first matching row gives the key.
        try (PreparedStatement s = c.getLocalManager().getConnection().prepareStatement(
                "SELECT ID, DatabaseNumber FROM inputunit WHERE ProjectID=? AND ProjectDatabaseNumber=? AND FeatureNumber=? AND Deleted='N'")) {
            s.setInt(1, project.getID());
            s.setInt(2, project.getDBID());
            s.setString(3, number);
            try (ResultSet rs = s.executeQuery()) {
                rs.next();
                return new Key(rs.getInt(1), rs.getInt(2));
            }
        }
    }

    /** The test's end of a running other client. */
    static final class Handle implements AutoCloseable {
        /**
         * Reads the client's standard output, where the answers appear.
         */
        private final Process process;
        private final BufferedReader out;
        /**
         * Writes to the client's standard input with autoflush, so each command is sent at once.
         */
        private final PrintStream in;

        /** Starts a client with its own local database and settings, pointed at the server's port. */
        Handle(String database, int serverPort, File folder) throws IOException {
            // The folder holds the client's settings file and its error log.
            folder.mkdirs();
            // Uses the same Java executable and class path as the test JVM, falling back to java
            // when the command is unknown. The settings file and server port are passed as system
            // properties, and standard error is written to a per-database log file.
            process = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"), "-cp", System.getProperty("java.class.path"),
                    "-Dxbook.settings=" + new File(folder, database + ".properties"), "-Dxbook.server.port=" + serverPort, OtherClient.class.getName(), database)
                    .redirectError(new File(folder, database + ".log")).start();
            out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            in = new PrintStream(process.getOutputStream(), true, StandardCharsets.UTF_8);
        }

        /** Sends a command and returns its answer. */
        String call(String... words) throws IOException {
            // Words are joined with tabs, so no word may contain a tab or a line break.
            in.println(String.join("\t", words));
            // Unmarked lines are skipped; end of output means the client has exited.
            for (String line; (line = out.readLine()) != null;) {
                if (line.startsWith(ANSWER + "ERROR")) {
                    throw new IOException(line);
                } else if (line.startsWith(ANSWER)) {
                    return line.substring(ANSWER.length());
                }
            }
            throw new IOException("the other client ended");
        }

        @Override
        public void close() throws Exception {
            in.close();
            // Closing standard input ends the client's loop so it exits; if it has not done so
            // within thirty seconds, it is destroyed.
            if (!process.waitFor(30, java.util.concurrent.TimeUnit.SECONDS)) {
                process.destroy();
            }
        }
    }
}
