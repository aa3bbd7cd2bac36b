/*
 * Supplies the project-edit sidebar entries in two ways. The static block builds one entry per
 * field with isEditMode false and registers all eighteen through EBSidebarRegistry.registerGlobal
 * when the class initializes; those instances are not kept in fields. The public get methods are
 * factories, and each call constructs a new EBSidebarProjectEdit for the given mode. An entry
 * obtained with true is therefore a separate object that this class never registers. Most entries
 * use an EBProjectManager column, the two author entries use the documentation and prereport
 * managers, and two take a Loc lookup as their first argument.
 */
package de.fentalia.vetmed.excabook.gui.sidebar.registries;

import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarProjectEdit;
import de.fentalia.vetmed.excabook.query.EBAuthorDocumentationManager;
import de.fentalia.vetmed.excabook.query.EBAuthorPrereportManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.api.Loc;

public final class EBSidebarRegistryProjectEdit extends EBSidebarRegistry {

    static {
        // Entries reach the global registry in this order, which differs from the method order
        // below: no-interest-in-publication comes first and activity name last.
        createAndRegister(getNoInterestInPublication(false));
        createAndRegister(getActivityNumber(false));
        createAndRegister(getShortTitle(false));
        createAndRegister(getCompanyName(false));
        createAndRegister(getExcavationDate(false));
        createAndRegister(getExcavationPermissionAuthority(false));
        createAndRegister(getExcavationPermissionReferenceNumber(false));
        createAndRegister(getExcavationPermissionDate(false));
        createAndRegister(getScientificExcavationManager(false));
        createAndRegister(getTechnicalExcavationTechnician(false));
        createAndRegister(getInitiator(false));
        createAndRegister(getAuthor(false));
        createAndRegister(getAuthorPrereport(false));
        createAndRegister(getCompletenessCheckedBy(false));
        createAndRegister(getComment(false));
        createAndRegister(getFinalised(false));
        createAndRegister(getApproved(false));
        createAndRegister(getActivityName(false));
    }

    private EBSidebarRegistryProjectEdit() {
    }

    /**
     * Returns nothing, since the static block keeps no reference to what it registers.
     */
    private static void createAndRegister(final EBSidebarProjectEdit sidebar) {
        EBSidebarRegistry.registerGlobal(sidebar);
    }

    /**
     * Empty by design. Calling it makes the JVM run the static block, so the eighteen
     * registrations happen once, before the first call returns.
     */
    public static void init() {
        // initialize static fields.
    }

