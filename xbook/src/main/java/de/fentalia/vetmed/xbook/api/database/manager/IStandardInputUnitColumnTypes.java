package de.fentalia.vetmed.xbook.api.database.manager;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

/**
 * The standard columns of the input unit table (the main entries of a book).
 */
public interface IStandardInputUnitColumnTypes {

    String TABLENAME_INPUTUNIT = "inputunit";
    /**
     * These names carry their table part ("inputunit.ID"), unlike the bare standard columns of
     * IBaseManager, so they refer to this table only.
     */
    ColumnType ID_INPUTUNIT = new ColumnType(TABLENAME_INPUTUNIT + ".ID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    ColumnType DATABASE_ID_INPUTUNIT = new ColumnType(TABLENAME_INPUTUNIT + ".DatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    /**
     * The value is an ID into the table "user", and the column is left out of listings.
     */
    ColumnType USER_ID_INPUTUNIT = new ColumnType(TABLENAME_INPUTUNIT + ".UserID", ColumnType.Type.ID, ColumnType.ExportType.NONE)
            .setConnectedTableName("user").setHiddenInListing(true);
}
