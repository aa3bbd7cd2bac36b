/*
 * Maps photos to findings through the map_photo_finding link table. It passes the finding ID and
 * database-number pair first and the photo pair second to the cross-link base class. The
 * constructor also adds the finding manager's label-number column to the inherited additional
 * columns. Unlike the ACPP and feature link managers, it keeps the inherited getEntryData for
 * every linked table. Column lookup uses isFirst, which matches only "photo", inverted when table
 * is false.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import java.sql.Connection;

public class EBCrossLinkedPhotoFindingManager extends AbstractCrossLinkedManager {

    public static final String TABLENAME_MAP_PHOTO_FINDING = "map_photo_finding";
    /**
     * Always true, so isPhoto returns true and isFinding false.
     */
    public final boolean PHOTO = true;
    // linked table information

    public static ColumnType FINDING_ID = new ColumnType(TABLENAME_MAP_PHOTO_FINDING + ".FindingID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName("¤ "+ Loc.get("FINDING")).setPriority(1450);
    public static ColumnType FINDING_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_PHOTO_FINDING + ".FindingDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    // this table information

    public static ColumnType PHOTO_ID = new ColumnType(TABLENAME_MAP_PHOTO_FINDING + ".PhotoID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName("¤ "+ Loc.get("PHOTO"));
    public static ColumnType PHOTO_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_PHOTO_FINDING + ".PhotoDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    public EBCrossLinkedPhotoFindingManager(int databaseNumber, Connection catalogue, String scheme) {
        super(TABLENAME_MAP_PHOTO_FINDING, Loc.get("MAP_PHOTO_FINDING"), databaseNumber, catalogue, scheme, FINDING_ID, FINDING_DATABASE_NUMBER, PHOTO_ID, PHOTO_DATABASE_NUMBER);
        // Runs after super(...), as Java requires, so the finding label number is added to the
        // additionalColumns collection the base class declares.
        additionalColumns.add(EBFindingManager.FINDS_LABEL_NUMBER);
    }

    public void setManagers(EBPhotoManager pm, EBFindingManager fm){
        super.setManagerOne(pm);
        super.setManagerTwo(fm);
    }

    public boolean isPhoto() {
        return PHOTO;
    }

    public boolean isFinding() {
        return !PHOTO;
    }

    @Override
    public ColumnType getId(String linkedTable, boolean table){
        // Example: getId("finding", true) gives FINDING_ID, and getId("finding", false) flips to
        // PHOTO_ID.
        boolean returnThisTable = isFirst(linkedTable);
        if(!table){
            returnThisTable = !returnThisTable;
        }
        return returnThisTable?PHOTO_ID:FINDING_ID;

    }

    @Override
    public ColumnType getDbid(String linkedTable, boolean table){
        boolean returnThisTable = isFirst(linkedTable);
        if(!table){
            returnThisTable = !returnThisTable;
        }
        return returnThisTable?PHOTO_DATABASE_NUMBER:FINDING_DATABASE_NUMBER;

    }

    @Override
    public boolean isFirst(String linkedTable){
        // Exact, case-sensitive comparison; null throws NullPointerException.
        return linkedTable.equals("photo");
    }

}
