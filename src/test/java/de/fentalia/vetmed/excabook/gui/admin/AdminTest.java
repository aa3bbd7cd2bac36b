/*
 * Drives the administration screens of one running main frame against a server that setup starts
 * for the whole class, with a fresh administrator. Setup starts the server on the database named
 * by DB, starts the frame and creates ADMIN. Teardown stops the server under the same name. Tests
 * switch identity through as(), and the static helpers find Swing components in the current
 * content by type and by label text, then click, tick or select them through Program.onEdt.
 * Program.waitFor polls until the screen or the footer reaches the state a test expects. All tests
 * share the server and the frame, so each new user or group name carries System.nanoTime() to stay
 * distinct.
 */
package de.fentalia.vetmed.excabook.gui.admin;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBAdminChecker;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.right.Group;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.framework.swing.component.BigButton;
import de.fentalia.vetmed.xbook.api.gui.content.rights.RightsCheckBox;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.navigation.MainNavigationElement;
import de.fentalia.vetmed.xbook.api.network.Commands;
import de.fentalia.vetmed.xbook.api.network.SerialisableArrayList;
import de.fentalia.vetmed.xbook.api.network.SerialisableInt;
import de.fentalia.vetmed.xbook.implementation.XBookConfiguration;
import de.fentalia.vetmed.xbook.implementation.xbook.admin.GeneralRights;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.GroupManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.AddUserToGroupPrivacyPolicyConform;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.CreateRank;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.EditUserRank;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights.components.RightsLine;
import de.fentalia.vetmed.xbook.implementation.xbook.network.Message;
import de.fentalia.vetmed.xbook.implementation.xbook.network.Result;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.ServerSocket;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.StandInServer;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The administration at the stand-in server: the notice of users waiting for activation, the user
 * management (general rights, deleting users), the group management (groups, ranks, members) and
 * the refusal of all this to users who are not administrators.
 */
class AdminTest {

    /**
     * The database name carries the process id, so runs in separate JVMs use separate databases.
     * The admin name carries System.nanoTime(). Every user these tests log in with must use PW,
     * because as() always passes it.
     */
    static final String DB = "excabook_server_t13_" + ProcessHandle.current().pid(), PW = "secret1", ADMIN = "t13a_" + System.nanoTime();
    /**
     * Set once in admin() and shared by every test.
     */
    static StandInServer server;
    static EBMainFrame frame;
    static EBController controller;

    @BeforeAll
    static void admin() throws Exception {
        // The server is started before the frame, and the admin is created only once both exist.
        server = Program.startServer(DB);
        frame = Program.start();
        controller = frame.getController();
        Program.newAdmin(server, ADMIN, PW);
    }

    @AfterAll
    static void dropServer() throws Exception {
        // It gets the same DB name that startServer received, so the database opened for this
        // class is the one stopped.
        Program.stopServer(server, DB);
    }

    /**
     * Ends the current session only when one is active, then logs in as the given user with the
     * shared password.
     */
    static void as(String user) {
        Program.onEdt(() -> {
            if (controller.isLoggedIn()) {
                controller.logout();
            }
            return null;
        });
        Program.login(user, PW);
    }

    static String[] register(String prefix, int count) throws Exception {
        // Each name is prefix, index, underscore and nanoTime. For example, prefix t13w with count
        // 2 gives t13w0_<n> and t13w1_<n>.
        String[] names = IntStream.range(0, count).mapToObj(i -> prefix + i + "_" + System.nanoTime()).toArray(String[]::new);
        for (String name : names) {
            // The full name is "Erika " plus the login name. Any registration that does not report
            // success fails the calling test.
            assertTrue(controller.register(name, "Erika " + name, name + "@mail.example", PW).wasSuccessfull());
        }
        return names;
    }

    /** The navigation's administration item. */
    static MainNavigationElement adminItem() {
        // Matches on the first JLabel's text against the localized ADMINISTRATION string. It
        // throws when no element matches, so a caller can check isVisible only on an element that
        // exists.
        return Program.onEdt(() -> Program.all(frame, MainNavigationElement.class).stream()
                .filter(e -> Program.all(e, JLabel.class).get(0).getText().equals(Loc.get("ADMINISTRATION"))).findFirst().orElseThrow());
    }

