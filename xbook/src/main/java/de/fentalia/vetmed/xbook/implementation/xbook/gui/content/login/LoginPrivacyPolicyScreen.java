package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.login;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;

/**
 * The privacy policy of the book, opened from the login screen, with a button back to it.
 */
public abstract class LoginPrivacyPolicyScreen extends PrivacyPolicyScreen {

    public LoginPrivacyPolicyScreen() {
        init();
    }

    @Override
    public ButtonPanel getButtonBar() {
        // Only a back button, to the login screen. The text itself comes from the subclass's
        // getPrivacyPolicyText.
        ButtonPanel bp = new ButtonPanel();
        bp.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_BACK, Loc.get("BACK"),
                e -> mainFrame.displayLoginScreen());
        return bp;
    }
}
