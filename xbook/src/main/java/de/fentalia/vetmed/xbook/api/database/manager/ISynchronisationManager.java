package de.fentalia.vetmed.xbook.api.database.manager;

import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.util.ArrayList;

/**
 * A manager whose table is synchronised with the server.
 */
public interface ISynchronisationManager extends IBaseManager {

    /**
     * @return the name of the table for display.
     */
    String getLocalisedTableName();

    /*
     * Synchronisation (used by the controller's Synchroniser). A data set is identified within its
     * table and project by its key: the entry key of an EntryDataSet (for link tables: the key of
     * the entry on the first side, the set holding all its link rows), the project key of a
     * ProjectDataSet.
     */

    /**
     * @return the data sets of the project changed locally and not yet synchronised (rows with
     * MessageNumber 1), deleted ones included
     */
    ArrayList<? extends DataSetOld> getUnsynchronisedEntries(Key projectKey) throws StatementNotExecutedException;

    /**
     * @return the local version of the data set (same key) if it was changed locally and not yet
     * synchronised, else null
     */
    DataSetOld getUnsynchronisedEntry(DataSetOld serverData) throws StatementNotExecutedException;

    /**
     * Writes a data set received from the server, replacing the local rows of its key, and marks
     * them synchronised (MessageNumber 0).
     */
    void saveFromServer(DataSetOld serverData) throws StatementNotExecutedException;

    /**
     * Marks the local rows of the data set synchronised (MessageNumber 0).
     */
    void setSynchronised(DataSetOld data) throws StatementNotExecutedException;
}
