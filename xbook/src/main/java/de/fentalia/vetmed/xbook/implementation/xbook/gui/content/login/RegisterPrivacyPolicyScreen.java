/*
 * Shows the privacy policy with a checkbox below it, and sends the registration held in the given
 * register screen only when the box is ticked. "Back" and sending both work on that same register
 * screen instance, so what the user typed is kept.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.login;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The privacy policy shown before a registration is sent: the user must agree to it; then the
 * registration of the register screen is sent. "Back" returns to the register screen.
 */
public abstract class RegisterPrivacyPolicyScreen extends PrivacyPolicyScreen {

    /**
     * The register screen whose typed data is sent. "Back" shows this very instance again, so its
     * fields keep their values.
     */
    private final RegisterWithPrivacyPolicyForwarding registerScreen;
    private JCheckBox accept;

    public RegisterPrivacyPolicyScreen(RegisterWithPrivacyPolicyForwarding registerScreen) {
        this.registerScreen = registerScreen;
        init();
    }

    @Override
    protected void addBelowText(JPanel panel) {
        // The checkbox is created here, called from the superclass's getContent, so accept exists
        // only once the content has been built.
        accept = new JCheckBox(Loc.get("ACCEPT_PRIVACY_POLICY"));
        accept.setOpaque(false);
        panel.add(accept);
    }

    @Override
    public ButtonPanel getButtonBar() {
        ButtonPanel bp = new ButtonPanel();
        bp.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_BACK, Loc.get("BACK"),
                e -> Content.setContent(registerScreen));
        bp.addImageButton(ButtonPanel.Position.NORTH_EAST, Images.BUTTONPANEL_SAVE, Loc.get("REGISTER"), 1.7, e -> {
            // Without the tick nothing is sent and an error appears in the footer; with it,
            // register() takes over and decides which screen comes next.
            if (accept.isSelected()) {
                registerScreen.register();
            } else {
                Footer.displayError(Loc.get("PRIVACY_POLICY_MUST_BE_ACCEPTED"));
            }
        });
        return bp;
    }
}
