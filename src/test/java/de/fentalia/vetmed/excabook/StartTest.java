/*
 * Program.start opens the main window once per run and waits until it shows; the test then checks,
 * on the Swing thread, the title, the navigation and footer panels and the not-logged-in mode.
 */
package de.fentalia.vetmed.excabook;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.footer.EBFooter;
import de.fentalia.vetmed.excabook.gui.navigation.EBNavigation;
import de.fentalia.vetmed.xbook.api.gui.navigation.INavigation;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.login.Login;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class StartTest {

    @Test
    void startShowsTheMainWindowWithNavigationFooterAndLoginScreen() {
        EBMainFrame frame = Program.start();
        // Waits for the login content rather than checking it once, because start only waited for
        // the window to show.
        Program.waitFor(() -> frame.getCurrentContent() instanceof Login, "the login screen");
        Program.onEdt(() -> {
            assertEquals("ExcaBook", frame.getTitle());
            assertNotNull(Program.find(frame.getContentPane(), EBNavigation.class));
            assertNotNull(Program.find(frame.getContentPane(), EBFooter.class));
            assertEquals(INavigation.Mode.NOT_LOGGED_IN, frame.getNavigation().getMode());
            return null;
        });
    }
}
