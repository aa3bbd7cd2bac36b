/*
 * Tests the rights on an activity that users and groups get through the rights screens or the
 * controller, and what the server then lets each user do. The setup starts the server and the
 * program and creates four users. An administrator then lets the owner create groups, which the
 * group tests need. Each test starts as the owner with a new loaded activity and its user rights
 * screen open. Some tests delete the granted rights from the local database with SQL, so the
 * grantee, logging in on the same client, has to obtain them from the server. Refusals are
 * expected in two forms: as an AssertionError whose cause is the original exception when a
 * controller call runs through Program.onEdt, or as Result.NO_RIGHTS when a hand-built Message
 * goes straight to the server.
 */
package de.fentalia.vetmed.excabook.gui.project.rights;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.excabook.query.EBProjectRightManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.datatype.right.Group;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.network.Commands;
import de.fentalia.vetmed.xbook.api.network.SerialisableInt;
import de.fentalia.vetmed.xbook.api.network.SerialisableString;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.GroupManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.ProjectRightManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.AddUserToGroupPrivacyPolicyConform;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.GroupManagement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights.components.RightsLine;
import de.fentalia.vetmed.xbook.implementation.xbook.network.Message;
import de.fentalia.vetmed.xbook.implementation.xbook.network.Result;

import java.io.IOException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.StandInServer;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The rights of an activity given to users and groups on the rights screens, kept at the stand-in
 * server: what another user gets after logging in (also on a client that knew nothing of them),
 * and what the server lets each user read and upload.
 */
class ProjectRightsTest {

    /**
     * The process id in the database name and System.nanoTime in the user names keep runs apart.
     */
    static final String DB = "excabook_server_t12_" + ProcessHandle.current().pid(), PW = "secret1";
    static final String OWNER = "t12o_" + System.nanoTime(), READER = "t12r_" + System.nanoTime(), WRITER = "t12w_" + System.nanoTime(),
            LIMITED = "t12l_" + System.nanoTime();
    static StandInServer server;
    static EBMainFrame frame;
    static EBController controller;

    @BeforeAll
    static void users() throws Exception {
        server = Program.startServer(DB);
        frame = Program.start();
        // The controller is taken from the frame once and serves every later login.
        controller = frame.getController();
        Program.newServerUsers(server, PW, OWNER, READER, WRITER, LIMITED);
        // an administrator lets the owner create groups
        String admin = "t12a_" + System.nanoTime();
        Program.newAdmin(server, admin, PW);
        as(admin);
        for (RightsInformation user : controller.loadGeneralUserRights()) {
            // The general rights list gives each user's name as HTML, the name followed by a line
            // break, so the owner's entry is found by that prefix.
            if (user.getName().startsWith("<html>" + OWNER + "<br>")) {
                // Keeps every right already granted and adds the one whose column is named
                // CreateGroupsRight.
                user.getRights().forEach(r -> r.setValue(r.getValue() || r.getColumnType().getColumnName().equals("CreateGroupsRight")));
                assertTrue(controller.saveNewGeneralRights(List.of(user)).wasSuccessfull());
            }
        }
    }

    @AfterAll
    static void dropServer() throws Exception {
        Program.stopServer(server, DB);
    }

    /** Logs the user in (after logging out whoever is logged in). */
    static void as(String user) {
        Program.onEdt(() -> {
            // Logs out only if someone is logged in, which is not the case at the first call in
            // the setup.
            if (controller.isLoggedIn()) {
                controller.logout();
            }
            return null;
        });
        Program.login(user, PW);
    }

