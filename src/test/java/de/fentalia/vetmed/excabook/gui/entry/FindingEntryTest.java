/*
 * Drives the finding mask through its Swing screens and reads results back through the finding
 * manager. Before each test a fresh activity gets two features, each in its own ACPP. The finding
 * mask and its feature link field are then looked up once and shared by the test methods. The
 * tests check saving and deleting, the unique numeric label number, and how the material and
 * position fields follow the finding group and the linked feature.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.crossedLinkedEntry.EBInputCrossedLinkedEntriesMultiFeatureInFinding;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.Key;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static de.fentalia.vetmed.excabook.gui.entry.ProjectDataScreens.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The finding mask, opened through the entry sub-navigation, in an activity with a feature in a
 * planum (101) and one in a profile (102).
 */
class FindingEntryTest {

    private EBFindingManager manager;
    private EBEntryFinding finding;
    /**
     * The mask's feature link field, found by type; it takes at most one feature.
     */
    private EBInputCrossedLinkedEntriesMultiFeatureInFinding feature;

    @BeforeAll
    static void logIn() {
        Program.login("t6f_" + System.nanoTime(), "pw");
    }

    @BeforeEach
    void newActivity() throws Exception {
        Program.newLoadedActivity("Funde");
        manager = Program.onEdt(() -> Program.start().getController().getLocalManager().getFindingManager());
        // The third acpp argument gives feature 101 a planum, the fourth gives feature 102 its
        // profile value.
        feature("101", acpp("1", "2", "3", ""));
        feature("102", acpp("1", "2", "", "4"));
        // The finding mask is a sub-navigation entry, so the diary opens first.
        openFromMenu("DIARY");
        finding = (EBEntryFinding) openFromSubNavigation("FINDING");
        // get() throws if the mask lacks this field, failing setup.
        feature = (EBInputCrossedLinkedEntriesMultiFeatureInFinding) Program.onEdt(() -> finding.getInputElements().stream()
                .filter(EBInputCrossedLinkedEntriesMultiFeatureInFinding.class::isInstance).findFirst().get());
    }

    @Test
    void createsEditsAndDeletesFindingsOfFeatures() {
        fill(finding, EBFindingManager.FINDS_LABEL_NUMBER, "12", EBFindingManager.LABEL, "Scherbe",
                EBFindingManager.FINDING_GROUP, "Artefakte", EBFindingManager.MATERIAL, "Mineralisch>Keramik");
        link(feature, "101");
        fill(finding, EBFindingManager.POSITION_PLANUM, "im Planum");
        press(finding, "SAVE");
        fill(finding, EBFindingManager.FINDS_LABEL_NUMBER, "13", EBFindingManager.LABEL, "Knochen",
                EBFindingManager.FINDING_GROUP, "Tierische Überreste");
        link(feature, "102");
        press(finding, "SAVE");
        assertEquals(List.of("12", "13"), stored(manager, EBFindingManager.FINDS_LABEL_NUMBER));
        // Only finding 12, linked to the planum feature 101, got a planum position; finding 13
        // stores an empty one, which sorts first.
        assertEquals(List.of("", "im Planum"), stored(manager, EBFindingManager.POSITION_PLANUM));

        Key first = key(manager, EBFindingManager.FINDS_LABEL_NUMBER, "12");
        edit(manager, first);
        assertEquals(1, Program.onEdt(feature::getLinkedKeys).size());
        // Reloading finding 12 restores its single feature link, and with it the enabled planum
        // position.
        assertTrue(finding.getPositionPlanum().isEnabled());
        fill(finding, EBFindingManager.MATERIAL, "Metall/Legierung>Bronze");
        press(finding, "SAVE");
        assertEquals(Loc.get("ENTRY_SUCCESSFULLY_SAVED"), footer());
        // Stored materials read with spaces around '>', unlike the typed Metall/Legierung>Bronze.
        assertTrue(stored(manager, EBFindingManager.MATERIAL).contains("Metall/Legierung > Bronze"));

        edit(manager, first);
        pressAndConfirm(finding, "DELETE");
        assertEquals(List.of("13"), stored(manager, EBFindingManager.FINDS_LABEL_NUMBER));
    }

    @Test
    void findsLabelNumberIsUniqueAndANumber() {
        fill(finding, EBFindingManager.FINDS_LABEL_NUMBER, "12", EBFindingManager.LABEL, "Scherbe",
                EBFindingManager.FINDING_GROUP, "Tierische Überreste");
        link(feature, "101");
        press(finding, "SAVE");

        // A second 12 is refused while typing: the field is cleared and the footer names the
        // field.
        fill(finding, EBFindingManager.FINDS_LABEL_NUMBER, "12");
        assertEquals("", value(finding, EBFindingManager.FINDS_LABEL_NUMBER));
        assertEquals(Loc.get("VALUE_FOR_INPUTFIELD_X_ALREADY_IN_USE", EBFindingManager.FINDS_LABEL_NUMBER.getDisplayName()), footer());
        // Non-digit text is refused the same way.
        fill(finding, EBFindingManager.FINDS_LABEL_NUMBER, "zwölf");
        assertEquals("", value(finding, EBFindingManager.FINDS_LABEL_NUMBER));

        edit(manager, key(manager, EBFindingManager.FINDS_LABEL_NUMBER, "12"));
        // While entry 12 itself is edited, its own number is accepted again.
        fill(finding, EBFindingManager.FINDS_LABEL_NUMBER, "12");
        assertEquals("12", value(finding, EBFindingManager.FINDS_LABEL_NUMBER));
    }

    @Test
    void materialAndPositionsFollowGroupAndFeature() {
        fill(finding, EBFindingManager.FINDING_GROUP, "Menschliche Überreste");
        // This group takes no material: the field is neither enabled nor mandatory.
        assertFalse(field(finding, EBFindingManager.MATERIAL).isEnabled() || field(finding, EBFindingManager.MATERIAL).isMandatory());
        fill(finding, EBFindingManager.FINDING_GROUP, "Artefakte");
        assertTrue(field(finding, EBFindingManager.MATERIAL).isMandatory());

        // Positions stay disabled until a feature is linked; linking 102, which lies in a profile,
        // enables only the profile position.
        assertFalse(finding.getPositionPlanum().isEnabled() || finding.getPositionProfile().isEnabled());
        link(feature, "102");
        assertTrue(finding.getPositionProfile().isEnabled());
        assertFalse(finding.getPositionPlanum().isEnabled());
        // A second link is refused once one is set: the footer gives the limit 1 and no other
        // screen opens.
        press(feature, "+");
        assertEquals(Loc.get("MAXIMUM_NUMBER_OF_LINKS_REACHED", 1), footer());
        assertEquals(finding, current());
    }
}
