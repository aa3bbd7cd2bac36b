/*
 * Defines the per-activity table author_prereport with a single column, Author, which the
 * constructor registers both as the sole data column and as a primary column of the inherited
 * project entry handling.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractExtendedProjectEntryManager;

import java.sql.Connection;

/**
 * The authors of the preliminary report of an activity.
 */
public class EBAuthorPrereportManager extends AbstractExtendedProjectEntryManager {

    public static final String TABLENAME = "author_prereport";
    /**
     * Shares the localisation key AUTHOR_PREREPORT with the table name passed to the constructor,
     * so column and table are labelled alike.
     */
    public static final ColumnType AUTHOR = new ColumnType(TABLENAME + ".Author", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("AUTHOR_PREREPORT"));

    public EBAuthorPrereportManager(int databaseNumber, Connection connection, String databaseName) {
        super(TABLENAME, Loc.get("AUTHOR_PREREPORT"), databaseNumber, connection, databaseName);
        dataColumns.add(AUTHOR);
        primaryColumns.add(AUTHOR.getColumnName());
    }
}
