package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

/**
 * Offers a basis for sidebars for entries. Contains the information: Headline
 * of the entry, headline of the sidebar, sidebar text and interaction
 * possibilities.
 */
public abstract class AbstractEBSidebarEntry extends AbstractEBPrintableSidebar {

    /**
     * Constructs a new AbstractEBSidebarEntry.
     * 
     * @param inputFieldName
     *            The headline of the entry.
     * @param sidebarText
     *            The text of the sidebar.
     */
    public AbstractEBSidebarEntry(final String inputFieldName, final String sidebarText) {
        // The field name becomes the title and the sidebar text becomes the text; the headline
        // stays null until displayMaskInformation returns.
        super(inputFieldName, sidebarText);

        addTitle(Loc.get("INPUT_FIELD"));
        addSubTitle(inputFieldName);

        // A null or empty text adds no text block, but the title and subtitle are still shown.
        if (sidebarText != null && !sidebarText.isEmpty()) {
            addTextBlock(sidebarText);
        }

        addTitle(Loc.get("INPUT_INTERFACE"));

        // Called from the constructor, so subclass overrides run before the subclass's own fields
        // are initialised and must not rely on them. The returned value is the group key used by
        // the PDF export.
        this.headline = displayMaskInformation();

        // Must come after displayMaskInformation so the general block appears below the
        // mask-specific block.
        addSubTitle(Loc.get("GENERAL"));
        addTextBlock(Loc.get("SIDEBAR_ENTRY"));
    }

    /**
     * Constructs a new AbstractEBSidebarEntry.
     * 
     * @param theColumnType
     *            The entry to which this sidebar belongs.
     * @param sidebarText
     *            The text of the sidebar.
     */
    public AbstractEBSidebarEntry(final ColumnType theColumnType, final String sidebarText) {
        // Throws NullPointerException if theColumnType is null.
        this(theColumnType.getDisplayName(), sidebarText);
    }

    /**
     * Displays the information for which input mask the sidebar is intended.
     * 
     * @return The headline for this input mask. 
     */
    protected abstract String displayMaskInformation();
}
