/*
 * Tests synchronisation end to end. Before all tests it starts a server with its own database,
 * starts this program, creates three users on the server, launches the other client against the
 * server's port and logs in as A. After all tests it closes the client, stops the server and drops
 * the other client's database. Activities are made here as A or on the other client as B. They are
 * synchronised through the screen, where rows are ticked and the button pressed, or through the
 * controller. Results are compared by reading both local databases with OtherClient's query
 * helpers. All tests share the static server, frame, controller and client handle and use fresh
 * activity names.
 */
package de.fentalia.vetmed.excabook.gui.synchronization;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedPhotoFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBPhotographersManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.framework.swing.component.SolveConflictLine;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.navigation.MainNavigationElement;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.ProjectRightManager;

import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.fentalia.vetmed.xbook.implementation.XBookConfiguration;
import standin.server.StandInServer;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Synchronisation of activities between this client (the program started by the tests) and a
 * second client with a local database of its own ({@link OtherClient}, in another JVM) through the
 * stand-in server: the synchronisation screen, its filter and the conflict screen.
 */
class SynchronisationTest {

    /**
     * The process id in the database names keeps concurrent test JVMs on one database server from
     * sharing databases.
     */
    static final String DB = "excabook_server_t14_" + ProcessHandle.current().pid(), CLIENT_DB = "excabook_t14_client_" + ProcessHandle.current().pid();
    /**
     * nanoTime suffixes make the user names unique; A works here, while B and C log in on the
     * other client.
     */
    static final String PW = "secret1", A = "t14a_" + System.nanoTime(), B = "t14b_" + System.nanoTime(), C = "t14c_" + System.nanoTime();
    static StandInServer server;
    static EBMainFrame frame;
    static EBController controller;
    static OtherClient.Handle other;

    @BeforeAll
    static void start() throws Exception {
        // The server comes first: the users are created on it and the handle needs its port.
        server = Program.startServer(DB);
        frame = Program.start();
        controller = frame.getController();
        Program.newServerUsers(server, PW, A, B, C);
        // The other client's settings and log go into the folder of this program's settings file,
        // named by the xbook.settings property.
        other = new OtherClient.Handle(CLIENT_DB, server.getPort(), new File(System.getProperty("xbook.settings")).getAbsoluteFile().getParentFile());
        // Logs in only after the users exist, A being one of them.
        Program.login(A, PW);
    }

