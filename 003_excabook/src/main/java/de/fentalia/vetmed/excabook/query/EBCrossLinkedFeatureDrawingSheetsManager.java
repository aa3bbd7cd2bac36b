/*
 * Manages the link table between features and drawing sheets, with each side stored as an ID and a
 * database number. The constructor gives both column pairs to the cross-link base class and
 * registers the feature number and drawing sheet number for ordering. isFirst treats only the
 * table name "inputunit" as the feature side, and getId and getDbid use it, inverted when the
 * opposite side is requested, to choose columns. setManagers takes any input unit manager for the
 * feature side.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInputUnitManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information.OrderByInformation;

import java.sql.Connection;

public class EBCrossLinkedFeatureDrawingSheetsManager extends AbstractCrossLinkedManager {

    public static final String TABLENAME_MAP_FEATURE_DRAWING_SHEETS = "map_feature_drawing_sheets";

    /**
     * ColumnType for DrawingSheetsID
     */
    public static ColumnType DRAWING_SHEETS_ID = new ColumnType(TABLENAME_MAP_FEATURE_DRAWING_SHEETS + ".DrawingSheetsID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName("¤ " + Loc.get("DRAWING_SHEET")).setPriority(2150);

    /**
     * ColumnType for DrawingSheetsDatabaseNumber
     */
    public static ColumnType DRAWING_SHEETS_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_FEATURE_DRAWING_SHEETS + ".DrawingSheetsDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    /**
     * ColumnType for FeatureID
     */
    public static ColumnType FEATURE_ID = new ColumnType(TABLENAME_MAP_FEATURE_DRAWING_SHEETS + ".FeatureID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName("¤ " + Loc.get("FEATURE")).setPriority(2160);

    /**
     * ColumnType for FeatureDatabaseNumber
     */
    public static ColumnType FEATURE_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_FEATURE_DRAWING_SHEETS + ".FeatureDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    public EBCrossLinkedFeatureDrawingSheetsManager(int databaseNumber, Connection connection, String databasename) {
        super(TABLENAME_MAP_FEATURE_DRAWING_SHEETS, Loc.get("MAP_FEATURE_DRAWING_SHEETS"), databaseNumber, connection, databasename,
                DRAWING_SHEETS_ID, DRAWING_SHEETS_DATABASE_NUMBER,
                FEATURE_ID, FEATURE_DATABASE_NUMBER);
        // Feature number is registered before the drawing sheet number, both with a default
        // OrderByInformation.
        orderByColumns.put(EBFeatureManager.FEATURE_NUMBER, new OrderByInformation());
        orderByColumns.put(EBDrawingSheetsManager.DRAWING_SHEET_NUMBER, new OrderByInformation());
    }

    /**
     * Manager one is typed as the general input unit manager, not a feature-specific one.
     */
    public void setManagers(AbstractInputUnitManager managerOne, EBDrawingSheetsManager managerTwo) {
        setManagerOne(managerOne);
        setManagerTwo(managerTwo);
    }

    /**
     * Fixed answers: true for the feature side and false for drawing sheets, independent of any
     * table name.
     */
    public boolean isFeature() {
        return true;
    }

    public boolean isDrawingSheets() {
        return false;
    }

    @Override
    public ColumnType getId(String linkedTableName, boolean getThisLinkedTable) {
        boolean first = isFirst(linkedTableName);
        if (!getThisLinkedTable) {
            first = !first;
        }
        return first ? FEATURE_ID : DRAWING_SHEETS_ID;
    }

    @Override
    public ColumnType getDbid(String linkedTableName, boolean getThisLinkedTable) {
        boolean first = isFirst(linkedTableName);
        if (!getThisLinkedTable) {
            first = !first;
        }
        return first ? FEATURE_DATABASE_NUMBER : DRAWING_SHEETS_DATABASE_NUMBER;
    }

    @Override
    public boolean isFirst(String tableName) {
        // Only the exact name "inputunit" selects the feature side.
        return tableName.equals("inputunit");
    }
}
