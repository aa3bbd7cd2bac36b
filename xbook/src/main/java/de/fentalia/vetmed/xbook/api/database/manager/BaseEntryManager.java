package de.fentalia.vetmed.xbook.api.database.manager;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

/**
 * A manager of the entries of one kind (one table) within projects.
 */
public interface BaseEntryManager extends ISynchronisationManager {

    /**
     * Loads the entry named by the key and project of the data set into it.
     */
    void load(EntryDataSet data) throws StatementNotExecutedException;

    /**
     * Saves the entry; a new entry gets its key set in the data set.
     */
    void save(EntryDataSet data) throws StatementNotExecutedException;

    /**
     * Marks the entry as deleted.
     */
    void deleteValue(Key entryKey, Key projectKey) throws StatementNotExecutedException;

    /**
     * @return true if another entry (not the given one; null for none) of the project holds the
     *         value in the column.
     */
    boolean isValueDuplicated(Key projectKey, ColumnType column, String value, Key entryKey) throws StatementNotExecutedException;
}
