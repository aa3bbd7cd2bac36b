/*
 * Stores the companies of each activity as base entries with one mandatory, listed Name column.
 * The constructor registers that column, and toString reads it back for one entry of one activity.
 * The remaining overrides report no user column, show only the name in conflicts and keep the
 * manager out of the listing.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.UserManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Manager of the excavation companies of an activity (name). They are not synchronised and not
 * listed.
 */
public class EBCompanyManager extends AbstractBaseEntryManager {

    public static final String TABLENAME_COMPANY = "company";
    public static final ColumnType NAME = new ColumnType(TABLENAME_COMPANY + ".Name", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("COMPANY_NAME")).setMandatory(true).setForListing(true);

    public EBCompanyManager(int databaseNumber, Connection connection, String databaseName, UserManager user) {
        super(TABLENAME_COMPANY, Loc.get("COMPANY"), databaseNumber, connection, databaseName, user);
        dataColumns.add(NAME);
    }

    @Override
    public DataColumn getUserInformation() {
        // No column carries user information for companies.
        return null;
    }

    @Override
    public String toString(Key projectKey, Key entryKey, boolean html) throws StatementNotExecutedException {
        // Matches the entry by its ID and database number within the given activity and ignores
        // deleted rows; the four placeholders are bound in exactly this order below.
        String query = "SELECT " + NAME + " FROM " + tableName + " WHERE " + ID + "=? AND " + DATABASE_ID + "=? AND " + PROJECT_ID + "=? AND "
                + PROJECT_DATABASE_ID + "=? AND " + DELETED + "='N'";
        try (xResultSet rs = select(query, entryKey.getID(), entryKey.getDBID(), projectKey.getID(), projectKey.getDBID())) {
            // A missing or deleted company yields the text "not found" rather than an exception.
            return rs.next() ? rs.getString(1) : "not found";
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    @Override
    public ArrayList<ColumnType> getConflictDisplayColumns() {
        // Only the name is shown when two versions of a company conflict.
        ArrayList<ColumnType> columns = new ArrayList<>();
        columns.add(NAME);
        return columns;
    }

    @Override
    public boolean isShowInListing() {
        return false;
    }
}
