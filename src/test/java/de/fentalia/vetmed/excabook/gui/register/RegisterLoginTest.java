/*
 * Drives the register, login, privacy policy and logout screens of one shared main frame against a
 * server started once for the whole class, and checks the footer messages and controller state
 * each path leaves. The helpers fillRegisterForm, register and loginOnScreen type into the Swing
 * fields on the event thread and press buttons by their localized labels. The tests then poll with
 * Program.waitFor and Program.waitForFooter. The frame, controller and server are static and
 * shared, so each helper first brings up the login screen instead of relying on where the previous
 * test stopped.
 */
package de.fentalia.vetmed.excabook.gui.register;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.project.EBProjectOverview;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.navigation.INavigation;
import de.fentalia.vetmed.xbook.api.gui.navigation.MainNavigationElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.login.Login;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.login.RegisterWithPrivacyPolicyForwarding;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.StandInServer;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Register at the stand-in server through the register screens, log in through the login screen
 * and log out through the navigation, with their error paths.
 */
class RegisterLoginTest {

    /**
     * The process id in the database name keeps two test runs on the same machine from sharing one
     * server database.
     */
    static final String DB = "excabook_server_t4_" + ProcessHandle.current().pid();
    static StandInServer server;
    static EBMainFrame frame;
    /**
     * Taken from the frame, so it is the controller the screens act on and the one the assertions
     * read.
     */
    static EBController controller;

    @BeforeAll
    static void startServer() throws Exception {
        server = Program.startServer(DB);
        frame = Program.start();
        controller = frame.getController();
    }

    @AfterAll
    static void dropServer() throws Exception {
        // Only the server is stopped, with the database name it was started with; the frame and
        // controller are left as they are.
        Program.stopServer(server, DB);
    }

    /** Fills the register form (user, name, mail twice, password twice) and presses "next". */
    static void fillRegisterForm(String... values) {
        // Showing the login screen first makes the REGISTER button reachable whatever screen the
        // last step left, for example the register screen after a refused registration.
        Program.onEdt(() -> {
            frame.displayLoginScreen();
            return null;
        });
        Program.waitFor(() -> frame.getCurrentContent() instanceof Login, "the login screen");
        Program.press(frame.getCurrentContent(), Loc.get("REGISTER"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof RegisterWithPrivacyPolicyForwarding, "the register screen");
        Program.onEdt(() -> {
            // JPasswordField is a JTextComponent, so both password boxes are in this list too;
            // values go to fields by index in the order Program.all returns them, fewer values
            // leave the rest unchanged and more would throw IndexOutOfBoundsException.
            List<JTextComponent> fields = Program.all(frame.getCurrentContent(), JTextComponent.class);
            for (int i = 0; i < values.length; i++) {
                fields.get(i).setText(values[i]);
            }
            return null;
        });
        // Blanking the footer before pressing means the following waitForFooter can only match a
        // message from this press, not one left from an earlier step.
        Footer.displayConfirmation(" ");
        Program.press(frame.getCurrentContent(), Loc.get("NEXT"));
    }

    /** Registers through the screens and accepts the privacy policy. */
    static void register(String name) {
        fillRegisterForm(name, "Erika " + name, name + "@mail.example", name + "@mail.example", "secret1", "secret1");
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBRegisterPrivacyPolicy, "the privacy policy");
        Program.onEdt(() -> {
            // The first check box on the privacy policy screen is taken as the acceptance that the
            // second REGISTER press needs.
            Program.all(frame.getCurrentContent(), JCheckBox.class).get(0).setSelected(true);
            return null;
        });
        Program.press(frame.getCurrentContent(), Loc.get("REGISTER"));
    }

    /** Logs in through the login screen. */
    static void loginOnScreen(String name, String password) {
        Program.onEdt(() -> {
            frame.displayLoginScreen();
            return null;
        });
        Program.waitFor(() -> frame.getCurrentContent() instanceof Login, "the login screen");
        Program.onEdt(() -> {
            // The user name is the first text component; the password is set through the
            // JPasswordField lookup because the general list also contains the password box.
            Program.all(frame.getCurrentContent(), JTextComponent.class).get(0).setText(name);
            Program.all(frame.getCurrentContent(), JPasswordField.class).get(0).setText(password);
            return null;
        });
        Footer.displayConfirmation(" ");
        Program.press(frame.getCurrentContent(), Loc.get("LOGIN"));
    }

