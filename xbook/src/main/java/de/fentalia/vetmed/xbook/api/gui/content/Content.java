package de.fentalia.vetmed.xbook.api.gui.content;

import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;

/**
 * A screen shown in the content area of the main window, and the static access to that area.
 */
public interface Content {

    /**
     * Shows the content in the main window.
     */
    static void setContent(AbstractContent content) {
        // Delegates to the main frame; the interface keeps no state of its own.
        AbstractMainFrame.getMainFrame().setContent(content);
    }

    /**
     * The content shown in the main window, or null.
     */
    static AbstractContent getCurrentContent() {
        // Static, so any code can reach the shown screen without holding the main frame.
        return AbstractMainFrame.getMainFrame().getCurrentContent();
    }

    /** The bar of buttons above the content, or null for none. */
    ButtonPanel getButtonBar();

    /** The sidebar of this content, or null for none. */
    SidebarPanel getSideBar();

    /** Whether the sidebar is shown even when the user has hidden it. */
    boolean forceSidebar();

    /** The navigation shown below the main navigation, or null for none. */
    AbstractSubNavigation getSubNavigation();

    /** Called each time the content is shown. */
    void updateContent();

    /** Puts the focus on the first field of the content. */
    void setFocus();

    /** Called when the connection to the server is lost. */
    void actionOnDisconnect();
}
