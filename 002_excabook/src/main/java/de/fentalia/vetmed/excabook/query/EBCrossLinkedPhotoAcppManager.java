/*
 * Maps photos to ACPP entries through the map_photo_acpp link table. It declares an ID column and
 * a database-number column for each side and hands all four to the cross-link base class, ACPP
 * pair first, then photo pair. setManagers registers the photo manager as manager one and the ACPP
 * manager as manager two. getId and getDbid ask isFirst whether the linked table is "photo", then
 * invert that answer when table is false. getEntryData runs the base-class export only for "acpp";
 * for any other table it has the ACPP manager singleton add location information.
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

public class EBCrossLinkedPhotoAcppManager extends AbstractCrossLinkedManager {

    public static final String TABLENAME_MAP_PHOTO_ACPP = "map_photo_acpp";
    /**
     * Always true, so isPhoto always returns true and isAcpp always returns false.
     */
    public final boolean PHOTO = true;
    // linked table information

    public static ColumnType ACPP_ID = new ColumnType(TABLENAME_MAP_PHOTO_ACPP + ".AcppID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName("¤ "+ Loc.get("ACPP")).setPriority(1420);
    public static ColumnType ACPP_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_PHOTO_ACPP + ".AcppDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    // this table information

    public static ColumnType PHOTO_ID = new ColumnType(TABLENAME_MAP_PHOTO_ACPP + ".PhotoID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName("¤ "+ Loc.get("PHOTO"));
    public static ColumnType PHOTO_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_PHOTO_ACPP + ".PhotoDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    public EBCrossLinkedPhotoAcppManager(int databaseNumber, Connection catalogue, String scheme) {
        super(TABLENAME_MAP_PHOTO_ACPP, Loc.get("MAP_PHOTO_ACPP"), databaseNumber, catalogue, scheme, ACPP_ID, ACPP_DATABASE_NUMBER, PHOTO_ID, PHOTO_DATABASE_NUMBER);
    }

    public void setManagers(EBPhotoManager pm, EBACPPManager am){
        super.setManagerOne(pm);
        super.setManagerTwo(am);
    }

    public boolean isPhoto() {
        return PHOTO;
    }

    public boolean isAcpp() {
        return !PHOTO;
    }

    @Override
    public ColumnType getId(String linkedTable, boolean table){
        // Example: getId("photo", true) gives PHOTO_ID, getId("photo", false) flips to ACPP_ID,
        // and getId("acpp", true) gives ACPP_ID. Any name other than "photo" counts as not first.
        boolean returnThisTable = isFirst(linkedTable);
        if(!table){
            returnThisTable = !returnThisTable;
        }
        return returnThisTable?PHOTO_ID:ACPP_ID;

    }

    @Override
    public ColumnType getDbid(String linkedTable, boolean table){
        boolean returnThisTable = isFirst(linkedTable);
        if(!table){
            returnThisTable = !returnThisTable;
        }
        return returnThisTable?PHOTO_DATABASE_NUMBER:ACPP_DATABASE_NUMBER;

    }

    @Override
    public boolean isFirst(String linkedTable){
        // Exact, case-sensitive match on the given string; a null linkedTable throws
        // NullPointerException because equals is called on it.
        return linkedTable.equals("photo");
    }

    @Override
    public ExportResult getEntryData(ExportResult result, Key user, String linkedTable, ArrayList<ColumnType> conflictColumns, ColumnType.ExportType exportType, boolean useEachColumnOnce, ArrayList<Key> unexportableKeys, HashMap<ColumnType, SearchEntryInfo> searchEntries, boolean onlyImported) throws StatementNotExecutedException {
        // result is filled in place by the base class and the same object is returned.
        if(linkedTable.equals("acpp")){
            super.getEntryData(result, user, linkedTable, conflictColumns, exportType, useEachColumnOnce, unexportableKeys, searchEntries, onlyImported);
            return result;
        }
        // Every other table, "photo" included, takes this path, passing this manager, ACPP_ID and
        // onlyImported. conflictColumns, exportType, useEachColumnOnce and searchEntries are not
        // used here.
        EBACPPManager.getInstance().getLocationInformation(result, user, unexportableKeys, this, linkedTable, ACPP_ID, onlyImported);
        return result;

    }


}
