package de.fentalia.vetmed.excabook.gui.footer;

import de.fentalia.vetmed.excabook.controller.EBAdminCheckListener;
import de.fentalia.vetmed.excabook.controller.EBAdminChecker;
import de.fentalia.vetmed.excabook.gui.admin.EBAdminOverview;
import de.fentalia.vetmed.excabook.gui.navigation.EBNavigation;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XButton;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;

import javax.swing.SwingUtilities;

/**
 * Footer of ExcaBook: adds a notice button for admins that new users wait for activation. A click
 * opens the administration and hides the notice. It listens to the {@link EBAdminChecker}: a
 * change of the admin state shows or hides the navigation's admin item, a new user updates the
 * administration's count if it is shown.
 */
public class EBFooter extends Footer implements EBAdminCheckListener {

    /**
     * Static so setAdminButtonVisible can reach the button without a footer instance. Each new
     * footer replaces it, and the last one built owns it.
     */
    private static XButton adminButton;

    public EBFooter(AbstractMainFrame<?> mainFrame) {
        super(mainFrame);
        adminButton = new XButton(Loc.get("NEW_USERS_TO_BE_ACTIVATED"));
        adminButton.setIcon(Images.NAVIGATION_ICON_ADMIN);
        adminButton.setVisible(false);
        adminButton.addActionListener(e -> {
            // The checker is told first, which hides the notice, and then the administration
            // opens.
            EBAdminChecker.getInstance().onEventButtonPressed();
            ((EBMainFrame) mainFrame).displayAdminPanel();
        });
        // Index 0 puts the notice first in the right panel.
        rightPanel.add(adminButton, 0);
        EBAdminChecker.getInstance().addListener(this);
    }

    @Override
    public void onPromotedToAdmin() {
        // The checker may call from another thread, so the navigation is changed on the event
        // dispatch thread.
        SwingUtilities.invokeLater(((EBNavigation) mainFrame.getNavigation())::updateAdminElementVisibility);
    }

    @Override
    public void onDemotedFromAdmin() {
        // A demotion needs the same handling, because the navigation reads the current admin state
        // itself.
        onPromotedToAdmin();
    }

    @Override
    public void onNewUserRegistered() {
        SwingUtilities.invokeLater(() -> {
            // Only the shown administration is refreshed. Other screens are left alone.
            if (mainFrame.getCurrentContent() instanceof EBAdminOverview) {
                mainFrame.getCurrentContent().updateContent();
            }
        });
    }

    /**
     * Shows or hides the admin notice; may be called from any thread.
     */
    public static void setAdminButtonVisible(boolean visible) {
        SwingUtilities.invokeLater(() -> {
            // Before any footer exists the button is null, and the call is then ignored.
            if (adminButton != null) {
                adminButton.setVisible(visible);
                // The parent is laid out again so the other footer items move when the notice
                // appears or disappears.
                adminButton.getParent().revalidate();
            }
        });
    }
}
