/*
 * Logs in a new user, creates and loads one activity with one entry each of ACPP, location
 * description, feature, finding and photo, and then drives the export screen as a user would. Each
 * test reopens the screen through the tools menu and ticks columns by a button or by hand. It
 * exports through the file chooser into a temp file and parses that file back into tables of
 * headlines and rows. All state is static, so every test exports the same five entries.
 */
package de.fentalia.vetmed.excabook.export;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The column export screen from the tools menu: all columns, the BVI and BV presets, nothing
 * ticked.
 */
class ExportScreenTest {

    static EBController controller;
    static EBMainFrame frame;
    static ProjectDataSet project;
    /**
     * One directory for the whole class; each test writes a file under its own name, so one export
     * does not overwrite another.
     */
    @TempDir
    static File dir;

    @BeforeAll
    static void activityWithEntries() throws Exception {
        // The nanoTime suffix gives a user name not used in earlier runs.
        controller = Program.login("t11_" + System.nanoTime(), "pw");
        frame = Program.start();
        project = Program.newLoadedActivity("Export " + System.nanoTime());
        EBQueryManager db = controller.getLocalManager();
        // Area 1 and cut 2 come back in the export as the text 'Fläche 1, Schnitt 2' wherever a
        // feature refers to this entry.
        Key acpp = save(db.getAcppManager(), EBACPPManager.AREA, "1", EBACPPManager.CUT, "2");
        Key parcel = save(db.getLocationDescriptionManager(), EBLocationDescriptionManager.PARCEL, "12/3");
        // The feature links to both entries by id and database number; its description starts with
        // a minus, so the export must write it as text.
        save(db.getFeatureManager(), EBFeatureManager.FEATURE_NUMBER, "7", EBFeatureManager.DESCRIPTION, "-Grube", EBFeatureManager.ACPP_ID, acpp.getID(),
                EBFeatureManager.ACPP_DATABASE_NUMBER, acpp.getDBID(), EBFeatureManager.LOCATION_DESCRIPTION_ID, parcel.getID(),
                EBFeatureManager.LOCATION_DESCRIPTION_DATABASE_NUMBER, parcel.getDBID());
        // The leading zeros of 0042 are why the BV test expects this value with a leading
        // apostrophe.
        save(db.getFindingManager(), EBFindingManager.FINDS_LABEL_NUMBER, "0042", EBFindingManager.LABEL, "Scherbe");
        save(db.getPhotoManager(), EBPhotoManager.FILE_NAME, "foto1.jpg", EBPhotoManager.MOTIVE, "Mauer");
    }

    /** Saves an entry with the values (column, value, ...). */
    static Key save(AbstractBaseEntryManager manager, Object... values) {
        // The values alternate between column and value, so an odd count fails at values[i + 1];
        // String.valueOf lets key ids be passed as they are.
        return Program.onEdt(() -> {
            EntryDataSet data = new EntryDataSet(null, project.getProjectKey(), controller.getDbName(), manager.getTableName());
            for (int i = 0; i < values.length; i += 2) {
                data.getDataRowForTable(manager.getTableName()).put((ColumnType) values[i], String.valueOf(values[i + 1]));
            }
            controller.saveEntry(manager, data);
            return data.getEntryKey();
        });
    }

