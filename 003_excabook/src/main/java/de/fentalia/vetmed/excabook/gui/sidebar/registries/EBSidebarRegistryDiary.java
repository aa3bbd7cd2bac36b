/*
 * Defines the nine diary sidebar entries as constants and adds each one to the shared list kept in
 * EBSidebarRegistry while the class initializes. Each field initializer builds an
 * EBSidebarEntryDiary from an EBDiaryManager constant and a localized label, then passes it
 * through createAndRegister, which calls registerGlobal. Initialization is triggered by the first
 * call to init() or by reading any constant, and EBSidebarRegistry.getAllSidebars triggers it
 * through initAllRegistries.
 */
package de.fentalia.vetmed.excabook.gui.sidebar.registries;

import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryDiary;
import de.fentalia.vetmed.excabook.query.EBDiaryManager;
import de.fentalia.vetmed.xbook.api.Loc;

/**
 * Registry that holds all sidebar entries for Diary forms
 */
public final class EBSidebarRegistryDiary extends EBSidebarRegistry {

    // private constructor prevents accidental instantiation
    private EBSidebarRegistryDiary() {
    }

    /**
     * Field initializers run once and in source order, so these entries are appended from DATE to
     * COMMENTS; Java initializes the superclass first, so its list already exists when
     * registerGlobal runs.
     */
    public static final EBSidebarEntryDiary DATE  = createAndRegister(new EBSidebarEntryDiary(EBDiaryManager.DATE, Loc.get("SIDEBAR_ENTRY_DIARY>DATE")));
    public static final EBSidebarEntryDiary AUTHOR = createAndRegister(new EBSidebarEntryDiary(EBDiaryManager.AUTHOR, Loc.get("SIDEBAR_ENTRY_DIARY>AUTHOR")));
    public static final EBSidebarEntryDiary BEGIN = createAndRegister(new EBSidebarEntryDiary(EBDiaryManager.BEGIN, Loc.get("SIDEBAR_ENTRY_DIARY>BEGINN")));
    public static final EBSidebarEntryDiary END = createAndRegister(new EBSidebarEntryDiary(EBDiaryManager.END, Loc.get("SIDEBAR_ENTRY_DIARY>END")));
    public static final EBSidebarEntryDiary EXCAVATION_LEAD = createAndRegister(new EBSidebarEntryDiary(EBDiaryManager.EXCAVATION_LEAD, Loc.get("SIDEBAR_ENTRY_DIARY>EXCAVATION_LEAD")));
    public static final EBSidebarEntryDiary ACTIVITY = createAndRegister(new EBSidebarEntryDiary(EBDiaryManager.ACTIVITY, Loc.get("SIDEBAR_ENTRY_DIARY>ACTIVITY")));
    public static final EBSidebarEntryDiary OBSERVATIONS = createAndRegister(new EBSidebarEntryDiary(EBDiaryManager.OBSERVATIONS, Loc.get("SIDEBAR_ENTRY_DIARY>OBSERVATIONS")));
    public static final EBSidebarEntryDiary WEATHER = createAndRegister(new EBSidebarEntryDiary(EBDiaryManager.WEATHER, Loc.get("SIDEBAR_ENTRY_DIARY>WEATHER")));
    public static final EBSidebarEntryDiary COMMENTS = createAndRegister(new EBSidebarEntryDiary(EBDiaryManager.COMMENTS, Loc.get("SIDEBAR_ENTRY_DIARY>COMMENTS")));

    /**
     * Returns its argument so a field initializer can register and assign in one expression.
     */
    private static EBSidebarEntryDiary createAndRegister(EBSidebarEntryDiary sidebar) {
        registerGlobal(sidebar);
        return sidebar;
    }

    /**
     * Prevents lazy initialisation in the registry. Should be called before using any of the constants.
     */
    //TODO should that be done automatically?
    public static void init() {}
}
