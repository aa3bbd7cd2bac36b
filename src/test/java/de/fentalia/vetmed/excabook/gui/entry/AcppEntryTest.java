/*
 * Exercises the mask for area, cut, planum and profile entries through the ProjectDataScreens
 * helpers: openFromMenu, fill, press, stored, key, edit and value. One fresh user logs in for the
 * whole class. Setup opens the mask once, before any entry exists, to record whether paging is
 * offered. Before each test a new activity is loaded and its ACPP manager fetched, so
 * stored(manager, column) only sees that test's rows. The tests cover saving, paging between
 * entries and deleting. They also cover the exclusion between planum and profile, the unique
 * combination, mandatory fields, and the refusals when an entry is in use or the activity's import
 * is completed.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static de.fentalia.vetmed.excabook.gui.entry.ProjectDataScreens.*;
import static de.fentalia.vetmed.excabook.query.EBACPPManager.AREA;
import static de.fentalia.vetmed.excabook.query.EBACPPManager.CUT;
import static de.fentalia.vetmed.excabook.query.EBACPPManager.PLANUM;
import static de.fentalia.vetmed.excabook.query.EBACPPManager.PROFILE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The ACPP mask (area, cut, planum, profile), opened from the data entry menu.
 */
class AcppEntryTest {

    /**
     * Whether NEXT_ENTRY showed the first time the mask was opened, before any test had saved an
     * entry.
     */
    private static boolean pagingOnFirstOpen;
    private EBACPPManager manager;

    @BeforeAll
    static void logInAndOpenTheMaskOnce() throws Exception {
        Program.login("t5a_" + System.nanoTime(), "pw");
        Program.newLoadedActivity("Lagezuordnungen");
        // Captured here because later tests open a mask that has already held entries.
        pagingOnFirstOpen = offers(openFromMenu("ACPP"), "NEXT_ENTRY");
    }

    @BeforeEach
    void newActivity() throws Exception {
        Program.newLoadedActivity("Lagezuordnungen");
        // Fetched after the new activity is loaded, so each test reads the manager of its own
        // activity.
        manager = Program.onEdt(() -> Program.controller().getLocalManager().getAcppManager());
    }

    @Test
    void createsEditsPagesAndDeletesAcppEntries() {
        assertFalse(pagingOnFirstOpen, "a new mask has no entry to page from");
        EBEntryACPP mask = (EBEntryACPP) openFromMenu("ACPP");
        SidebarPanel sidebar = sidebarOf(field(mask, AREA));
        assertTrue(Program.onEdt(() -> Program.all(sidebar, JTextComponent.class).stream()
                .anyMatch(text -> text.getText().equals(Loc.get("SIDEBAR_ENTRY_ACPP>AREA")))));
        fill(mask, AREA, "1", CUT, "A", PLANUM, "1");
        press(mask, "SAVE");
        // The second entry has a profile and no planum, so its planum is stored as "" next to "1".
        fill(mask, AREA, "1", CUT, "A", PROFILE, "2");
        press(mask, "SAVE");
        assertEquals(List.of("", "1"), stored(manager, PLANUM));

        // Editing the planum entry enables paging. NEXT_ENTRY reaches the profile entry and
        // PREVIOUS_ENTRY returns to the planum entry.
        edit(manager, key(manager, PLANUM, "1"));
        press(mask, "NEXT_ENTRY");
        assertEquals("2", value(mask, PROFILE));
        press(mask, "PREVIOUS_ENTRY");
        assertEquals("1", value(mask, PLANUM));
        // Changes the planum entry's cut from A to B.
        fill(mask, CUT, "B");
        press(mask, "SAVE");
        assertEquals(List.of("A", "B"), stored(manager, CUT));

        // Deletes the entry being edited, the one with cut B. Only A remains, and there is no
        // further entry to page to.
        pressAndConfirm(mask, "DELETE");
        assertEquals(List.of("A"), stored(manager, CUT));
        assertFalse(offers(mask, "NEXT_ENTRY"));
    }

