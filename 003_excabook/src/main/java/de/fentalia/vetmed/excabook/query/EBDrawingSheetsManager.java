/*
 * Manages the drawing sheets of an activity as base entries. The constructor registers five own
 * columns plus the IMPORTED column, and toString renders a sheet by its number. Two checks report
 * sheets whose file name or number repeats within the activity; both ignore deleted sheets and
 * return the matching keys grouped by the repeated value. The drawing sheet number is the only
 * sort column, and conflict display reuses it.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.manager.IDefaultSectionAssignments;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractSynchronisationManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.UserManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information.OrderByInformation;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manager of the drawing sheets: number, scanned file, format, scale and period, with their
 * draftsmen and plan contents and the features, plan descriptions and ACPPs drawn on them.
 */
public class EBDrawingSheetsManager extends EBAbstractBaseEntryManager implements IDefaultSectionAssignments {

    public static final String TABLENAME_DRAWING_SHEETS = "drawing_sheets";

    /**
     * Mandatory and listed, and it cannot be set for several sheets at once when multi-editing.
     */
    public static final ColumnType DRAWING_SHEET_NUMBER = new ColumnType(TABLENAME_DRAWING_SHEETS + ".DrawingSheetNumber", ColumnType.Type.VALUE,
            ColumnType.ExportType.ALL).setDisplayName(Loc.get("DRAWING_SHEET_NUMBER")).setMandatory(true).setForListing(true).setPriority(1000)
            .setMultiEditAllowed(false).setOrderByInformation(new OrderByInformation(true));
    /**
     * Holds at most 50 characters and, like the number, is edited per sheet only; the duplicate
     * file name check compares this column.
     */
    public static final ColumnType FILE_NAME = new ColumnType(TABLENAME_DRAWING_SHEETS + ".FileName", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("FILE_NAME")).setForListing(true).setMaxInputLength(50).setMultiEditAllowed(false).setPriority(1010);
    /**
     * Of type ID, so a sheet stores the ID of a row in the format code table, not its text.
     */
    public static final ColumnType FORMAT = new ColumnType(TABLENAME_DRAWING_SHEETS + ".Format", ColumnType.Type.ID, ColumnType.ExportType.ALL)
            .setConnectedTableName("format").setDisplayName(Loc.get("FORMAT")).setPriority(1020);
    /**
     * Linked to the scale table as a thesaurus value rather than as an ID.
     */
    public static final ColumnType SCALE = new ColumnType(TABLENAME_DRAWING_SHEETS + ".Scale", ColumnType.Type.VALUE_THESAURUS, ColumnType.ExportType.ALL)
            .setConnectedTableName("scale").setDisplayName(Loc.get("SCALE")).setPriority(1040);
    public static final ColumnType PERIOD = new ColumnType(TABLENAME_DRAWING_SHEETS + ".Period", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("PERIOD")).setPriority(1060);

    public EBDrawingSheetsManager(int databaseNumber, Connection connection, String databaseName, UserManager user,
            AbstractSynchronisationManager... managers) {
        super(TABLENAME_DRAWING_SHEETS, Loc.get("DRAWING_SHEETS"), databaseNumber, connection, databaseName, user, managers);
        dataColumns.add(DRAWING_SHEET_NUMBER);
        dataColumns.add(FILE_NAME);
        dataColumns.add(FORMAT);
        dataColumns.add(SCALE);
        dataColumns.add(PERIOD);
        // IMPORTED is not declared in this class and is added last, after the sheet's own columns.
        dataColumns.add(IMPORTED);
    }

    @Override
    public DataColumn getUserInformation() {
        return null;
    }

    @Override
    public String toString(Key projectKey, Key entryKey, boolean html) throws StatementNotExecutedException {
        String query = "SELECT " + DRAWING_SHEET_NUMBER + " FROM " + tableName + " WHERE " + ID + "=? AND " + DATABASE_ID + "=? AND "
                + PROJECT_ID + "=? AND " + PROJECT_DATABASE_ID + "=? AND " + DELETED + "='N'";
        try (xResultSet rs = select(query, entryKey.getID(), entryKey.getDBID(), projectKey.getID(), projectKey.getDBID())) {
            // No row for this key in this activity, or only a deleted one, gives "not found".
            if (!rs.next()) {
                return "not found";
            }
            String number = rs.getString(1);
            // An existing sheet without a number is shown as an empty string rather than null.
            return number == null ? "" : number;
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    /**
     * @return the drawing sheets (not deleted) of the activity that share their file name with
     *         another, grouped by file name.
     */
    public HashMap<String, ArrayList<Key>> checkForDuplicatedDrawingSheetFileNames(Key projectKey) throws StatementNotExecutedException {
        // Delegates to the inherited duplicate file name check and passes the file name column as
        // the value to compare.
        return checkForDuplicatedFileNames(projectKey, FILE_NAME);
    }

    /**
     * @return the drawing sheets (not deleted) of the activity that share their number with
     *         another, grouped by number.
     */
    public HashMap<Integer, ArrayList<Key>> checkForDuplicatedDrawingSheetNumber(Key projectKey) throws StatementNotExecutedException {
        HashMap<Integer, ArrayList<Key>> duplicates = new HashMap<>();
        // Self-joins the table so that each sheet meets every other live sheet of the same
        // activity with the same number, excluding itself by ID and database number; empty numbers
        // are skipped. DISTINCT removes repeats: if sheets A, B and C all have number 5, A pairs
        // with B and with C but is listed once, and the map ends as 5 -> [A, B, C].
        String query = "SELECT DISTINCT i1.ID, i1.DatabaseNumber, i1.DrawingSheetNumber FROM " + tableName + " i1 JOIN " + tableName
                + " i2 ON i1.DrawingSheetNumber=i2.DrawingSheetNumber AND i1.ProjectID=i2.ProjectID AND i1.ProjectDatabaseNumber="
                + "i2.ProjectDatabaseNumber AND NOT (i1.ID=i2.ID AND i1.DatabaseNumber=i2.DatabaseNumber) WHERE i1.ProjectID=? AND "
                + "i1.ProjectDatabaseNumber=? AND i1.Deleted='N' AND i2.Deleted='N' AND i1.DrawingSheetNumber<>''";
        try (xResultSet rs = select(query, projectKey.getID(), projectKey.getDBID())) {
            while (rs.next()) {
                // The number is read as an int for the map key, and the list for a number is
                // created the first time that number appears.
                duplicates.computeIfAbsent(rs.getInt(3), n -> new UniqueArrayList<>()).add(new Key(rs.getInt(1), rs.getInt(2)));
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        return duplicates;
    }

    @Override
    public ArrayList<ColumnType> getConflictDisplayColumns() {
        // Conflicts show the same columns as sorting, which is currently only the sheet number.
        return getSortColumns();
    }

    @Override
    protected ArrayList<ColumnType> getSortColumns() {
        ArrayList<ColumnType> columns = new ArrayList<>();
        columns.add(DRAWING_SHEET_NUMBER);
        return columns;
    }
}
