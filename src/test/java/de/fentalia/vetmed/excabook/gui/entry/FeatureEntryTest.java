/*
 * Drives the feature mask end to end through its Swing screens, using the helpers statically
 * imported from ProjectDataScreens and the other entry tests. One user logs in per class. Before
 * each test a fresh activity is loaded, the feature manager is fetched and two coworkers are
 * saved. The tests then create the ACPP and location entries a feature needs, either inline from
 * the mask or through their own masks, and read back what the manager stored. They cover mirrored
 * interstratigraphic relations, number uniqueness, unified brief descriptions, plan description
 * links and masks after a re-login.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputInterstratigraphyFields;
import de.fentalia.vetmed.excabook.gui.sidebar.registries.EBSidebarRegistryFeature;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntryRoot;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.EntryProxy;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCrossedLinkedEntriesMulti;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static de.fentalia.vetmed.excabook.gui.entry.AcppEntryTest.sidebarOf;
import static de.fentalia.vetmed.excabook.gui.entry.LocationDescriptionEntryTest.KIRCHRODE;
import static de.fentalia.vetmed.excabook.gui.entry.LocationDescriptionEntryTest.LINDEN;
import static de.fentalia.vetmed.excabook.gui.entry.ProjectDataScreens.*;
import static de.fentalia.vetmed.excabook.query.EBACPPManager.AREA;
import static de.fentalia.vetmed.excabook.query.EBACPPManager.CUT;
import static de.fentalia.vetmed.excabook.query.EBACPPManager.PLANUM;
import static de.fentalia.vetmed.excabook.query.EBFeatureManager.ACPP_ID;
import static de.fentalia.vetmed.excabook.query.EBFeatureManager.BRIEF_DESCRIPTION;
import static de.fentalia.vetmed.excabook.query.EBFeatureManager.DESCRIPTION;
import static de.fentalia.vetmed.excabook.query.EBFeatureManager.FEATURE_NUMBER;
import static de.fentalia.vetmed.excabook.query.EBFeatureManager.LOCATION_DESCRIPTION_ID;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * The feature mask, opened from the data entry menu of an activity with two coworkers.
 */
class FeatureEntryTest {

    /**
     * Display text of the ACPP entry with area 1, cut A and planum 1, as the ACPP field shows it;
     * ACPP_2 differs only in planum 2. Tests fill the field with these strings, so they must match
     * the shown text exactly.
     */
    private static final String ACPP_1 = "Fläche 1, Schnitt A, Planum 1";
    private static final String ACPP_2 = "Fläche 1, Schnitt A, Planum 2";

    /**
     * Read by stored and key to check what was saved; newActivity reassigns it, including when the
     * last test calls newActivity itself after a re-login.
     */
    private EBFeatureManager manager;

    @BeforeAll
    static void logIn() {
        // The nanoTime suffix gives each run, and each re-login, a fresh user name.
        Program.login("t5f_" + System.nanoTime(), "pw");
    }

    @BeforeEach
    void newActivity() throws Exception {
        Program.newLoadedActivity("Befunde");
        manager = Program.onEdt(() -> Program.controller().getLocalManager().getFeatureManager());
        // describe enters Anna Alt as person in charge, so the coworkers must exist before any
        // feature is filled.
        saveCoworkers("Anna Alt", "Bert Bau");
    }

