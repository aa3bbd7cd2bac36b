package de.fentalia.vetmed.xbook.api.database.manager;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

import java.sql.SQLException;

/**
 * A manager of one database table. Declares the standard columns that every table of a book has
 * (by bare name, so they can be used with any table).
 */
public interface IBaseManager {

    /** ID of the entry (unique together with the database number). */
    ColumnType ID = new ColumnType("ID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    /** Number of the database that created the entry. */
    ColumnType DATABASE_ID = new ColumnType("DatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    /** ID of the project the entry belongs to. */
    ColumnType PROJECT_ID = new ColumnType("ProjectID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    /** Database number of the project the entry belongs to. */
    ColumnType PROJECT_DATABASE_ID = new ColumnType("ProjectDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    /** 'N' for a valid entry, 'Y' for a deleted one. */
    ColumnType DELETED = new ColumnType("Deleted", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    /** 1 when the row was changed locally and not yet synchronised, else 0. */
    ColumnType MESSAGE_NUMBER = new ColumnType("MessageNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    /**
     * @return the name of the table.
     */
    String getTableName();

    /**
     * Creates the table if it does not exist and adds the columns it lacks.
     */
    void updateTable() throws SQLException;
}
