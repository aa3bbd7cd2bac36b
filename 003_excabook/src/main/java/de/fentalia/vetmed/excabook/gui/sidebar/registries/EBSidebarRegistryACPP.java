package de.fentalia.vetmed.excabook.gui.sidebar.registries;

import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryACPP;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.xbook.api.Loc;

/**
 * Registry that holds all sidebar entries for ACPP forms
 */
public final class EBSidebarRegistryACPP extends EBSidebarRegistry {

    // private constructor prevents accidental instantiation
    private EBSidebarRegistryACPP() {
    }

    /**
     * Each constant is registered globally during class initialisation, so these four appear in
     * the shared list in declaration order: AREA, CUT, PLANUM, PROFILE.
     */
    public static final EBSidebarEntryACPP AREA  = createAndRegister(new EBSidebarEntryACPP(EBACPPManager.AREA, Loc.get("SIDEBAR_ENTRY_ACPP>AREA")));
    public static final EBSidebarEntryACPP CUT = createAndRegister(new EBSidebarEntryACPP(EBACPPManager.CUT, Loc.get("SIDEBAR_ENTRY_ACPP>CUT")));
    public static final EBSidebarEntryACPP PLANUM = createAndRegister(new EBSidebarEntryACPP(EBACPPManager.PLANUM, Loc.get("SIDEBAR_ENTRY_ACPP>PLANUM")));
    public static final EBSidebarEntryACPP PROFILE = createAndRegister(new EBSidebarEntryACPP(EBACPPManager.PROFILE, Loc.get("SIDEBAR_ENTRY_ACPP>PROFILE")));

    /**
     * Returns its argument so a field can be declared and registered in one expression.
     */
    private static EBSidebarEntryACPP createAndRegister(EBSidebarEntryACPP sidebar) {
        registerGlobal(sidebar);
        return sidebar;
    }

    /**
     * Prevents lazy initialisation in the registry. Should be called before using any of the constants.
     */
    //TODO should that be done automatically?
    public static void init() {}
}