    static void click(JComponent component) {
        Program.onEdt(() -> {
            // Sends one synthetic left-button MOUSE_CLICKED at (1,1) with a click count of 1
            // straight to the component's listeners.
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /** Opens the administration through the navigation and one of its screens through its big button. */
    static void open(String bigButton, Class<?> screen) {
        click(adminItem());
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBAdminOverview, "the administration");
        // Picks the first BigButton whose text contains the given label. The label is compared as
        // written, not localized, so callers pass the English button text.
        click(Program.onEdt(() -> Program.all(frame.getCurrentContent(), BigButton.class).stream().filter(b -> b.getText().contains(bigButton))
                .findFirst().orElseThrow()));
        // Waits until the content is an instance of the expected screen class, and reports the
        // button label if it times out.
        Program.waitFor(() -> screen.isInstance(frame.getCurrentContent()), bigButton);
    }

    /** The line of the user on the user management. */
    static RightsLine line(String user) {
        // Requiring "<br>" right after the name stops a user whose name is a prefix of another's
        // from matching the wrong row. It returns null rather than throwing, so callers can wait
        // for a row to appear or vanish.
        return Program.all(frame.getCurrentContent(), RightsLine.class).stream()
                .filter(l -> Program.all(l, JLabel.class).get(0).getText().startsWith("<html>" + user + "<br>")).findFirst().orElse(null);
    }

    static void tick(String user, ColumnType... rights) {
        Program.onEdt(() -> {
            for (ColumnType right : rights) {
                // doClick toggles the box, so ticking a right that is already set clears it. It
                // throws when the row has no box for the right, and line(user) must not be null
                // here.
                Program.all(line(user), RightsCheckBox.class).stream().filter(c -> c.getRight().getColumnType().equals(right)).findFirst().orElseThrow().doClick();
            }
            return null;
        });
    }

    static boolean listed(String text) {
        // True when any JList in the current content holds an element whose String.valueOf equals
        // the text exactly.
        return Program.all(frame.getCurrentContent(), JList.class).stream()
                .anyMatch(l -> IntStream.range(0, l.getModel().getSize()).anyMatch(i -> String.valueOf(l.getModel().getElementAt(i)).equals(text)));
    }

    static void select(String text) {
        Program.onEdt(() -> {
            for (JList<?> list : Program.all(frame.getCurrentContent(), JList.class)) {
                // Each matching index is passed to setSelectedIndex, which replaces the selection,
                // so with duplicate entries only the last match stays selected.
                IntStream.range(0, list.getModel().getSize()).filter(i -> String.valueOf(list.getModel().getElementAt(i)).equals(text))
                        .forEach(list::setSelectedIndex);
            }
            return null;
        });
    }

    static void choose(String item) {
        Program.onEdt(() -> {
            // Only the first JComboBox in the current content is changed.
            Program.all(frame.getCurrentContent(), JComboBox.class).get(0).setSelectedItem(item);
            return null;
        });
    }

    @Test
    void theAdministratorSeesTheWaitingUsersInTheFooterAndTheAdministration() throws Exception {
        // Two new users guarantee at least two accounts waiting for activation.
        register("t13w", 2);
        as(ADMIN);
        assertTrue(Program.onEdt(() -> adminItem().isVisible()));
        // The notice button is found by its localized text before it is shown, and the wait below
        // then requires it to show.
        AbstractButton notice = Program.onEdt(() -> Program.all(frame, AbstractButton.class).stream()
                .filter(b -> Loc.get("NEW_USERS_TO_BE_ACTIVATED").equals(b.getText())).findFirst().orElseThrow());
        Program.waitFor(notice::isShowing, "the notice of new users");
        Program.onEdt(() -> {
            notice.doClick();
            return null;
        });
        // Clicking the notice must open the administration overview and hide the notice.
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBAdminOverview && !notice.isShowing(), "the administration");
        // Other tests also register users, so the count is only bounded below. The exact value
        // read here must match the big button's sub line.
        int waiting = controller.getNumberOfUnactivatedUsers();
        assertTrue(waiting >= 2);
        Program.waitFor(() -> Program.all(frame.getCurrentContent(), BigButton.class).stream()
                .anyMatch(b -> Loc.get("X_USERS_TO_BE_ACTIVATED", waiting).equals(b.getSubLine())), "the number of waiting users");
    }

    @Test
    void theAdminCheckWaitsWhileTheServerCannotBeReached() throws Exception {
        as(ADMIN);
        // Takes the first thread whose stack contains an EBAdminChecker frame. Such a thread must
        // already be running after the admin logs in.
        Thread checker = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().equals(EBAdminChecker.class.getName()))).findFirst().orElseThrow();
        int port = XBookConfiguration.SERVER_PORT;
        // Opening and closing a ServerSocket on port 0 yields a port that was free at that moment.
        // Making it the configured server port makes the checker's connection attempts fail.
        try (ServerSocket free = new ServerSocket(0)) {
            XBookConfiguration.SERVER_PORT = free.getLocalPort();
        }
        try {
            EBAdminChecker.getInstance().onLogin();
            // Ten samples, 100 ms apart, cover about a second. In each one the checker must be in
            // TIMED_WAITING, which is a sleep or timed wait, not a busy retry.
            for (int sample = 0; sample < 10; sample++) {
                Thread.sleep(100);
                assertEquals(Thread.State.TIMED_WAITING, checker.getState(), "the check waits instead of trying again at once");
            }
        } finally {
            // Restoring the port lets later tests reach the server again even if an assertion
            // failed.
            XBookConfiguration.SERVER_PORT = port;
        }
    }

    @Test
    void userManagementActivatesMakesASuperUserAndBans() throws Exception {
        String[] users = register("t13u", 3);
        as(ADMIN);
        // Read before saving, so the drop by exactly three is measured against the state right
        // before the save.
        int waiting = controller.getNumberOfUnactivatedUsers();
        open("User Management", EBGeneralRights.class);
        Program.waitFor(() -> line(users[2]) != null, "the new users' lines");
        // All three users get the login right. Besides that, the second becomes a superuser and
        // the third is banned.
        tick(users[0], GeneralRights.LOGIN_RIGHT);
        tick(users[1], GeneralRights.LOGIN_RIGHT, GeneralRights.SUPERUSER);
        tick(users[2], GeneralRights.LOGIN_RIGHT, GeneralRights.BANNED_STATUS);
        // Overwrites the footer so the following wait sees the message from this save, not one
        // left over from an earlier test.
        Footer.displayConfirmation(" ");
        Program.press(frame.getCurrentContent(), Loc.get("SAVE"));
        Program.waitForFooter(Loc.get("RIGHTS_SAVED"));
        // Saving the login right activates all three users, so the waiting count falls by three.
        assertEquals(waiting - 3, controller.getNumberOfUnactivatedUsers());

        as(users[0]);
        assertFalse(controller.isSuperUser());
        as(users[1]);
        assertTrue(controller.isSuperUser());
        Program.onEdt(() -> {
            controller.logout();
            // The banned user logs in through the controller directly. The test then expects the
            // USER_BANNED footer and no session.
            controller.login(users[2], PW);
            return null;
        });
        Program.waitForFooter(Loc.get("USER_BANNED"));
        assertFalse(controller.isLoggedIn());
    }

    @Test
    void userManagementDeletesAUserAtTheServer() throws Exception {
        String user = register("t13d", 1)[0];
        as(ADMIN);
        open("User Management", EBGeneralRights.class);
        Program.waitFor(() -> line(user) != null, "the user's line");
        // Pressed through invokeLater because the confirmation dialog would block the calling
        // thread. answerDialog then answers Yes and returns the dialog's message for the
        // comparison.
        SwingUtilities.invokeLater(() -> Program.press(line(user), Loc.get("DELETE_USER")));
        assertEquals(Loc.get("DELETE_USER_CONFIRMATION", user), Program.answerDialog(UIManager.getString("OptionPane.yesButtonText")));
        Program.waitForFooter(Loc.get("USER_DELETED", user));
        // The row must disappear from the screen, and afterwards the controller must no longer
        // find the user.
        Program.waitFor(() -> line(user) == null, "the line gone");
        assertNull(controller.findUser(user));
    }

    @Test
    void groupManagementCreatesARankAndAGroupAndPutsAUserInIt() throws Exception {
        String user = "t13g_" + System.nanoTime(), groupName = "Team " + System.nanoTime(), rank = "Grabungsleitung";
        // The member is created through the server, not through registration.
        Program.newServerUsers(server, PW, user);
        as(ADMIN);
        open("Group Management", EBAdminGroupManagement.class);
        // Pressed later on the event thread because an input dialog opens, which answerInputDialog
        // fills with the group name.
        SwingUtilities.invokeLater(() -> Program.press(frame.getCurrentContent(), Loc.get("CREATE_GROUP")));
        Program.answerInputDialog(groupName);
        // A new group must appear together with the owner rank.
        Program.waitFor(() -> listed(groupName) && listed(GroupManager.RANK_OWNER), "the new group with its owner rank");
        Program.press(frame.getCurrentContent(), Loc.get("CREATE_RANK"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof CreateRank, "the new rank screen");
        Program.onEdt(() -> {
            Program.all(frame.getCurrentContent(), JTextField.class).get(0).setText(rank);
            // The first check box is ticked for the new rank. The later check expects the rank to
            // carry GROUP_RIGHTS_EDIT_GROUP.
            Program.all(frame.getCurrentContent(), JCheckBox.class).get(0).doClick();
            return null;
        });
        Program.press(frame.getCurrentContent(), Loc.get("SAVE"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBAdminGroupManagement && listed(rank), "the new rank");
        Program.press(frame.getCurrentContent(), Loc.get("ADD_USER"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof AddUserToGroupPrivacyPolicyConform, "the add member screen");
        Program.onEdt(() -> {
            Program.all(frame.getCurrentContent(), JTextField.class).get(0).setText(user);
            return null;
        });
        // The new member first gets the owner rank and is then moved to the new rank through
        // EDIT_RANK.
        choose(GroupManager.RANK_OWNER);
        Program.press(frame.getCurrentContent(), Loc.get("SAVE"));
        // Member entries read as full name, space, and the rank in parentheses, for example "Erika
        // t13g_<n> (Grabungsleitung)".
        String member = "Erika " + user + " (";
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBAdminGroupManagement && listed(member + GroupManager.RANK_OWNER + ")"), "the new member");
        select(member + GroupManager.RANK_OWNER + ")");
        Program.press(frame.getCurrentContent(), Loc.get("EDIT_RANK"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EditUserRank, "the rank of the member");
        choose(rank);
        Program.press(frame.getCurrentContent(), Loc.get("SAVE"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBAdminGroupManagement && listed(member + rank + ")"), "the member's new rank");
        Group group = controller.getGroups().stream().filter(g -> g.getName().equals(groupName)).findFirst().orElseThrow();
        try (Statement s = controller.getLocalManager().getConnection().createStatement()) {
            // Deletes this group's rows from the local group-user table by its numeric id.
            s.executeUpdate("DELETE FROM " + GroupManager.TABLENAME_GROUP_USER + " WHERE GroupID=" + group.getId());
        }

        // the member gets the group and the rank's right from the server
        as(user);
        assertTrue(controller.getLocalManager().getGroupManager().getGroupsOfCurrentUser().contains(group));
        assertTrue(controller.getLocalManager().getGroupManager().hasRankRight(group.getId(), GroupManager.GROUP_RIGHTS_EDIT_GROUP));

        // The admin deletes the group after answering Yes. The member, logging in again, must then
        // no longer have it.
        as(ADMIN);
        open("Group Management", EBAdminGroupManagement.class);
        select(groupName);
        SwingUtilities.invokeLater(() -> Program.press(frame.getCurrentContent(), Loc.get("DELETE_GROUP")));
        Program.answerDialog(UIManager.getString("OptionPane.yesButtonText"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBAdminGroupManagement && !listed(groupName), "the group gone");
        as(user);
        assertFalse(controller.getLocalManager().getGroupManager().getGroupsOfCurrentUser().contains(group));
    }

    @Test
    void aUserWhoIsNoAdministratorSeesNoAdminItemAndIsRefused() throws Exception {
        String user = "t13n_" + System.nanoTime();
        Program.newServerUsers(server, PW, user);
        as(ADMIN);
        // A group created by the admin, which the plain user does not belong to.
        Group adminsGroup = controller.createGroup("Admins " + System.nanoTime());
        as(user);
        // The administration item exists but is hidden for this user.
        assertFalse(Program.onEdt(() -> adminItem().isVisible()));
        // Each admin-only controller call must throw NoRightException, except
        // loadGeneralUserRights, which must throw IOException.
        assertThrows(NoRightException.class, controller::getNumberOfUnactivatedUsers);
        assertThrows(IOException.class, controller::loadGeneralUserRights);
        assertThrows(NoRightException.class, () -> controller.deleteUserById(1));
        assertThrows(NoRightException.class, () -> controller.deleteGroup(adminsGroup));
        assertThrows(NoRightException.class, () -> controller.saveRank(adminsGroup, "Heimlich", new ArrayList<>()));
        Message change = new Message(Commands.CHANGE_GENERAL_RIGHTS, new SerialisableArrayList<RightsInformation>());
        Message delete = new Message(Commands.DELETE_USER_BY_ID, new SerialisableInt(1));
        // Sent straight through sendMessage, both commands must come back from the server with
        // NO_RIGHTS. The command name labels any failure.
        for (Message message : List.of(change, delete)) {
            assertEquals(Result.NO_RIGHTS, controller.sendMessage(message).getResult().getStatus(), message.getCommand().name());
        }
    }
}
