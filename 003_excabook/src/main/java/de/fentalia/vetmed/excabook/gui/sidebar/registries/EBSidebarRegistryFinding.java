/*
 * Defines the sixteen finding sidebar entries as constants and appends each to the shared list in
 * EBSidebarRegistry during class initialization. Every entry pairs an EBFindingManager constant
 * with a localized label and is built and registered by one field initializer through
 * createAndRegister and registerGlobal. Class initialization is triggered by init() or by reading
 * any constant. EBSidebarRegistry.getAllSidebars calls init() fourth in initAllRegistries, after
 * the project edit, feature and plan description registries, so the finding entries follow theirs
 * unless a constant was read earlier.
 */
package de.fentalia.vetmed.excabook.gui.sidebar.registries;

import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryFinding;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.xbook.api.Loc;

/**
 * Registry that holds all sidebar entries for Finding forms
 */
public final class EBSidebarRegistryFinding extends EBSidebarRegistry {

    // private constructor prevents accidental instantiation
    private EBSidebarRegistryFinding() {
    }

    /**
     * Source order is list order: POSITION_PLANUM is appended first and AQUIRED_FOR_RESTORATION
     * sixteenth.
     */
    public static final EBSidebarEntryFinding POSITION_PLANUM  = createAndRegister(new EBSidebarEntryFinding(EBFindingManager.POSITION_PLANUM, Loc.get("SIDEBAR_ENTRY_FINDING>POSITION_PLANUM")));
    public static final EBSidebarEntryFinding POSITION_PROFILE = createAndRegister(new EBSidebarEntryFinding(EBFindingManager.POSITION_PROFILE, Loc.get("SIDEBAR_ENTRY_FINDING>POSITION_PROFILE")));
    public static final EBSidebarEntryFinding FINDS_LABEL_NUMBER = createAndRegister(new EBSidebarEntryFinding(EBFindingManager.FINDS_LABEL_NUMBER, Loc.get("SIDEBAR_ENTRY_FINDING>FINDS_LABEL_NUMBER")));
    public static final EBSidebarEntryFinding LABEL =  createAndRegister(new EBSidebarEntryFinding(EBFindingManager.LABEL, Loc.get("SIDEBAR_ENTRY_FINDING>LABEL")));
    public static final EBSidebarEntryFinding FURTHER_DESCRIPTION = createAndRegister(new EBSidebarEntryFinding(EBFindingManager.FURTHER_DESCRIPTION, Loc.get("SIDEBAR_ENTRY_FINDING>FURTHER_DESCRIPTION")));
    public static final EBSidebarEntryFinding COMMENTS = createAndRegister(new EBSidebarEntryFinding(EBFindingManager.COMMENTS, Loc.get("SIDEBAR_ENTRY_FINDING>COMMENTS")));
    public static final EBSidebarEntryFinding PRELINQUARY_DATATION = createAndRegister(new EBSidebarEntryFinding(EBFindingManager.PRELINQUARY_DATATION, Loc.get("SIDEBAR_ENTRY_FINDING>PRELINQUARY_DATATION")));
    public static final EBSidebarEntryFinding MATERIAL = createAndRegister(new EBSidebarEntryFinding(EBFindingManager.MATERIAL, Loc.get("SIDEBAR_ENTRY_FINDING>MATERIAL")));
    public static final EBSidebarEntryFinding FINDING_GROUP = createAndRegister(new EBSidebarEntryFinding(EBFindingManager.FINDING_GROUP, Loc.get("SIDEBAR_ENTRY_FINDING>FINDING_GROUP")));
    public static final EBSidebarEntryFinding FINDING_DATE = createAndRegister(new EBSidebarEntryFinding(EBFindingManager.FINDING_DATE, Loc.get("SIDEBAR_ENTRY_FINDING>FINDING_DATE")));
    public static final EBSidebarEntryFinding EXCAVATOR = createAndRegister(new EBSidebarEntryFinding(EBFindingManager.EXCAVATOR, Loc.get("SIDEBAR_ENTRY_FINDING>EXCAVATOR")));
    public static final EBSidebarEntryFinding CLEANING  = createAndRegister(new EBSidebarEntryFinding(EBFindingManager.CLEANING, Loc.get("SIDEBAR_ENTRY_FINDING>CLEANING")));
    public static final EBSidebarEntryFinding FIND_BOX_NUMBER = createAndRegister(new EBSidebarEntryFinding(EBFindingManager.FIND_BOX_NUMBER, Loc.get("SIDEBAR_ENTRY_FINDING>FIND_BOX_NUMBER")));
    /**
     * The label key CHECK_PRINT_APPROVAL has the same form as the feature registry's printing
     * approval entry.
     */
    public static final EBSidebarEntryFinding PRINTING_APPROVAL = createAndRegister(new EBSidebarEntryFinding(EBFindingManager.PRINTING_APPROVAL, Loc.get("SIDEBAR_ENTRY_FINDING>CHECK_PRINT_APPROVAL")));
    public static final EBSidebarEntryFinding COMMENT_RESTORATION = createAndRegister(new EBSidebarEntryFinding(EBFindingManager.COMMENT_RESTORATION, Loc.get("SIDEBAR_ENTRY_FINDING>COMMENT_RESTORATION")));
    public static final EBSidebarEntryFinding AQUIRED_FOR_RESTORATION = createAndRegister(new EBSidebarEntryFinding(EBFindingManager.ACQUIRED_FOR_RESTORATION, Loc.get("SIDEBAR_ENTRY_FINDING>ACQUIRED_FOR_RESTORATION")));

    /**
     * Returns its argument unchanged so each constant is registered and assigned in the same
     * expression, keeping the EBSidebarEntryFinding type on the field.
     */
    private static EBSidebarEntryFinding createAndRegister(EBSidebarEntryFinding sidebar) {
        // Because registerGlobal appends without checking, the once-only class initialization is
        // what keeps each finding entry from appearing twice in the list.
        registerGlobal(sidebar);
        return sidebar;
    }

    /**
     * Prevents lazy initialisation in the registry. Should be called before using any of the constants.
     */
    //TODO should that be done automatically?
    public static void init() {}
}
