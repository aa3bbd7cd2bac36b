package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.sql.Connection;
import java.util.LinkedHashMap;

/**
 * Base of the managers of tables holding several values per project (e.g. the authors of a
 * report): each row holds the key of the project and one value per data column.
 */
public abstract class AbstractExtendedProjectEntryManager extends AbstractExtendedEntryManager {

    public AbstractExtendedProjectEntryManager(String tableName, String localisedTableName, int databaseNumber, Connection connection,
            String databaseName) {
        super(tableName, localisedTableName, databaseNumber, connection, databaseName);
    }

    @Override
    protected LinkedHashMap<String, Object> ownerKeys(Key entryKey, Key projectKey) {
        // The project alone owns the values and the entry key is ignored. Through
        // getStandardColumnDefinitions, this also drops the ID columns from the table.
        return keys(PROJECT_ID, projectKey.getID(), PROJECT_DATABASE_ID, projectKey.getDBID());
    }

    /**
     * Replaces the values of the project by the rows of this table in the data set (if it holds
     * this table).
     */
    public void save(ProjectDataSet data) throws StatementNotExecutedException, NotLoggedInException {
        // The project key is passed in the entry key position, where ownerKeys ignores it.
        saveValues(data, data.getProjectKey());
    }

    /**
     * Fills this table of the data set with the values of the project.
     */
    public void load(ProjectDataSet data) throws StatementNotExecutedException, NotLoggedInException {
        loadValues(data, data.getProjectKey());
    }

    @Override
    protected ColumnType[] getEntryKeyColumns() {
        // Rows of this table have no entry key columns.
        return null;
    }
}
