package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;

/**
 * Holds plain copies of the texts shown in the panel so they can be exported. The export groups
 * sidebars by headline and takes entryText from the first sidebar of each group.
 */
public class AbstractEBPrintableSidebar extends SidebarPanel {

    /**
     * Headline of the group to which this sidebar belongs.
     */
    protected String headline;

    /**
     * Entry text of the group to which this sidebar belongs.
     */
    protected String entryText;

    /**
     * Title of the sidebar.
     */
    protected String title;

    /**
     * Text of the sidebar.
     */
    protected String text;

    /**
     * Leaves headline null; such a sidebar is skipped by the PDF export unless a subclass sets the
     * headline later.
     */
    public AbstractEBPrintableSidebar(final String theTitle, String textToDisplay) {
        this(null, theTitle, textToDisplay);
    }

    public AbstractEBPrintableSidebar(final String theHeadline, final String theTitle, final String theText) {
        this.headline = theHeadline;
        this.title = theTitle;
        this.text = theText;
    }

    public String getHeadline() {
        return headline;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    /**
     * Null unless a subclass sets it; the export treats null as no entry text.
     */
    public String getEntryText() {
        return entryText;
    }
}
