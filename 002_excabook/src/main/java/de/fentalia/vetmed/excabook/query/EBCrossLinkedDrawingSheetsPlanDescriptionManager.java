/*
 * Describes the link table between drawing sheets and plan descriptions: static column types name
 * each side's id and database-number columns and are handed to the cross-linked base in the
 * constructor. The constructor also registers the plan description number for ordering and as an
 * extra column. setManagers, getId, getDbid and isFirst all treat drawing sheets as the first side
 * and plan descriptions as the second.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information.OrderByInformation;

import java.sql.Connection;

/**
 * Manager that handles the connection of drawing sheet and a plan description entry.
 *
 */
public class EBCrossLinkedDrawingSheetsPlanDescriptionManager extends AbstractCrossLinkedManager {

    /**
     * Prefix shared by all four column names below, giving names such as
     * map_drawing_sheets_plandescription.DrawingSheetsID.
     */
    public static final String TABLENAME_MAP_DRAWING_SHEETS_PLAN_DESCRIPTION = "map_drawing_sheets_plandescription";


    /**
     * The drawing sheet id.
     */
    public static ColumnType DRAWING_SHEETS_ID = new ColumnType(TABLENAME_MAP_DRAWING_SHEETS_PLAN_DESCRIPTION + ".DrawingSheetsID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE)
            .setDisplayName("¤ " + Loc.get("DRAWING_SHEET"))
            .setPriority(1070);

    /**
     * The drawing sheet database number.
     */
    public static ColumnType DRAWING_SHEETS_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_DRAWING_SHEETS_PLAN_DESCRIPTION + ".DrawingSheetsDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    /**
     * The plandescription id.
     */
    public static ColumnType PLANDESCRIPTION_ID = new ColumnType(TABLENAME_MAP_DRAWING_SHEETS_PLAN_DESCRIPTION + ".PlanDescriptionID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE)
            .setDisplayName("¤ " + Loc.get("PLAN_DESCRIPTION"))
            .setPriority(3200);

    /**
     * The plandescription database number.
     */
    public static ColumnType PLANDESCRIPTION_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_DRAWING_SHEETS_PLAN_DESCRIPTION + ".PlanDescriptionDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    /**
     * Standard constructor of a manager for a link table of EBxBook.
     *
     * @param databaseNumber the connected database number
     * @param dbcon          the connection to the database
     * @param databaseResourcePackage      the name of the database
     */
    public EBCrossLinkedDrawingSheetsPlanDescriptionManager(int databaseNumber, Connection dbcon, String databaseResourcePackage) {
        // The drawing sheet pair is passed first and the plan description pair second, the same
        // order that setManagers and isFirst use.
        super(TABLENAME_MAP_DRAWING_SHEETS_PLAN_DESCRIPTION,
                Loc.get("MAP_DRAWING_SHEETS_PLAN_DESCRIPTION"),
                databaseNumber,
                dbcon,
                databaseResourcePackage,
                DRAWING_SHEETS_ID, DRAWING_SHEETS_DATABASE_NUMBER, PLANDESCRIPTION_ID, PLANDESCRIPTION_DATABASE_NUMBER);

        // Registers the plan description number as an order-by column and as an extra column;
        // orderByColumns is keyed by column, so putting the same column again only replaces its
        // OrderByInformation.
        this.orderByColumns.put(EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER, new OrderByInformation());
        this.additionalColumns.add(EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER);
    }

    public void setManagers(EBDrawingSheetsManager drawingSheetManager, EBPlanDescriptionManager planDescriptionManager) {
        setManagerOne(drawingSheetManager);
        setManagerTwo(planDescriptionManager);
    }

    /**
     * Fixed answer regardless of state; isPlanDescription below is its fixed counterpart.
     */
    @Deprecated
    public boolean isDrawingSheets() {
        return true;
    }

    @Deprecated
    public boolean isPlanDescription() {
        return false;
    }

    @Override
    public ColumnType getId(String tablename, boolean firstTable) {
        // "drawing_sheets" with firstTable true gives DRAWING_SHEETS_ID and with false gives
        // PLANDESCRIPTION_ID; any other tablename reverses both results.
        boolean first = isFirst(tablename);
        return first == firstTable ? DRAWING_SHEETS_ID : PLANDESCRIPTION_ID;
    }

    @Override
    public ColumnType getDbid(String tablename, boolean firstTable) {
        boolean first = isFirst(tablename);
        return first == firstTable ? DRAWING_SHEETS_DATABASE_NUMBER : PLANDESCRIPTION_DATABASE_NUMBER;
    }

    @Override
    public boolean isFirst(String tablename) {
        // Exact, case-sensitive comparison; a null tablename throws a NullPointerException.
        return tablename.equals("drawing_sheets");
    }
}
