/*
 * Builds the login screen: a user name and password grid, plus buttons to log in, register or read
 * the privacy policy. Pressing Enter in the user name field moves focus to the password. Enter in
 * the password field, or the login button, runs login(). login() checks that both fields are
 * filled, then calls the controller on a worker thread. The login button stays disabled until that
 * call returns.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.login;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XButton;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTextField;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The login screen: user name and password, a button to log in, one to register and one to read
 * the privacy policy.
 */
public class Login extends AbstractContent {

    private XTextField userName;
    private JPasswordField password;
    private XButton loginButton;

    public Login() {
        init();
    }

    @Override
    protected JPanel getContent() {
        JPanel panel = new JPanel(new StackLayout());
        panel.setBackground(Colors.CONTENT_BACKGROUND);
        panel.add(new XTitle(Loc.get("LOGIN")));

        JPanel fields = new JPanel(new GridLayout(2, 2, 8, 8));
        fields.setOpaque(false);
        userName = new XTextField();
        userName.setColumns(20);
        password = new JPasswordField(20);
        // Gives the password field the same border as the user name field, so the two look alike.
        password.setBorder(userName.getBorder());
        fields.add(new JLabel(Loc.get("USER_NAME")));
        fields.add(userName);
        fields.add(new JLabel(Loc.get("PASSWORD")));
        fields.add(password);
        // The left-aligned FlowLayout shows the grid at its preferred size instead of stretching
        // it.
        JPanel fieldsWrapper = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        fieldsWrapper.setOpaque(false);
        fieldsWrapper.add(fields);
        panel.add(fieldsWrapper);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttons.setOpaque(false);
        buttons.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        loginButton = new XButton(Loc.get("LOGIN"));
        loginButton.addActionListener(e -> login());
        // Enter in the password field logs in directly, just like the button.
        password.addActionListener(e -> login());
        userName.addActionListener(e -> password.requestFocusInWindow());
        buttons.add(loginButton);
        XButton register = new XButton(Loc.get("REGISTER"));
        register.addActionListener(e -> mainFrame.displayRegisterScreen());
        buttons.add(register);
        XButton privacyPolicy = new XButton(Loc.get("PRIVACY_POLICY"));
        privacyPolicy.addActionListener(e -> mainFrame.displayLoginPrivacyPolicyScreen());
        buttons.add(privacyPolicy);
        panel.add(buttons);
        return panel;
    }

    /**
     * Logs in with the entered data, off the Swing thread; the controller shows the result.
     */
    private void login() {
        String name = userName.getText().trim();
        String pass = new String(password.getPassword());
        // The name is trimmed but the password is not, so spaces in a password count. Either field
        // being empty stops the login before anything is sent.
        if (name.isEmpty() || pass.isEmpty()) {
            Footer.displayError(Loc.get("EMPTY_FIELD"));
            return;
        }
        // The button is disabled so that more clicks cannot start a second login while one is
        // running. The finally block always re-enables it.
        loginButton.setEnabled(false);
        Footer.startWorking();
        // The controller call runs off the Swing thread so the window does not freeze while it
        // waits.
        new Thread(() -> {
            try {
                mainFrame.getController().login(name, pass);
            } finally {
                Footer.stopWorking();
                // Re-enabling happens through invokeLater so the Swing component is changed on the
                // Swing thread.
                javax.swing.SwingUtilities.invokeLater(() -> loginButton.setEnabled(true));
            }
        }, "login").start();
    }

    /**
     * Clears the password.
     */
    public void clearPassword() {
        password.setText("");
    }

    /**
     * If no user name has been typed, focus goes to that field; otherwise it goes to the password,
     * so a remembered name lets the user type the password at once.
     */
    @Override
    public void setFocus() {
        (userName.getText().isEmpty() ? userName : password).requestFocusInWindow();
    }
}
