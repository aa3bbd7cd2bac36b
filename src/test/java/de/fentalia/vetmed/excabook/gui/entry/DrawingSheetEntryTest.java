/*
 * Tests the drawing sheet mask in a new activity that holds two ACPP entries, feature 101 linked
 * to the first entry, and the coworker Anna Alt. Plan content takes several values, each fill
 * adding one, and shows them comma-separated. A sheet links either ACPP entries or features:
 * choosing Befundplan enables the feature link, disables the ACPP link, and refuses any other plan
 * content beside it. Sheet numbers and file names must be unique within the activity, and a
 * duplicate file name is reported while typing and again on save.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.query.EBDraftsmanDrawingSheetManager;
import de.fentalia.vetmed.excabook.query.EBDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBPlanContentDrawingSheetManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.Key;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static de.fentalia.vetmed.excabook.gui.entry.ProjectDataScreens.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The drawing sheet mask, opened from the data entry menu, in an activity with coworkers, two ACPP
 * entries and a feature.
 */
class DrawingSheetEntryTest {

    /**
     * Replaced before each test with the manager of that test's activity.
     */
    private EBDrawingSheetsManager manager;
    /**
     * Keys of the two ACPP entries and of the feature created for each test.
     */
    private Key planum;
    private Key profile;
    private Key feature;

    @BeforeAll
    static void logIn() {
        Program.login("t6z_" + System.nanoTime(), "pw");
    }

    @BeforeEach
    void newActivity() throws Exception {
        Program.newLoadedActivity("Zeichenblätter");
        manager = Program.onEdt(() -> Program.start().getController().getLocalManager().getDrawingSheetsManager());
        planum = acpp("1", "2", "3", "");
        profile = acpp("1", "2", "", "4");
        // Feature 101 is linked to the planum entry.
        feature = feature("101", planum);
        saveCoworkers("Anna Alt");
    }

    @Test
    void createsEditsAndDeletesDrawingSheetsWithTheirLinks() {
        EBEntryDrawingSheets sheet = (EBEntryDrawingSheets) openFromMenu("DRAWING_SHEET");
        // PLAN_CONTENT appears twice, so the sheet gets both Planum and Profil.
        fill(sheet, EBDrawingSheetsManager.DRAWING_SHEET_NUMBER, "1", EBDrawingSheetsManager.FILE_NAME, "blatt1.pdf",
                EBPlanContentDrawingSheetManager.PLAN_CONTENT, "Planum", EBPlanContentDrawingSheetManager.PLAN_CONTENT, "Profil",
                EBDraftsmanDrawingSheetManager.DRAFTSMAN, "Anna Alt");
        // Links the ACPP entries by the values 3 and 4, which belong to the two entries set up
        // before the test.
        link(sheet.getAcpp(), "3", "4");
        press(sheet, "SAVE");
        // The second sheet is a Befundplan, so it links feature 101 instead of ACPP entries.
        fill(sheet, EBDrawingSheetsManager.DRAWING_SHEET_NUMBER, "2", EBPlanContentDrawingSheetManager.PLAN_CONTENT, "Befundplan");
        link(sheet.getFeature(), "101");
        press(sheet, "SAVE");
        assertEquals(List.of("1", "2"), stored(manager, EBDrawingSheetsManager.DRAWING_SHEET_NUMBER));

        Key first = key(manager, EBDrawingSheetsManager.DRAWING_SHEET_NUMBER, "1");
        edit(manager, first);
        // Compared as sets, so the order of the linked keys does not matter.
        assertEquals(Set.of(planum, profile), Set.copyOf(Program.onEdt(sheet.getAcpp()::getLinkedKeys)));
        assertEquals("Planum, Profil", value(sheet, EBPlanContentDrawingSheetManager.PLAN_CONTENT));
        assertEquals("Anna Alt", value(sheet, EBDraftsmanDrawingSheetManager.DRAFTSMAN));
        fill(sheet, EBDrawingSheetsManager.PERIOD, "Mai 2024");
        press(sheet, "SAVE");
        // Only the first sheet gets a period, so the second stores "".
        assertEquals(List.of("", "Mai 2024"), stored(manager, EBDrawingSheetsManager.PERIOD));

        edit(manager, key(manager, EBDrawingSheetsManager.DRAWING_SHEET_NUMBER, "2"));
        // The Befundplan sheet must link exactly the one feature.
        assertEquals(List.of(feature), Program.onEdt(sheet.getFeature()::getLinkedKeys));
        pressAndConfirm(sheet, "DELETE");
        assertEquals(List.of("1"), stored(manager, EBDrawingSheetsManager.DRAWING_SHEET_NUMBER));
    }

    @Test
    void refusesADuplicateNumberOrFileName() {
        EBEntryDrawingSheets sheet = (EBEntryDrawingSheets) openFromMenu("DRAWING_SHEET");
        fill(sheet, EBDrawingSheetsManager.DRAWING_SHEET_NUMBER, "1", EBDrawingSheetsManager.FILE_NAME, "blatt1.pdf",
                EBPlanContentDrawingSheetManager.PLAN_CONTENT, "Planum");
        press(sheet, "SAVE");

        // Number 1 already exists, so the save is refused.
        fill(sheet, EBDrawingSheetsManager.DRAWING_SHEET_NUMBER, "1", EBPlanContentDrawingSheetManager.PLAN_CONTENT, "Planum");
        press(sheet, "SAVE");
        assertEquals(Loc.get("THIS_DRAWING_SHEET_NUMBER_ALREADY_EXISTS_IN_DATABASE"), footer());
        // The duplicate file name is reported while filling, before any save is pressed, and the
        // save is refused again.
        fill(sheet, EBDrawingSheetsManager.DRAWING_SHEET_NUMBER, "2", EBDrawingSheetsManager.FILE_NAME, "blatt1.pdf");
        assertEquals(Loc.get("FILE_NAME_ALREADY_EXISTS_IN_DATABASE"), footer());
        press(sheet, "SAVE");
        assertEquals(Loc.get("FILE_NAME_ALREADY_EXISTS_IN_DATABASE"), footer());
        assertEquals(List.of("1"), stored(manager, EBDrawingSheetsManager.DRAWING_SHEET_NUMBER));
    }

    @Test
    void befundplanLinksFeaturesAndStandsAlone() {
        EBEntryDrawingSheets sheet = (EBEntryDrawingSheets) openFromMenu("DRAWING_SHEET");
        // A new sheet starts with the ACPP link enabled and the feature link disabled.
        assertTrue(sheet.getAcpp().isEnabled());
        assertFalse(sheet.getFeature().isEnabled());
        // Choosing Befundplan swaps which link is enabled.
        fill(sheet, EBPlanContentDrawingSheetManager.PLAN_CONTENT, "Befundplan");
        assertTrue(sheet.getFeature().isEnabled());
        assertFalse(sheet.getAcpp().isEnabled());
        // Adding Planum beside Befundplan is refused, and the field keeps Befundplan alone.
        fill(sheet, EBPlanContentDrawingSheetManager.PLAN_CONTENT, "Planum");
        assertEquals(Loc.get("FEATURE_PLAN_CAN_NOT_BE_COMBINED"), footer());
        assertEquals("Befundplan", value(sheet, EBPlanContentDrawingSheetManager.PLAN_CONTENT));
    }
}
