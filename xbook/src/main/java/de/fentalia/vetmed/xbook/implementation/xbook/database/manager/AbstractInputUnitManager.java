package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

import de.fentalia.vetmed.xbook.api.database.manager.IStandardInputUnitColumnTypes;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.sql.Connection;

/**
 * Base of the manager of the input units: the main entries of a book, kept in the table
 * "inputunit". By default an input unit records the user who saved it.
 */
public abstract class AbstractInputUnitManager extends AbstractBaseEntryManager implements IStandardInputUnitColumnTypes {

    protected final LanguageManager languageManager;

    public AbstractInputUnitManager(String localisedTableName, int databaseNumber, Connection connection, String databaseName,
            UserManager user, LanguageManager languageManager, AbstractSynchronisationManager... syncManagers) {
        super(TABLENAME_INPUTUNIT, localisedTableName, databaseNumber, connection, databaseName, user, syncManagers);
        this.languageManager = languageManager;
        // The user column is a data column, so the value is loaded with the entry. On save it is
        // always overwritten by the current user.
        dataColumns.add(USER_ID_INPUTUNIT);
    }

    @Override
    public DataColumn getUserInformation() throws StatementNotExecutedException {
        // Never null, so input units always have the user column.
        return new DataColumn(user.getCurrentUserId(), USER_ID_INPUTUNIT);
    }
}
