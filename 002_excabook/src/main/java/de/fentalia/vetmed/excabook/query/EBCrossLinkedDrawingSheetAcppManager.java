/*
 * Describes the link table that pairs drawing sheets with ACPP entries: four static column types
 * name the id and database-number columns of each side, and the constructor hands them to the
 * shared cross-linked base. setManagers registers the drawing sheet manager as side one and the
 * ACPP manager as side two. getId, getDbid and isFirst pick the column belonging to a side, and
 * getEntryData routes lookups either to the base query or to the ACPP manager.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.SearchEntryInfo;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manager that handles the connection of drawing sheet and a acpp entry.
 *
 */
public class EBCrossLinkedDrawingSheetAcppManager extends AbstractCrossLinkedManager {

    /**
     * Prefix for every column name below, so each name reads table.Column, e.g.
     * map_drawing_sheet_acpp.AcppID.
     */
    public static final String TABLENAME_MAP_DRAWING_SHEET_ACPP = "map_drawing_sheet_acpp";

    public final boolean PHOTO = true;

    /**
     * The acpp id.
     */
    public static ColumnType ACPP_ID = new ColumnType(TABLENAME_MAP_DRAWING_SHEET_ACPP + ".AcppID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE)
            .setDisplayName("¤ " + Loc.get("ACPP"))
            .setPriority(1430);

    /**
     * The acpp database number.
     */
    public static ColumnType ACPP_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_DRAWING_SHEET_ACPP + ".AcppDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    /**
     * The drawing sheet id.
     */
    public static ColumnType DRAWING_SHEET_ID = new ColumnType(TABLENAME_MAP_DRAWING_SHEET_ACPP + ".DrawingSheetId", ColumnType.Type.VALUE, ColumnType.ExportType.NONE)
            .setDisplayName("¤ " + Loc.get("DRAWING_SHEETS"))
            .setPriority(2170);

    /**
     * The drawing sheet database number.
     */
    public static ColumnType DRAWING_SHEET_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_DRAWING_SHEET_ACPP + ".DrawingSheetDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    /**
     * Standard constructor of a manager for a link table of EBxBook.
     *
     * @param databaseNumber the connected database number
     * @param dbcon          the connection to the database
     * @param databaseResourcePackage      the name of the database
     */
    public EBCrossLinkedDrawingSheetAcppManager(int databaseNumber, Connection dbcon, String databaseResourcePackage) {
        super(TABLENAME_MAP_DRAWING_SHEET_ACPP,
                Loc.get("MAP_DRAWING_SHEETS_ACPP"),
                databaseNumber,
                dbcon,
                databaseResourcePackage,
                ACPP_ID, ACPP_DATABASE_NUMBER, DRAWING_SHEET_ID, DRAWING_SHEET_DATABASE_NUMBER);
    }

    /**
     * The drawing sheet manager becomes manager one, in line with isFirst, which treats
     * "drawing_sheets" as the first table.
     */
    public void setManagers(EBDrawingSheetsManager drawingSheetManager, EBACPPManager acppManager) {
        setManagerOne(drawingSheetManager);
        setManagerTwo(acppManager);
    }

    @Override
    public ColumnType getId(String tablename, boolean firstTable) {
        // The ternary below is an equality test of two flags: "drawing_sheets" with firstTable
        // true gives DRAWING_SHEET_ID and with false gives ACPP_ID. Any other name flips both
        // results, so "acpp" with firstTable false also gives DRAWING_SHEET_ID.
        boolean first = isFirst(tablename);
        return first == firstTable ? DRAWING_SHEET_ID : ACPP_ID;
    }

    @Override
    public ColumnType getDbid(String tablename, boolean firstTable) {
        boolean first = isFirst(tablename);
        // Same flag comparison as getId, choosing between the two database-number columns instead
        // of the id columns.
        return first == firstTable ? DRAWING_SHEET_DATABASE_NUMBER : ACPP_DATABASE_NUMBER;
    }

    @Override
    public boolean isFirst(String tablename) {
        // Exact, case-sensitive match; a null tablename throws a NullPointerException.
        return tablename.equals("drawing_sheets");
    }

    @Override
    public ExportResult getEntryData(ExportResult results, Key project, String clazz, ArrayList<ColumnType> returnColumns, ColumnType.ExportType exportType, boolean linked, ArrayList<Key> keys, HashMap<ColumnType, SearchEntryInfo> conditions, boolean defaultQueryWithViews) throws StatementNotExecutedException {
        // clazz must not be null, since equals is called on it.
        boolean acpp = clazz.equals("acpp");

        if (acpp) {
            super.getEntryData(results, project, clazz, returnColumns, exportType, linked, keys, conditions, defaultQueryWithViews);
        } else {
            // Every class other than "acpp" gets location information from the ACPP manager
            // singleton for the given keys, keyed by ACPP_ID; returnColumns, exportType, linked
            // and conditions are not used on this path.
            EBACPPManager.getInstance().getLocationInformation(results, project, keys, this, clazz, ACPP_ID, defaultQueryWithViews);
        }
        // Both branches fill the passed results in place, so the caller gets back the same object
        // it handed in.
        return results;
    }
}