    @BeforeEach
    void openExportScreen() {
        // Each test opens the screen anew through the menu, then polls until it is the current
        // content before touching its boxes.
        Program.clickMenu(Loc.get("TOOLS"), Loc.get("EXPORT"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBExportScreen, "the export screen");
    }

    /** The column boxes below each manager's box (by its text), in screen order. */
    static Map<String, List<JCheckBox>> boxes() {
        // Expects each unnamed table box to come before its named column boxes; a named box before
        // any table box would hit a null list. Tags are stripped, so '<html>X</html>' is stored as
        // 'X'.
        return Program.onEdt(() -> {
            Map<String, List<JCheckBox>> boxes = new LinkedHashMap<>();
            List<JCheckBox> current = null;
            for (JCheckBox box : Program.all(frame.getContentPane(), JCheckBox.class)) {
                if (box.getName() == null) {
                    boxes.put(box.getText().replaceAll("<[^>]*>", ""), current = new ArrayList<>());
                } else {
                    current.add(box);
                }
            }
            return boxes;
        });
    }

    /**
     * Sorted so the comparison with the file's headlines does not depend on screen or file order.
     */
    static List<String> ticked(List<JCheckBox> boxes) {
        return boxes.stream().filter(JCheckBox::isSelected).map(JCheckBox::getText).sorted().toList();
    }

    /** Exports into a new file and reads it: per table its headlines and rows. */
    static Map<String, List<List<String>>> export(String name) throws Exception {
        File file = new File(dir, name + ".csv");
        // Posted with invokeLater so the test thread is not held on the Swing thread while the
        // click brings up the file chooser that answerFileChooser then approves.
        SwingUtilities.invokeLater(() -> Program.press(frame, Loc.get("EXPORT")));
        Program.answerFileChooser(file);
        Program.waitFor(file::exists, "the file");
        Map<String, List<List<String>>> tables = new LinkedHashMap<>();
        // Drops the byte order mark and splits tables at blank lines; a block's first line is the
        // table name and the rest are rows, so 'T', 'A;B', 'x;' gives rows [A, B] and [x, ''],
        // with -1 keeping trailing empty fields.
        for (String table : Files.readString(file.toPath()).replace("\uFEFF", "").split("\\R\\R")) {
            List<String> lines = new ArrayList<>(Arrays.asList(table.split("\\R")));
            List<List<String>> rows = new ArrayList<>();
            lines.subList(1, lines.size()).forEach(l -> rows.add(Arrays.asList(l.split(";", -1))));
            tables.put(lines.get(0), rows);
        }
        return tables;
    }

    /** Each written table holds exactly the ticked columns, except those the book adds its own to. */
    static void assertTickedColumnsWritten(Map<String, List<JCheckBox>> boxes, Map<String, List<List<String>>> file) throws Exception {
        EBQueryManager db = controller.getLocalManager();
        // This also removes the two tables from the caller's map; because both sides are sorted,
        // only the set and count of headlines are compared.
        file.keySet().removeAll(List.of(db.getFindingManager().getDisplayName(), db.getDrawingSheetsManager().getDisplayName()));
        for (Map.Entry<String, List<List<String>>> table : file.entrySet()) {
            assertEquals(ticked(boxes.get(table.getKey())), table.getValue().get(0).stream().sorted().toList(), table.getKey());
        }
    }

    static String value(List<List<String>> table, String headline) {
        // Only the first data row is read; a headline missing from the table makes indexOf return
        // -1 and the get fail.
        return table.get(1).get(table.get(0).indexOf(headline));
    }

    @Test
    void allColumnsAreWrittenWithTheValuesOfTheEntries() throws Exception {
        Program.press(frame, Loc.get("SELECT_ALL"));
        Map<String, List<JCheckBox>> boxes = boxes();
        Map<String, List<List<String>>> file = export("all");

        // With every box ticked, the file holds each table shown on the screen and no other.
        assertEquals(boxes.keySet(), file.keySet());
        String features = controller.getLocalManager().getFeatureManager().getDisplayName();
        assertEquals("7", value(file.get(features), EBFeatureManager.FEATURE_NUMBER.getDisplayName()));
        // Values that a spreadsheet would take for a formula or number are written as text.
        assertEquals("'-Grube", value(file.get(features), EBFeatureManager.DESCRIPTION.getDisplayName()));
        assertEquals("Mauer", value(file.get(controller.getLocalManager().getPhotoManager().getDisplayName()), EBPhotoManager.MOTIVE.getDisplayName()));
        assertEquals(project.getProjectName(), value(file.get(Loc.get("PROJECT")), EBProjectManager.PROJECT_PROJECTNAME.getDisplayName()));
        // Columns not for export are neither offered nor written; the referred entries are written as text.
        assertFalse(file.get(features).get(0).stream().anyMatch(Stream.of(EBLocationDescriptionManager.LOCATION_EXTERN_ID,
                EBFeatureManager.ACPP_DATABASE_NUMBER, EBFeatureManager.LOCATION_DESCRIPTION_DATABASE_NUMBER).map(ColumnType::getDisplayName).toList()::contains));
        assertEquals("Fläche 1, Schnitt 2", value(file.get(features), EBFeatureManager.ACPP_ID.getDisplayName()));
        assertTickedColumnsWritten(boxes, file);
    }

    @Test
    void theBviPresetTicksItsColumnsOfEightTables() throws Exception {
        Program.press(frame, "BVI " + Loc.get("EXPORT"));
        String features = controller.getLocalManager().getFeatureManager().getDisplayName();
        // Polls on the Swing thread until the preset has ticked at least one feature column,
        // before the boxes are read for comparison.
        Program.waitFor(() -> boxes().get(features).stream().anyMatch(JCheckBox::isSelected), "the BVI columns");
        Map<String, List<JCheckBox>> boxes = boxes();
        Map<String, List<List<String>>> file = export("bvi");

        assertEquals(8, file.size());
        // Ticked texts starting with '¤' are left out; the remaining feature columns must be
        // exactly these six.
        assertEquals(List.of(EBFeatureManager.ACPP_ID, EBFeatureManager.BRIEF_DESCRIPTION, EBFeatureManager.DATATION_REASON,
                EBFeatureManager.FEATURE_NUMBER, EBFeatureManager.LOCATION_DESCRIPTION_ID, EBFeatureManager.PRELIMINARY_DATATION).stream()
                .map(ColumnType::getDisplayName).sorted().toList(),
                ticked(boxes.get(features)).stream().filter(t -> !t.startsWith("¤")).toList());
        assertEquals("7", value(file.get(features), EBFeatureManager.FEATURE_NUMBER.getDisplayName()));
        assertEquals("Fläche 1, Schnitt 2", value(file.get(features), EBFeatureManager.ACPP_ID.getDisplayName()));
        assertEquals("12/3", value(file.get(features), EBFeatureManager.LOCATION_DESCRIPTION_ID.getDisplayName()));
        // The project owner is the user logged in by activityWithEntries, who created the
        // activity.
        assertEquals(controller.getLocalManager().getUserManager().getUserName(),
                value(file.get(Loc.get("PROJECT")), EBProjectManager.PROJECT_PROJECTOWNER.getDisplayName()));
        assertTickedColumnsWritten(boxes, file);
    }

    @Test
    void theBvPresetWritesTheProjectAndTheFindingsOnly() throws Exception {
        Program.press(frame, "BV " + Loc.get("EXPORT"));
        Program.waitFor(() -> boxes().get(Loc.get("PROJECT")).stream().anyMatch(JCheckBox::isSelected), "the BV columns");
        Map<String, List<List<String>>> file = export("bv");

        String findings = controller.getLocalManager().getFindingManager().getDisplayName();
        // LinkedHashMap keeps the file's order, so this checks which tables are written and that
        // the project comes first.
        assertEquals(List.of(Loc.get("PROJECT"), findings), new ArrayList<>(file.keySet()));
        assertEquals(List.of(EBProjectManager.PROJECT_PROJECTNAME.getDisplayName(), EBProjectManager.ACTIVITY_NUMBER.getDisplayName(),
                EBProjectManager.COMPANY_NAME.getDisplayName()), file.get(Loc.get("PROJECT")).get(0));
        // The finds label number is always written as text; the book adds the location columns.
        assertEquals("'0042", value(file.get(findings), EBFindingManager.FINDS_LABEL_NUMBER.getDisplayName()));
        assertTrue(file.get(findings).get(0).containsAll(List.of(Loc.get("COUNTY"), Loc.get("PARISH"), Loc.get("BOUNDS"))));
        assertFalse(file.get(findings).get(0).contains(EBFindingManager.PRINTING_APPROVAL.getDisplayName()));
    }

    @Test
    void exportingWithoutATickedColumnOnlyShowsTheMessage() throws Exception {
        Program.press(frame, Loc.get("DESELECT_ALL"));
        String features = controller.getLocalManager().getFeatureManager().getDisplayName();
        // The table is ticked, then each of its columns is unticked again.
        Program.onEdt(() -> {
            // Matches the table box by its name between tag brackets, since its raw text still
            // carries the markup that boxes() strips.
            Program.all(frame.getContentPane(), JCheckBox.class).stream().filter(b -> b.getText().contains(">" + features + "<"))
                    .findFirst().orElseThrow().doClick();
            boxes().get(features).forEach(JCheckBox::doClick);
            return null;
        });
        // Posted with invokeLater as in export(), although no file chooser is expected here; the
        // footer message is the only visible result.
        SwingUtilities.invokeLater(() -> Program.press(frame, Loc.get("EXPORT")));
        Program.waitForFooter(Loc.get("NOTHING_SELECTED"));
        // Only column boxes are checked, because the table boxes are the map's keys and not in its
        // lists.
        assertTrue(boxes().values().stream().allMatch(b -> ticked(b).isEmpty()));
    }
}
