/*
 * Builds three location-description sidebar entries, each pairing an EBLocationDescriptionManager
 * column with a Loc label, and passes each to EBSidebarRegistry.registerGlobal while the class
 * initializes. The public constants hold those same registered instances.
 */
package de.fentalia.vetmed.excabook.gui.sidebar.registries;

import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryLocationDescription;
import de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager;
import de.fentalia.vetmed.xbook.api.Loc;

public final class EBSidebarRegistryLocationDescription extends EBSidebarRegistry {

    public static final EBSidebarEntryLocationDescription LOCATION =
            createAndRegister(new EBSidebarEntryLocationDescription(
                    EBLocationDescriptionManager.LOCATION,
                    Loc.get("SIDEBAR_ENTRY_LOCATIONDESCRIPTION>LOCATION")));

    public static final EBSidebarEntryLocationDescription PARCEL =
            createAndRegister(new EBSidebarEntryLocationDescription(
                    EBLocationDescriptionManager.PARCEL,
                    Loc.get("SIDEBAR_ENTRY_LOCATIONDESCRIPTION>PARCEL")));

    public static final EBSidebarEntryLocationDescription OWNER =
            createAndRegister(new EBSidebarEntryLocationDescription(
                    EBLocationDescriptionManager.OWNER,
                    Loc.get("SIDEBAR_ENTRY_LOCATIONDESCRIPTION>OWNER")));

    private EBSidebarRegistryLocationDescription() {
    }

    /**
     * Registers the entry first and then returns it, so a constant only ever holds an entry that
     * has already gone to the global registry.
     */
    private static EBSidebarEntryLocationDescription createAndRegister(
            final EBSidebarEntryLocationDescription sidebar) {
        EBSidebarRegistry.registerGlobal(sidebar);
        return sidebar;
    }

    /**
     * Empty on purpose. Calling any static method makes Java initialize the class, which runs the
     * three field initializers once, in declaration order.
     */
    public static void init() {
        // initialize static fields.
    }
}
