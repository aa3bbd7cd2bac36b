/*
 * Maps photos to plan descriptions through the map_photo_plandescription link table. It passes the
 * photo pair first and the plan-description pair second to the cross-link base class, and
 * registers both managers via setManagers. The constructor also orders results by plan-description
 * number. getId and getDbid use isFirst, which is true only for "photo", inverted when table is
 * false. getEntryData always runs the base-class export first; for any table other than
 * "plan_description" it then appends plan-description numbers from the plan-description manager
 * singleton.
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

public class EBCrossLinkedPhotoPlanDescriptionManager extends AbstractCrossLinkedManager {

    public static final String TABLENAME_MAP_PHOTO_PLAN_DESCRIPTION = "map_photo_plandescription";

    // this table information

    public static ColumnType PHOTO_ID = new ColumnType(TABLENAME_MAP_PHOTO_PLAN_DESCRIPTION + ".PhotoID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName("¤ "+ Loc.get("PHOTO")).setPriority(1060);
    public static ColumnType PHOTO_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_PHOTO_PLAN_DESCRIPTION + ".PhotoDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    // linked table information

    public static ColumnType PLANDESCRIPTION_ID = new ColumnType(TABLENAME_MAP_PHOTO_PLAN_DESCRIPTION + ".PlanDescriptionID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName("¤ "+ Loc.get("PLAN_DESCRIPTION")).setPriority(1440);
    public static ColumnType PLANDESCRIPTION_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_PHOTO_PLAN_DESCRIPTION + ".PlanDescriptionDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    public EBCrossLinkedPhotoPlanDescriptionManager(int databaseNumber, Connection catalogue, String scheme) {
        super(TABLENAME_MAP_PHOTO_PLAN_DESCRIPTION, Loc.get("MAP_PHOTO_PLAN_DESCRIPTION"), databaseNumber, catalogue, scheme, PHOTO_ID, PHOTO_DATABASE_NUMBER, PLANDESCRIPTION_ID, PLANDESCRIPTION_DATABASE_NUMBER);

        // Adds the plan-description number to the inherited orderByColumns map with a
        // default-constructed OrderByInformation.
        orderByColumns.put(EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER, new OrderByInformation());
    }

    public void setManagers(EBPhotoManager pm, EBPlanDescriptionManager dm){
        super.setManagerOne(pm);
        super.setManagerTwo(dm);
    }

    /**
     * Returns literals rather than a PHOTO field: isPhoto is always true and isPlanDescription
     * always false.
     */
    public boolean isPhoto() {
        return true;
    }

    public boolean isPlanDescription() {
        return false;
    }

    @Override
    public ColumnType getId(String linkedTable, boolean table){
        // Example: getId("photo", true) gives PHOTO_ID, and getId("plan_description", true) gives
        // PLANDESCRIPTION_ID.
        boolean returnThisTable = isFirst(linkedTable);
        if(!table){
            returnThisTable = !returnThisTable;
        }
        return returnThisTable?PHOTO_ID:PLANDESCRIPTION_ID;

    }

    @Override
    public ColumnType getDbid(String linkedTable, boolean table){
        // Same rule for database numbers: getDbid("plan_description", false) gives
        // PHOTO_DATABASE_NUMBER.
        boolean returnThisTable = isFirst(linkedTable);
        if(!table){
            returnThisTable = !returnThisTable;
        }
        return returnThisTable?PHOTO_DATABASE_NUMBER:PLANDESCRIPTION_DATABASE_NUMBER;

    }

    @Override
    public boolean isFirst(String linkedTable){
        // Case-sensitive match; a null linkedTable throws NullPointerException.
        return linkedTable.equals("photo");
    }

    @Override
    public ExportResult getEntryData(ExportResult result, Key user, String linkedTable, ArrayList<ColumnType> conflictColumns, ColumnType.ExportType exportType, boolean useEachColumnOnce, ArrayList<Key> unexportableKeys, HashMap<ColumnType, SearchEntryInfo> searchEntries, boolean onlyImported) throws StatementNotExecutedException{
        // The base-class export runs for every linked table, so its columns are already in result
        // before the early return below.
        super.getEntryData(result, user, linkedTable, conflictColumns, exportType, useEachColumnOnce, unexportableKeys, searchEntries, onlyImported);
        // The name compared here uses an underscore, "plan_description", unlike the other link
        // managers' single-word table names.
        if(linkedTable.equals("plan_description")){
           return result;
        }
        // Passes this manager, the linked table name and EBCrossLinkedPhotoAcppManager.ACPP_ID.
        // exportType and onlyImported are not forwarded.
        EBPlanDescriptionManager.getInstance().getPlanDescriptionNumbers(result, user, unexportableKeys, this, linkedTable, EBCrossLinkedPhotoAcppManager.ACPP_ID);
        return result;

    }

}
