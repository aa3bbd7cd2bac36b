/*
 * Manages the draftsman_drawing_sheet table, which holds a single draftsman value column. That
 * column is built with the fluent ColumnType setters and placed in the drawing-sheet manager's
 * not-assigned section. The same column serves as the primary column, the only data column and the
 * only conflictable column.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractExtendedEntryManager;

import java.sql.Connection;
import java.util.ArrayList;

public class EBDraftsmanDrawingSheetManager extends AbstractExtendedEntryManager {

    public static final String TABLENAME_DRAFTSMAN_DRAWING_SHEET = "draftsman_drawing_sheet";

    public static final ColumnType DRAFTSMAN = new ColumnType()
            .setColumnName(TABLENAME_DRAFTSMAN_DRAWING_SHEET + "." + VALUE)
            .setDisplayName(Loc.get("DRAFTSMAN"))
            .setSectionProperty(EBDrawingSheetsManager.SECTION_NOT_ASSIGNED)
            .setType(ColumnType.Type.VALUE)
            .setExportType(ColumnType.ExportType.GENERAL)
            .setPriority(1055);

    public EBDraftsmanDrawingSheetManager(int databaseNumber, Connection catalogue, String scheme) {
        super(TABLENAME_DRAFTSMAN_DRAWING_SHEET, Loc.get("DRAFTSMAN"), databaseNumber, catalogue, scheme);
        // primaryColumns takes strings, so the column is converted through string concatenation
        // with "", which uses its toString.
        primaryColumns.add(DRAFTSMAN + "");
        dataColumns.add(DRAFTSMAN);
    }

    @Override
    protected ArrayList<ColumnType> getConflictableColumns() {
        // Conflicts are judged on the draftsman value alone; each call returns a new list.
        ArrayList<ColumnType> conflictable = new ArrayList<>();
        conflictable.add(DRAFTSMAN);
        return conflictable;
    }

}