    /**
     * Each call returns a fresh instance and passes isEditMode through unchanged. The label uses
     * the two-argument Loc.get overload with false; so do the short title, company name and
     * activity name entries.
     */
    public static EBSidebarProjectEdit getActivityNumber(final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                EBProjectManager.ACTIVITY_NUMBER,
                Loc.get("SIDEBAR_EDIT_PROJECT>ACTIVITY_NUMBER", false),
                isEditMode);
    }

    public static EBSidebarProjectEdit getShortTitle(final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                EBProjectManager.SHORT_TITLE,
                Loc.get("SIDEBAR_EDIT_PROJECT>SHORT_TITLE", false),
                isEditMode);
    }

    public static EBSidebarProjectEdit getCompanyName(final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                EBProjectManager.COMPANY_NAME,
                Loc.get("SIDEBAR_EDIT_PROJECT>COMPANY_NAME", false),
                isEditMode);
    }

    /**
     * The first argument comes from Loc.get("EXCAVATION_DATE") instead of an EBProjectManager
     * constant, and the label uses the one-argument overload.
     */
    public static EBSidebarProjectEdit getExcavationDate(final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                Loc.get("EXCAVATION_DATE"),
                Loc.get("SIDEBAR_EDIT_PROJECT>EXCAVATION_DATE"),
                isEditMode);
    }

    /**
     * From here through getApproved, every label uses the one-argument Loc.get overload.
     */
    public static EBSidebarProjectEdit getExcavationPermissionAuthority(final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                EBProjectManager.EXCAVATION_PERMISSION_AUTHORITY,
                Loc.get("SIDEBAR_EDIT_PROJECT>EXCAVATION_PERMISSION_AUTHORITY"),
                isEditMode);
    }

    public static EBSidebarProjectEdit getExcavationPermissionReferenceNumber(
            final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                EBProjectManager.EXCAVATION_PERMISSION_REFERENCE_NUMBER,
                Loc.get("SIDEBAR_EDIT_PROJECT>EXCAVATION_PERMISSION_REFERENCE_NUMBER"),
                isEditMode);
    }

    public static EBSidebarProjectEdit getExcavationPermissionDate(final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                EBProjectManager.EXCAVATION_PERMISSION_DATE,
                Loc.get("SIDEBAR_EDIT_PROJECT>EXCAVATION_PERMISSION_DATE"),
                isEditMode);
    }

    public static EBSidebarProjectEdit getScientificExcavationManager(final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                EBProjectManager.SCIENTIFIC_EXCAVATION_MANAGER,
                Loc.get("SIDEBAR_EDIT_PROJECT>SCIENTIFIC_EXCAVATION_MANAGER"),
                isEditMode);
    }

    public static EBSidebarProjectEdit getTechnicalExcavationTechnician(final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                EBProjectManager.TECHNICAL_EXCAVATION_TECHNICIAN,
                Loc.get("SIDEBAR_EDIT_PROJECT>TECHNICAL_EXCAVATION_TECHNICIAN"),
                isEditMode);
    }

    public static EBSidebarProjectEdit getInitiator(final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                EBProjectManager.INITIATOR,
                Loc.get("SIDEBAR_EDIT_PROJECT>INITIATOR"),
                isEditMode);
    }

    /**
     * Uses EBAuthorDocumentationManager.AUTHOR. getAuthorPrereport uses a field of the same name
     * from a different manager, so the two entries differ only by manager and label key.
     */
    public static EBSidebarProjectEdit getAuthor(final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                EBAuthorDocumentationManager.AUTHOR,
                Loc.get("SIDEBAR_EDIT_PROJECT>AUTHOR_DOCUMENTATION"),
                isEditMode);
    }

    public static EBSidebarProjectEdit getAuthorPrereport(final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                EBAuthorPrereportManager.AUTHOR,
                Loc.get("SIDEBAR_EDIT_PROJECT>AUTHOR_PREREPORT"),
                isEditMode);
    }

    public static EBSidebarProjectEdit getCompletenessCheckedBy(final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                EBProjectManager.COMPLETENESS_CHECKED_BY,
                Loc.get("SIDEBAR_EDIT_PROJECT>COMPLETENESS_CHECKED_BY"),
                isEditMode);
    }

    /**
     * This entry is built first in the static block, even though it is declared near the end here.
     */
    public static EBSidebarProjectEdit getNoInterestInPublication(final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                EBProjectManager.NO_INTEREST_PUBLICATION,
                Loc.get("SIDEBAR_EDIT_PROJECT>NO_INTEREST_PUBLICATION"),
                isEditMode);
    }

    public static EBSidebarProjectEdit getComment(final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                EBProjectManager.COMMENT,
                Loc.get("SIDEBAR_EDIT_PROJECT>COMMENT"),
                isEditMode);
    }

    public static EBSidebarProjectEdit getFinalised(final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                EBProjectManager.FINALISED,
                Loc.get("SIDEBAR_EDIT_PROJECT>FINALISED"),
                isEditMode);
    }

    public static EBSidebarProjectEdit getApproved(final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                EBProjectManager.APPROVED,
                Loc.get("SIDEBAR_EDIT_PROJECT>APPROVED"),
                isEditMode);
    }

    /**
     * Like getExcavationDate, it passes a Loc lookup as the first argument, but its label uses the
     * two-argument overload with false.
     */
    public static EBSidebarProjectEdit getActivityName(final boolean isEditMode) {
        return new EBSidebarProjectEdit(
                Loc.get("ACTIVITY_NAME"),
                Loc.get("SIDEBAR_EDIT_PROJECT>ACTIVITY_NAME", false),
                isEditMode);
    }
}
