/*
 * Defines the photographers table as an extended entry table with one mandatory value column,
 * Photographer. That column is registered as the data column, as the primary column by its name,
 * and as the only column checked for conflicts.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractExtendedEntryManager;

import java.sql.Connection;
import java.util.ArrayList;

public class EBPhotographersManager extends AbstractExtendedEntryManager {

  public static final String TABLENAME_PHOTOGRAPHERS = "photographers";

  public static final ColumnType PHOTOGRAPHER = new ColumnType(
      TABLENAME_PHOTOGRAPHERS + ".Photographer", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
      .setDisplayName(Loc.get("PHOTOGRAPHER"))
      .setPriority(1070)
      .setMandatory(true);

  public EBPhotographersManager(int con, Connection conn, String name) {
    super(TABLENAME_PHOTOGRAPHERS, Loc.get("PHOTOGRAPHERS"), con, conn, name);
    dataColumns.add(PHOTOGRAPHER);
    // The primary column is kept as a column-name string, not as the ColumnType.
    primaryColumns.add(PHOTOGRAPHER.getColumnName());
  }

  @Override
  protected ArrayList<ColumnType> getConflictableColumns() {
    ArrayList<ColumnType> columns = new ArrayList<>();
    columns.add(PHOTOGRAPHER);
    return columns;
  }
}
