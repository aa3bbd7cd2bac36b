package de.fentalia.vetmed.xbook.api.datatype;

import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInterstratigraphyManager;

/**
 * An interstratigraphy relation of an entry to a deleted entry, as found by the plausibility
 * check.
 */
public class InterstratigraphyEntry {

    /**
     * Kept with the keys so a caller can work on the relation through the same manager.
     */
    private final AbstractInterstratigraphyManager manager;
    private final Key key;
    private final Key otherKey;
    private final Key projectKey;
    /**
     * Display texts of the holding entry and of the deleted entry come ready-made; nothing here
     * builds them from the keys.
     */
    private final String displayBase;
    private final String displayDeleted;

    public InterstratigraphyEntry(AbstractInterstratigraphyManager manager, Key key, Key otherKey, Key projectKey,
            String displayBase, String displayDeleted) {
        this.manager = manager;
        this.key = key;
        this.otherKey = otherKey;
        this.projectKey = projectKey;
        this.displayBase = displayBase;
        this.displayDeleted = displayDeleted;
    }

    public AbstractInterstratigraphyManager getInterstratigraphyManager() {
        return manager;
    }

    /**
     * @return the key of the (not deleted) entry that holds the relation.
     */
    public Key getKey() {
        return key;
    }

    /**
     * @return the key of the deleted entry.
     */
    public Key getOtherKey() {
        return otherKey;
    }

    public Key getProjectKey() {
        return projectKey;
    }

    public String getDisplayBase() {
        return displayBase;
    }

    public String getDisplayDeleted() {
        return displayDeleted;
    }
}
