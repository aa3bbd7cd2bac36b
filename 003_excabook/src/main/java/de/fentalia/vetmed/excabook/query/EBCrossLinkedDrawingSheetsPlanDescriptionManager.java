/*
 * Manages the link table between drawing sheets and plan descriptions, with each side stored as an
 * ID and a database number. The constructor passes both pairs to the cross-link base class,
 * registers both entity numbers for ordering and adds the plan description number as an extra
 * column. isFirst treats only "drawing_sheets" as the first side, and getId and getDbid use it,
 * inverted when the other side is asked for, to choose the column pair.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information.OrderByInformation;

import java.sql.Connection;

public class EBCrossLinkedDrawingSheetsPlanDescriptionManager extends AbstractCrossLinkedManager {

    /**
     * The table name
     */
    public static final String TABLENAME_MAP_DRAWING_SHEETS_PLAN_DESCRIPTION = "map_drawing_sheets_plandescription";

    /**
     * ColumnType for DrawingSheets
     */
    public static ColumnType DRAWING_SHEETS_ID = new ColumnType(TABLENAME_MAP_DRAWING_SHEETS_PLAN_DESCRIPTION + ".DrawingSheetsID",
            ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName("¤ " + Loc.get("DRAWING_SHEET")).setPriority(1070);

    /**
     * ColumnType for DrawingSheets database number
     */
    public static ColumnType DRAWING_SHEETS_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_DRAWING_SHEETS_PLAN_DESCRIPTION + ".DrawingSheetsDatabaseNumber",
            ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    /**
     * ColumnType for PlanDescription
     */
    public static ColumnType PLANDESCRIPTION_ID = new ColumnType(TABLENAME_MAP_DRAWING_SHEETS_PLAN_DESCRIPTION + ".PlanDescriptionID",
            ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName("¤ " + Loc.get("PLAN_DESCRIPTION")).setPriority(3200);

    /**
     * ColumnType for plan description database number
     */
    public static ColumnType PLANDESCRIPTION_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_DRAWING_SHEETS_PLAN_DESCRIPTION + ".PlanDescriptionDatabaseNumber",
            ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    public EBCrossLinkedDrawingSheetsPlanDescriptionManager(int databaseNumber, Connection connection, String databasename) {
        super(TABLENAME_MAP_DRAWING_SHEETS_PLAN_DESCRIPTION,
                Loc.get("MAP_DRAWING_SHEETS_PLAN_DESCRIPTION"),
                databaseNumber, connection, databasename,
                DRAWING_SHEETS_ID, DRAWING_SHEETS_DATABASE_NUMBER,
                PLANDESCRIPTION_ID, PLANDESCRIPTION_DATABASE_NUMBER);
        
        // Plan description number is registered before the drawing sheet number, and it is also
        // added to additionalColumns.
        orderByColumns.put(EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER, new OrderByInformation());
        orderByColumns.put(EBDrawingSheetsManager.DRAWING_SHEET_NUMBER, new OrderByInformation());
        additionalColumns.add(EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER);
    }

    /**
     * The drawing sheets manager becomes manager one and the plan description manager manager two.
     */
    public void setManagers(EBDrawingSheetsManager managerOne, EBPlanDescriptionManager managerTwo) {
        setManagerOne(managerOne);
        setManagerTwo(managerTwo);
    }
    
    /**
     * Fixed answers: this manager reports the drawing sheets side as true and the plan description
     * side as false, whatever table is in question.
     */
    @Deprecated
    public boolean isDrawingSheets(){
        return true;
    }
    
    @Deprecated
    public boolean isPlanDescription(){
        return false;
    }

    @Override
    public ColumnType getId(String linkedTableName, boolean getThisLinkedTable) {
        boolean first = isFirst(linkedTableName);
        if (!getThisLinkedTable) {
            first = !first;
        }
        return first ? DRAWING_SHEETS_ID : PLANDESCRIPTION_ID;
    }

    @Override
    public ColumnType getDbid(String linkedTableName, boolean getThisLinkedTable) {
        boolean first = isFirst(linkedTableName);
        if (!getThisLinkedTable) {
            first = !first;
        }
        return first ? DRAWING_SHEETS_DATABASE_NUMBER : PLANDESCRIPTION_DATABASE_NUMBER;
    }

    @Override
    public boolean isFirst(String tableName) {
        // The comparison is exact and case-sensitive; every other name is treated as the plan
        // description side.
        return tableName.equals("drawing_sheets");
    }

}
