/*
 * Defines nine plan-description sidebar entries as static constants and registers every one
 * globally as the class initializes. Each entry combines a column with a Loc label. Registration
 * follows declaration order, with ACPP_ID first and PRINTING_APPROVAL last. Calling init(), or
 * reading any constant, triggers that initialization.
 */
package de.fentalia.vetmed.excabook.gui.sidebar.registries;

import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryPlanDescription;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
import de.fentalia.vetmed.xbook.api.Loc;

public final class EBSidebarRegistryPlanDescription extends EBSidebarRegistry {

    /**
     * The field is named ACPP_ID, but its label key ends in ACPP.
     */
    public static final EBSidebarEntryPlanDescription ACPP_ID =
            createAndRegister(new EBSidebarEntryPlanDescription(
                    EBPlanDescriptionManager.ACPP_ID,
                    Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION>ACPP")));

    public static final EBSidebarEntryPlanDescription PLAN_DESCRIPTION_NUMBER =
            createAndRegister(new EBSidebarEntryPlanDescription(
                    EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER,
                    Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION>PLAN_DESCRIPTION_NUMBER")));

    public static final EBSidebarEntryPlanDescription LABEL =
            createAndRegister(new EBSidebarEntryPlanDescription(
                    EBPlanDescriptionManager.LABEL,
                    Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION>LABEL")));

    public static final EBSidebarEntryPlanDescription DESCRIPTION =
            createAndRegister(new EBSidebarEntryPlanDescription(
                    EBPlanDescriptionManager.DESCRIPTION,
                    Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION>DESCRIPTION")));

    public static final EBSidebarEntryPlanDescription COMMENTS =
            createAndRegister(new EBSidebarEntryPlanDescription(
                    EBPlanDescriptionManager.COMMENTS,
                    Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION>COMMENTS")));

    public static final EBSidebarEntryPlanDescription EDITOR =
            createAndRegister(new EBSidebarEntryPlanDescription(
                    EBPlanDescriptionManager.EDITOR,
                    Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION>EDITOR")));

    public static final EBSidebarEntryPlanDescription DATE =
            createAndRegister(new EBSidebarEntryPlanDescription(
                    EBPlanDescriptionManager.DATE,
                    Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION>DATE")));

    /**
     * Unlike its neighbours, this entry takes its first argument from Loc.get("FEATURE") rather
     * than from EBPlanDescriptionManager.
     */
    public static final EBSidebarEntryPlanDescription FEATURE =
            createAndRegister(new EBSidebarEntryPlanDescription(
                    Loc.get("FEATURE"),
                    Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION>FEATURE")));

    /**
     * The label key uses the CHECK_PRINT_APPROVAL suffix, the same one the photo registry uses,
     * rather than the field name.
     */
    public static final EBSidebarEntryPlanDescription PRINTING_APPROVAL =
            createAndRegister(new EBSidebarEntryPlanDescription(
                    EBPlanDescriptionManager.PRINTING_APPROVAL,
                    Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION>CHECK_PRINT_APPROVAL")));

    private EBSidebarRegistryPlanDescription() {
    }

    /**
     * Registers the entry and then returns the same instance, so the field initializer can store
     * it.
     */
    private static EBSidebarEntryPlanDescription createAndRegister(
            final EBSidebarEntryPlanDescription sidebar) {
        EBSidebarRegistry.registerGlobal(sidebar);
        return sidebar;
    }

    /**
     * Intentionally empty. The call alone causes class initialization and thus the nine
     * registrations, which happen at most once.
     */
    public static void init() {
        // initialize static fields.
    }
}