    @Test
    void createsRelatedFeaturesEditsPagesAndDeletes() {
        EBEntryFeature mask = (EBEntryFeature) openFromMenu("FEATURE_DESCRIPTION");
        assertSame(EBSidebarRegistryFeature.FEATURE_NUMBER, sidebarOf(field(mask, FEATURE_NUMBER)));
        assertSame(EBSidebarRegistryFeature.INTERSTRATIGRAPHY_OLDER, sidebarOf(relation(mask, 0)));
        // NEW on the ACPP field opens an ACPP mask from inside the feature mask; after both inline
        // saves the feature mask is current again and its ACPP field shows the new entry.
        press(field(mask, ACPP_ID), "NEW");
        fill((AbstractEntryRoot) current(), AREA, "1", CUT, "A", PLANUM, "1");
        press(current(), "SAVE");
        press(field(mask, LOCATION_DESCRIPTION_ID), "NEW");
        // Unlike the ACPP mask, the location mask comes back wrapped in an EntryProxy, so its
        // inner entry is the one filled.
        fill(((EntryProxy) current()).getEntry(), EBLocationDescriptionManager.LOCATION, LINDEN, EBLocationDescriptionManager.PARCEL, "12");
        press(current(), "SAVE");
        assertSame(mask, current());
        assertEquals(ACPP_1, value(mask, ACPP_ID));
        describe(mask, "1", "Grube", "12 (Linden)");
        press(mask, "SAVE");

        describe(mask, "2", "Graben", "12 (Linden)");
        // Index 0 is the older field; the choice text joins the feature number and the ACPP
        // display text with "; ".
        relate(relation(mask, 0), "1; " + ACPP_1);
        press(mask, "SAVE");
        assertEquals(List.of("1", "2"), stored(manager, FEATURE_NUMBER));
        Key first = key(manager, FEATURE_NUMBER, "1");
        Key second = key(manager, FEATURE_NUMBER, "2");

        edit(manager, first);
        // Feature 1 never had a relation entered, yet its younger field (index 1) lists feature 2
        // as ID-DBID, so saving the relation on feature 2 mirrors it onto feature 1.
        assertEquals(second.getID() + "-" + second.getDBID(), shown(relation(mask, 1)));
        // Paging moves from feature 1 to feature 2, whose older field in turn shows feature 1.
        press(mask, "NEXT_ENTRY");
        assertEquals("2", value(mask, FEATURE_NUMBER));
        assertEquals(first.getID() + "-" + first.getDBID(), shown(relation(mask, 0)));
        press(mask, "PREVIOUS_ENTRY");
        // Back on feature 1, only its description changes, from Befund 1 to verfüllt.
        fill(mask, DESCRIPTION, "verfüllt");
        press(mask, "SAVE");
        // The expected list is ascending, not in save order: feature 2's Befund 2 comes before
        // feature 1's verfüllt.
        assertEquals(List.of("Befund 2", "verfüllt"), stored(manager, DESCRIPTION));

        edit(manager, second);
        // Deleting feature 2 must also drop the mirrored link, so feature 1's younger field reads
        // empty afterwards.
        pressAndConfirm(mask, "DELETE");
        assertEquals(List.of("1"), stored(manager, FEATURE_NUMBER));
        edit(manager, first);
        assertEquals("", shown(relation(mask, 1)));
    }

    @Test
    void theNumberIsUniquePerAcppAndLocationAndTakesDigitsOnly() {
        // Area 1, cut A, planum 1 and an empty fourth value; this is the entry ACPP_1 names in
        // describe.
        acpp("1", "A", "1", "");
        location(LINDEN, "12");
        location(KIRCHRODE, "13");
        EBEntryFeature mask = (EBEntryFeature) openFromMenu("FEATURE_DESCRIPTION");
        press(mask, "NEW_ENTRY");
        describe(mask, "1", "Grube", "12 (Linden)");
        press(mask, "SAVE");
        // Repeating number, ACPP and location is refused with the footer message. The mask keeps
        // its values, so changing only the location makes the combination new and the second save
        // succeeds.
        describe(mask, "1", "Grube", "12 (Linden)");
        press(mask, "SAVE");
        assertEquals(Loc.get("COMBINATION_OF_FEATURENUMBER_ACPP_LOCATION_DESCRIPTION_ALREADY_EXISTS_IN_DATABASE"), footer());
        fill(mask, LOCATION_DESCRIPTION_ID, "13 (Kirchrode)");
        press(mask, "SAVE");
        assertEquals(List.of("1", "1"), stored(manager, FEATURE_NUMBER));

        // A minus sign is not accepted, so "-4" is refused; the assertion expects the field to
        // read "-1", which its message counts as nothing typed.
        fill(mask, FEATURE_NUMBER, "-4");
        assertEquals("-1", value(mask, FEATURE_NUMBER), "nothing typed");
    }

