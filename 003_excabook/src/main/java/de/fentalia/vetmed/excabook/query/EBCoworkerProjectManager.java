/*
 * Keeps the coworker names of each activity in coworkers_project, as one value column that is also
 * the primary column. The most recently constructed manager is remembered in a static field, so
 * other code can reach it through getInstance.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractExtendedProjectEntryManager;

import java.sql.Connection;

/**
 * The coworkers of an activity; the person fields of the entry masks offer them.
 */
public class EBCoworkerProjectManager extends AbstractExtendedProjectEntryManager {

    public static final String TABLENAME_COWORKERS_PROJECT = "coworkers_project";
    /**
     * The inherited VALUE constant is qualified by its class name because this field of the same
     * name hides it.
     */
    public static final ColumnType VALUE = new ColumnType(TABLENAME_COWORKERS_PROJECT + "." + AbstractExtendedProjectEntryManager.VALUE,
            ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("COWORKER"));

    private static EBCoworkerProjectManager instance;

    public EBCoworkerProjectManager(int databaseNumber, Connection connection, String databaseName) {
        super(TABLENAME_COWORKERS_PROJECT, Loc.get("COWORKER"), databaseNumber, connection, databaseName);
        dataColumns.add(VALUE);
        primaryColumns.add(VALUE.getColumnName());
        // Each construction overwrites the shared instance; before the first construction,
        // getInstance returns null.
        instance = this;
    }

    /**
     * @return the manager constructed last.
     */
    public static EBCoworkerProjectManager getInstance() {
        return instance;
    }
}
