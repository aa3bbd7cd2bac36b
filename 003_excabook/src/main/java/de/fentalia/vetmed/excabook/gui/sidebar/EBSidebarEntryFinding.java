package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

/**
 * Creates the finding view in the sidebar.
 */
public class EBSidebarEntryFinding extends AbstractEBSidebarEntry {

    /**
     * Constructs a new EBSidebarEntryFinding.
     * 
     * @param entryTitle
     *            The headline of the entry.
     * @param sidebarText
     *            The text of the sidebar.
     */
    public EBSidebarEntryFinding(final String entryTitle, final String sidebarText) {
        // The panel content is built in the superclass, which calls displayMaskInformation.
        super(entryTitle, sidebarText);
    }

    /**
     * Constructs a new EBSidebarEntryFinding.
     * 
     * @param theColumnType
     *            The entry to which this sidebar belongs.
     * @param sidebarText
     *            The text of the sidebar.
     */
    public EBSidebarEntryFinding(final ColumnType theColumnType, final String sidebarText) {
        // Uses the column's display name as the entry title.
        super(theColumnType, sidebarText);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String displayMaskInformation() {
        // This text is both the panel subtitle and the returned group headline, so all finding
        // entries share one PDF group.
        String subTitle = Loc.get("FINDING");
        addSubTitle(subTitle);

        // Set here because the superclass constructor never sets entryText; the export prints it
        // once per group.
        this.entryText = Loc.get("SIDEBAR_ENTRY_FINDING");
        addTextBlock(this.entryText);

        return subTitle;
    }

}