    @Test
    void anotherBriefDescriptionForTheSameNumberIsAskedForAndUnified() {
        // Two ACPPs differing only in planum, so the same feature number can exist in each.
        acpp("1", "A", "1", "");
        acpp("1", "A", "2", "");
        location(LINDEN, "12");
        EBEntryFeature mask = (EBEntryFeature) openFromMenu("FEATURE_DESCRIPTION");
        press(mask, "NEW_ENTRY");
        describe(mask, "1", "Grube", "12 (Linden)");
        press(mask, "SAVE");

        // Same number 1 with another brief description. The ACPP is set to ACPP_2 after describe
        // has set ACPP_1, so the combination is new and only the brief description conflicts.
        describe(mask, "1", "Mauer", "12 (Linden)");
        fill(mask, ACPP_ID, ACPP_2);
        // Cancelling the question aborts the save. Pressing OK without choosing a description
        // aborts it too, as the following assertion shows only Grube stored.
        saveAndAnswer(mask, UIManager.getString("OptionPane.cancelButtonText"));
        saveAndAnswer(mask, UIManager.getString("OptionPane.okButtonText"));
        assertEquals(List.of("Grube"), stored(manager, BRIEF_DESCRIPTION), "no choice, nothing changed");
        // Choosing Mauer before OK saves the new feature and gives the existing feature 1 the same
        // brief description, so both rows read Mauer.
        saveAndAnswer(mask, "Mauer", UIManager.getString("OptionPane.okButtonText"));
        assertEquals(List.of("Mauer", "Mauer"), stored(manager, BRIEF_DESCRIPTION));
    }

    @Test
    void linksPlanDescriptionsAndDropsTheLinksWithTheFeature() throws Exception {
        Key acpp = acpp("1", "A", "1", "");
        location(LINDEN, "12");
        // The plan description is saved straight through the controller instead of a mask, tied to
        // the ACPP by its ID and database number, and its key is kept for the link checks.
        Key plan = Program.onEdt(() -> {
            EntryDataSet data = new EntryDataSet(null, Program.controller().getCurrentProject().getProjectKey(), Program.controller().getDbName(),
                    EBPlanDescriptionManager.TABLENAME_PLANDESCRIPTION);
            data.getDataRowForTable(EBPlanDescriptionManager.TABLENAME_PLANDESCRIPTION).put(EBPlanDescriptionManager.LABEL, "Nordprofil");
            data.getDataRowForTable(EBPlanDescriptionManager.TABLENAME_PLANDESCRIPTION).put(EBPlanDescriptionManager.ACPP_ID, acpp.getID());
            data.getDataRowForTable(EBPlanDescriptionManager.TABLENAME_PLANDESCRIPTION).put(EBPlanDescriptionManager.ACPP_DATABASE_NUMBER, acpp.getDBID());
            Program.controller().saveEntry(Program.controller().getLocalManager().getPlanDescriptionManager(), data);
            return data.getEntryKey();
        });
        EBEntryFeature mask = (EBEntryFeature) openFromMenu("FEATURE_DESCRIPTION");
        press(mask, "NEW_ENTRY");
        describe(mask, "1", "Grube", "12 (Linden)");
        InputCrossedLinkedEntriesMulti plans = plans(mask);
        link(plans, "Nordprofil");
        // Linking must end back on the feature mask, not on another screen.
        assertSame(mask, current());
        press(mask, "SAVE");
        Key feature = key(manager, FEATURE_NUMBER, "1");
        // Reopening the saved feature shows the link came from storage: its plan field holds
        // exactly the saved plan key.
        edit(manager, feature);
        assertEquals(List.of(plan), Program.onEdt(plans::getLinkedKeys));

        // Once the feature is deleted, the plan's own feature field holds no keys, so the link is
        // removed from both sides.
        pressAndConfirm(mask, "DELETE");
        EBEntryPlanDescription planMask = (EBEntryPlanDescription) edit(Program.onEdt(() -> Program.controller().getLocalManager()
                .getPlanDescriptionManager()), plan);
        assertEquals(List.of(), Program.onEdt(planMask.getFeature()::getLinkedKeys));
    }

