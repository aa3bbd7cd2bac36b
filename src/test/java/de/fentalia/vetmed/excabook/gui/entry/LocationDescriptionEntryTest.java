/*
 * Drives the location description mask through its Swing screens and checks stored place, parcel
 * and owner through the location description manager. One user logs in per class and the mask is
 * opened once to keep the place it first shows. Each test then loads a fresh activity. The tests
 * cover saving, paging and deleting, the rule that a place must reach the last level and be unique
 * with its parcel, refused deletion of a location a feature uses, and auto save. LINDEN and
 * KIRCHRODE are shared with FeatureEntryTest.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.EBConfiguration;
import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.gui.sidebar.registries.EBSidebarRegistryLocationDescription;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.implementation.XBookConfiguration;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static de.fentalia.vetmed.excabook.gui.entry.AcppEntryTest.offers;
import static de.fentalia.vetmed.excabook.gui.entry.AcppEntryTest.sidebarOf;
import static de.fentalia.vetmed.excabook.gui.entry.ProjectDataScreens.*;
import static de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager.LOCATION;
import static de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager.OWNER;
import static de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager.PARCEL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * The location description mask (place, parcel, owner), opened from the data entry menu.
 */
class LocationDescriptionEntryTest {

    /**
     * Place paths with '>' between levels; the stored form puts spaces around each '>', as the
     * auto save test shows.
     */
    static final String LINDEN = "Deutschland>Niedersachsen>Hannover>Region Hannover>Hannover>Linden";
    static final String KIRCHRODE = "Deutschland>Niedersachsen>Hannover>Region Hannover>Hannover>Kirchrode";

    /**
     * Captured once, before any test runs, from the first mask opened in this class's session;
     * later opens in the tests do not change it.
     */
    private static String placeOnFirstOpen;
    private EBLocationDescriptionManager manager;

    @BeforeAll
    static void logInAndOpenTheMaskOnce() throws Exception {
        Program.login("t5l_" + System.nanoTime(), "pw");
        Program.newLoadedActivity("Flurstücke");
        placeOnFirstOpen = value((EBEntryLocationDescription) openFromMenu("LOCATION_DESCRIPTION"), LOCATION);
    }

    @BeforeEach
    void newActivity() throws Exception {
        Program.newLoadedActivity("Flurstücke");
        manager = Program.onEdt(() -> Program.controller().getLocalManager().getLocationDescriptionManager());
    }

    @Test
    void createsEditsPagesAndDeletesLocationDescriptions() {
        assertEquals("2", placeOnFirstOpen, "a new mask starts with the state preset");
        EBEntryLocationDescription mask = (EBEntryLocationDescription) openFromMenu("LOCATION_DESCRIPTION");
        // With nothing saved yet, the mask offers no next entry.
        assertFalse(offers(mask, "NEXT_ENTRY"));
        assertSame(EBSidebarRegistryLocationDescription.PARCEL, sidebarOf(field(mask, PARCEL)));
        fill(mask, LOCATION, LINDEN, PARCEL, "12");
        press(mask, "SAVE");
        fill(mask, LOCATION, KIRCHRODE, PARCEL, "13", OWNER, "Stadt");
        press(mask, "SAVE");
        assertEquals(List.of("12", "13"), stored(manager, PARCEL));

        edit(manager, key(manager, PARCEL, "12"));
        assertEquals("6", value(mask, LOCATION));
        // Paging from parcel 12 reaches 13; back on 12, only its owner changes, to Land, while 13
        // keeps Stadt.
        press(mask, "NEXT_ENTRY");
        assertEquals("13", value(mask, PARCEL));
        press(mask, "PREVIOUS_ENTRY");
        fill(mask, OWNER, "Land");
        press(mask, "SAVE");
        assertEquals(List.of("Land", "Stadt"), stored(manager, OWNER));

        // Deletes the entry on screen, parcel 12, leaving 13.
        pressAndConfirm(mask, "DELETE");
        assertEquals(List.of("13"), stored(manager, PARCEL));
    }

