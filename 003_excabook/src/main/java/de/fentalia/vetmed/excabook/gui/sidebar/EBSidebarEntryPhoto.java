package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

/**
 * Creates the photo view in the sidebar.
 */
public class EBSidebarEntryPhoto extends AbstractEBSidebarEntry {

    /**
     * Constructs a new EBSidebarEntryPhoto.
     * 
     * @param entryTitle
     *            The headline of the entry.
     * @param sidebarText
     *            The text of the sidebar.
     */
    public EBSidebarEntryPhoto(final String entryTitle, final String sidebarText) {
        // The panel content is built in the superclass, which calls displayMaskInformation.
        super(entryTitle, sidebarText);
    }

    /**
     * Constructs a new EBSidebarEntryPhoto.
     * 
     * @param theColumnType
     *            The entry to which this sidebar belongs.
     * @param sidebarText
     *            The text of the sidebar.
     */
    public EBSidebarEntryPhoto(final ColumnType theColumnType, final String sidebarText) {
        // Uses the column's display name as the entry title.
        super(theColumnType, sidebarText);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String displayMaskInformation() {
        // This text is both the panel subtitle and the returned group headline, so all photo
        // entries share one PDF group.
        String subTitle = Loc.get("PHOTO");
        addSubTitle(subTitle);

        // Set here because the superclass constructor never sets entryText; the export prints it
        // once per group.
        this.entryText = Loc.get("SIDEBAR_ENTRY_PHOTO");
        addTextBlock(this.entryText);

        return subTitle;
    }
}