    @AfterAll
    static void stop() throws Exception {
        other.close();
        Program.stopServer(server, DB);
        // Drops the other client's local database on the configured MariaDB server; the server's
        // own database is dropped by stopServer.
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://" + XBookConfiguration.DB_HOST + ":" + XBookConfiguration.DB_PORT + "/",
                XBookConfiguration.DB_USER, XBookConfiguration.DB_PASSWORD); Statement s = c.createStatement()) {
            s.executeUpdate("DROP DATABASE IF EXISTS `" + CLIENT_DB + "`");
        }
    }

    /** A new activity of A with the features (numbers; description "Befund " + number), unloaded. */
    static ProjectDataSet activity(String name, String... features) throws Exception {
        // The new activity stays loaded while its features are saved into it, and is unloaded at
        // the end so later loads start from no open project.
        ProjectDataSet project = Program.newLoadedActivity(name);
        for (String number : features) {
            EntryDataSet feature = new EntryDataSet(null, null, controller.getDbName(), "inputunit");
            feature.getDataRowForTable("inputunit").put(EBFeatureManager.FEATURE_NUMBER, number);
            feature.getDataRowForTable("inputunit").put(EBFeatureManager.DESCRIPTION, "Befund " + number);
            Program.onEdt(() -> {
                controller.saveEntry(controller.getLocalManager().getFeatureManager(), feature);
                return null;
            });
        }
        Program.onEdt(() -> {
            controller.unloadProject();
            return null;
        });
        return project;
    }

    static String label(ProjectDataSet project) {
        // The text the synchronisation table shows for the project in column 1; rows are matched
        // by it.
        return controller.getProjectSynchronisationInformationString(project);
    }

    /**
     * The ID_DBID form that OtherClient.key parses.
     */
    static String key(ProjectDataSet project) {
        return project.getProjectKey().getID() + "_" + project.getProjectKey().getDBID();
    }

    /** An activity of B on the other client with the features, its rights given to A, uploaded; its project here (from the server). */
    static ProjectDataSet othersActivity(String... features) throws Exception {
        other.call("login", B, PW);
        List<String> words = new ArrayList<>(List.of("activity", "Fremd " + System.nanoTime()));
        words.addAll(List.of(features));
        // The activity command answers the new project's key.
        String key = other.call(words.toArray(new String[0]));
        other.call("grant", key, A);
        // The upload from the other client must end without conflicts. The project is then looked
        // up among the server projects this client sees, which include it through the rights given
        // to A; orElseThrow fails the test otherwise.
        assertEquals("0", other.call("sync"));
        return controller.getSynchroniser().getServerProjects().stream().filter(p -> p.getProjectKey().equals(OtherClient.key(key))).findFirst().orElseThrow();
    }

    /** Opens the synchronisation screen through the main navigation. */
    static EBSynchronization openSync() {
        Program.onEdt(() -> {
            // Clicks the shown navigation element whose first label reads the localised
            // synchronisation text, by dispatching a synthetic mouse-click event to it.
            for (MainNavigationElement element : Program.all(frame, MainNavigationElement.class)) {
                if (element.isShowing() && Program.all(element, JLabel.class).get(0).getText().equals(Loc.get("SYNCHRONISATION"))) {
                    element.dispatchEvent(new MouseEvent(element, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
                }
            }
            return null;
        });
        // The content may switch after the click, so the test waits for the screen rather than
        // reading the content at once.
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBSynchronization, "the synchronisation screen");
        return (EBSynchronization) frame.getCurrentContent();
    }

    static JTable table() {
        return Program.onEdt(() -> Program.find(frame.getCurrentContent(), JTable.class));
    }

    /** The rows of the project table: label, local, on the server. */
    static List<String> listed() {
        JTable table = table();
        // Column 1 is the label, and columns 2 and 3 say whether the project is local or on the
        // server; a project in both places reads "label L S", one only on the server reads "label
        // S".
        return Program.onEdt(() -> IntStream.range(0, table.getRowCount())
                .mapToObj(i -> table.getValueAt(i, 1) + (Boolean.TRUE.equals(table.getValueAt(i, 2)) ? " L" : "") + (Boolean.TRUE.equals(table.getValueAt(i, 3)) ? " S" : ""))
                .collect(Collectors.toList()));
    }

    /** Ticks the activities in the synchronisation screen, presses its button and waits for the end. */
    static void synchronise(ProjectDataSet... projects) {
        openSync();
        JTable table = table();
        Program.onEdt(() -> {
            for (ProjectDataSet project : projects) {
                // Finds each project's row by label and ticks column 0; orElseThrow fails the test
                // when the project is not listed.
                int row = IntStream.range(0, table.getRowCount()).filter(i -> label(project).equals(table.getValueAt(i, 1))).findFirst().orElseThrow();
                table.setValueAt(true, row, 0);
            }
            return null;
        });
        // Clears the footer so that waiting for the finished message cannot match the message of
        // an earlier run.
        Footer.displayConfirmation(" ");
        Program.press(frame.getCurrentContent(), Loc.get("SYNCHRONISE"));
        Program.waitForFooter(Loc.get("SYNCHRONISATION_FINISHED"));
        // Also waits until the first tick cell is editable again, which marks the end of the run.
        Program.waitFor(() -> table.getRowCount() > 0 && table.getModel().isCellEditable(0, 0), "the synchronisation to end");
    }

    static Map<String, String> features(ProjectDataSet project) throws Exception {
        // Runs the same query that the other client uses, on this client's local database.
        return Program.onEdt(() -> OtherClient.features(controller, project.getProjectKey()));
    }

    static void describe(ProjectDataSet project, String number, String description) {
        Program.onEdt(() -> {
            // Loading, changing the description of the feature with the given number and unloading
            // run as one task on the event thread.
            controller.loadProject(project.getProjectKey(), false);
            EBFeatureManager manager = controller.getLocalManager().getFeatureManager();
            Key key = OtherClient.featureKey(controller, project.getProjectKey(), number);
            EntryDataSet entry = controller.loadEntry(manager, key);
            entry.getDataRowForTable("inputunit").put(EBFeatureManager.DESCRIPTION, description);
            controller.saveEntry(manager, entry);
            controller.unloadProject();
            return null;
        });
    }

    /** A new photo of the loaded activity, linked to its feature 1. */
    static EntryDataSet photo(ProjectDataSet project) throws Exception {
        // Feature 1 must exist in the project. The photo is returned unsaved, with a link row
        // holding the feature's ID and database number; callers save it while the project is
        // loaded.
        Key feature = OtherClient.featureKey(controller, project.getProjectKey(), "1");
        EntryDataSet photo = new EntryDataSet(null, null, controller.getDbName(), EBPhotoManager.TABLENAME_PHOTO);
        photo.getDataRowForTable(EBPhotoManager.TABLENAME_PHOTO).put(EBPhotoManager.FILE_NAME, "grube.jpg");
        DataRow link = photo.getDataRowForTable(EBCrossLinkedPhotoFeatureManager.TABLENAME_MAP_PHOTO_FEATURE);
        link.put(EBCrossLinkedPhotoFeatureManager.FEATURE_ID, feature.getID());
        link.put(EBCrossLinkedPhotoFeatureManager.FEATURE_DATABASE_NUMBER, feature.getDBID());
        return photo;
    }

    @Test
    void anActivityUploadedFromTheScreenReachesTheOtherClientOfAUserWithRightsOnly() throws Exception {
        ProjectDataSet project = activity("Hochgeladen " + System.nanoTime(), "1", "2");
        Program.onEdt(() -> {
            controller.loadProject(project, false);
            EntryDataSet photo = photo(project);
            // Adds two photographer rows, so the saved photo has rows in a table of its own beyond
            // the photo and its link.
            for (String name : List.of("Anna Alt", "Bert Bau")) {
                DataRow row = new DataRow(EBPhotographersManager.TABLENAME_PHOTOGRAPHERS);
                row.put(EBPhotographersManager.PHOTOGRAPHER, name);
                photo.getOrCreateDataTable(EBPhotographersManager.TABLENAME_PHOTOGRAPHERS).add(row);
            }
            controller.saveEntry(photo);
            controller.unloadProject();
            return null;
        });
        // B gets read rights only, and C gets none.
        controller.saveProjectRights(controller.getLocalManager().getProjectRightManager(), project.getProjectKey(), new RightsInformation(B,
                controller.findUser(B).getId(), new ArrayList<>(List.of(new Rights(ProjectRightManager.PROJECT_RIGHTS_READ, true)))));
        synchronise(project);
        // After the upload the project is both local and on the server.
        assertTrue(listed().contains(label(project) + " L S"), listed().toString());

        // Without rights, C's synchronisation brings nothing: no project and an empty features
        // answer.
        other.call("login", C, PW);
        other.call("sync");
        assertEquals("none", other.call("project", key(project)));
        assertEquals("", other.call("features", key(project)));

        other.call("login", B, PW);
        other.call("sync");
        // With read rights B receives the project, unfinalised, with both features.
        assertEquals(project.getProjectName() + "|0", other.call("project", key(project)));
        assertEquals("1=Befund 1;2=Befund 2", other.call("features", key(project)));
        String contents = Program.onEdt(() -> OtherClient.contents(controller, project.getProjectKey()));
        // The contents must include the photographer and photo-feature link rows, and both
        // databases must then hold the same rows.
        assertTrue(contents.contains("Bert Bau") && contents.contains("map_photo_feature"), contents);
        assertEquals(contents, other.call("contents", key(project)));
    }

    @Test
    void anActivityOfTheOtherClientIsListedDownloadedAndItsDeletionsFollow() throws Exception {
        // B's activity with three features is at first listed here only as being on the server.
        ProjectDataSet project = othersActivity("1", "2", "3");
        openSync();
        assertTrue(listed().contains(label(project) + " S"), listed().toString());
        synchronise(project);
        assertTrue(listed().contains(label(project) + " L S"), listed().toString());
        assertEquals(Map.of("1", "Befund 1", "2", "Befund 2", "3", "Befund 3"), features(project));

        // B deletes feature 2 and uploads; after the next synchronisation here, feature 2 is
        // missing locally as well.
        other.call("delete", key(project), "2");
        other.call("sync");
        synchronise(project);
        assertEquals(Map.of("1", "Befund 1", "3", "Befund 3"), features(project));
    }

    /**
     * Both clients change feature 1, which has a photo; this client's synchronisation shows the
     * conflict of the feature alone, solved with the side chosen.
     */
    void conflict(boolean chooseLocal) throws Exception {
        // One feature downloaded here, then a photo linked to it is added here and uploaded, so
        // the conflicting feature has a photo.
        ProjectDataSet project = othersActivity("1");
        synchronise(project);
        Program.onEdt(() -> {
            controller.loadProject(project, false);
            controller.saveEntry(photo(project));
            controller.unloadProject();
            return null;
        });
        synchronise(project);
        // The other client takes in the photo without conflict, then changes the description and
        // uploads it, while this client changes the same feature locally.
        assertEquals("0", other.call("sync"));
        other.call("describe", key(project), "1", "Server");
        other.call("sync");
        describe(project, "1", "Lokal");

        // The next synchronisation meets both changes and lists one conflict.
        synchronise(project);
        EBSynchronization screen = (EBSynchronization) frame.getCurrentContent();
        JList<?> conflicts = Program.onEdt(() -> Program.find(screen, JList.class));
        Program.waitFor(() -> conflicts.getModel().getSize() == 1, "the conflict");
        // Until a side is chosen, the local value stays, a further synchronisation brings the same
        // conflict back, and the server keeps its value.
        assertEquals(Map.of("1", "Lokal"), features(project), "nothing is overwritten before the user chooses");
        synchronise(project);
        Program.waitFor(() -> conflicts.getModel().getSize() == 1, "the conflict unsolved to come again");
        assertEquals("0", other.call("sync"));
        assertEquals("1=Server", other.call("features", key(project)), "nor uploaded");
        Program.onEdt(() -> {
            conflicts.setSelectedIndex(0);
            return null;
        });
        // Selecting the conflict and pressing the button opens the conflict screen.
        Program.press(screen, Loc.get("SOLVE_CONFLICT"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBSolveConflict, "the conflict screen");
        List<SolveConflictLine> lines = Program.onEdt(() -> Program.all(frame.getCurrentContent(), SolveConflictLine.class));
        // Exactly one line is expected; the failure message lists each line's label and choices.
        assertEquals(1, lines.size(), Program.onEdt(() -> lines.stream().map(l -> Program.all(l, JLabel.class).get(0).getText() + Program.all(l, JRadioButton.class).stream().map(JRadioButton::getText).collect(Collectors.toList())).collect(Collectors.joining(" / "))));
        Program.onEdt(() -> {
            List<JRadioButton> sides = Program.all(lines.get(0), JRadioButton.class);
            // The first radio button offers the local value and the second the server value, so
            // the index picks the side.
            assertEquals(List.of(Loc.get("LOCAL_VALUE") + ": Lokal", Loc.get("SERVER_VALUE") + ": Server"),
                    sides.stream().map(JRadioButton::getText).collect(Collectors.toList()));
            sides.get(chooseLocal ? 0 : 1).doClick();
            return null;
        });
        Program.press(frame.getCurrentContent(), Loc.get("SOLVE_CONFLICT"));
        // Solving returns to the synchronisation screen with the conflict list empty.
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBSynchronization && conflicts.getModel().getSize() == 0, "the conflict solved");

        String chosen = chooseLocal ? "Lokal" : "Server";
        // The chosen value ends on both clients, and a further synchronisation brings no new
        // conflict and no change.
        assertEquals(Map.of("1", chosen), features(project));
        assertEquals("0", other.call("sync"));
        assertEquals("1=" + chosen, other.call("features", key(project)));
        synchronise(project);
        assertEquals(0, conflicts.getModel().getSize());
        assertEquals(Map.of("1", chosen), features(project));
    }

    @Test
    void aConflictSolvedWithTheLocalValueReachesTheServer() throws Exception {
        conflict(true);
    }

    @Test
    void aConflictSolvedWithTheServerValueReplacesTheLocalOne() throws Exception {
        conflict(false);
    }

    /** Applies the filter screen with the texts (name, activity number) and the choice for finalised (0 any, 1 yes, 2 no); the labels listed then. */
    static List<String> filter(String name, String number, int finalised) {
        Program.press(openSync(), Loc.get("FILTER"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBSyncFilter, "the filter");
        Program.onEdt(() -> {
            List<JTextField> texts = Program.all(frame.getCurrentContent(), JTextField.class);
            texts.get(0).setText(name);
            texts.get(1).setText(number);
            Program.all(frame.getCurrentContent(), JComboBox.class).get(0).setSelectedIndex(finalised);
            return null;
        });
        Program.press(frame.getCurrentContent(), Loc.get("APPLY_FILTER"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBSynchronization, "the synchronisation screen");
        JTable table = table();
        return Program.onEdt(() -> IntStream.range(0, table.getRowCount()).mapToObj(i -> (String) table.getValueAt(i, 1)).sorted().collect(Collectors.toList()));
    }

    @Test
    void theFilterNarrowsTheListedActivities() throws Exception {
        String name = "Filter " + System.nanoTime();
        ProjectDataSet open = activity(name), done = activity(name);
        // Finalising one of two activities with the same name gives the finalised choice one match
        // of each kind.
        done.getProjectRow().put(EBProjectManager.FINALISED, "1");
        Program.onEdt(() -> {
            controller.saveProject(done);
            return null;
        });
        try {
            // The name is given in lower case, so the name filter must ignore case; choice 1 keeps
            // the finalised activity, choice 2 the open one, and the activity number alone selects
            // one.
            assertEquals(List.of(label(open), label(done)).stream().sorted().collect(Collectors.toList()), filter(name.toLowerCase(), "", 0));
            assertEquals(List.of(label(done)), filter(name, "", 1));
            assertEquals(List.of(label(open)), filter(name, "", 2));
            assertEquals(List.of(label(open)), filter("", open.getProjectRow().get(EBProjectManager.ACTIVITY_NUMBER), 0));
            assertTrue(filter("", "", 0).containsAll(List.of(label(open), label(done))), "a cleared filter lists all");
        } finally {
            // Removes the filter from the synchronisation screen so later tests see every
            // activity.
            Program.onEdt(() -> {
                ((EBSynchronization) frame.getSynchronisationScreen()).setFilter(null);
                return null;
            });
        }
    }

    @Test
    void theServerReportsAConflictWhenUpdateFinalisedMeetsAChangeOfTheOtherClient() throws Exception {
        ProjectDataSet project = activity("Umbenennen " + System.nanoTime());
        // B gets read, write and project-edit rights so the rename on the other client is allowed.
        controller.saveProjectRights(controller.getLocalManager().getProjectRightManager(), project.getProjectKey(), new RightsInformation(B,
                controller.findUser(B).getId(), new ArrayList<>(List.of(new Rights(ProjectRightManager.PROJECT_RIGHTS_READ, true),
                        new Rights(ProjectRightManager.PROJECT_RIGHTS_WRITE, true), new Rights(ProjectRightManager.PROJECT_RIGHTS_EDIT_PROJECT, true)))));
        synchronise(project);
        other.call("login", B, PW);
        other.call("sync");
        other.call("rename", key(project), "Neuer Name");
        other.call("sync");

        // Finalises here through updateFinalised while the server already holds B's rename.
        project.getProjectRow().put(EBProjectManager.FINALISED, "1");
        Program.onEdt(() -> {
            controller.updateFinalised(project);
            return null;
        });
        // updateFinalised reaches the server at once and reports one conflict instead of
        // overwriting the rename.
        assertEquals(1, controller.getSynchroniser().getConflicts().size());
        other.call("sync");
        // The other client still has the new name and is unfinalised.
        assertEquals("Neuer Name|0", other.call("project", key(project)), "the other client's change is kept");
        synchronise(project);
        // A synchronisation from the screen still offers that one conflict.
        assertEquals(1, controller.getSynchroniser().getConflicts().size(), "and offered to solve");
    }

    @Test
    void updateFinalisedSendsTheProjectToTheOtherClient() throws Exception {
        ProjectDataSet project = activity("Abgeschlossen " + System.nanoTime(), "1");
        // B gets read rights only.
        controller.saveProjectRights(controller.getLocalManager().getProjectRightManager(), project.getProjectKey(), new RightsInformation(B,
                controller.findUser(B).getId(), new ArrayList<>(List.of(new Rights(ProjectRightManager.PROJECT_RIGHTS_READ, true)))));
        // Without any synchronisation from the screen, updateFinalised alone must bring the
        // project to B finalised, shown by the |1 ending.
        project.getProjectRow().put(EBProjectManager.FINALISED, "1");
        Program.onEdt(() -> {
            controller.updateFinalised(project);
            return null;
        });
        other.call("login", B, PW);
        other.call("sync");
        assertEquals(project.getProjectName() + "|1", other.call("project", key(project)));
    }
}
