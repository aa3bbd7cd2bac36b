/*
 * Defines the nine drawing sheet sidebar entries as constants and appends each to the shared list
 * in EBSidebarRegistry during class initialization. Column sources come from three managers,
 * EBDrawingSheetsManager, EBPlanContentDrawingSheetManager and EBDraftsmanDrawingSheetManager, and
 * two entries use localized texts instead. The class is initialized by a call to init() or by
 * reading any constant. EBSidebarRegistry.getAllSidebars calls init() through initAllRegistries
 * after the project edit, feature, plan description, finding and photo registries.
 */
package de.fentalia.vetmed.excabook.gui.sidebar.registries;

import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryDrawingSheet;
import de.fentalia.vetmed.excabook.query.EBDraftsmanDrawingSheetManager;
import de.fentalia.vetmed.excabook.query.EBDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBPlanContentDrawingSheetManager;
import de.fentalia.vetmed.xbook.api.Loc;

/**
 * Registry that holds all sidebar entries for Drawing Sheet forms
 */
public final class EBSidebarRegistryDrawingSheets extends EBSidebarRegistry {

    // private constructor prevents accidental instantiation
    private EBSidebarRegistryDrawingSheets() {
    }

    /**
     * The entries keep source order in the shared list: DRAWING_SHEET_NUMBER is this class's first
     * entry and PERIOD its ninth.
     */
    public static final EBSidebarEntryDrawingSheet DRAWING_SHEET_NUMBER  = createAndRegister(new EBSidebarEntryDrawingSheet(EBDrawingSheetsManager.DRAWING_SHEET_NUMBER, Loc.get("SIDEBAR_ENTRY_DRAWINGSHEET>DRAWING_SHEET_NUMBER")));
    public static final EBSidebarEntryDrawingSheet FILE_NAME = createAndRegister(new EBSidebarEntryDrawingSheet(EBDrawingSheetsManager.FILE_NAME, Loc.get("SIDEBAR_ENTRY_DRAWINGSHEET>FILE_NAME")));
    public static final EBSidebarEntryDrawingSheet FORMAT = createAndRegister(new EBSidebarEntryDrawingSheet(EBDrawingSheetsManager.FORMAT, Loc.get("SIDEBAR_ENTRY_DRAWINGSHEET>FORMAT")));
    public static final EBSidebarEntryDrawingSheet SCALE = createAndRegister(new EBSidebarEntryDrawingSheet(EBDrawingSheetsManager.SCALE, Loc.get("SIDEBAR_ENTRY_DRAWINGSHEET>SCALE")));
    public static final EBSidebarEntryDrawingSheet PLAN_CONTENT = createAndRegister(new EBSidebarEntryDrawingSheet(EBPlanContentDrawingSheetManager.PLAN_CONTENT, Loc.get("SIDEBAR_ENTRY_DRAWINGSHEET>PLAN_CONTENT")));
    /**
     * FEATURE and ACPP are built from a localized text rather than a manager constant.
     */
    public static final EBSidebarEntryDrawingSheet FEATURE = createAndRegister(new EBSidebarEntryDrawingSheet(Loc.get("FEATURE"), Loc.get("SIDEBAR_ENTRY_DRAWINGSHEET>FEATURE")));
    public static final EBSidebarEntryDrawingSheet ACPP = createAndRegister(new EBSidebarEntryDrawingSheet(Loc.get("ACPP"), Loc.get("SIDEBAR_ENTRY_DRAWINGSHEET>ACPP")));
    public static final EBSidebarEntryDrawingSheet DRAFTSMAN = createAndRegister(new EBSidebarEntryDrawingSheet(EBDraftsmanDrawingSheetManager.DRAFTSMAN, Loc.get("SIDEBAR_ENTRY_DRAWINGSHEET>DRAFTSMAN")));
    public static final EBSidebarEntryDrawingSheet PERIOD = createAndRegister(new EBSidebarEntryDrawingSheet(EBDrawingSheetsManager.PERIOD, Loc.get("SIDEBAR_ENTRY_DRAWINGSHEET>PERIOD")));

    /**
     * registerGlobal does no duplicate check, so this private helper is called only from the field
     * initializers, which run once when the class initializes.
     */
    private static EBSidebarEntryDrawingSheet createAndRegister(EBSidebarEntryDrawingSheet sidebar) {
        registerGlobal(sidebar);
        return sidebar;
    }

    /**
     * Prevents lazy initialisation in the registry. Should be called before using any of the constants.
     */
    //TODO should that be done automatically?
    public static void init() {}

}
