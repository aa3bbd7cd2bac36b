package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInputUnitManager;

import java.sql.Connection;

/**
 * Manager that handles the connection of a drawing sheet entry and a feature.
 *
 */
public class EBCrossLinkedFeatureDrawingSheetsManager extends AbstractCrossLinkedManager {

    /**
     * Name of the link table; all four columns below are qualified with it.
     */
    public static final String TABLENAME_MAP_FEATURE_DRAWING_SHEETS = "map_feature_drawing_sheets";

    /**
     * The drawing sheet id.
     */
    public static ColumnType DRAWING_SHEETS_ID = new ColumnType(TABLENAME_MAP_FEATURE_DRAWING_SHEETS + ".DrawingSheetsID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE)
            .setDisplayName("¤ " + Loc.get("DRAWING_SHEET"))
            .setPriority(2150);

    /**
     * The drawing sheet database number.
     */
    public static ColumnType DRAWING_SHEETS_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_FEATURE_DRAWING_SHEETS + ".DrawingSheetsDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    /**
     * The feature id.
     */
    public static ColumnType FEATURE_ID = new ColumnType(TABLENAME_MAP_FEATURE_DRAWING_SHEETS + ".FeatureID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE)
            .setDisplayName("¤ " + Loc.get("FEATURE"))
            .setPriority(2160);

    /**
     * The feature database number.
     */
    public static ColumnType FEATURE_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_FEATURE_DRAWING_SHEETS + ".FeatureDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    /**
     * Standard constructor of a manager for a link table of EBxBook.
     *
     * @param databaseNumber the connected database number
     * @param dbcon          the connection to the database
     * @param databaseResourcePackage      the name of the database
     */
    public EBCrossLinkedFeatureDrawingSheetsManager(int databaseNumber, Connection dbcon, String databaseResourcePackage) {
        // The feature pair is passed before the drawing sheet pair, matching getId and setManagers,
        // which treat the feature as the first side.
        super(TABLENAME_MAP_FEATURE_DRAWING_SHEETS,
                Loc.get("MAP_FEATURE_DRAWING_SHEETS"), 
                databaseNumber,
                dbcon, 
                databaseResourcePackage, 
                FEATURE_ID, FEATURE_DATABASE_NUMBER, DRAWING_SHEETS_ID, DRAWING_SHEETS_DATABASE_NUMBER);
    }

    /**
     * Features are manager one and drawing sheets manager two, matching isFirst, which recognises
     * "inputunit".
     */
    public void setManagers(AbstractInputUnitManager featureManager, EBDrawingSheetsManager drawingSheetManager) {
        setManagerOne(featureManager);
        setManagerTwo(drawingSheetManager);
    }

    /**
     * Constant answers matching the feature-first orientation used by getId and getDbid.
     */
    public boolean isFeature() {
        return true;
    }

    public boolean isDrawingSheets() {
        return false;
    }

    @Override
    public ColumnType getId(String tablename, boolean firstTable) {
        boolean first = isFirst(tablename);
        // With tablename "inputunit" and firstTable true the result is FEATURE_ID; with firstTable
        // false it is DRAWING_SHEETS_ID.
        return first == firstTable ? FEATURE_ID : DRAWING_SHEETS_ID;
    }

    @Override
    public ColumnType getDbid(String tablename, boolean firstTable) {
        boolean first = isFirst(tablename);
        return first == firstTable ? FEATURE_DATABASE_NUMBER : DRAWING_SHEETS_DATABASE_NUMBER;
    }

    /**
     * Only identifies a name of a table, does not actually make a decision.<br>
     * Returns true if the given tablename is the feature table.
     * @param tablename the name of the table to check
     * @return whether the query is made from the feature side
     */
    @Override
    public boolean isFirst(String tablename) {
        return tablename.equals("inputunit");
    }

}
