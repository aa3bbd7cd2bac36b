package de.fentalia.vetmed.excabook;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.gui.navigation.MainNavigationElement;
import de.fentalia.vetmed.xbook.implementation.XBookConfiguration;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import standin.server.StandInServer;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Starts the program once per test run through EBStart and helps tests wait for the Swing thread.
 */
public final class Program {

    /**
     * Utility class with static members only; never instantiated.
     */
    private Program() {
    }

    /**
     * Synchronized so two callers cannot both see no main frame and start the program twice. Later
     * calls reuse the one frame for the rest of the JVM run.
     */
    public static synchronized EBMainFrame start() {
        if (AbstractMainFrame.getMainFrame() == null) {
            EBStart.main(new String[0]);
        }
        EBMainFrame frame = (EBMainFrame) AbstractMainFrame.getMainFrame();
        // The frame can exist before it is shown, so callers only get it once it is on screen.
        waitFor(frame::isShowing, "the main window");
        return frame;
    }

    public static EBController controller() {
        return start().getController();
    }

    /**
     * Logs the user in as the login screen does; without the stand-in server running the user
     * works offline with the local database.
     */
    public static EBController login(String user, String password) {
        EBController controller = controller();
        // Login runs on the Swing thread because it changes the GUI. The wait below also covers a
        // login that finishes after this call returns.
        onEdt(() -> {
            controller.login(user, password);
            return null;
        });
        waitFor(controller::isLoggedIn, "the login of " + user);
        return controller;
    }

    /** A unique activity number of the program's pattern, e.g. "M-2024-4711-123456789_1". */
    public static String newActivityNumber() {
        // Example: nanoTime 1234567890 and millis 1700000123456 give "M-2024-47890-123456717_1".
        // 1234567890 % 90000 + 10000 = 47890, the millis % 10^9 = 123456, and 1234567890 / 90000 %
        // 1000 = 717. No part is zero-padded, so the length varies.
        long now = System.nanoTime();
        return "M-2024-" + (now % 90000 + 10000) + "-" + (System.currentTimeMillis() % 1000000000L) + (now / 90000 % 1000) + "_1";
    }

    /** Creates an activity owned by the logged-in user and loads it. */
    public static ProjectDataSet newLoadedActivity(String name) throws Exception {
        EBController controller = controller();
        ProjectDataSet project = new ProjectDataSet(null, controller.getDbName(), name, -1, false);
        project.getDataRowForTable("project").put(EBProjectManager.ACTIVITY_NUMBER, newActivityNumber());
        // Saving and loading run in one Swing task, so no other event runs between them.
        onEdt(() -> {
            controller.saveProject(project);
            controller.loadProject(project, false);
            return null;
        });
        return project;
    }

