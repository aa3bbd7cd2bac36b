package de.fentalia.vetmed.excabook.gui.sidebar.registries;

import de.fentalia.vetmed.excabook.gui.sidebar.AbstractEBPrintableSidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class of the per-form registries; each subclass adds its entries to the one shared list
 * through registerGlobal while its static fields are initialised.
 */
public class EBSidebarRegistry {

    private static final List<AbstractEBPrintableSidebar> allSidebars = new ArrayList<>();
    private static boolean initialized = false;

    /**
     * Calling each empty init() forces that subclass to load, which runs its static field
     * initialisers and so registers its entries; a registry missing here contributes nothing
     * unless it is loaded elsewhere first.
     */
    private static void initAllRegistries() {
        // Guards against running the init calls more than once; the flag is not synchronised.
        if (!initialized) {
            // make sure the registries are initialized
            EBSidebarRegistryProjectEdit.init();
            // Entries are appended in the order of these calls, so this order also sets the order
            // in getAllSidebars unless some registry was loaded earlier.
            EBSidebarRegistryFeature.init();
            EBSidebarRegistryPlanDescription.init();
            EBSidebarRegistryFinding.init();
            EBSidebarRegistryPhoto.init();
            EBSidebarRegistryDrawingSheets.init();
            EBSidebarRegistryDiary.init();
            EBSidebarRegistryACPP.init();
            EBSidebarRegistryLocationDescription.init();
            EBSidebarRegistryCoworker.init();
            // Set only after every registry has loaded, so an exception in one leaves the flag
            // false and the next call tries again.
            initialized = true;
        }
    }

    /**
     * Used to register global sidebar entries to all sidebars that need it.
     *
     * @param sidebar the entry to be added
     */
    public static void registerGlobal(AbstractEBPrintableSidebar sidebar) {
        // No duplicate or null check; the same entry added twice appears twice.
        allSidebars.add(sidebar);
    }

    /**
     * @return all instantiated registry entries
     */
    public static List<AbstractEBPrintableSidebar> getAllSidebars() {
        // Loads all registries first so the list is complete before it is handed out.
        initAllRegistries();
        // Read-only view of the shared list, so entries registered later still show through it.
        return Collections.unmodifiableList(allSidebars);
    }
}
