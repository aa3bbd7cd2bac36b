package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.excabook.gui.sidebar.registries.EBSidebarRegistryDrawingSheets;
import de.fentalia.vetmed.excabook.query.EBCoworkerProjectManager;
import de.fentalia.vetmed.excabook.query.EBDraftsmanDrawingSheetManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputMultiComboTextBoxWithProjectData;

/**
 * The draftsmen of a drawing sheet, chosen from the coworkers of the activity and stored one row
 * per name in the draftsman table of the drawing sheets.
 */
public class EBInputDrawerField extends InputMultiComboTextBoxWithProjectData {

    public EBInputDrawerField() {
        // The draftsman column is what gets saved. The coworker value column only supplies the
        // names offered for choice.
        super(EBDraftsmanDrawingSheetManager.DRAFTSMAN, EBCoworkerProjectManager.VALUE,
                EBDraftsmanDrawingSheetManager.TABLENAME_DRAFTSMAN_DRAWING_SHEET);
        // The sidebar shows the draftsman entry of the drawing sheet registry.
        setSidebar(EBSidebarRegistryDrawingSheets.DRAFTSMAN);
        // Only coworkers of the activity can be entered, no free text.
        setCustomInputAllowed(false);
    }
}
