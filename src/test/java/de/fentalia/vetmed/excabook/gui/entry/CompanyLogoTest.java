/*
 * Opens the activity's company logo screen through the main frame's displayCompanyLogo and checks
 * two things. An owner's typed logo path must be saved in the project row's COMPANY_LOGO column
 * and shown again after the project is reloaded. A user holding only the read right must get a
 * disabled field and no visible SAVE button. Both tests log in as the same OWNER, each on a new
 * activity.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarCompanyLogo;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.ProjectRightManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextField;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

import static de.fentalia.vetmed.excabook.gui.entry.ProjectDataScreens.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The company logo screen of an activity, opened through the main frame.
 */
class CompanyLogoTest {

    /**
     * Fixed when the class loads, so both tests use the same owner account.
     */
    private static final String OWNER = "t6l_" + System.nanoTime();

    private static AbstractContent open() {
        Program.onEdt(() -> {
            Program.start().displayCompanyLogo();
            return null;
        });
        // current() is taken right after displaying, so it returns the logo screen.
        return current();
    }

    private static InputTextField logo(AbstractContent screen) {
        // The path field is the first InputTextField on the screen.
        return Program.onEdt(() -> Program.find(screen, InputTextField.class));
    }

    @Test
    void savesTheLogoPathInTheActivityAndShowsItAgain() throws Exception {
        EBController controller = Program.login(OWNER, "pw");
        ProjectDataSet activity = Program.newLoadedActivity("Logo");
        AbstractContent screen = open();
        assertTrue(screen instanceof EBCompanyLogo);
        assertNotNull(Program.onEdt(() -> Program.find(Program.start().getContentPane(), EBSidebarCompanyLogo.class)));
        type(logo(screen), "/daten/logo.png");
        press(screen, "SAVE");

        // Reads the project back through the project manager, so the check relies on the stored
        // row, not on the screen.
        ProjectDataSet reloaded = Program.onEdt(() -> controller.getLocalManager().getProjectManager().getProject(activity.getProjectKey()));
        assertEquals("/daten/logo.png", reloaded.getProjectRow().get(EBProjectManager.COMPANY_LOGO));
        Program.onEdt(() -> {
            // Loading the reloaded project and reopening the screen must show the saved path
            // again.
            controller.loadProject(reloaded, false);
            return null;
        });
        assertEquals("/daten/logo.png", Program.onEdt(logo(open())::getText));
    }

    @Test
    void aReaderGetsTheFieldDisabledAndNoSaveButton() throws Exception {
        String reader = "t6r_" + System.nanoTime();
        // The reader logs in first, so its user id exists before rights are granted to it.
        EBController controller = Program.login(reader, "pw");
        int readerId = Program.onEdt(() -> controller.getLocalManager().getUserManager().getCurrentUserId());
        Program.login(OWNER, "pw");
        ProjectDataSet activity = Program.newLoadedActivity("Logo gelesen");
        Program.onEdt(() -> {
            // The owner grants the reader only PROJECT_RIGHTS_READ on the new activity.
            controller.getLocalManager().getProjectRightManager().saveUserRights(activity.getProjectKey(), new RightsInformation(reader, readerId,
                    new ArrayList<>(List.of(new Rights(ProjectRightManager.PROJECT_RIGHTS_READ, true)))));
            return null;
        });
        Program.login(reader, "pw");
        Program.onEdt(() -> {
            // The reader opens the activity by its key.
            controller.loadProject(activity.getProjectKey(), false);
            return null;
        });
        AbstractContent screen = open();
        assertFalse(Program.onEdt(() -> logo(screen).getTextField().isEnabled()));
        // Only showing buttons count, so a hidden SAVE button passes.
        assertTrue(Program.onEdt(() -> Program.all(screen, AbstractButton.class).stream().noneMatch(b -> b.isShowing() && Loc.get("SAVE").equals(b.getText()))));
    }
}
