/*
 * Drives the plan description mask through its Swing controls with the shared screen helpers, then
 * checks the result in the plan description manager's stored entries. Each test class logs in
 * once; before each test a fresh activity is loaded, and two features are saved straight through
 * the controller: feature 101 in an ACPP entry with a planum and 102 in one with a profile. One
 * test runs a full create, edit and delete cycle. The other checks that the feature field waits
 * for an ACPP, that saving without one is refused, and that a plan description number cannot be
 * used twice.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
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
 * The plan description mask, opened from the data entry menu, in an activity with two ACPP
 * entries and a feature in each.
 */
class PlanDescriptionEntryTest {

    /**
     * The text the ACPP choice shows for the entry saved by acpp("1", "2", "3", ""); fill selects
     * it by this text and value reads it back the same way.
     */
    private static final String PLANUM = "Fläche 1, Schnitt 2, Planum 3";
    private static final String PROFILE = "Fläche 1, Schnitt 2, Profil 4";

    private EBPlanDescriptionManager manager;
    private Key feature1;

    @BeforeAll
    static void logIn() {
        // The nanoTime suffix gives every run its own user name.
        Program.login("t6g_" + System.nanoTime(), "pw");
    }

    @BeforeEach
    void newActivity() throws Exception {
        Program.newLoadedActivity("Gesamtbeschreibungen");
        manager = Program.onEdt(() -> Program.start().getController().getLocalManager().getPlanDescriptionManager());
        // The key of feature 101 is kept to compare with the linked keys later; the key of 102 is
        // never needed.
        feature1 = feature("101", acpp("1", "2", "3", ""));
        feature("102", acpp("1", "2", "", "4"));
    }

    @Test
    void createsEditsAndDeletesPlanDescriptionsWithTheirAcppAndFeatures() {
        EBEntryPlanDescription plan = (EBEntryPlanDescription) openFromMenu("PLAN_DESCRIPTION");
        fill(plan, EBPlanDescriptionManager.ACPP_ID, PLANUM, EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER, "1",
                EBPlanDescriptionManager.DESCRIPTION, "Gruben im Planum");
        link(plan.getFeature(), "101");
        press(plan, "SAVE");
        fill(plan, EBPlanDescriptionManager.ACPP_ID, PROFILE, EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER, "2",
                EBPlanDescriptionManager.DESCRIPTION, "Profil der Grube");
        link(plan.getFeature(), "102");
        press(plan, "SAVE");
        // stored sorts its values, so the order of saving does not matter here.
        assertEquals(List.of("1", "2"), stored(manager, EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER));

        Key first = key(manager, EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER, "1");
        // The assertions below read plan, so they expect edit to show the entry in the mask that
        // is already open.
        edit(manager, first);
        assertEquals(PLANUM, value(plan, EBPlanDescriptionManager.ACPP_ID));
        assertEquals(List.of(feature1), Program.onEdt(plan.getFeature()::getLinkedKeys));
        fill(plan, EBPlanDescriptionManager.LABEL, "Nordteil");
        press(plan, "SAVE");
        // The second plan description was saved without a label, which is stored as "" and sorts
        // before "Nordteil".
        assertEquals(List.of("", "Nordteil"), stored(manager, EBPlanDescriptionManager.LABEL));

        edit(manager, first);
        pressAndConfirm(plan, "DELETE");
        // Only number 2 is left, so moving to the previous entry must stay on it.
        assertEquals(List.of("2"), stored(manager, EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER));
        edit(manager, key(manager, EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER, "2"));
        press(plan, "PREVIOUS_ENTRY");
        assertEquals("2", value(plan, EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER), "the deleted plan description is passed over");
    }

    @Test
    void featuresFollowTheAcppAndTheNumberIsUnique() {
        openFromMenu("DIARY");
        EBEntryPlanDescription plan = (EBEntryPlanDescription) openFromSubNavigation("PLAN_DESCRIPTION");
        // No ACPP is chosen yet, so the feature field is disabled.
        assertFalse(plan.getFeature().isEnabled());
        fill(plan, EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER, "1", EBPlanDescriptionManager.DESCRIPTION, "ohne ACPP");
        press(plan, "SAVE");
        // Number and description alone are refused, and the message is the mandatory-fields one.
        assertEquals(Loc.get("PLEASE_FILL_MANDATORY_FIELDS"), footer());
        fill(plan, EBPlanDescriptionManager.ACPP_ID, PLANUM);
        assertTrue(plan.getFeature().isEnabled());
        press(plan, "SAVE");

        // The ACPP differs from the saved entry but the number does not, so the number must be
        // unique across ACPP entries.
        fill(plan, EBPlanDescriptionManager.ACPP_ID, PROFILE, EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER, "1",
                EBPlanDescriptionManager.DESCRIPTION, "doppelt");
        press(plan, "SAVE");
        assertEquals(Loc.get("THIS_PLAN_DESCRIPTION_NUMBER_ALREADY_EXISTS_IN_DATABASE"), footer());
        // Only the first save reached the database.
        assertEquals(List.of("ohne ACPP"), stored(manager, EBPlanDescriptionManager.DESCRIPTION));
    }
}
