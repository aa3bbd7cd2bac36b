package de.fentalia.vetmed.xbook.api.framework.swing.component;

import java.awt.Cursor;

import javax.swing.JButton;

/**
 * A large button with a title and an optional smaller line below it.
 */
public class BigButton extends JButton {

    private final String title;
    private String subLine;

    public BigButton(String title) {
        this(title, null);
    }

    public BigButton(String title, String subLine) {
        this.title = title;
        setFocusPainted(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setSubLine(subLine);
    }

    /**
     * Sets the smaller line below the title; null or empty shows none.
     */
    public void setSubLine(String subLine) {
        this.subLine = subLine;
        String escapedTitle = escape(title);
        // Swing renders text starting with <html> as HTML; the whole text is rebuilt from the
        // title on every call.
        setText(subLine == null || subLine.isEmpty() ? "<html><center><b>" + escapedTitle + "</b></center></html>"
                : "<html><center><b>" + escapedTitle + "</b><br><small>" + escape(subLine) + "</small></center></html>");
    }

    public String getSubLine() {
        return subLine;
    }

    private static String escape(String s) {
        // & is replaced first so the entities added after it stay intact; null shows as empty
        // text.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