    @Test
    void planumAndProfileExcludeEachOtherAndTheCombinationIsUnique() {
        EBEntryACPP mask = (EBEntryACPP) openFromMenu("ACPP");
        press(mask, "NEW_ENTRY");
        Program.onEdt(() -> {
            // Ticks the check box of the area field, which keeps the area value for the next
            // entry.
            Program.find(field(mask, AREA), JCheckBox.class).setSelected(true);
            return null;
        });
        fill(mask, AREA, "3", CUT, "A", PLANUM, "1");
        JTextComponent profile = Program.onEdt(() -> ((InputTextField) field(mask, PROFILE)).getTextField());
        // A filled planum disables the profile field.
        assertFalse(Program.onEdt(profile::isEnabled));
        press(mask, "SAVE");
        assertEquals("3", value(mask, AREA), "the remembered area stays for the next entry");
        // After the save clears planum, profile is enabled again.
        assertTrue(Program.onEdt(profile::isEnabled));

        // Cut "A " with a trailing space counts as the same combination as the stored "A 1".
        fill(mask, CUT, "A ", PLANUM, "1");
        press(mask, "SAVE");
        assertEquals(Loc.get("COMBINATION_OF_AREA_CUT_PROFILE_PLANUM_ALREADY_EXISTS_IN_DATABASE"), footer());
        // An empty area is refused as a missing mandatory field, and only the first row is stored.
        fill(mask, AREA, "");
        press(mask, "SAVE");
        assertEquals(Loc.get("PLEASE_FILL_MANDATORY_FIELDS"), footer());
        assertEquals(List.of("3"), stored(manager, AREA));
    }

    @Test
    void anAcppThatAFeatureUsesIsNotDeleted() {
        // The entry with area 4 is linked from feature 7, so deleting it is refused with
        // ENTRY_IN_USE and the row stays.
        Key used = acpp("4", "", "1", "");
        feature("7", used);
        EBEntryACPP mask = (EBEntryACPP) edit(manager, used);
        pressAndConfirm(mask, "DELETE");
        assertEquals(Loc.get("ENTRY_IN_USE"), footer());
        assertEquals(List.of("4"), stored(manager, AREA));
    }

    @Test
    void anActivityWhoseImportIsCompletedTakesNoEntries() throws Exception {
        ProjectDataSet activity = Program.controller().getCurrentProject();
        // Marks the activity's import as completed by setting FIS_IMPORT_COMPLETED to "1" in its
        // project row and saving it.
        activity.getDataRowForTable("project").put(EBProjectManager.FIS_IMPORT_COMPLETED, "1");
        Program.onEdt(() -> {
            Program.controller().saveProject(activity);
            return null;
        });
        EBEntryACPP mask = (EBEntryACPP) openFromMenu("ACPP");
        press(mask, "NEW_ENTRY");
        fill(mask, AREA, "5");
        press(mask, "SAVE");
        // The save is refused with NO_RIGHTS, and nothing is stored.
        assertEquals(Loc.get("ERROR_MESSAGE>NO_RIGHTS"), footer());
        assertEquals(List.of(), stored(manager, AREA));
    }

    /** Whether the screen shows the button with the localised label. */
    static boolean offers(Container screen, String key) {
        // Only buttons that are showing count, so a hidden paging button reads as not offered.
        return Program.onEdt(() -> Program.all(screen, AbstractButton.class).stream().anyMatch(b -> b.isShowing() && Loc.get(key).equals(b.getText())));
    }

    /** Gives the field the focus as a click does; returns the sidebar then shown. */
    static SidebarPanel sidebarOf(AbstractInputElement field) {
        // Calls focusGained on every focus listener of every focusable component directly, without
        // the window's real focus. It then searches the frame's content pane for the sidebar shown
        // as a result.
        return Program.onEdt(() -> {
            for (Component c : field.getFocusableComponents()) {
                for (FocusListener listener : c.getFocusListeners()) {
                    listener.focusGained(new FocusEvent(c, FocusEvent.FOCUS_GAINED));
                }
            }
            return Program.find(Program.start().getContentPane(), SidebarPanel.class);
        });
    }
}