    @Test
    void registerGivesAnUnactivatedUserWhoCannotLogIn() {
        // nanoTime keeps user names unique across tests and runs, so no test trips the "user
        // already exists" check by accident.
        String name = "t4_" + System.nanoTime();
        register(name);
        Program.waitForFooter(Loc.get("REGISTRATION_SUCCESSFUL"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof Login, "the login screen");
        loginOnScreen(name, "secret1");
        // A user made through the register screens is not activated yet, so the login is refused
        // with NOT_ACTIVATED and the controller stays logged out.
        Program.waitForFooter(Loc.get("NOT_ACTIVATED"));
        assertFalse(controller.isLoggedIn());
    }

    @Test
    void registerRefusesATakenUserNameAndIncompleteInput() {
        String name = "t4_" + System.nanoTime();
        register(name);
        Program.waitForFooter(Loc.get("REGISTRATION_SUCCESSFUL"));
        // The same name a second time must be refused, leaving the register screen in place.
        register(name);
        Program.waitForFooter(Loc.get("USER_ALREADY_EXISTS"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof RegisterWithPrivacyPolicyForwarding, "the register screen again");
        // The empty second value is the name field, which is enough to give EMPTY_FIELD.
        fillRegisterForm("t4_" + System.nanoTime(), "", "a@b.example", "a@b.example", "secret1", "secret1");
        Program.waitForFooter(Loc.get("EMPTY_FIELD"));
        // The form was not forwarded to the privacy policy screen.
        assertInstanceOf(RegisterWithPrivacyPolicyForwarding.class, frame.getCurrentContent());
    }

    @Test
    void activatedUserLogsInAndOut() throws Exception {
        String name = "t4_" + System.nanoTime();
        // The user is created on the server directly rather than through the register screens, so
        // the login succeeds.
        Program.newServerUsers(server, "secret1", name);
        loginOnScreen(name, "secret1");
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBProjectOverview, "the activity overview");
        assertFalse(controller.isAdmin());
        assertEquals(INavigation.Mode.NO_PROJECT_LOADED, frame.getNavigation().getMode());
        assertEquals(name, controller.getLocalManager().getUserManager().getUserName());

        Program.onEdt(() -> {
            for (MainNavigationElement item : Program.all(frame, MainNavigationElement.class)) {
                // isShowing skips navigation elements that exist but are hidden; the item is
                // picked by the text of its first label.
                if (item.isShowing() && Program.all(item, JLabel.class).get(0).getText().equals(Loc.get("LOGOUT"))) {
                    // Arguments are when 0, no modifiers, x 1, y 1, one click, no popup trigger,
                    // left button.
                    item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
                }
            }
            return null;
        });
        Program.waitFor(() -> frame.getCurrentContent() instanceof Login, "the login screen");
        assertFalse(controller.isLoggedIn());
        assertEquals(INavigation.Mode.NOT_LOGGED_IN, frame.getNavigation().getMode());
    }

    @Test
    void adminCheckerShowsTheAdminNewUsersAfterLogin() throws Exception {
        String admin = "t4_" + System.nanoTime();
        Program.newAdmin(server, admin, "secret1");
        // Registered through the controller only to leave a new unactivated user for the admin's
        // notice.
        controller.register("t4_" + System.nanoTime(), "Neu", "neu@mail.example", "secret1");
        Program.login(admin, "secret1");
        Program.waitFor(() -> Program.all(frame, AbstractButton.class).stream()
                .anyMatch(b -> b.isShowing() && Loc.get("NEW_USERS_TO_BE_ACTIVATED").equals(b.getText())), "the notice of new users");
        assertTrue(controller.isAdmin());
        Program.onEdt(() -> {
            // Logging out on the event thread lets later tests start without a logged-in user.
            controller.logout();
            return null;
        });
    }

    @Test
    void loginScreenShowsThePrivacyPolicyAndReturns() {
        Program.onEdt(() -> {
            frame.displayLoginScreen();
            return null;
        });
        Program.waitFor(() -> frame.getCurrentContent() instanceof Login, "the login screen");
        Program.press(frame.getCurrentContent(), Loc.get("PRIVACY_POLICY"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBLoginPrivacyPolicy, "the privacy policy");
        Program.press(frame.getCurrentContent(), Loc.get("BACK"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof Login, "the login screen again");
    }

    @Test
    void wrongPasswordOrEmptyFieldGivesTheError() throws Exception {
        String name = "t4_" + System.nanoTime();
        Program.newAdmin(server, name, "secret1");
        loginOnScreen(name, "wrong!");
        Program.waitForFooter(Loc.get("WRONG_PASSWORD"));
        // An empty password gives EMPTY_FIELD rather than WRONG_PASSWORD.
        loginOnScreen(name, "");
        Program.waitForFooter(Loc.get("EMPTY_FIELD"));
        assertFalse(controller.isLoggedIn());
    }
}
