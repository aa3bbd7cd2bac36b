package de.fentalia.vetmed.xbook.api.datatype;

import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

/**
 * A cross link of an entry that points to a deleted entry, as found by the plausibility check.
 */
public class CrossLinkedEntry {

    /**
     * All fields are final, so the object cannot change after it is built.
     */
    private final AbstractCrossLinkedManager crossLinkedManager;
    private final AbstractBaseEntryManager managerOfEntry;
    private final Key entry;
    private final Key deletedMatch;
    private final Key projectKey;
    private final String displayOfOriginalEntry;
    private final String displayOfDeletedEntry;

    /**
     * entry is the entry that holds the link and is not deleted. deletedMatch is the deleted entry
     * it points to. Both display texts are worked out before the object is built.
     */
    public CrossLinkedEntry(AbstractCrossLinkedManager crossLinkedManager, AbstractBaseEntryManager managerOfEntry, Key entry,
            Key deletedMatch, Key projectKey, String displayOfOriginalEntry, String displayOfDeletedEntry) {
        this.crossLinkedManager = crossLinkedManager;
        this.managerOfEntry = managerOfEntry;
        this.entry = entry;
        this.deletedMatch = deletedMatch;
        this.projectKey = projectKey;
        this.displayOfOriginalEntry = displayOfOriginalEntry;
        this.displayOfDeletedEntry = displayOfDeletedEntry;
    }

    public AbstractCrossLinkedManager getAbstractCrossLinkedManager() {
        return crossLinkedManager;
    }

    /**
     * @return the manager of the (not deleted) entry that holds the link.
     */
    public AbstractBaseEntryManager getManagerOfEntry() {
        return managerOfEntry;
    }

    public Key getEntry() {
        return entry;
    }

    /**
     * @return the key of the deleted entry the link points to.
     */
    public Key getDeletedMatch() {
        return deletedMatch;
    }

    public Key getProjectKey() {
        return projectKey;
    }

    public String getDisplayOfOrignalEntry() {
        return displayOfOriginalEntry;
    }

    public String getDisplayOfDeletedEntry() {
        return displayOfDeletedEntry;
    }
}