    @Test
    void placeAndParcelAreUniqueAndNeededDownToTheLastLevel() {
        EBEntryLocationDescription mask = (EBEntryLocationDescription) openFromMenu("LOCATION_DESCRIPTION");
        press(mask, "NEW_ENTRY");
        // A place ending at Hannover stops above the last level and counts as an unfilled
        // mandatory field.
        fill(mask, LOCATION, "Deutschland>Niedersachsen>Hannover", PARCEL, "12");
        press(mask, "SAVE");
        assertEquals(Loc.get("PLEASE_FILL_MANDATORY_FIELDS"), footer());
        // Only the place changes; parcel 12 stays in the field, so this saves Linden 12.
        fill(mask, LOCATION, LINDEN);
        press(mask, "SAVE");
        fill(mask, LOCATION, LINDEN, PARCEL, "12");
        press(mask, "SAVE");
        assertEquals(Loc.get("COMBINATION_OF_LOCATION_AND_PARCEL_ALREADY_EXISTS_IN_DATABASE"), footer());
        // Kirchrode with the same parcel is a new combination, so parcel 12 ends up stored twice.
        fill(mask, LOCATION, KIRCHRODE);
        press(mask, "SAVE");
        assertEquals(List.of("12", "12"), stored(manager, PARCEL));
    }

    @Test
    void aLocationDescriptionThatAFeatureUsesIsNotDeleted() {
        EBEntryLocationDescription mask = (EBEntryLocationDescription) openFromMenu("LOCATION_DESCRIPTION");
        press(mask, "NEW_ENTRY");
        fill(mask, LOCATION, LINDEN, PARCEL, "20");
        press(mask, "SAVE");
        Key used = key(manager, PARCEL, "20");
        // The feature is tied to the location through the controller: its inputunit row gets the
        // location's ID and database number and is saved again.
        Key feature = feature("1", acpp("1", "", "1", ""));
        Program.onEdt(() -> {
            EBFeatureManager features = Program.controller().getLocalManager().getFeatureManager();
            var data = Program.controller().loadEntry(features, feature);
            data.getDataRowForTable("inputunit").put(EBFeatureManager.LOCATION_DESCRIPTION_ID, used.getID());
            data.getDataRowForTable("inputunit").put(EBFeatureManager.LOCATION_DESCRIPTION_DATABASE_NUMBER, used.getDBID());
            Program.controller().saveEntry(features, data);
            return null;
        });
        edit(manager, used);
        // Deletion is refused with ENTRY_IN_USE, and the row stays.
        pressAndConfirm(mask, "DELETE");
        assertEquals(Loc.get("ENTRY_IN_USE"), footer());
        assertEquals(List.of("20"), stored(manager, PARCEL));
    }

    @Test
    void withAutoSaveALeftFieldIsSaved() {
        EBEntryLocationDescription mask = (EBEntryLocationDescription) openFromMenu("LOCATION_DESCRIPTION");
        press(mask, "NEW_ENTRY");
        // The property is set through a static call, so the finally block resets it even if an
        // assertion fails; later fills here and in other tests then need an explicit save.
        XBookConfiguration.setProperty(EBConfiguration.AUTO_SAVE, "true");
        try {
            fill(mask, LOCATION, LINDEN, PARCEL, "30");
            // Filling place and parcel alone saves the entry, as the footer shows.
            assertEquals(Loc.get("AUTO_SAVE_SUCCESSFUL"), footer());
            fill(mask, LOCATION, KIRCHRODE);
            // Changing the place on the saved entry is saved at once, replacing Linden with
            // Kirchrode.
            assertEquals(List.of(KIRCHRODE.replace(">", " > ")), stored(manager, LOCATION));
        } finally {
            XBookConfiguration.setProperty(EBConfiguration.AUTO_SAVE, "false");
        }
        fill(mask, OWNER, "Kreis");
        // With auto save off again, the owner Kreis stays unsaved and the stored owner is empty.
        assertEquals(List.of(""), stored(manager, OWNER));
    }
}
