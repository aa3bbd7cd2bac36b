/*
 * Maps photos to feature entries through the map_photo_feature link table. It passes the feature
 * ID and database-number pair first and the photo pair second to the cross-link base class.
 * setManagers registers the photo manager as manager one and any AbstractInputUnitManager as
 * manager two. Column lookup follows isFirst, which is true only for "photo", inverted when table
 * is false. getEntryData runs the base-class export only for "inputunit"; for any other table it
 * asks the feature manager singleton for feature numbers.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.SearchEntryInfo;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInputUnitManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

public class EBCrossLinkedPhotoFeatureManager extends AbstractCrossLinkedManager {

    public static final String TABLENAME_MAP_PHOTO_FEATURE = "map_photo_feature";

    // linked table information

    public static ColumnType FEATURE_ID = new ColumnType(TABLENAME_MAP_PHOTO_FEATURE + ".FeatureID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName(Loc.get("FEATURE_NUMBERS")).setPriority(1430);
    public static ColumnType FEATURE_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_PHOTO_FEATURE + ".FeatureDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    // this table information

    public static ColumnType PHOTO_ID = new ColumnType(TABLENAME_MAP_PHOTO_FEATURE + ".PhotoID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName("¤ "+ Loc.get("PHOTO")).setPriority(2140);
    public static ColumnType PHOTO_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_PHOTO_FEATURE + ".PhotoDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    /**
     * Always true: isPhoto returns true and isFeature false for every instance.
     */
    public final boolean PHOTO = true;

    public EBCrossLinkedPhotoFeatureManager(int databaseNumber, Connection catalogue, String scheme) {
        super(TABLENAME_MAP_PHOTO_FEATURE, Loc.get("MAP_PHOTO_FEATURE"), databaseNumber, catalogue, scheme, FEATURE_ID, FEATURE_DATABASE_NUMBER, PHOTO_ID, PHOTO_DATABASE_NUMBER);
    }

    public void setManagers(EBPhotoManager pm, AbstractInputUnitManager fm){
        super.setManagerOne(pm);
        super.setManagerTwo(fm);
    }

    public boolean isPhoto() {
        return PHOTO;
    }

    public boolean isFeature() {
        return !PHOTO;
    }

    @Override
    public ColumnType getId(String linkedTable, boolean table){
        // Example: getId("photo", false) gives FEATURE_ID, and getId("inputunit", true) also gives
        // FEATURE_ID because only "photo" counts as first.
        boolean returnThisTable = isFirst(linkedTable);
        if(!table){
            returnThisTable = !returnThisTable;
        }
        return returnThisTable?PHOTO_ID:FEATURE_ID;

    }

    @Override
    public ColumnType getDbid(String linkedTable, boolean table){
        boolean returnThisTable = isFirst(linkedTable);
        if(!table){
            returnThisTable = !returnThisTable;
        }
        return returnThisTable?PHOTO_DATABASE_NUMBER:FEATURE_DATABASE_NUMBER;

    }

    @Override
    public ExportResult getEntryData(ExportResult result, Key user, String linkedTable, ArrayList<ColumnType> conflictColumns, ColumnType.ExportType exportType, boolean useEachColumnOnce, ArrayList<Key> unexportableKeys, HashMap<ColumnType, SearchEntryInfo> searchEntries, boolean onlyImported) throws StatementNotExecutedException {
        // The name compared here is "inputunit", not "feature"; any other name, including "photo",
        // takes the feature-number path below.
        if(linkedTable.equals("inputunit")){
            super.getEntryData(result, user, linkedTable, conflictColumns, exportType, useEachColumnOnce, unexportableKeys, searchEntries, onlyImported);
            return result;
        }
        // Passes this manager, the linked table name, EBCrossLinkedPhotoAcppManager.ACPP_ID and
        // exportType. onlyImported, conflictColumns and searchEntries go unused on this path.
        EBFeatureManager.getInstance().getFeatureNumbers(result, user, unexportableKeys, this, linkedTable, EBCrossLinkedPhotoAcppManager.ACPP_ID, exportType);
        return result;

    }

    @Override
    public boolean isFirst(String linkedTable){
        // Case-sensitive; a null argument throws NullPointerException.
        return linkedTable.equals("photo");
    }

}
