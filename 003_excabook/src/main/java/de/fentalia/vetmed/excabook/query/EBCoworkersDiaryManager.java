/*
 * Holds the coworkers present on a diary day in coworkers_diary as a single value column, which
 * the constructor registers both as a data column and as a primary column.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractExtendedEntryManager;

import java.sql.Connection;

/**
 * The coworkers present on a day of the excavation diary.
 */
public class EBCoworkersDiaryManager extends AbstractExtendedEntryManager {

    public static final String TABLENAME_COWORKERS_DIARY = "coworkers_diary";
    /**
     * VALUE here is the column name constant inherited from the base manager, so the column is
     * named coworkers_diary followed by that constant.
     */
    public static final ColumnType COWORKERS = new ColumnType(TABLENAME_COWORKERS_DIARY + "." + VALUE, ColumnType.Type.VALUE,
            ColumnType.ExportType.ALL).setDisplayName(Loc.get("COWORKER")).setPriority(1045);

    public EBCoworkersDiaryManager(int databaseNumber, Connection connection, String databaseName) {
        super(TABLENAME_COWORKERS_DIARY, Loc.get("COWORKER"), databaseNumber, connection, databaseName);
        dataColumns.add(COWORKERS);
        primaryColumns.add(COWORKERS.getColumnName());
    }
}
