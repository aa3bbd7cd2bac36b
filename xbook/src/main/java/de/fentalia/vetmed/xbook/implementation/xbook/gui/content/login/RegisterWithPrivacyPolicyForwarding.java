/*
 * Collects the registration data in six fields. "Next" runs checkInput, which returns the first
 * problem found or null, and only on null moves on to the privacy policy screen, handing this
 * instance over. That screen later calls register(). register() reads the fields, sends them
 * through the controller on a worker thread, then shows the login screen on success or this form
 * again with the error in the footer.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.login;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTextField;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.implementation.xbook.network.Message;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The registration form. "Next" checks the input and forwards to the privacy policy, which must
 * be accepted before {@link #register()} sends the registration to the server.
 */
public class RegisterWithPrivacyPolicyForwarding extends AbstractContent {

    private static final Logger logger = LoggerFactory.getLogger(RegisterWithPrivacyPolicyForwarding.class);
    /**
     * A password shorter than this is rejected; for example "abc12" has 5 characters and fails,
     * while "abc123" passes.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final Pattern MAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private XTextField userName, displayName, mail, mailRepeat;
    private JPasswordField password, passwordRepeat;

    public RegisterWithPrivacyPolicyForwarding() {
        init();
    }

    @Override
    protected JPanel getContent() {
        JPanel panel = new JPanel(new StackLayout());
        panel.setBackground(Colors.CONTENT_BACKGROUND);
        panel.add(new XTitle(Loc.get("REGISTER")));
        // Zero rows with two columns lets the grid grow by one row for each label and field pair
        // that addField adds.
        JPanel fields = new JPanel(new GridLayout(0, 2, 8, 8));
        fields.setOpaque(false);
        userName = addField(fields, "USER_NAME", new XTextField());
        displayName = addField(fields, "NAME", new XTextField());
        mail = addField(fields, "EMAIL", new XTextField());
        mailRepeat = addField(fields, "EMAIL_REPEAT", new XTextField());
        password = addField(fields, "PASSWORD", new JPasswordField());
        passwordRepeat = addField(fields, "PASSWORD_REPEAT", new JPasswordField());
        JPanel wrapper = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        wrapper.setOpaque(false);
        wrapper.add(fields);
        panel.add(wrapper);
        return panel;
    }

    /**
     * The generic return type hands back the same field, so callers can assign it to an XTextField
     * or a JPasswordField without a cast.
     */
    private <T extends JTextField> T addField(JPanel fields, String key, T field) {
        field.setColumns(20);
        fields.add(new JLabel(Loc.get(key)));
        fields.add(field);
        return field;
    }

    @Override
    public ButtonPanel getButtonBar() {
        ButtonPanel bp = new ButtonPanel();
        bp.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_BACK, Loc.get("BACK"),
                e -> mainFrame.displayLoginScreen());
        bp.addImageButton(ButtonPanel.Position.NORTH_EAST, Images.BUTTONPANEL_NEXTENTRY, Loc.get("NEXT"), e -> {
            // Only input that passes every check reaches the privacy policy screen; otherwise the
            // first error is shown and the form stays.
            String error = checkInput();
            if (error == null) {
                mainFrame.displayRegisterPrivacyPolicyScreen(this);
            } else {
                Footer.displayError(error);
            }
        });
        return bp;
    }

    /**
     * The error in the input, or null if it is complete and consistent.
     */
    private String checkInput() {
        String pass = new String(password.getPassword());
        if (userName.getText().trim().isEmpty() || displayName.getText().trim().isEmpty() || mail.getText().trim().isEmpty()
                || pass.isEmpty()) {
            return Loc.get("EMPTY_FIELD");
        }
        // The checks run in a fixed order: empty fields, address format, address repeat, password
        // length, password repeat. Only the first failing check is reported.
        if (!MAIL.matcher(mail.getText().trim()).matches()) {
            return Loc.get("EMAIL_INVALID");
        }
        if (!mail.getText().trim().equals(mailRepeat.getText().trim())) {
            return Loc.get("EMAILS_NOT_EQUAL");
        }
        if (pass.length() < MIN_PASSWORD_LENGTH) {
            return Loc.get("PASSWORD_TOO_SHORT", MIN_PASSWORD_LENGTH);
        }
        if (!pass.equals(new String(passwordRepeat.getPassword()))) {
            return Loc.get("PASSWORDS_NOT_EQUAL");
        }
        return null;
    }

    /**
     * Sends the registration to the server (off the Swing thread). On success the login screen
     * follows, else this screen is shown again with the error in the footer.
     */
    public void register() {
        // The values are read before the thread starts, so the worker thread does not touch the
        // Swing fields.
        String name = userName.getText().trim(), display = displayName.getText().trim(), address = mail.getText().trim();
        String pass = new String(password.getPassword());
        Footer.startWorking();
        new Thread(() -> {
            try {
                Message reply = mainFrame.getController().register(name, display, address, pass);
                // On failure, the server's error message is shown and the form is brought back on
                // the Swing thread, replacing the privacy policy screen that was showing.
                if (reply.wasSuccessfull()) {
                    Footer.displayConfirmation(Loc.get("REGISTRATION_SUCCESSFUL"));
                    mainFrame.displayLoginScreen();
                } else {
                    Footer.displayError(reply.getResult().getErrorMessage());
                    SwingUtilities.invokeLater(() -> Content.setContent(this));
                }
            } catch (NotConnectedException | IOException e) {
                logger.error("Exception", e);
                Footer.displayError(Loc.get("NOT_CONNECTED"));
                SwingUtilities.invokeLater(() -> Content.setContent(this));
            } finally {
                // Runs on every path, so the footer's working indicator is always stopped.
                Footer.stopWorking();
            }
        }, "register").start();
    }

    @Override
    public void setFocus() {
        userName.requestFocusInWindow();
    }
}
