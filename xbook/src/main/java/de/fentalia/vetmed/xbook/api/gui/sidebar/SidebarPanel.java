package de.fentalia.vetmed.xbook.api.gui.sidebar;

import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTextBlock;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * The panel at the right of the main window with help texts to the current screen or field,
 * built from titles, subtitles and text blocks, top to bottom.
 */
public class SidebarPanel extends JPanel implements Scrollable {

    public SidebarPanel() {
        super(new StackLayout());
        setBackground(Colors.SIDEBAR_BACKGROUND);
        setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
    }

    public void addTitle(String title) {
        add(createLabel(title, Font.BOLD, 16f, 12));
    }

    public void addSubTitle(String subTitle) {
        add(createLabel(subTitle, Font.BOLD, 13f, 8));
    }

    public void addTextBlock(String text) {
        add(new XTextBlock(text));
    }

    private JLabel createLabel(String text, int style, float size, int topGap) {
        // The html wrapping lets long titles wrap; it also means the text is read as HTML, so tags
        // in it take effect.
        JLabel label = new JLabel("<html>" + text + "</html>");
        label.setFont(label.getFont().deriveFont(style, size));
        label.setForeground(Colors.BOOK_COLOR_DARKER);
        // Titles get 12 px above, subtitles 8 px, both 4 px below.
        label.setBorder(BorderFactory.createEmptyBorder(topGap, 0, 4, 0));
        return label;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 16;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A page scroll keeps 16 px of the previous view in sight.
        return visibleRect.height - 16;
    }

    /** The sidebar is as wide as the visible area, so its texts wrap. */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // The height is not stretched to the viewport; longer help scrolls.
        return false;
    }
}
