/*
 * Drives the activity screens end to end against a server started once for the class, with two new
 * users and the first one logged in. Helpers fill the new-activity mask field by field on the
 * event thread and open the overview with the row of a named activity selected. Another helper
 * looks an activity up through the controller, so tests can assert both on what the table shows
 * and on what was stored. Names carry System.nanoTime and numbers come from
 * Program.newActivityNumber, so activities of different tests do not collide in the shared
 * database. The one test that logs in as the second user logs the first user back in at its end.
 */
package de.fentalia.vetmed.excabook.gui.project;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.listing.EBListingButtons;
import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarProjectEdit;
import de.fentalia.vetmed.excabook.gui.stylesheets.ImagesEB;
import de.fentalia.vetmed.excabook.query.EBAuthorDocumentationManager;
import de.fentalia.vetmed.excabook.query.EBAuthorPrereportManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.excabook.query.EBProjectRightManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.datatype.User;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.framework.swing.component.BigButton;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.navigation.INavigation;
import de.fentalia.vetmed.xbook.api.network.Commands;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractProjectManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.ProjectRightManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCheckBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextField;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.listing.ProjectListing;
import de.fentalia.vetmed.xbook.implementation.xbook.network.Message;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.StandInServer;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Activities (projects) of a user of the stand-in server: the overview, the mask to create and
 * edit one, the unique activity number, delete, load and finalise.
 */
class ActivityTest {

    /**
     * The database name uses the process id. The user names use System.nanoTime, so both users are
     * new on every run.
     */
    static final String DB = "excabook_server_t4_" + ProcessHandle.current().pid();
    static StandInServer server;
    static EBMainFrame frame;
    static EBController controller;
    static String user = "t4_" + System.nanoTime(), other = "t4o_" + System.nanoTime();

    @BeforeAll
    static void login() throws Exception {
        server = Program.startServer(DB);
        frame = Program.start();
        // Both users get the same password, which every later login uses.
        Program.newServerUsers(server, "secret1", user, other);
        controller = Program.login(user, "secret1");
    }

    @AfterAll
    static void dropServer() throws Exception {
        Program.stopServer(server, DB);
    }

    /**
     * Finds the input element bound to the column in the current content and sets its text on the
     * event thread. The cast expects a text field. If no field matches, the test fails with an
     * AssertionError.
     */
    static void set(ColumnType column, String text) {
        Program.onEdt(() -> {
            for (AbstractInputElement field : Program.all(frame.getCurrentContent(), AbstractInputElement.class)) {
                if (field.getColumnType().equals(column)) {
                    ((InputTextField) field).setText(text);
                    return null;
                }
            }
            throw new AssertionError("no field " + column);
        });
    }

    static void create(String name, String number) {
        // By default the mask saves and returns to the overview.
        create(name, number, "SAVE_AND_BACK");
    }

