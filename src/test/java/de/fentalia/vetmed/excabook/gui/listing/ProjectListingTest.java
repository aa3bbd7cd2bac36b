/*
 * Tests the listings of one activity shared by every test: a single setup saves a location
 * description, three features (only feature 1 refers to that location description) and two photos
 * (only photo 1 linked to feature 1). It then loads the activity and waits for the listing
 * buttons. Helpers save entries through the controller, find the current screen's table, select
 * rows by cell text and read column values back from the manager's export. All Swing work runs
 * through Program.onEdt, and every screen change is awaited with Program.waitFor. Because the data
 * is shared, tests that change it touch only what others do not check: feature 9 is added and
 * deleted within its test, and comments are read by no other test.
 */
package de.fentalia.vetmed.excabook.gui.listing;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.entry.EBEntryFeature;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedPhotoFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.AbstractProjectOverview;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Listings of an activity's entries, from the listing buttons and from the overview's popup: open
 * one, edit several at once, delete.
 */
class ProjectListingTest {

    /**
     * Set once in the setup and read by every test and helper.
     */
    static EBController controller;
    static EBMainFrame frame;
    static EBQueryManager db;
    /**
     * The loaded activity; save and stored both work in it.
     */
    static ProjectDataSet project;

    @BeforeAll
    static void activityWithThreeFeaturesAndTwoPhotos() throws Exception {
        controller = Program.login("t7_" + System.nanoTime(), "pw");
        frame = Program.start();
        project = Program.newLoadedActivity("Listing " + System.nanoTime());
        db = controller.getLocalManager();
        // Feature 1 refers to a location description, which is therefore in use.
        Key parcel = save(db.getLocationDescriptionManager(), EBLocationDescriptionManager.PARCEL, "77/1");
        List<Key> features = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // the masks store an empty number as -1
            features.add(save(db.getFeatureManager(), EBFeatureManager.FEATURE_NUMBER, String.valueOf(i), EBFeatureManager.DESCRIPTION, "Grube " + i, EBFeatureManager.LENGTH, "-1",
                    EBFeatureManager.LOCATION_DESCRIPTION_ID, i == 1 ? String.valueOf(parcel.getID()) : null,
                    EBFeatureManager.LOCATION_DESCRIPTION_DATABASE_NUMBER, i == 1 ? String.valueOf(parcel.getDBID()) : null));
        }
        // Photo 1 gets feature 1's Key, which save turns into a link row; photo 2 gets null, so no
        // link is stored.
        for (int i = 1; i <= 2; i++) {
            save(db.getPhotoManager(), EBPhotoManager.FILE_NAME, "foto" + i + ".jpg", EBPhotoManager.MOTIVE, "Motiv " + i,
                    EBCrossLinkedPhotoFeatureManager.FEATURE_ID, i == 1 ? features.get(0) : null);
        }
        // Loading the activity after saving makes the listings show the entries saved above, and
        // loading ends on the listing buttons, which the wait below checks.
        Program.onEdt(() -> {
            controller.loadProject(project, true);
            return null;
        });
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBListingButtons, "the listing buttons after loading");
    }

    /** Saves a new entry with the given columns and values through the controller. */
    static Key save(AbstractBaseEntryManager manager, Object... columnsAndValues) {
        // A new EntryDataSet with a null key is filled pair by pair and saved; the key returned is
        // the one the data set holds after saving.
        return Program.onEdt(() -> {
            EntryDataSet data = new EntryDataSet(null, project.getProjectKey(), controller.getDbName(), manager.getTableName());
            for (int i = 0; i < columnsAndValues.length; i += 2) {
                // A Key value goes to the photo-feature link table as ID and database number; the
                // column beside it is not used.
                if (columnsAndValues[i + 1] instanceof Key) {
                    // a feature linked to the photo
                    Key feature = (Key) columnsAndValues[i + 1];
                    DataRow link = data.getDataRowForTable(EBCrossLinkedPhotoFeatureManager.TABLENAME_MAP_PHOTO_FEATURE);
                    link.put(EBCrossLinkedPhotoFeatureManager.FEATURE_ID, String.valueOf(feature.getID()));
                    link.put(EBCrossLinkedPhotoFeatureManager.FEATURE_DATABASE_NUMBER, String.valueOf(feature.getDBID()));
                } else if (columnsAndValues[i + 1] != null) {
                    data.getDataRowForTable(manager.getTableName()).put((ColumnType) columnsAndValues[i], (String) columnsAndValues[i + 1]);
                }
            }
            controller.saveEntry(manager, data);
            return data.getEntryKey();
        });
    }

    static JTable table() {
        // The first JTable below the current screen, in the listing as in the activities overview.
        return Program.onEdt(() -> Program.all(frame.getCurrentContent(), JTable.class).get(0));
    }

    /**
     * Returns the first row with any cell whose text equals the given text, or -1; for example
     * "77/1" finds the parcel's row in the location description listing.
     */
    static int rowOf(JTable table, String text) {
        for (int r = 0; r < table.getRowCount(); r++) {
            for (int c = 0; c < table.getColumnCount(); c++) {
                if (text.equals(String.valueOf(table.getValueAt(r, c)))) {
                    return r;
                }
            }
        }
        return -1;
    }

    /** The values of the listing's column with the headline. */
    static List<String> column(String headline) {
        return Program.onEdt(() -> {
            JTable table = table();
            List<String> values = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++) {
                // getColumnIndex looks the column up by its header; Swing throws
                // IllegalArgumentException when no column has that headline.
                values.add(String.valueOf(table.getValueAt(r, table.getColumnModel().getColumnIndex(headline))));
            }
            return values;
        });
    }

    /** Opens the listing of the manager with its button on the listing buttons screen. */
    static void showListing(AbstractBaseEntryManager manager) {
        Program.onEdt(() -> {
            // Switching to the listing buttons first lets a test start from whatever screen the
            // previous one left.
            frame.displayListingButtonsScreen();
            Program.all(frame.getCurrentContent(), AbstractButton.class).stream()
                    .filter(b -> b.getText().contains("<b>" + manager.getDisplayName() + "</b>")).findFirst().orElseThrow().doClick();
            return null;
        });
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBProjectListing, "the listing of " + manager.getDisplayName());
    }

    static void selectRows(String... values) {
        Program.onEdt(() -> {
            JTable table = table();
            // Clearing first keeps a selection from an earlier call out; each value then adds its
            // own row, so "1", "3" selects two rows with row "2" between them unselected.
            table.clearSelection();
            for (String value : values) {
                table.addRowSelectionInterval(rowOf(table, value), rowOf(table, value));
            }
            return null;
        });
    }

    /** Presses the button and answers the confirmation it asks with yes. */
    static void pressAndConfirm(String button) {
        // The press is queued instead of run through onEdt, so the test thread stays free to wait
        // for the dialog the button opens and answer it.
        SwingUtilities.invokeLater(() -> Program.press(frame, button));
        Program.waitFor(() -> confirmation() != null, "the confirmation");
        Program.onEdt(() -> {
            // Setting the value of the JOptionPane answers the question with yes.
            confirmation().setValue(JOptionPane.YES_OPTION);
            return null;
        });
    }

    static JOptionPane confirmation() {
        for (Window window : Window.getWindows()) {
            // The first showing JDialog is taken as the confirmation, and its first JOptionPane as
            // the question.
            if (window instanceof JDialog && window.isShowing()) {
                return Program.all(window, JOptionPane.class).get(0);
            }
        }
        return null;
    }

    static AbstractInputElement field(EBEntryFeature mask, ColumnType column) {
        // Matches the column with equals; callers run this inside onEdt.
        return mask.getInputElements().stream().filter(e -> column.equals(e.getColumnType())).findFirst().orElseThrow();
    }

    static List<String> stored(AbstractBaseEntryManager manager, ColumnType column) {
        // The values come back in the order the export gives them, not sorted, and the tests
        // compare them in that order.
        return Program.onEdt(() -> manager.getEntries(project, new ArrayList<>(), ColumnType.ExportType.ALL, false, 0, 0, null, null, false)
                .getEntries().values().stream().map(r -> r.getValue(column)).toList());
    }

    @Test
    void theListingButtonsListFeaturesAndPhotosAndARowOpensItsEntry() {
        showListing(db.getFeatureManager());
        // The feature number leads the feature listing.
        assertEquals(EBFeatureManager.FEATURE_NUMBER.getDisplayName(), Program.onEdt(() -> table().getColumnName(0)));
        assertEquals(List.of("1", "2", "3"), column(EBFeatureManager.FEATURE_NUMBER.getDisplayName()));
        assertEquals(List.of("Grube 1", "Grube 2", "Grube 3"), column(EBFeatureManager.DESCRIPTION.getDisplayName()));
        // The features were saved with length -1, which the listing shows as an empty cell.
        assertEquals(List.of("", "", ""), column(EBFeatureManager.LENGTH.getDisplayName()), "empty numbers shown empty");
        // A column hidden in the listing (the key of the ACPP) is left out.
        assertFalse(Program.onEdt(() -> {
            List<Object> headlines = new ArrayList<>();
            table().getColumnModel().getColumns().asIterator().forEachRemaining(c -> headlines.add(c.getHeaderValue()));
            return headlines;
        }).contains(EBFeatureManager.ACPP_ID.getDisplayName()));

        selectRows("2");
        // With one row selected, OPEN shows the feature mask in single mode with that entry's
        // values.
        Program.press(frame, Loc.get("OPEN"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBEntryFeature, "the feature mask");
        EBEntryFeature mask = (EBEntryFeature) frame.getCurrentContent();
        assertEquals(GeneralInputMaskMode.SINGLE, mask.getGeneralMode());
        assertEquals("Grube 2", Program.onEdt(() -> field(mask, EBFeatureManager.DESCRIPTION).getStringRepresentation()));

        showListing(db.getPhotoManager());
        assertEquals(List.of("foto1.jpg", "foto2.jpg"), column(EBPhotoManager.FILE_NAME.getDisplayName()));
        // The photo listing shows the number of each photo's linked feature: "1" for photo 1 and
        // "" for photo 2.
        assertEquals(List.of("1", ""), column(EBFeatureManager.FEATURE_NUMBER.getDisplayName()), "the numbers of the linked features");
    }

    @Test
    void theOverviewPopupOpensTheListingOfAManagerWithoutTheLastFilter() {
        Program.onEdt(() -> {
            // Typing "Motiv 1" into the listing screen's first text field sets a filter; the
            // listing opened from the overview below must still show both photos.
            Program.all(frame.getListingScreen(), JTextField.class).get(0).setText("Motiv 1");
            return null;
        });
        Program.clickMenu(Loc.get("ACTIVITIES"), Loc.get("ACTIVITIES_OVERVIEW"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof AbstractProjectOverview && rowOf(table(), project.getProjectName()) >= 0,
                "the activity in the overview");
        Program.onEdt(() -> {
            JTable overview = table();
            overview.setRowSelectionInterval(rowOf(overview, project.getProjectName()), rowOf(overview, project.getProjectName()));
            // A right-button press flagged as a popup trigger opens the overview's popup menu for
            // the selected activity.
            overview.dispatchEvent(new MouseEvent(overview, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true,
                    MouseEvent.BUTTON3));
            for (Window window : Window.getWindows()) {
                for (JMenuItem item : Program.all(window, JMenuItem.class)) {
                    if (item.isShowing() && item.getText().equals(Loc.get("LISTING") + ": " + db.getPhotoManager().getDisplayName())) {
                        // The popup is hidden before the click so it does not stay open over the
                        // listing.
                        SwingUtilities.getAncestorOfClass(JPopupMenu.class, item).setVisible(false);
                        item.doClick();
                        return null;
                    }
                }
            }
            throw new AssertionError("no listing item for photos");
        });
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBProjectListing, "the photo listing");
        assertEquals(List.of("Motiv 1", "Motiv 2"), column(EBPhotoManager.MOTIVE.getDisplayName()));
    }

    @Test
    void severalSelectedRowsAreEditedTogetherInTheMultiEditMask() {
        showListing(db.getFeatureManager());
        // Selecting two rows makes OPEN show the feature mask in multi-edit mode instead of single
        // mode.
        selectRows("1", "3");
        Program.press(frame, Loc.get("OPEN"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBEntryFeature, "the multi-edit mask");
        EBEntryFeature mask = (EBEntryFeature) frame.getCurrentContent();
        assertEquals(GeneralInputMaskMode.MULTI_EDIT, mask.getGeneralMode());
        Program.onEdt(() -> {
            // Every text component of the comments field is set, so the field holds the new value
            // whatever inputs it has.
            Program.all(field(mask, EBFeatureManager.COMMENTS), JTextComponent.class).forEach(t -> t.setText("verfüllt"));
            return null;
        });
        // Saving for all selected writes the comment into features 1 and 3 and returns to the
        // listing.
        Program.press(frame, Loc.get("SAVE_FOR_ALL_SELECTED"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBProjectListing, "the listing after saving");

        // Feature 2 was not selected and keeps its empty comment, in the listing as in the
        // database.
        assertEquals(List.of("verfüllt", "", "verfüllt"), column(EBFeatureManager.COMMENTS.getDisplayName()));
        assertEquals(List.of("verfüllt", "", "verfüllt"), stored(db.getFeatureManager(), EBFeatureManager.COMMENTS));
        // The other values of the edited entries stay.
        assertEquals(List.of("Grube 1", "Grube 2", "Grube 3"), stored(db.getFeatureManager(), EBFeatureManager.DESCRIPTION));
    }

    @Test
    void deleteInTheListingRemovesTheEntryButNotOneStillInUse() {
        // Feature 9 refers to no location description and nothing links to it, so deleting it is
        // allowed.
        save(db.getFeatureManager(), EBFeatureManager.FEATURE_NUMBER, "9", EBFeatureManager.DESCRIPTION, "Grube 9");
        showListing(db.getFeatureManager());
        selectRows("9");
        pressAndConfirm(Loc.get("DELETE"));
        // The row disappears only after the deletion has run, so the test waits for it.
        Program.waitFor(() -> !column(EBFeatureManager.FEATURE_NUMBER.getDisplayName()).contains("9"), "the deleted row to go");
        // Only the three features from the setup are left.
        assertEquals(List.of("1", "2", "3"), stored(db.getFeatureManager(), EBFeatureManager.FEATURE_NUMBER));

        showListing(db.getLocationDescriptionManager());
        // The parcel is referred to by feature 1, so deleting it must be refused.
        selectRows("77/1");
        pressAndConfirm(Loc.get("DELETE"));
        // The refusal shows the entry-in-use message in the footer.
        Program.waitForFooter(Loc.get("ENTRY_IN_USE"));
        assertTrue(column(EBLocationDescriptionManager.PARCEL.getDisplayName()).contains("77/1"));
        // The location description stays both in the listing and in storage.
        assertEquals(List.of("77/1"), stored(db.getLocationDescriptionManager(), EBLocationDescriptionManager.PARCEL));
    }
}
