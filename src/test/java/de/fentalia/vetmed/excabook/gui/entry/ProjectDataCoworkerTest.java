/*
 * Drives the coworkers screen through the GUI, with one login for the class and a freshly loaded
 * activity before each test. Tests reach the screen through the diary menu and the project data
 * sub-navigation, edit the coworker stack field, save, and then reopen screens to check what was
 * stored. Swing lookups and reads are wrapped in Program.onEdt so they run on the event dispatch
 * thread.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.gui.entry.stack.EBStackCoworkerField;
import de.fentalia.vetmed.excabook.query.EBPhotographersManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboTextBox;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static de.fentalia.vetmed.excabook.gui.entry.ProjectDataScreens.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The project data screen of the entry sub-navigation and the coworkers screen it opens.
 */
class ProjectDataCoworkerTest {

    @BeforeAll
    static void logIn() {
        // The nanoTime suffix makes the user name differ on every run.
        Program.login("t6c_" + System.nanoTime(), "pw");
    }

    @BeforeEach
    void newActivity() throws Exception {
        Program.newLoadedActivity("Mitarbeiter");
    }

    /**
     * Called anew before every click, so each button is pressed on a freshly opened project data
     * screen.
     */
    private static AbstractContent projectData() {
        openFromMenu("DIARY");
        return openFromSubNavigation("PROJECT_DATA");
    }

    private static EBStackCoworkerField coworkers(AbstractContent screen) {
        return Program.onEdt(() -> Program.find(screen, EBStackCoworkerField.class));
    }

    @Test
    void projectDataButtonsOpenTheirScreens() {
        assertTrue(click(projectData(), "ACPP") instanceof EBEntryACPP);
        assertTrue(click(projectData(), "LOCATION_DESCRIPTION") instanceof EBEntryLocationDescription);
        assertTrue(click(projectData(), "COWORKER") instanceof EBCoworker);
    }

    @Test
    void savedCoworkersAreLoadedAgainAndOfferedByThePersonFields() {
        AbstractContent screen = click(projectData(), "COWORKER");
        type(coworkers(screen), "Anna Alt");
        type(coworkers(screen), "Bert Bau");
        press(screen, "SAVE");
        // Waiting for the success footer makes sure the save has finished before the screen is
        // reopened and read back.
        Program.waitForFooter(Loc.get("ENTRY_SUCCESSFULLY_SAVED"));

        // The string representation joins the names with ", " in the order they were typed.
        assertEquals("Anna Alt, Bert Bau", coworkers(click(projectData(), "COWORKER")).getStringRepresentation());
        EBEntryPhoto photo = (EBEntryPhoto) openFromMenu("PHOTO");
        InputComboTextBox photographer = (InputComboTextBox) field(photo, EBPhotographersManager.PHOTOGRAPHER);
        // The photographer combo on the photo screen offers the saved coworkers in that same
        // order.
        assertEquals(List.of("Anna Alt", "Bert Bau"), Program.onEdt(photographer::getData));
    }

    @Test
    void aRemovedCoworkerIsGoneAfterSaving() {
        saveCoworkers("Anna Alt", "Bert Bau");
        AbstractContent screen = click(projectData(), "COWORKER");
        Program.onEdt(() -> {
            // Selecting the entry in the list picks it for removal by the "-" button; false means
            // the list is not scrolled to it.
            Program.find(coworkers(screen), JList.class).setSelectedValue("Anna Alt", false);
            return null;
        });
        press(coworkers(screen), "-");
        press(screen, "SAVE");
        assertEquals("Bert Bau", coworkers(openFromMenu("COWORKER")).getStringRepresentation());
    }

    @Test
    void aFailedSaveIsNotConfirmed() {
        AbstractContent screen = click(projectData(), "COWORKER");
        type(coworkers(screen), "Anna Alt");
        Program.onEdt(() -> {
            // Showing a blank confirmation replaces any earlier footer text, and unloading the
            // project makes the following save fail.
            Footer.displayConfirmation(" ");
            Program.controller().unloadProject();
            return null;
        });
        press(screen, "SAVE");
        // Checks every label under the start frame's content pane for the success text.
        assertFalse(Program.onEdt(() -> Program.all(Program.start().getContentPane(), JLabel.class).stream()
                .anyMatch(l -> Loc.get("ENTRY_SUCCESSFULLY_SAVED").equals(l.getText()))));
    }
}