    @Test
    void theMasksWorkAfterLoggingOutAndInAgain() throws Exception {
        // Both masks are opened in the old session before logging out; the rest checks that masks
        // still work after logging in again.
        openFromMenu("LOCATION_DESCRIPTION");
        openFromMenu("FEATURE_DESCRIPTION");
        Program.onEdt(() -> {
            Program.controller().logout();
            return null;
        });
        // JUnit runs the setup methods only at their usual points, so the test calls both itself:
        // a new user logs in, a new activity loads and manager is fetched again.
        logIn();
        newActivity();
        acpp("1", "A", "1", "");
        location(LINDEN, "12");
        // A second Linden 12 must still be refused after the re-login.
        location(LINDEN, "12");
        assertEquals(Loc.get("COMBINATION_OF_LOCATION_AND_PARCEL_ALREADY_EXISTS_IN_DATABASE"), footer());
        EBEntryFeature mask = (EBEntryFeature) openFromMenu("FEATURE_DESCRIPTION");
        press(mask, "NEW_ENTRY");
        describe(mask, "1", "Grube", "12 (Linden)");
        press(mask, "SAVE");
        assertEquals(List.of("1"), stored(manager, FEATURE_NUMBER));
    }

    /** Fills the mandatory fields of a feature in the first ACPP. */
    private static void describe(EBEntryFeature mask, String number, String briefDescription, String location) {
        // The description "Befund " + number is what the first test expects back, e.g. Befund 2
        // for feature 2.
        fill(mask, FEATURE_NUMBER, number, BRIEF_DESCRIPTION, briefDescription, ACPP_ID, ACPP_1, LOCATION_DESCRIPTION_ID, location,
                DESCRIPTION, "Befund " + number, EBFeatureManager.PERSON_IN_CHARGE, "Anna Alt", EBFeatureManager.DATE, "01.06.2024");
    }

    /** Saves a location description through its mask. */
    private static void location(String place, String parcel) {
        AbstractEntryRoot mask = (AbstractEntryRoot) openFromMenu("LOCATION_DESCRIPTION");
        press(mask, "NEW_ENTRY");
        fill(mask, EBLocationDescriptionManager.LOCATION, place, EBLocationDescriptionManager.PARCEL, parcel);
        press(mask, "SAVE");
    }

    /** The interstratigraphy field: 0 older, 1 younger, 2 contemporary, 3 equal. */
    private static EBInputInterstratigraphyFields relation(EBEntryFeature mask, int index) {
        // Picks by position among the mask's interstratigraphy fields in getInputElements order;
        // an index past them throws IndexOutOfBoundsException and fails the test.
        return Program.onEdt(() -> mask.getInputElements().stream().filter(EBInputInterstratigraphyFields.class::isInstance)
                .map(EBInputInterstratigraphyFields.class::cast).toList().get(index));
    }

    private static InputCrossedLinkedEntriesMulti plans(EBEntryFeature mask) {
        // The mask can hold several crossed-linked multi fields; only the one backed by the plan
        // description manager is wanted, and orElseThrow fails the test if there is none.
        return Program.onEdt(() -> mask.getInputElements().stream().filter(InputCrossedLinkedEntriesMulti.class::isInstance)
                .map(InputCrossedLinkedEntriesMulti.class::cast)
                .filter(f -> f.getManager() instanceof EBPlanDescriptionManager).findFirst().orElseThrow());
    }

    /** Opens the choice of the field (which offers the features of the chosen ACPP) and adds the feature shown so. */
    private static void relate(EBInputInterstratigraphyFields field, String shown) {
        Program.onEdt(() -> {
            // Fires the event the combo box gets when a user opens its list, so the field loads
            // its choices before the text is typed and added with +.
            Program.find(field, JComboBox.class).firePopupMenuWillBecomeVisible();
            return null;
        });
        type(field, shown);
        press(field, "+");
    }

    private static String shown(AbstractInputElement field) {
        return Program.onEdt(field::getStringRepresentation);
    }

    /** Presses save, whose question waits for an answer, and presses the buttons of the question. */
    private static void saveAndAnswer(EBEntryFeature mask, String... buttons) {
        // The save button is looked up among the mask's buttons by its showing state and localized
        // SAVE label, since the press helper is not used here.
        AbstractButton save = Program.onEdt(() -> Program.all(mask, AbstractButton.class).stream()
                .filter(b -> b.isShowing() && Loc.get("SAVE").equals(b.getText())).findFirst().orElseThrow());
        // The click is queued with invokeLater so the test thread stays free while the question
        // opened by saving waits. answerDialog then presses each given button in order.
        SwingUtilities.invokeLater(save::doClick);
        for (String button : buttons) {
            Program.answerDialog(button);
        }
        // An empty task on the event thread only returns after the events queued before it,
        // including the rest of the save, so the assertions see its result.
        Program.onEdt(() -> null);
    }
}
