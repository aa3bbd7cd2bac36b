package de.fentalia.vetmed.xbook.implementation.xbook.database.manager.history;

/**
 * Marks managers that keep the former versions of entries; their tables are not offered in the
 * listing.
 */
public interface BaseEntryHistoryManager {
}
