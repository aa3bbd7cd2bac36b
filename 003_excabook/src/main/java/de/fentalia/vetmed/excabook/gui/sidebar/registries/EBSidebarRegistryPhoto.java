/*
 * Creates the photo sidebar entries as static constants and registers each one through
 * EBSidebarRegistry.registerGlobal during class initialization. Each entry pairs a column
 * reference with a Loc label. Java runs the initializers in declaration order, so entries reach
 * the registry from FILE_NAME down to FINDING. Most columns come from EBPhotoManager and one comes
 * from EBPhotographersManager. The last four take their first argument from a Loc lookup instead.
 * init() exists only to trigger that initialization from outside.
 */
package de.fentalia.vetmed.excabook.gui.sidebar.registries;

import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryPhoto;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBPhotographersManager;
import de.fentalia.vetmed.xbook.api.Loc;

public final class EBSidebarRegistryPhoto extends EBSidebarRegistry {

    public static final EBSidebarEntryPhoto FILE_NAME = createAndRegister(new EBSidebarEntryPhoto(
            EBPhotoManager.FILE_NAME,
            Loc.get("SIDEBAR_ENTRY_PHOTO>FILE_NAME")));
    public static final EBSidebarEntryPhoto MOTIVE_TYPE = createAndRegister(new EBSidebarEntryPhoto(
            EBPhotoManager.MOTIVE_TYPE,
            Loc.get("SIDEBAR_ENTRY_PHOTO>MOTIVE_TYPE")));
    public static final EBSidebarEntryPhoto MOTIVE = createAndRegister(new EBSidebarEntryPhoto(
            EBPhotoManager.MOTIVE,
            Loc.get("SIDEBAR_ENTRY_PHOTO>MOTIVE")));
    public static final EBSidebarEntryPhoto RECORDING_DIRECTION = createAndRegister(
            new EBSidebarEntryPhoto(
                    EBPhotoManager.RECORDING_DIRECTION,
                    Loc.get("SIDEBAR_ENTRY_PHOTO>RECORDING_DIRECTION")));
    /**
     * This is the only entry whose column comes from EBPhotographersManager rather than
     * EBPhotoManager.
     */
    public static final EBSidebarEntryPhoto PHOTOGRAPHER = createAndRegister(
            new EBSidebarEntryPhoto(
                    EBPhotographersManager.PHOTOGRAPHER,
                    Loc.get("SIDEBAR_ENTRY_PHOTO>PHOTOGRAPHER")));
    /**
     * The label key ends in DATE, not RECORDING_DATE, so a search for the field name will not find
     * its text entry.
     */
    public static final EBSidebarEntryPhoto RECORDING_DATE = createAndRegister(
            new EBSidebarEntryPhoto(
                    EBPhotoManager.RECORDING_DATE,
                    Loc.get("SIDEBAR_ENTRY_PHOTO>DATE")));
    public static final EBSidebarEntryPhoto COMMENTS = createAndRegister(
            new EBSidebarEntryPhoto(
                    EBPhotoManager.COMMENTS,
                    Loc.get("SIDEBAR_ENTRY_PHOTO>COMMENTS")));
    /**
     * The label key is CHECK_PRINT_APPROVAL, which differs from the field name.
     */
    public static final EBSidebarEntryPhoto PRINTING_APPROVAL = createAndRegister(
            new EBSidebarEntryPhoto(
                    EBPhotoManager.PRINTING_APPROVAL,
                    Loc.get("SIDEBAR_ENTRY_PHOTO>CHECK_PRINT_APPROVAL")));
    public static final EBSidebarEntryPhoto READY_FOR_PUBLICATION = createAndRegister(
            new EBSidebarEntryPhoto(
                    EBPhotoManager.READY_FOR_PUBLICATION,
                    Loc.get("SIDEBAR_ENTRY_PHOTO>READY_FOR_PUBLICATION")));
    public static final EBSidebarEntryPhoto FILM_NUMBER = createAndRegister(
            new EBSidebarEntryPhoto(
                    EBPhotoManager.FILM_NUMBER,
                    Loc.get("SIDEBAR_ENTRY_PHOTO>FILM_NUMBER")));
    public static final EBSidebarEntryPhoto PICTURE_NUMBER = createAndRegister(
            new EBSidebarEntryPhoto(
                    EBPhotoManager.PICTURE_NUMBER,
                    Loc.get("SIDEBAR_ENTRY_PHOTO>PICTURE_NUMBER")));
    /**
     * From here to FINDING, the first constructor argument is the result of Loc.get on a plain
     * key, not a manager constant. Editing one of those keys therefore changes that argument as
     * well as the second key's text.
     */
    public static final EBSidebarEntryPhoto FEATURE = createAndRegister(
            new EBSidebarEntryPhoto(
                    Loc.get("FEATURE"),
                    Loc.get("SIDEBAR_ENTRY_PHOTO>FEATURE")));
    public static final EBSidebarEntryPhoto PLAN_DESCRIPTION = createAndRegister(
            new EBSidebarEntryPhoto(
                    Loc.get("PLAN_DESCRIPTION"),
                    Loc.get("SIDEBAR_ENTRY_PHOTO>PLAN_DESCRIPTION")));
    public static final EBSidebarEntryPhoto ACPP = createAndRegister(
            new EBSidebarEntryPhoto(
                    Loc.get("ACPP"),
                    Loc.get("SIDEBAR_ENTRY_PHOTO>ACPP")));
    public static final EBSidebarEntryPhoto FINDING = createAndRegister(
            new EBSidebarEntryPhoto(
                    Loc.get("FINDING"),
                    Loc.get("SIDEBAR_ENTRY_PHOTO>FINDING")));

    private EBSidebarRegistryPhoto() {
    }

    /**
     * Returns its argument unchanged after registering it, so each constant and the registry refer
     * to the same object.
     */
    private static EBSidebarEntryPhoto createAndRegister(final EBSidebarEntryPhoto sidebar) {
        EBSidebarRegistry.registerGlobal(sidebar);
        return sidebar;
    }

    /**
     * The body is empty on purpose. Invoking this static method is enough to make the JVM
     * initialize the class and run all fifteen registrations, at most once.
     */
    public static void init() {
        // initialize static fields.
    }
}
