package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.login;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * A screen showing the privacy policy of the book (HTML) below a title.
 */
public abstract class PrivacyPolicyScreen extends AbstractContent {

    @Override
    protected JPanel getContent() {
        JPanel panel = new JPanel(new StackLayout());
        panel.setBackground(Colors.CONTENT_BACKGROUND);
        panel.add(new XTitle(Loc.get("PRIVACY_POLICY")));
        // The subclass's text is inserted as HTML as it is, inside html and body tags.
        JEditorPane text = new JEditorPane("text/html", "<html><body>" + getPrivacyPolicyText() + "</body></html>");
        text.setEditable(false);
        text.setOpaque(false);
        // Makes the HTML text use the component's font and colour instead of the pane's HTML
        // defaults.
        text.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        // Keeps the view at the start of the text.
        text.setCaretPosition(0);
        panel.add(text);
        // Hook for subclasses, called after the text so its elements appear below it.
        addBelowText(panel);
        return panel;
    }

    /**
     * Adds further elements below the text; none here.
     */
    protected void addBelowText(JPanel panel) {
    }

    /**
     * The privacy policy as HTML.
     */
    protected abstract String getPrivacyPolicyText();
}
