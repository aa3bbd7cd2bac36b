package de.fentalia.vetmed.xbook.api.gui.content;

import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;

/**
 * Base of every screen: the button bar above, the scrollable content below. Subclasses build the
 * parts in their hooks and call {@link #init()} in their constructor; the button bar is built
 * before the content.
 */
public abstract class AbstractContent extends JPanel implements Content {

    /** The main window of the program. */
    protected AbstractMainFrame<?> mainFrame = AbstractMainFrame.getMainFrame();

    /** Whether this screen works on the loaded project and so is only shown with one loaded. */
    private final boolean needsLoadedProject;

    /**
     * Set by init() from getButtonBar(); null before init() runs and for screens without a bar.
     */
    protected ButtonPanel buttonBar;

    public AbstractContent() {
        this(false);
    }

    /**
     * @param needsLoadedProject whether the screen needs a loaded project
     */
    public AbstractContent(boolean needsLoadedProject) {
        super(new BorderLayout());
        this.needsLoadedProject = needsLoadedProject;
        setBackground(Colors.CONTENT_BACKGROUND);
    }

    /**
     * Builds the screen: first the button bar, then the content.
     */
    protected void init() {
        // Clearing first lets init() run again to rebuild the screen without stacking old parts.
        removeAll();
        // getButtonBar() is called before getContent(), so content code may already use buttonBar.
        buttonBar = getButtonBar();
        JPanel content = getContent();
        if (buttonBar != null) {
            add(buttonBar, BorderLayout.NORTH);
        }
        if (content != null) {
            // Keeps any border the content set and adds 10 px above and below and 16 px left and
            // right inside it.
            content.setBorder(BorderFactory.createCompoundBorder(content.getBorder(),
                    BorderFactory.createEmptyBorder(10, 16, 10, 16)));
            // The wrapper makes the content follow the viewport width, so texts wrap instead of
            // scrolling sideways.
            JScrollPane scroll = new JScrollPane(new WidthTrackingPanel(content));
            scroll.setBorder(null);
            scroll.getViewport().setBackground(Colors.CONTENT_BACKGROUND);
            add(scroll, BorderLayout.CENTER);
        }
        revalidate();
    }

    /**
     * Holds the content in the scroll pane: as wide as the visible area (so texts wrap) and at
     * least as high as it.
     */
    private static class WidthTrackingPanel extends JPanel implements Scrollable {

        WidthTrackingPanel(JPanel content) {
            super(new BorderLayout());
            setBackground(Colors.CONTENT_BACKGROUND);
            add(content, BorderLayout.CENTER);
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
            // A page scroll keeps 16 px of the previous view in sight, e.g. a 400 px view moves by
            // 384 px.
            return visibleRect.height - 16;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            // Stretches to the viewport height only while the content is shorter, so short screens
            // fill the area and tall ones scroll.
            return getParent() != null && getPreferredSize().height < getParent().getHeight();
        }
    }

    /**
     * Builds the content of the screen.
     */
    protected abstract JPanel getContent();

    public boolean needsLoadedProject() {
        return needsLoadedProject;
    }

    @Override
    public ButtonPanel getButtonBar() {
        return null;
    }

    @Override
    public SidebarPanel getSideBar() {
        return null;
    }

    @Override
    public boolean forceSidebar() {
        return false;
    }

    @Override
    public AbstractSubNavigation getSubNavigation() {
        return null;
    }

    @Override
    public void updateContent() {
    }

    @Override
    public void setFocus() {
    }

    @Override
    public void actionOnDisconnect() {
    }
}
