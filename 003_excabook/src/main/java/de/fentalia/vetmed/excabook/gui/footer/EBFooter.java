package de.fentalia.vetmed.excabook.gui.footer;

import de.fentalia.vetmed.excabook.controller.EBAdminChecker;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XButton;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;

import javax.swing.SwingUtilities;

/**
 * Footer of ExcaBook: adds a notice button for admins that new users wait for activation. A click
 * opens the administration and hides the notice.
 */
public class EBFooter extends Footer {

    private static XButton adminButton;

    public EBFooter(AbstractMainFrame<?> mainFrame) {
        super(mainFrame);
        adminButton = new XButton(Loc.get("NEW_USERS_TO_BE_ACTIVATED"));
        adminButton.setIcon(Images.NAVIGATION_ICON_ADMIN);
        adminButton.setVisible(false);
        adminButton.addActionListener(e -> {
            EBAdminChecker.getInstance().onEventButtonPressed();
            ((EBMainFrame) mainFrame).displayAdminPanel();
        });
        rightPanel.add(adminButton, 0);
    }

    /**
     * Shows or hides the admin notice; may be called from any thread.
     */
    public static void setAdminButtonVisible(boolean visible) {
        SwingUtilities.invokeLater(() -> {
            if (adminButton != null) {
                adminButton.setVisible(visible);
                adminButton.getParent().revalidate();
            }
        });
    }
}