    /** Fills the mask for a new activity and presses the save button. */
    static void create(String name, String number, String saveButton) {
        Program.clickMenu(Loc.get("ACTIVITIES"), Loc.get("CREATE_NEW_ACTIVITY"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBProjectEdit, "the new activity mask");
        set(AbstractProjectManager.PROJECT_PROJECTNAME, name);
        set(EBProjectManager.ACTIVITY_NUMBER, number);
        set(EBProjectManager.SHORT_TITLE, "Kurz");
        set(EBProjectManager.COMPANY_NAME, "Grabungsfirma");
        // Blanks the footer before saving, so a footer message that a test waits for afterwards
        // has to come from this save.
        Footer.displayConfirmation(" ");
        Program.press(frame.getCurrentContent(), Loc.get(saveButton));
    }

    /** Opens the overview and selects the row of the activity. */
    static JTable overview(String name) {
        Program.clickMenu(Loc.get("ACTIVITIES"), Loc.get("ACTIVITIES_OVERVIEW"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBProjectOverview, "the overview");
        // The overview is expected to hold its table as the first JTable in the content.
        JTable table = Program.onEdt(() -> Program.all(frame.getCurrentContent(), JTable.class).get(0));
        // Waits because the content may switch before the table shows the row.
        Program.waitFor(() -> row(table, name) >= 0, "the row of " + name);
        Program.onEdt(() -> {
            // Selects exactly that row, so that the Edit, Delete and Load buttons pressed
            // afterwards act on this activity.
            table.setRowSelectionInterval(row(table, name), row(table, name));
            return null;
        });
        return table;
    }

    /**
     * Searches column 0, which holds the name, from the top and returns the first match. It
     * returns -1 when the name is absent, which callers use both to wait for a row and to confirm
     * that a row has gone.
     */
    static int row(JTable table, String name) {
        for (int r = 0; r < table.getRowCount(); r++) {
            if (name.equals(table.getValueAt(r, 0))) {
                return r;
            }
        }
        return -1;
    }

    /**
     * Returns the first of the controller's projects with that name, or null. Tests assert null
     * for activities that were deleted or never saved.
     */
    static ProjectDataSet project(String name) throws Exception {
        return controller.getProjects().stream().filter(p -> name.equals(p.getProjectName())).findFirst().orElse(null);
    }

    /**
     * Throws NoSuchElementException if the mask has no check box for the column.
     */
    static InputCheckBox checkBox(ColumnType column) {
        return Program.onEdt(() -> Program.all(frame.getCurrentContent(), InputCheckBox.class).stream()
                .filter(f -> f.getColumnType().equals(column)).findFirst().orElseThrow());
    }

    static void tickFinalised() {
        Program.onEdt(() -> {
            // doClick fires the box's listeners as a user's click would, which the finalising
            // check depends on.
            checkBox(EBProjectManager.FINALISED).getCheck().doClick();
            return null;
        });
    }

    /**
     * Relies on overview selecting the row before the Edit button is pressed.
     */
    static void edit(String name) {
        overview(name);
        Program.press(frame.getCurrentContent(), Loc.get("EDIT_ACTIVITY"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBProjectEdit, "the edit mask");
    }

    @Test
    void createdActivitiesAreListedInTheOverview() throws Exception {
        // Only a's number is kept, because only a's row is checked column by column.
        String a = "A " + System.nanoTime(), b = "B " + System.nanoTime(), number = Program.newActivityNumber();
        create(a, number);
        create(b, Program.newActivityNumber());
        JTable table = overview(a);
        Program.onEdt(() -> {
            assertTrue(row(table, b) >= 0);
            int row = row(table, a);
            // Column 1 holds the activity number, column 2 the company name, and column 4 a status
            // icon.
            assertEquals(number, table.getValueAt(row, 1));
            assertEquals("Grabungsfirma", table.getValueAt(row, 2));
            assertInstanceOf(Icon.class, table.getValueAt(row, 4));
            return null;
        });
        // The creating user becomes the owner of the activity.
        assertEquals(controller.getLocalManager().getUserManager().getCurrentUserId(), project(a).getProjectOwnerId());
    }

    @Test
    void maskShowsTheSidebarOfTheFocusedField() {
        Program.clickMenu(Loc.get("ACTIVITIES"), Loc.get("CREATE_NEW_ACTIVITY"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBProjectEdit, "the new activity mask");
        Program.onEdt(() -> {
            JTextField number = Program.all(frame.getCurrentContent(), InputTextField.class).stream()
                    .filter(f -> f.getColumnType().equals(EBProjectManager.ACTIVITY_NUMBER)).findFirst().orElseThrow().getTextField();
            // A synthetic FOCUS_GAINED event stands in for focusing the field, so the window does
            // not need real keyboard focus.
            number.dispatchEvent(new FocusEvent(number, FocusEvent.FOCUS_GAINED));
            return null;
        });
        // The wait succeeds once a project sidebar is present and one of its labels contains the
        // display name of the activity number field.
        Program.waitFor(() -> Program.find(frame.getContentPane(), EBSidebarProjectEdit.class) != null && Program.all(Program.find(frame.getContentPane(),
                EBSidebarProjectEdit.class), JLabel.class).stream().anyMatch(l -> l.getText().contains(EBProjectManager.ACTIVITY_NUMBER.getDisplayName())),
                "the sidebar of the activity number");
    }

    @Test
    void editChangesTheActivity() throws Exception {
        String name = "E " + System.nanoTime();
        create(name, Program.newActivityNumber());
        edit(name);
        set(EBProjectManager.SHORT_TITLE, "Neuer Titel");
        Program.press(frame.getCurrentContent(), Loc.get("SAVE_AND_BACK"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBProjectOverview, "the overview");
        assertEquals("Neuer Titel", project(name).getProjectRow().get(EBProjectManager.SHORT_TITLE));
    }

    @Test
    void savingANewActivityTwiceKeepsEditingIt() throws Exception {
        String name = "S " + System.nanoTime();
        // SAVE keeps the mask open. The later SAVE_AND_BACK must store the changed short title for
        // the same activity.
        create(name, Program.newActivityNumber(), "SAVE");
        set(EBProjectManager.SHORT_TITLE, "Zweiter Stand");
        Program.press(frame.getCurrentContent(), Loc.get("SAVE_AND_BACK"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBProjectOverview, "the overview");
        assertEquals("Zweiter Stand", project(name).getProjectRow().get(EBProjectManager.SHORT_TITLE));
    }

    @Test
    void activityNumberMustBeGivenAndUnique() throws Exception {
        String taken = Program.newActivityNumber(), name = "D " + System.nanoTime();
        create("First " + name, taken);
        // Waits until the first activity is saved, so that its number is already taken when the
        // second mask is saved.
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBProjectOverview, "the overview");
        create(name, taken);
        Program.waitForFooter(Loc.get("ACTIVITY_NUMBER_ALREADY_IN_USE"));
        // Opens a fresh mask with an empty number. The footer is blanked again by create, so the
        // wait sees the new message.
        create(name, "");
        Program.waitForFooter(Loc.get("PLEASE_FILL_MANDATORY_FIELDS"));
        // Both rejected saves leave the mask open and store nothing under the name.
        assertInstanceOf(EBProjectEdit.class, frame.getCurrentContent());
        assertNull(project(name));
    }

    @Test
    void deleteRemovesTheActivity() throws Exception {
        String name = "X " + System.nanoTime();
        create(name, Program.newActivityNumber());
        JTable table = overview(name);
        Program.onEdt(() -> {
            // The press is posted with invokeLater and not run inside onEdt. The confirmation
            // dialog blocks the press, and this thread must be free to answer it.
            SwingUtilities.invokeLater(() -> Program.press(frame.getCurrentContent(), Loc.get("DELETE")));
            return null;
        });
        // Uses the look and feel's own Yes label, so the answer matches the dialog's button in any
        // locale.
        Program.answerDialog(UIManager.getString("OptionPane.yesButtonText"));
        // Polls the same table object, so the row vanishing shows that the overview was refreshed
        // after the deletion.
        Program.waitFor(() -> row(table, name) < 0, "the row to go");
        assertNull(project(name));
    }

    @Test
    void loadShowsTheListingButtons() throws Exception {
        String name = "L " + System.nanoTime();
        create(name, Program.newActivityNumber());
        overview(name);
        Program.press(frame.getCurrentContent(), Loc.get("LOAD"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBListingButtons, "the listing buttons");
        assertEquals(name, controller.getCurrentProject().getProjectName());
        // Loading switches the navigation to the standard mode and shows the listing buttons.
        assertEquals(INavigation.Mode.STANDARD, frame.getNavigation().getMode());
        assertFalse(Program.onEdt(() -> Program.all(frame.getCurrentContent(), BigButton.class)).isEmpty());
    }

    @Test
    void popupOpensTheListingOfTheActivity() throws Exception {
        String name = "P " + System.nanoTime();
        create(name, Program.newActivityNumber());
        JTable table = overview(name);
        // The popup item's text is the LISTING label, a colon, a space and the feature manager's
        // display name.
        String item = Loc.get("LISTING") + ": " + controller.getLocalManager().getFeatureManager().getDisplayName();
        Program.onEdt(() -> {
            Rectangle cell = table.getCellRect(row(table, name), 0, true);
            // A right-button press with the popup trigger flag set, 5 pixels inside the name cell,
            // opens the row's context menu.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
            // Popup menus may sit in windows of their own, so every window is searched for a
            // showing item with that text.
            for (Window window : Window.getWindows()) {
                Program.all(window, JMenuItem.class).stream().filter(i -> i.isShowing() && item.equals(i.getText())).findFirst().ifPresent(JMenuItem::doClick);
            }
            return null;
        });
        Program.waitFor(() -> frame.getCurrentContent() instanceof ProjectListing, "the listing");
        assertEquals(name, controller.getCurrentProject().getProjectName());
    }

    @Test
    void finaliseRunsThePlausibilityCheck() throws Exception {
        String clean = "F " + System.nanoTime(), faulty = "G " + System.nanoTime();
        create(clean, Program.newActivityNumber());
        create(faulty, Program.newActivityNumber());
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBProjectOverview, "the overview");
        // Prepares both activities directly through the controller. The clean one gets its dates,
        // permission authority, checker and both authors. The faulty one gets two features with
        // the same number. The test expects the first to pass the plausibility check and the
        // second to fail it.
        Program.onEdt(() -> {
            ProjectDataSet project = project(clean);
            DataRow row = project.getProjectRow();
            for (ColumnType date : List.of(EBProjectManager.EXCAVATION_START, EBProjectManager.EXCAVATION_END, EBProjectManager.EXCAVATION_PERMISSION_DATE)) {
                row.put(date, "2024-05-02");
            }
            row.put(EBProjectManager.EXCAVATION_PERMISSION_AUTHORITY, "Landratsamt");
            row.put(EBProjectManager.COMPLETENESS_CHECKED_BY, "Prüfer");
            project.getDataRowForTable(EBAuthorDocumentationManager.TABLENAME).put(EBAuthorDocumentationManager.AUTHOR, "Autorin");
            // The prereport author row is looked up by a table name string, the documentation
            // author row by the manager's constant.
            project.getDataRowForTable("author_prereport").put(EBAuthorPrereportManager.AUTHOR, "Autor");
            controller.saveProject(project);
            // Features are saved into the loaded project, so the faulty activity is loaded before
            // the loop.
            controller.loadProject(project(faulty), false);
            for (int i = 0; i < 2; i++) {
                EntryDataSet feature = new EntryDataSet(null, null, controller.getDbName(), "inputunit");
                feature.getDataRowForTable("inputunit").put(EBFeatureManager.FEATURE_NUMBER, "7");
                controller.saveEntry(controller.getLocalManager().getFeatureManager(), feature);
            }
            return null;
        });
        edit(faulty);
        // Blanks the footer, so the failure message awaited next must come from this check.
        Footer.displayConfirmation(" ");
        tickFinalised();
        Program.waitForFooter(Loc.get("PLAUSIBILITY_CHECK_FAILED"));
        // A failed check leaves the finalised box unticked.
        Program.waitFor(() -> !checkBox(EBProjectManager.FINALISED).getCheck().isSelected(), "the box unticked");

        edit(clean);
        tickFinalised();
        // The pause gives the check time to begin, so the following wait for an enabled save
        // button does not succeed before the check has run.
        Thread.sleep(500);
        Program.waitFor(() -> Program.all(frame.getCurrentContent(), AbstractButton.class).stream()
                .anyMatch(b -> b.isEnabled() && Loc.get("SAVE_AND_BACK").equals(b.getText())), "the check to end");
        // After a passed check the box stays ticked.
        assertTrue(checkBox(EBProjectManager.FINALISED).getCheck().isSelected());
        Program.press(frame.getCurrentContent(), Loc.get("SAVE_AND_BACK"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBProjectOverview, "the overview");
        assertTrue(controller.isProjectFinalised(project(clean)));
        assertTrue(controller.isPlausibilityCheckSuccessful(project(clean).getProjectKey()), "the mask keeps the checked values");
        JTable table = overview(clean);
        // Compares by identity, because the cell is expected to hold the shared icon instance from
        // ImagesEB.
        Program.waitFor(() -> table.getValueAt(row(table, clean), 4) == ImagesEB.PROJECT_CHECK, "the check icon");
        // The faulty activity was never finalised and still shows the empty icon.
        assertSame(ImagesEB.PROJECT_EMPTY, table.getValueAt(row(table, faulty), 4));
    }

    @Test
    void updateFinalisedSavesAndUploads() throws Exception {
        String name = "U " + System.nanoTime();
        create(name, Program.newActivityNumber());
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBProjectOverview, "the overview");
        ProjectDataSet project = project(name);
        // FINALISED is stored as the string "1".
        project.getProjectRow().put(EBProjectManager.FINALISED, "1");
        controller.updateFinalised(project);
        assertTrue(controller.isProjectFinalised(project(name)));
        // Fetching the projects from the server shows that updateFinalised uploaded the activity
        // and did not only save it locally.
        Message reply = controller.sendMessage(Commands.SYNC_GET_PROJECTS);
        assertTrue(reply.getData().stream().anyMatch(p -> project.getProjectKey().equals(((ProjectDataSet) p).getProjectKey())));
    }

    @Test
    void limitedEditRightsLockNameAndNumber() throws Exception {
        String name = "R " + System.nanoTime();
        create(name, Program.newActivityNumber());
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBProjectOverview, "the overview");
        User o = controller.findUser(other);
        // The owner gives the second user read and limited edit rights on the new activity.
        ArrayList<Rights> rights = new ArrayList<>(List.of(new Rights(ProjectRightManager.PROJECT_RIGHTS_READ, true),
                new Rights(EBProjectRightManager.PROJECT_RIGHTS_LIMITED_EDIT_PROJECT, true)));
        controller.getLocalManager().getProjectRightManager().saveUserRights(project(name).getProjectKey(), new RightsInformation(other, o.getId(), rights));
        try {
            Program.onEdt(() -> {
                controller.logout();
                return null;
            });
            Program.login(other, "secret1");
            edit(name);
            Program.onEdt(() -> {
                for (AbstractInputElement field : Program.all(frame.getCurrentContent(), AbstractInputElement.class)) {
                    ColumnType c = field.getColumnType();
                    // Name, number and approval must be disabled, while finalised and short title
                    // must be enabled. Other fields are not checked.
                    boolean locked = c.equals(AbstractProjectManager.PROJECT_PROJECTNAME) || c.equals(EBProjectManager.ACTIVITY_NUMBER) || c.equals(EBProjectManager.APPROVED);
                    if (locked || c.equals(EBProjectManager.FINALISED) || c.equals(EBProjectManager.SHORT_TITLE)) {
                        assertEquals(!locked, field.isEnabled(), c.toString());
                    }
                }
                return null;
            });
            set(EBProjectManager.SHORT_TITLE, "Von " + other);
            Program.press(frame.getCurrentContent(), Loc.get("SAVE_AND_BACK"));
            Program.waitFor(() -> frame.getCurrentContent() instanceof EBProjectOverview, "the overview");
            ProjectDataSet saved = project(name);
            assertEquals("Von " + other, saved.getProjectRow().get(EBProjectManager.SHORT_TITLE));
            // A save by the second user does not make that user the owner.
            assertNotEquals(o.getId(), saved.getProjectOwnerId());
        } finally {
            // Logs the first user back in whether or not the checks passed, because the other
            // tests act as that user.
            Program.login(user, "secret1");
        }
    }
}