    /**
     * Polls every 50 ms for up to 20 s and fails the test when time runs out. The condition runs
     * on the Swing thread, so it reads Swing state where Swing changes it.
     */
    public static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // If the condition throws, onEdt turns that into an AssertionError and the wait ends
            // at once.
            if (onEdt(condition::getAsBoolean)) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and fails right away instead of polling on.
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("waited in vain for " + what);
    }

    /**
     * Runs the call on the Swing thread and returns its result. Any exception from the call
     * reaches the caller as an AssertionError with that cause.
     */
    public static <T> T onEdt(Callable<T> call) {
        // invokeAndWait throws when called on the Swing thread, so calls from there, including
        // nested onEdt calls, run directly.
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return call.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    error.set(e);
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    /** The first showing component of the given type below the container, or null. */
    public static <T extends Component> T find(Container root, Class<T> type) {
        // Depth-first in display order. A hidden match is skipped, but its children are still
        // searched.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && c.isShowing()) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the popup of the main navigation item and clicks its item, as the user does. */
    public static void clickMenu(String mainItem, String popupItem) {
        EBMainFrame frame = start();
        onEdt(() -> {
            // Opens the popup of every showing element whose first label has the text.
            for (MainNavigationElement element : all(frame, MainNavigationElement.class)) {
                if (element.isShowing() && all(element, JLabel.class).get(0).getText().equals(mainItem)) {
                    element.showPopup();
                }
            }
            // The popup may sit in its own window rather than in the frame, so all windows are
            // searched.
            for (Window window : Window.getWindows()) {
                for (JMenuItem item : all(window, JMenuItem.class)) {
                    if (item.isShowing() && popupItem.equals(item.getText())) {
                        // A real click closes the popup, doClick does not.
                        SwingUtilities.getAncestorOfClass(JPopupMenu.class, item).setVisible(false);
                        item.doClick();
                        // Only the first showing item with the text is clicked.
                        return null;
                    }
                }
            }
            throw new AssertionError("no menu item " + mainItem + " > " + popupItem);
        });
    }

    /**
     * Waits for a dialog (e.g. of an option pane) showing the button and presses it.
     *
     * @return the message of the dialog's option pane, or null
     */
    public static String answerDialog(String button) {
        AtomicReference<String> message = new AtomicReference<>();
        // Holds the dialog seen on the previous poll, so a button is pressed on the second poll
        // that finds the same dialog, not the first.
        AtomicReference<Window> seen = new AtomicReference<>();
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    for (AbstractButton b : all(window, AbstractButton.class)) {
                        // pressed only when seen before: an option pane resets its value when shown
                        if (button.equals(b.getText()) && seen.getAndSet(window) == window) {
                            // Takes the message of the last option pane in the dialog. It stays
                            // null when the dialog has none.
                            all(window, JOptionPane.class).forEach(p -> message.set(String.valueOf(p.getMessage())));
                            b.doClick();
                            return true;
                        }
                    }
                }
            }
            return false;
        }, "a dialog with " + button);
        return message.get();
    }

    /** Waits for a file chooser dialog and approves the file in it. */
    public static void answerFileChooser(File file) {
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                // Returns within the first iteration, so only the first chooser of the first
                // showing window with one is answered.
                for (JFileChooser chooser : window.isShowing() ? all(window, JFileChooser.class) : List.<JFileChooser>of()) {
                    // The file is set even though the chooser is cancelled, so the program sees
                    // cancel with a file selected.
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                    return true;
                }
            }
            return false;
        }, "a file chooser");
    }

    /** Waits for a file chooser dialog and cancels it with the file chosen in it. */
    public static void cancelFileChooser(File file) {
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                for (JFileChooser chooser : window.isShowing() ? all(window, JFileChooser.class) : List.<JFileChooser>of()) {
                    chooser.setSelectedFile(file);
                    chooser.cancelSelection();
                    return true;
                }
            }
            return false;
        }, "a file chooser");
    }

    /** All components of the type below the container, in display order. */
    public static <T> List<T> all(Container root, Class<T> type) {
        // Unlike find, this also returns hidden components; callers filter by isShowing where that
        // matters.
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /** Presses the showing button with the text below the container (on the Swing thread). */
    public static void press(Container root, String text) {
        // doClick runs the listeners at once. A button that opens a modal dialog keeps this call
        // blocked until the dialog closes, so such buttons are pressed from invokeLater.
        onEdt(() -> {
            for (AbstractButton b : all(root, AbstractButton.class)) {
                if (b.isShowing() && text.equals(b.getText())) {
                    b.doClick();
                    return null;
                }
            }
            throw new AssertionError("no button " + text);
        });
    }

    /** Waits until the footer shows the message. */
    public static void waitForFooter(String message) {
        // Matches any showing label in the content pane with exactly this text, not just labels of
        // the footer.
        waitFor(() -> all(start().getContentPane(), JLabel.class).stream().anyMatch(l -> l.isShowing() && message.equals(l.getText())),
                "the footer message " + message);
    }

    /**
     * Starts the stand-in server in-process on a free port with its own new database and points
     * the program at it. Its user ids start at a random height, apart from local users of earlier runs.
     */
    public static StandInServer startServer(String database) throws Exception {
        // The database must already have its users table right after construction, since it is
        // altered next.
        StandInServer server = new StandInServer(database);
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://" + XBookConfiguration.DB_HOST + ":" + XBookConfiguration.DB_PORT + "/" + database,
                XBookConfiguration.DB_USER, XBookConfiguration.DB_PASSWORD); Statement s = c.createStatement()) {
            // New ids start at a random value from 100,000,000 to 1,999,999,999, which fits in a
            // signed int, away from local user ids of earlier runs.
            s.executeUpdate("ALTER TABLE users AUTO_INCREMENT=" + (100_000_000 + new java.util.Random().nextInt(1_900_000_000)));
        }
        server.start(0, 0, Paths.get("stubs/documentation"));
        // The port is read only after start, and it is stored in the static configuration the
        // program uses for every later server call in this JVM.
        XBookConfiguration.SERVER_PORT = server.getPort();
        return server;
    }

    /** Stops the stand-in server and drops its database. */
    public static void stopServer(StandInServer server, String database) throws Exception {
        // The server is stopped before its database is dropped. The connection names no database
        // because the one to drop cannot be used for the drop.
        server.stop();
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://" + XBookConfiguration.DB_HOST + ":" + XBookConfiguration.DB_PORT + "/",
                XBookConfiguration.DB_USER, XBookConfiguration.DB_PASSWORD); Statement s = c.createStatement()) {
            s.executeUpdate("DROP DATABASE IF EXISTS `" + database + "`");
        }
    }

    /** Registers the user at the stand-in server and makes them an administrator. */
    public static void newAdmin(StandInServer server, String name, String password) throws Exception {
        controller().register(name, name, name + "@mail.example", password);
        // The user must be registered before the server can make them an administrator.
        server.makeAdmin(name);
    }

    /**
     * Registers the users at the stand-in server and activates them (login and synchronisation
     * rights) as an administrator does it in the program; then nobody is logged in.
     */
    public static void newServerUsers(StandInServer server, String password, String... names) throws Exception {
        EBController controller = controller();
        // The nanoTime suffix gives each call its own administrator name.
        String admin = "t_admin" + System.nanoTime();
        for (String name : names) {
            controller.register(name, "Erika " + name, name + "@mail.example", password);
        }
        newAdmin(server, admin, password);
        login(admin, password);
        List<RightsInformation> changed = new ArrayList<>();
        for (RightsInformation user : controller.loadGeneralUserRights()) {
            // Strips "<html>" and everything from "<br>" on; e.g. "<html>t_a<br>Erika t_a" becomes
            // "t_a".
            if (List.of(names).contains(user.getName().replaceAll("<html>|<br>.*", ""))) {
                // Login and sync rights are set and every other right is cleared.
                user.getRights().forEach(r -> r.setValue(List.of("LoginRight", "SyncRight").contains(r.getColumnType().getColumnName())));
                changed.add(user);
            }
        }
        controller.saveNewGeneralRights(changed);
        onEdt(() -> {
            controller.logout();
            return null;
        });
    }

    /** Waits for an input dialog, types the text into it and presses its OK button. */
    public static void answerInputDialog(String text) {
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                // Takes the first showing dialog that has a text field, and types into its first
                // field.
                if (window instanceof JDialog && window.isShowing() && !all(window, javax.swing.JTextField.class).isEmpty()) {
                    all(window, javax.swing.JTextField.class).get(0).setText(text);
                    return true;
                }
            }
            return false;
        }, "an input dialog");
        // The look-and-feel's OK text matches the button in the locale in use.
        answerDialog(javax.swing.UIManager.getString("OptionPane.okButtonText"));
    }
}