    /** A new activity of the owner, loaded, with the user rights screen open. */
    static ProjectDataSet ownersActivityWithRightsScreen() throws Exception {
        as(OWNER);
        ProjectDataSet project = Program.newLoadedActivity("Rechte " + System.nanoTime());
        Program.clickMenu(Loc.get("ACTIVITIES"), Loc.get("ACTIVITY_RIGHTS"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBUserRights, "the user rights");
        return project;
    }

    /** Ticks the boxes of the rights on the current screen. */
    static void tick(ColumnType... rights) {
        Program.onEdt(() -> {
            for (ColumnType right : rights) {
                // Clicks the box whose label equals the right's display name. A missing box fails
                // with NoSuchElementException.
                Program.all(frame.getCurrentContent(), JCheckBox.class).stream().filter(c -> c.getText().equals(right.getDisplayName())).findFirst()
                        .orElseThrow().doClick();
            }
            return null;
        });
    }

    /** Adds a user with the rights on the add user screen, opened from the user rights. */
    static void addUser(String name, ColumnType... rights) {
        Program.press(frame.getCurrentContent(), Loc.get("ADD_USER"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBAddUserRights, "the add user screen");
        Program.onEdt(() -> {
            // The first text field of the add user screen takes the user name.
            Program.all(frame.getCurrentContent(), JTextField.class).get(0).setText(name);
            return null;
        });
        tick(rights);
        // Blanks the footer, so a footer message awaited after the save comes from this save.
        Footer.displayConfirmation(" ");
        Program.press(frame.getCurrentContent(), Loc.get("SAVE"));
    }

    /** Whether a line of the shown rights screen names the user or group and has the right ticked. */
    static boolean hasLine(String name, ColumnType right) {
        // Counts only lines that are showing. The first label of a line holds the user or group
        // name, and the line's RightsInformation must hold the right with the value true.
        return Program.all(frame.getCurrentContent(), RightsLine.class).stream().anyMatch(l -> l.isShowing()
                && Program.all(l, JLabel.class).get(0).getText().equals(name) && l.getRightsInformation().getRights().stream()
                        .anyMatch(r -> r.getColumnType().equals(right) && r.getValue()));
    }

    /** Whether a list of the shown screen has an item starting with the text. */
    static boolean listed(String text) {
        return Program.all(frame.getCurrentContent(), JList.class).stream()
                .anyMatch(l -> IntStream.range(0, l.getModel().getSize()).anyMatch(i -> String.valueOf(l.getModel().getElementAt(i)).startsWith(text)));
    }

    /** Deletes the rows of the tables matching the condition in the local database, as on a client that never saw them. */
    static void forgetLocally(String table, String condition) throws Exception {
        try (Statement s = controller.getLocalManager().getConnection().createStatement()) {
            // Table and condition are concatenated into the statement exactly as given.
            s.executeUpdate("DELETE FROM " + table + " WHERE " + condition);
        }
    }

    static String of(Key project) {
        // For example, a key with ID 5 and database id 2 gives ProjectID=5 AND
        // ProjectDatabaseNumber=2.
        return "ProjectID=" + project.getID() + " AND ProjectDatabaseNumber=" + project.getDBID();
    }

    static void saveFeature(String number) {
        Program.onEdt(() -> {
            // Runs on the event thread, so a refused save reaches the caller as the AssertionError
            // from onEdt, whose cause the tests check.
            EntryDataSet feature = new EntryDataSet(null, null, controller.getDbName(), "inputunit");
            feature.getDataRowForTable("inputunit").put(EBFeatureManager.FEATURE_NUMBER, number);
            controller.saveEntry(controller.getLocalManager().getFeatureManager(), feature);
            return null;
        });
    }

    @Test
    void readRightsFromTheUserRightsScreenLetTheUserOpenButNotChangeEntries() throws Exception {
        ProjectDataSet project = ownersActivityWithRightsScreen();
        // The reader gets only the read right.
        addUser(READER, ProjectRightManager.PROJECT_RIGHTS_READ);
        Program.waitForFooter(Loc.get("RIGHTS_SAVED"));
        // The saved line must show read and must not show write.
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBUserRights && hasLine(READER, ProjectRightManager.PROJECT_RIGHTS_READ)
                && !hasLine(READER, ProjectRightManager.PROJECT_RIGHTS_WRITE), "the reader's line");
        // Removes the rights rows locally, so the reader's rights can only come from the server at
        // login.
        forgetLocally(ProjectRightManager.TABLENAME_PROJECTRIGHT, of(project.getProjectKey()));

        as(READER);
        Program.onEdt(() -> {
            controller.loadProject(project.getProjectKey(), false);
            // With read only, loading succeeds but entries cannot be edited.
            assertFalse(controller.canEditEntry());
            return null;
        });
        // Saving is still attempted and is refused with a NoRightException, wrapped by onEdt.
        AssertionError refused = assertThrows(AssertionError.class, () -> saveFeature("1"));
        assertInstanceOf(NoRightException.class, refused.getCause());
    }

    @Test
    void writeRightsOfAGroupFromTheGroupScreensLetItsMemberChangeEntries() throws Exception {
        ProjectDataSet project = ownersActivityWithRightsScreen();
        String groupName = "Gruppe " + System.nanoTime();
        Program.press(frame.getCurrentContent(), Loc.get("GROUP_RIGHTS"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBGroupRights, "the group rights");
        Program.press(frame.getCurrentContent(), Loc.get("GROUP_MANAGEMENT"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof GroupManagement, "the group management");
        // CREATE_GROUP asks for the name in an input dialog that blocks the press. The press is
        // therefore posted to the event thread, and this thread types the name.
        SwingUtilities.invokeLater(() -> Program.press(frame.getCurrentContent(), Loc.get("CREATE_GROUP")));
        Program.answerInputDialog(groupName);
        // The newly created group becomes the selected group.
        Program.waitFor(() -> groupName.equals(String.valueOf(((GroupManagement) frame.getCurrentContent()).getSelectedGroup())), "the new group");
        Program.press(frame.getCurrentContent(), Loc.get("ADD_USER"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof AddUserToGroupPrivacyPolicyConform, "the add member screen");
        Program.onEdt(() -> {
            Program.all(frame.getCurrentContent(), JTextField.class).get(0).setText(WRITER);
            return null;
        });
        Program.press(frame.getCurrentContent(), Loc.get("SAVE"));
        // A member's entry begins with a display text followed by the user name. Waiting for it
        // shows that the member was saved.
        Program.waitFor(() -> frame.getCurrentContent() instanceof GroupManagement && listed("Erika " + WRITER), "the new member");

        Program.clickMenu(Loc.get("ACTIVITIES"), Loc.get("ACTIVITY_RIGHTS"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBUserRights, "the user rights");
        Program.press(frame.getCurrentContent(), Loc.get("GROUP_RIGHTS"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBGroupRights, "the group rights");
        Program.press(frame.getCurrentContent(), Loc.get("ADD_GROUP"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBAddGroupRights, "the add group screen");
        Group group = Program.onEdt(() -> {
            JComboBox<?> groups = Program.all(frame.getCurrentContent(), JComboBox.class).get(0);
            // Selects the item whose text equals the group name. Any other item sets the index to
            // the current selection, so without a match the selection stays as it was.
            for (int i = 0; i < groups.getItemCount(); i++) {
                groups.setSelectedIndex(groups.getItemAt(i).toString().equals(groupName) ? i : groups.getSelectedIndex());
            }
            return (Group) groups.getSelectedItem();
        });
        // Only write is ticked. The wait below expects the saved line to show read as well.
        tick(GroupManager.PROJECT_RIGHT_GROUP_WRITE);
        Program.press(frame.getCurrentContent(), Loc.get("SAVE"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBGroupRights && hasLine(groupName, GroupManager.PROJECT_RIGHT_GROUP_READ)
                && hasLine(groupName, GroupManager.PROJECT_RIGHT_GROUP_WRITE), "the group's line with read and write");
        // Clears the group's rights and memberships locally, so the writer must receive both from
        // the server at login.
        forgetLocally(GroupManager.TABLENAME_PROJECTRIGHT_GROUP, of(project.getProjectKey()));
        forgetLocally(GroupManager.TABLENAME_GROUP_USER, "GroupID=" + group.getId());

        as(WRITER);
        Program.onEdt(() -> {
            controller.loadProject(project.getProjectKey(), false);
            assertTrue(controller.canEditEntry());
            return null;
        });
        saveFeature("7");
        // One entry in the activity proves that the member's save went through.
        assertEquals(1, controller.getNumberOfEntries(project.getProjectKey()));
    }

    @Test
    void limitedEditMayFinaliseButTheServerRefusesARename() throws Exception {
        ProjectDataSet project = ownersActivityWithRightsScreen();
        Program.onEdt(() -> {
            // Synchronises the new activity, so the server holds it when the limited user's
            // finalising and rename are checked against it.
            controller.getSynchroniser().synchronise(List.of(project));
            return null;
        });
        addUser(LIMITED, EBProjectRightManager.PROJECT_RIGHTS_LIMITED_EDIT_PROJECT);
        // Limited edit brings read and write with it, but not full project edit.
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBUserRights && hasLine(LIMITED, ProjectRightManager.PROJECT_RIGHTS_READ)
                && hasLine(LIMITED, ProjectRightManager.PROJECT_RIGHTS_WRITE) && hasLine(LIMITED, EBProjectRightManager.PROJECT_RIGHTS_LIMITED_EDIT_PROJECT)
                && !hasLine(LIMITED, ProjectRightManager.PROJECT_RIGHTS_EDIT_PROJECT), "the line with limited edit, which includes read and write");

        as(LIMITED);
        // The limited user's copy is read from the local database after login.
        ProjectDataSet mine = controller.getLocalManager().getProjectManager().getProject(project.getProjectKey());
        mine.getProjectRow().put(EBProjectManager.FINALISED, "1");
        Program.onEdt(() -> {
            controller.updateFinalised(mine);
            return null;
        });
        // The server's copy carries the finalised flag, so the server accepted finalising under
        // limited edit.
        ProjectDataSet atServer = controller.getSynchroniser().getServerProjects().stream()
                .filter(p -> p.getProjectKey().equals(project.getProjectKey())).findFirst().orElseThrow();
        assertEquals("1", atServer.getProjectRow().get(EBProjectManager.FINALISED));

        // A rename goes beyond limited edit. It is saved locally and then synchronised, and the
        // server's refusal comes back as an IOException, the cause of the AssertionError from
        // onEdt.
        mine.setProjectName("Umbenannt");
        AssertionError refused = assertThrows(AssertionError.class, () -> Program.onEdt(() -> {
            controller.saveProject(mine);
            controller.getSynchroniser().synchronise(List.of(mine));
            return null;
        }));
        assertInstanceOf(IOException.class, refused.getCause());
    }

    @Test
    void unknownUserNamesNonOwnersAndUsersWithoutTheGroupRightAreRefused() throws Exception {
        ProjectDataSet project = ownersActivityWithRightsScreen();
        // An unknown name raises USER_NOT_FOUND and keeps the add screen open.
        addUser("niemand_" + System.nanoTime(), ProjectRightManager.PROJECT_RIGHTS_READ);
        Program.waitForFooter(Loc.get("USER_NOT_FOUND"));
        assertInstanceOf(EBAddUserRights.class, frame.getCurrentContent());
        // Gives the reader the read right through the controller, without using the screens.
        controller.saveProjectRights(controller.getLocalManager().getProjectRightManager(), project.getProjectKey(),
                new RightsInformation(READER, controller.findUser(READER).getId(), new ArrayList<>(List.of(new Rights(ProjectRightManager.PROJECT_RIGHTS_READ, true)))));

        as(READER);
        RightsInformation more = new RightsInformation(READER, controller.getLocalManager().getUserManager().getCurrentUserId(),
                new ArrayList<>(List.of(new Rights(ProjectRightManager.PROJECT_RIGHTS_WRITE, true))));
        // The reader trying to give itself write is refused on the client with a NoRightException.
        assertThrows(NoRightException.class, () -> controller.saveProjectRights(controller.getLocalManager().getProjectRightManager(), project.getProjectKey(), more));
        // Builds the same request by hand, with the table name followed by the rights, and sends
        // it straight to the server, which answers NO_RIGHTS.
        Message message = new Message(Commands.SAVE_PROJECT_RIGHTS, project.getProjectKey());
        message.addData(new SerialisableString(ProjectRightManager.TABLENAME_PROJECTRIGHT));
        message.addData(more);
        assertEquals(Result.NO_RIGHTS, controller.sendMessage(message).getResult().getStatus());
        // The refused requests granted no write right.
        assertFalse(controller.hasWriteRights(project.getProjectKey()));

        String groupName = "Verboten " + System.nanoTime();
        // The reader lacks the right to create groups, so no group of that name exists afterwards.
        assertThrows(NoRightException.class, () -> controller.createGroup(groupName));
        assertTrue(controller.getGroups().stream().noneMatch(g -> g.getName().equals(groupName)));
    }

    @Test
    void theServerLetsUsersReadAndUploadAsTheirRightsAllow() throws Exception {
        ProjectDataSet project = ownersActivityWithRightsScreen();
        saveFeature("1");
        Key key = project.getProjectKey();
        controller.saveProjectRights(controller.getLocalManager().getProjectRightManager(), key, new RightsInformation(READER, controller.findUser(READER).getId(),
                new ArrayList<>(List.of(new Rights(ProjectRightManager.PROJECT_RIGHTS_READ, true)))));
        Group writers = controller.createGroup("Schreiber " + System.nanoTime());
        // The owner creates a group and ranks the writer as an owner of it. The group then gets
        // read and write on the activity.
        controller.setUserRank(writers, controller.findUser(WRITER), GroupManager.RANK_OWNER);
        controller.saveProjectRights(controller.getLocalManager().getGroupManager(), key, new RightsInformation(writers.getName(), writers.getId(),
                new ArrayList<>(List.of(new Rights(GroupManager.PROJECT_RIGHT_GROUP_READ, true), new Rights(GroupManager.PROJECT_RIGHT_GROUP_WRITE, true)))));
        Program.onEdt(() -> {
            controller.getSynchroniser().synchronise(List.of(project));
            return null;
        });
        // The activity number is kept so that another user can look the activity up by it.
        String number = project.getProjectRow().get(EBProjectManager.ACTIVITY_NUMBER);

        as(LIMITED);
        // The limited user has no rights on this activity, so it is absent from that user's server
        // project list.
        assertTrue(controller.getSynchroniser().getServerProjects().stream().noneMatch(p -> p.getProjectKey().equals(key)));
        // The lookup by number still finds the activity, so the number counts as taken, but it
        // returns no tables.
        List<ProjectDataSet> found = controller.getLocalManager().getProjectManager().getGlobalProjectsByActivityNumber(number);
        assertEquals(1, found.size(), "the number is known to be taken");
        assertTrue(found.get(0).getTablesList().isEmpty(), "but its data is not handed out");
        // Downloading the entries is refused for a user without rights.
        assertEquals(Result.NO_RIGHTS, download(key).getResult().getStatus());

        as(READER);
        assertTrue(download(key).wasSuccessfull());
        // With read rights the same lookup now returns the activity's tables.
        assertFalse(controller.getLocalManager().getProjectManager().getGlobalProjectsByActivityNumber(number).get(0).getTablesList().isEmpty());
        // The upload request carries the table name, an int 0 and a feature with key (1, 1) in
        // this activity. The server refuses it because the reader lacks write.
        Message upload = new Message(Commands.SYNC_UPLOAD, key);
        upload.addData(new SerialisableString("inputunit"));
        upload.addData(new SerialisableInt(0));
        EntryDataSet feature = new EntryDataSet(new Key(1, 1), key, controller.getDbName(), "inputunit");
        feature.getDataRowForTable("inputunit").put(EBFeatureManager.FEATURE_NUMBER, "9");
        upload.addData(feature);
        assertEquals(Result.NO_RIGHTS, controller.sendMessage(upload).getResult().getStatus());

        as(WRITER);
        // The group member loads the activity, saves a feature and synchronises. A refusal would
        // surface as an AssertionError from onEdt and fail the test.
        Program.onEdt(() -> {
            controller.loadProject(key, false);
            return null;
        });
        saveFeature("2");
        Program.onEdt(() -> {
            controller.getSynchroniser().synchronise(List.of(project));
            return null;
        });
    }

    /**
     * Asks the server for the inputunit entries of the activity, with 0 as the int argument, and
     * returns the reply, which the tests check for success or NO_RIGHTS.
     */
    static Message download(Key key) throws Exception {
        Message message = new Message(Commands.SYNC_DOWNLOAD, key);
        message.addData(new SerialisableString("inputunit"));
        message.addData(new SerialisableInt(0));
        return controller.sendMessage(message);
    }
}
