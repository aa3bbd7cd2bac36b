package de.fentalia.vetmed.excabook.gui.sidebar.registries;

import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarCoworker;

/**
 * Registry that holds all sidebar entries for coworkers forms
 */
public final class EBSidebarRegistryCoworker extends EBSidebarRegistry {

    // private constructor prevents accidental instantiation
    private EBSidebarRegistryCoworker() {}

    /**
     * Registered as soon as this class loads; the only entry of this registry.
     */
    public static final EBSidebarCoworker COWORKER = createAndRegister(new EBSidebarCoworker());

    /**
     * Registers the entry and returns it so the field initialiser stays one expression.
     */
    private static EBSidebarCoworker createAndRegister(EBSidebarCoworker sidebar) {
        registerGlobal(sidebar);
        return sidebar;
    }

    /**
     * Prevents lazy initialisation in the registry. Should be called before using any of the constants.
     */
    //TODO should that be done automatically?
    public static void init() {}
}
