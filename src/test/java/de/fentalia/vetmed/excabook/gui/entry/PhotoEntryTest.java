/*
 * Drives the photo mask through its Swing screens, reached through the diary and its photo
 * sub-navigation. Each test uses a fresh activity whose features 101 and 102 share one ACPP; their
 * keys are kept to check links. Tests fill the mandatory fields with fillPhoto, save through the
 * mask and read back through the photo manager. They cover feature links, the link fields each
 * motive type enables, and uniqueness of the file name and of the film and picture number pair.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBPhotographersManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.Key;

import java.util.List;
import javax.swing.JTextField;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static de.fentalia.vetmed.excabook.gui.entry.ProjectDataScreens.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The photo mask, opened through the entry sub-navigation, in an activity with two features of
 * one ACPP entry.
 */
class PhotoEntryTest {

    private EBPhotoManager manager;
    /**
     * Keys of features 101 and 102, compared with the feature links the first photo has stored.
     */
    private Key feature1;
    private Key feature2;

    @BeforeAll
    static void logIn() {
        Program.login("t6p_" + System.nanoTime(), "pw");
    }

    @BeforeEach
    void newActivity() throws Exception {
        Program.newLoadedActivity("Fotos");
        manager = Program.onEdt(() -> Program.start().getController().getLocalManager().getPhotoManager());
        Key acpp = acpp("1", "2", "3", "");
        feature1 = feature("101", acpp);
        feature2 = feature("102", acpp);
    }

    private EBEntryPhoto open() {
        // The photo mask is a sub-navigation entry of the diary, so the diary opens first.
        openFromMenu("DIARY");
        return (EBEntryPhoto) openFromSubNavigation("PHOTO");
    }

    /** The mandatory fields of a photo with the motive type. */
    private void fillPhoto(EBEntryPhoto photo, String motiveType) {
        // The photographer field belongs to the photographers manager, not to the photo manager.
        fill(photo, EBPhotoManager.MOTIVE_TYPE, motiveType, EBPhotoManager.RECORDING_DIRECTION, "Norden",
                EBPhotographersManager.PHOTOGRAPHER, "Anna Alt", EBPhotoManager.RECORDING_DATE, "18.05.2024");
    }

    @Test
    void createsEditsAndDeletesPhotosWithTheirFeatures() {
        EBEntryPhoto photo = open();
        fillPhoto(photo, "Befundfoto");
        fill(photo, EBPhotoManager.FILE_NAME, "grube.jpg");
        // One photo can link both features.
        link(photo.getFeature(), "101", "102");
        press(photo, "SAVE");
        fillPhoto(photo, "Übersichtsfoto");
        // The picture number's text field must be at least 60 pixels wide to take typed input.
        assertTrue(Program.onEdt(() -> Program.find(photo.getPictureNumber(), JTextField.class).getWidth()) >= 60, "the picture number can be typed");
        fill(photo, EBPhotoManager.FILM_NUMBER, "7", EBPhotoManager.PICTURE_NUMBER, "3");
        link(photo.getFeature(), "102");
        press(photo, "SAVE");
        // Only the first photo has a file name, so the ascending list starts with the second
        // photo's empty one.
        assertEquals(List.of("", "grube.jpg"), stored(manager, EBPhotoManager.FILE_NAME));

        Key first = key(manager, EBPhotoManager.FILE_NAME, "grube.jpg");
        edit(manager, first);
        // Set.copyOf ignores the order getLinkedKeys returns, so both links are checked whatever
        // their order.
        assertEquals(Set.of(feature1, feature2), Set.copyOf(Program.onEdt(photo.getFeature()::getLinkedKeys)));
        fill(photo, EBPhotoManager.MOTIVE, "Grube von Norden");
        press(photo, "SAVE");
        assertEquals(List.of("", "Grube von Norden"), stored(manager, EBPhotoManager.MOTIVE));

        edit(manager, first);
        pressAndConfirm(photo, "DELETE");
        // Only the overview photo remains, the one with film number 7.
        assertEquals(List.of("7"), stored(manager, EBPhotoManager.FILM_NUMBER));
    }

    @Test
    void motiveTypeEnablesOnlyItsLinkFields() {
        EBEntryPhoto photo = open();
        fill(photo, EBPhotoManager.MOTIVE_TYPE, "Befundfoto");
        assertTrue(photo.getFeature().isEnabled());
        // A feature photo enables only the feature link field.
        assertFalse(photo.getFinding().isEnabled() || photo.getAcpp().isEnabled());
        link(photo.getFeature(), "101");

        fill(photo, EBPhotoManager.MOTIVE_TYPE, "Fundfoto");
        assertTrue(photo.getFinding().isEnabled());
        // Switching to a finding photo disables the feature field and also clears the 101 link
        // made above.
        assertFalse(photo.getFeature().isEnabled() || photo.getFeature().hasData());

        fill(photo, EBPhotoManager.MOTIVE_TYPE, "Arbeitsfoto/Sonst");
        // Arbeitsfoto/Sonst enables all three link fields.
        assertTrue(photo.getFeature().isEnabled() && photo.getAcpp().isEnabled() && photo.getFinding().isEnabled());
    }

    @Test
    void refusesADuplicateFileNameOrPictureAndFilmNumber() {
        EBEntryPhoto photo = open();
        fillPhoto(photo, "Übersichtsfoto");
        press(photo, "SAVE");
        // With only the shared mandatory fields the overview photo is refused; file name, film and
        // picture number are added before the next save.
        assertEquals(Loc.get("PLEASE_FILL_MANDATORY_FIELDS"), footer());
        fill(photo, EBPhotoManager.FILE_NAME, "a.jpg", EBPhotoManager.FILM_NUMBER, "7", EBPhotoManager.PICTURE_NUMBER, "3");
        press(photo, "SAVE");

        fillPhoto(photo, "Übersichtsfoto");
        fill(photo, EBPhotoManager.FILE_NAME, "a.jpg");
        press(photo, "SAVE");
        // Reusing a.jpg is refused even though this photo has no film or picture number.
        assertEquals(Loc.get("FILE_NAME_ALREADY_EXISTS_IN_DATABASE"), footer());
        fill(photo, EBPhotoManager.FILE_NAME, "b.jpg", EBPhotoManager.FILM_NUMBER, "7", EBPhotoManager.PICTURE_NUMBER, "3");
        press(photo, "SAVE");
        // A new file name with film 7 and picture 3 again is refused as a duplicate pair, so only
        // a.jpg is stored.
        assertEquals(Loc.get("COMBINATION_OF_PICTURE_NUMBER_AND_FILM_NUMBER_ALREADY_EXISTS_IN_DATABASE"), footer());
        assertEquals(List.of("a.jpg"), stored(manager, EBPhotoManager.FILE_NAME));

        edit(manager, key(manager, EBPhotoManager.FILE_NAME, "a.jpg"));
        // Saving a.jpg with its own file name and numbers finds no duplicate and succeeds.
        fill(photo, EBPhotoManager.COMMENTS, "unverändert");
        press(photo, "SAVE");
        assertEquals(Loc.get("ENTRY_SUCCESSFULLY_SAVED"), footer());
    }
}
