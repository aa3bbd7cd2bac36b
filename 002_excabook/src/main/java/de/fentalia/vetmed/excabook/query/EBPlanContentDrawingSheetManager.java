/*
 * Defines the plan_content_drawing_sheet table: each entry holds one mandatory content value,
 * linked to the plan_content table and placed in the drawing-sheet section SECTION_NOT_ASSIGNED.
 * That single column serves as the primary column, the data column and the only column checked for
 * conflicts.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractExtendedEntryManager;

import java.sql.Connection;
import java.util.ArrayList;

public class EBPlanContentDrawingSheetManager extends AbstractExtendedEntryManager {

  public static final String TABLE_NAME_PLAN_CONTENT_DRAWING_SHEET
      = "plan_content_drawing_sheet";

  public static final String FEATURE_PLAN = "Befundplan";

  /**
   * Built with setters and not with the constructor arguments; the column name is the table name
   * plus the inherited VALUE suffix.
   */
  public static final ColumnType PLAN_CONTENT = new ColumnType()
      .setColumnName(TABLE_NAME_PLAN_CONTENT_DRAWING_SHEET + "." + VALUE)
      .setDisplayName(Loc.get("CONTENT"))
      .setConnectedTableName("plan_content")
      .setSectionProperty(EBDrawingSheetsManager.SECTION_NOT_ASSIGNED)
      .setType(ColumnType.Type.VALUE)
      .setExportType(ColumnType.ExportType.GENERAL)
      .setMandatory(true)
      .setPriority(1030);

  public EBPlanContentDrawingSheetManager(int con, Connection conn, String name) {
    super(TABLE_NAME_PLAN_CONTENT_DRAWING_SHEET, Loc.get("CONTENT"), con, conn, name);
    // Registered through string conversion of the ColumnType, whereas the photographers manager
    // passes getColumnName().
    primaryColumns.add("" + PLAN_CONTENT);
    dataColumns.add(PLAN_CONTENT);
  }

  @Override
  protected ArrayList<ColumnType> getConflictableColumns() {
    ArrayList<ColumnType> columns = new ArrayList<>();
    columns.add(PLAN_CONTENT);
    return columns;
  }

}
