/*
 * Manages the link table that pairs drawing sheets with ACPP entries, each side stored as an ID
 * plus a database number. The constructor hands both column pairs to the cross-link base class and
 * registers the columns used for ordering. getId and getDbid pick the column pair for a table name
 * using isFirst, and the boolean flag selects either that table's own side or the opposite side.
 * For export, data is taken through the base class only when the requesting table is "acpp";
 * otherwise the location information comes from the EBACPPManager singleton.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.SearchEntryInfo;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information.OrderByInformation;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

public class EBCrossLinkedDrawingSheetAcppManager extends AbstractCrossLinkedManager {

    /**
     * The table name
     */
    public static final String TABLENAME_MAP_DRAWING_SHEET_ACPP = "map_drawing_sheet_acpp";

    public final boolean PHOTO = true;

    /**
     * ColumnType for Acpp ID
     */
    public static ColumnType ACPP_ID = new ColumnType(TABLENAME_MAP_DRAWING_SHEET_ACPP + ".AcppID",
            ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName("¤ " + Loc.get("ACPP")).setPriority(1430);

    /**
     * ColumnType for Acpp database number
     */
    public static ColumnType ACPP_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_DRAWING_SHEET_ACPP + ".AcppDatabaseNumber",
            ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    /**
     * ColumnType for DrawingSheet ID
     */
    public static ColumnType DRAWING_SHEET_ID = new ColumnType(TABLENAME_MAP_DRAWING_SHEET_ACPP + ".DrawingSheetId",
            ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName("¤ " + Loc.get("DRAWING_SHEETS")).setPriority(2170);

    /**
     * ColumnType for drawingSheet database number
     */
    public static ColumnType DRAWING_SHEET_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_DRAWING_SHEET_ACPP + ".DrawingSheetDatabaseNumber",
            ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    public EBCrossLinkedDrawingSheetAcppManager(int databaseNumber, Connection connection, String databasename) {
        super(TABLENAME_MAP_DRAWING_SHEET_ACPP, Loc.get("MAP_DRAWING_SHEETS_ACPP"), databaseNumber, connection, databasename,
                ACPP_ID, ACPP_DATABASE_NUMBER,
                DRAWING_SHEET_ID, DRAWING_SHEET_DATABASE_NUMBER);
        // The drawing sheet number is registered with a default OrderByInformation, while the four
        // ACPP location columns are registered with the flag set to true.
        orderByColumns.put(EBDrawingSheetsManager.DRAWING_SHEET_NUMBER, new OrderByInformation());
        orderByColumns.put(EBACPPManager.AREA, new OrderByInformation(true));
        orderByColumns.put(EBACPPManager.CUT, new OrderByInformation(true));
        orderByColumns.put(EBACPPManager.PLANUM, new OrderByInformation(true));
        orderByColumns.put(EBACPPManager.PROFILE, new OrderByInformation(true));
    }

    /**
     * The drawing sheets manager goes in as manager one and the ACPP manager as manager two.
     */
    public void setManagers(EBDrawingSheetsManager managerOne, EBACPPManager managerTwo) {
        setManagerOne(managerOne);
        setManagerTwo(managerTwo);
    }

    @Override
    public ColumnType getId(String linkedTableName, boolean getThisLinkedTable) {
        boolean first = isFirst(linkedTableName);
        if (!getThisLinkedTable) {
            first = !first;
        }
        return first ? DRAWING_SHEET_ID : ACPP_ID;
    }

    @Override
    public ColumnType getDbid(String linkedTableName, boolean getThisLinkedTable) {
        boolean first = isFirst(linkedTableName);
        if (!getThisLinkedTable) {
            first = !first;
        }
        return first ? DRAWING_SHEET_DATABASE_NUMBER : ACPP_DATABASE_NUMBER;
    }

    @Override
    public boolean isFirst(String tableName) {
        // Only the exact name "drawing_sheets" counts as the first side; any other name, including
        // null-free variants in other case, is treated as the ACPP side.
        return tableName.equals("drawing_sheets");
    }

    @Override
    public ExportResult getEntryData(ExportResult result, Key project, String tableThatExients, ArrayList<ColumnType> ignoreColumns, ColumnType.ExportType exportType, boolean isAdmin, ArrayList<Key> keysToBeImported, HashMap<ColumnType, SearchEntryInfo> searchEntryInfos, boolean checkIfShouldBeExported) throws StatementNotExecutedException {
        if (tableThatExients.equals("acpp")) {
            super.getEntryData(result, project, tableThatExients, ignoreColumns, exportType, isAdmin, keysToBeImported, searchEntryInfos, checkIfShouldBeExported);
        } else {
            EBACPPManager.getInstance().getLocationInformation(result, project, keysToBeImported, this, tableThatExients, ACPP_ID, checkIfShouldBeExported);
        }
        return result;
    }
}
