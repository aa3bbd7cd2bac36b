/*
 * Defines the per-activity table author_documentation with a single column, Author, which the
 * constructor registers both as the only data column and as a primary column of the inherited
 * project entry handling.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractExtendedProjectEntryManager;

import java.sql.Connection;

/**
 * The authors of the technical documentation of an activity.
 */
public class EBAuthorDocumentationManager extends AbstractExtendedProjectEntryManager {

    public static final String TABLENAME = "author_documentation";
    /**
     * Uses the same localisation key as the table name passed to the constructor, so the column
     * and the table share one display name.
     */
    public static final ColumnType AUTHOR = new ColumnType(TABLENAME + ".Author", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("AUTHOR_DOCUMENTATION"));

    public EBAuthorDocumentationManager(int databaseNumber, Connection connection, String databaseName) {
        super(TABLENAME, Loc.get("AUTHOR_DOCUMENTATION"), databaseNumber, connection, databaseName);
        dataColumns.add(AUTHOR);
        primaryColumns.add(AUTHOR.getColumnName());
    }
}
