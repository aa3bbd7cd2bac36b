/*
 * Defines the twenty-six feature sidebar entries as constants and appends each one to the shared
 * list in EBSidebarRegistry while the class initializes. Most entries pair an EBFeatureManager
 * constant with a localized label. The interstratigraphy relations and the links to drawing
 * sheets, photos, plan descriptions and findings use localized texts in place of a manager
 * constant. Reading any constant or calling init() triggers initialization, and
 * EBSidebarRegistry.getAllSidebars calls init() second in initAllRegistries, right after the
 * project edit registry.
 */
package de.fentalia.vetmed.excabook.gui.sidebar.registries;

import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryFeature;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.xbook.api.Loc;

/**
 * Registry that holds all sidebar entries for Feature forms
 */
public final class EBSidebarRegistryFeature extends EBSidebarRegistry {

    // private constructor prevents accidental instantiation
    private EBSidebarRegistryFeature() {
    }

    /**
     * Static initializers run in source order, so when getAllSidebars first initializes this
     * class, FEATURE_NUMBER follows the project edit entries in the shared list and
     * PRINTING_APPROVAL is the twenty-sixth feature entry.
     */
    public static final EBSidebarEntryFeature FEATURE_NUMBER  = createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.FEATURE_NUMBER, Loc.get("SIDEBAR_ENTRY_FEATURE>FEATURE_NUMBER")));
    public static final EBSidebarEntryFeature BRIEF_DESCRIPTION = createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.BRIEF_DESCRIPTION, Loc.get("SIDEBAR_ENTRY_FEATURE>BRIEF_DESCRIPTION")));
    /**
     * This entry is backed by EBFeatureManager.ACPP_ID, from the same manager as the other feature
     * columns, not by EBACPPManager.
     */
    public static final EBSidebarEntryFeature ACPP = createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.ACPP_ID, Loc.get("SIDEBAR_ENTRY_FEATURE>ACPP")));
    public static final EBSidebarEntryFeature LOCATION_DESCRIPTION_ID = createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.LOCATION_DESCRIPTION_ID, Loc.get("SIDEBAR_ENTRY_FEATURE>LOCATION_DESCRIPTION")));
    /**
     * Loc.get runs once per label, when the class initializes.
     */
    public static final EBSidebarEntryFeature LENGTH =  createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.LENGTH, Loc.get("SIDEBAR_ENTRY_FEATURE>LENGTH")));
    public static final EBSidebarEntryFeature WIDTH = createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.WIDTH, Loc.get("SIDEBAR_ENTRY_FEATURE>WIDTH")));
    public static final EBSidebarEntryFeature DEPTH = createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.DEPTH, Loc.get("SIDEBAR_ENTRY_FEATURE>DEPTH")));
    public static final EBSidebarEntryFeature DIAMETER = createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.DIAMETER, Loc.get("SIDEBAR_ENTRY_FEATURE>DIAMETER")));
    public static final EBSidebarEntryFeature NN_UP = createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.NN_UP, Loc.get("SIDEBAR_ENTRY_FEATURE>NN_UP")));
    public static final EBSidebarEntryFeature NN_DOWN = createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.NN_DOWN, Loc.get("SIDEBAR_ENTRY_FEATURE>NN_DOWN")));
    public static final EBSidebarEntryFeature DESCRIPTION = createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.DESCRIPTION, Loc.get("SIDEBAR_ENTRY_FEATURE>DESCRIPTION")));
    public static final EBSidebarEntryFeature PERSON_IN_CHARGE  = createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.PERSON_IN_CHARGE, Loc.get("SIDEBAR_ENTRY_FEATURE>PERSON_IN_CHARGE")));
    public static final EBSidebarEntryFeature DATE = createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.DATE, Loc.get("SIDEBAR_ENTRY_FEATURE>DATE")));
    public static final EBSidebarEntryFeature COMMENTS = createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.COMMENTS, Loc.get("SIDEBAR_ENTRY_FEATURE>COMMENTS")));
    public static final EBSidebarEntryFeature INTERPRETATION = createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.INTERPRETATION, Loc.get("SIDEBAR_ENTRY_FEATURE>INTERPRETATION")));
    public static final EBSidebarEntryFeature PRELIMINARY_DATATION = createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.PRELIMINARY_DATATION, Loc.get("SIDEBAR_ENTRY_FEATURE>PRELIMINARY_DATATION")));
    public static final EBSidebarEntryFeature DATATION_REASON = createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.DATATION_REASON, Loc.get("SIDEBAR_ENTRY_FEATURE>DATATION_REASON")));
    /**
     * From here through FINDING the first argument is a localized text, so these eight entries
     * name no EBFeatureManager column; their label keys still use the SIDEBAR_ENTRY_FEATURE>
     * prefix.
     */
    public static final EBSidebarEntryFeature INTERSTRATIGRAPHY_OLDER = createAndRegister(new EBSidebarEntryFeature(Loc.get("INTERSTRATIGRAPHY_OLDER"), Loc.get("SIDEBAR_ENTRY_FEATURE>INTERSTRATIGRAPHY_OLDER")));
    public static final EBSidebarEntryFeature INTERSTRATIGRAPHY_YOUNGER = createAndRegister(new EBSidebarEntryFeature(Loc.get("INTERSTRATIGRAPHY_YOUNGER"), Loc.get("SIDEBAR_ENTRY_FEATURE>INTERSTRATIGRAPHY_YOUNGER")));
    public static final EBSidebarEntryFeature INTERSTRATIGRAPHY_CONTEMPORARY = createAndRegister(new EBSidebarEntryFeature(Loc.get("INTERSTRATIGRAPHY_CONTEMPORARY"), Loc.get("SIDEBAR_ENTRY_FEATURE>INTERSTRATIGRAPHY_CONTEMPORARY")));
    public static final EBSidebarEntryFeature INTERSTRATIGRAPHY_EQUAL = createAndRegister(new EBSidebarEntryFeature(Loc.get("INTERSTRATIGRAPHY_EQUAL"), Loc.get("SIDEBAR_ENTRY_FEATURE>INTERSTRATIGRAPHY_EQUAL")));
    public static final EBSidebarEntryFeature DRAWING_SHEET = createAndRegister(new EBSidebarEntryFeature(Loc.get("DRAWING_SHEET"), Loc.get("SIDEBAR_ENTRY_FEATURE>DRAWING_SHEET")));
    public static final EBSidebarEntryFeature PHOTO = createAndRegister(new EBSidebarEntryFeature(Loc.get("PHOTO"), Loc.get("SIDEBAR_ENTRY_FEATURE>PHOTO")));
    public static final EBSidebarEntryFeature PLAN_DESCRIPTION = createAndRegister(new EBSidebarEntryFeature(Loc.get("PLAN_DESCRIPTION"), Loc.get("SIDEBAR_ENTRY_FEATURE>PLAN_DESCRIPTION")));
    public static final EBSidebarEntryFeature FINDING = createAndRegister(new EBSidebarEntryFeature(Loc.get("FINDING"), Loc.get("SIDEBAR_ENTRY_FEATURE>FINDING")));
    /**
     * PRINTING_APPROVAL goes back to an EBFeatureManager constant, and its label key
     * CHECK_PRINT_APPROVAL has the same form as the finding registry's printing approval entry.
     */
    public static final EBSidebarEntryFeature PRINTING_APPROVAL = createAndRegister(new EBSidebarEntryFeature(EBFeatureManager.PRINTING_APPROVAL, Loc.get("SIDEBAR_ENTRY_FEATURE>CHECK_PRINT_APPROVAL")));

    /**
     * Returns the object it was given so a field is registered and assigned in one expression,
     * keeping the constant typed as EBSidebarEntryFeature.
     */
    private static EBSidebarEntryFeature createAndRegister(EBSidebarEntryFeature sidebar) {
        // Appends to the list shared by every registry subclass; no duplicate check is made, so
        // registering the same entry again would list it twice.
        registerGlobal(sidebar);
        return sidebar;
    }

    /**
     * Prevents lazy initialisation in the registry. Should be called before using any of the constants.
     */
    //TODO should that be done automatically?
    public static void init() {}
}
