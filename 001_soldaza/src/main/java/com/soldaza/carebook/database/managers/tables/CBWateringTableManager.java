/*
 * Describes the watering table of an impregnation conservation through twelve column descriptors
 * under the name watering, which the constructor registers as data columns. The constructor also
 * names the bath number as a primary column. Most columns hold values directly, From and To are
 * dates, and Solvent is linked to a lookup table. For each result-set row, getRow builds a
 * composite key from the entry's id and database id and the project's id and database id. It then
 * looks up the export row for that key in the passed export result.
 */
package com.soldaza.carebook.database.managers.tables;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractExtendedEntryManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class CBWateringTableManager extends AbstractExtendedEntryManager {
  public static final String TABLE_NAME_WATERING = "watering";

  /**
   * Descriptors are named "watering.<Column>", all with priority 50 and a sidebar text key under
   * SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>WATERING.
   */
  public static       ColumnType BATH_NUMBER = new ColumnType(TABLE_NAME_WATERING+".BathNumber", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("BATH_NUMBER")).setPriority(50).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>WATERING>BATH_NUMBER"));
  public static final ColumnType CONTENT = new ColumnType(TABLE_NAME_WATERING+".Content", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("CONTENT")).setPriority(50).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>WATERING>CONTENT"));
  public static       ColumnType IMPREGNATION_UNIT = new ColumnType(TABLE_NAME_WATERING+".ImpregnationUnit", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("IMPREGNATION_UNIT")).setPriority(50).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>WATERING>IMPREGNATION_UNIT"));
  /**
   * From and To are DATE columns sharing the display label DATE and the same sidebar key, so they
   * differ only by column name.
   */
  public static final ColumnType FROM = new ColumnType(TABLE_NAME_WATERING+".From", ColumnType.Type.DATE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("DATE")).setPriority(50).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>WATERING>DATE"));
  public static final ColumnType TO = new ColumnType(TABLE_NAME_WATERING+".To", ColumnType.Type.DATE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("DATE")).setPriority(50).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>WATERING>DATE"));
  /**
   * Only ImpregnationAgent and Solvent cap input length at 100; the other value columns set no
   * cap.
   */
  public static final ColumnType IMPREGNATION_AGENT = new ColumnType(TABLE_NAME_WATERING+".ImpregnationAgent", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("IMPREGNATION_AGENT")).setPriority(50).setMaxInputLength(100).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>WATERING>IMPREGNATION_AGENT"));
  public static       ColumnType CONCENTRATION = new ColumnType(TABLE_NAME_WATERING+".Concentration", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("CONCENTRATION")).setPriority(50).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>WATERING>CONCENTRATION"));
  /**
   * Solvent is a VALUE column linked to the watering_solvent table; none of the watering columns
   * is of type ID, unlike Method and Atmosphere in the drying table.
   */
  public static final ColumnType SOLVENT = new ColumnType(TABLE_NAME_WATERING+".Solvent", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("SOLVENT")).setPriority(50).setMaxInputLength(100).setConnectedTableName("watering_solvent").setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>WATERING>SOLVENT"));
  public static       ColumnType VOLUME = new ColumnType(TABLE_NAME_WATERING+".Volume", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("VOLUME")).setPriority(50).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>WATERING>VOLUME"));
  public static       ColumnType TEMPERATURE = new ColumnType(TABLE_NAME_WATERING+".Temperature", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("TEMPERATURE")).setPriority(50).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>WATERING>TEMPERATURE"));
  public static       ColumnType PH_VALUE = new ColumnType(TABLE_NAME_WATERING+".PHValue", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("PH_VALUE")).setPriority(50).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>WATERING>PH_VALUE"));
  public static final ColumnType COMMENTS = new ColumnType(TABLE_NAME_WATERING+".Comments", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("COMMENTS")).setPriority(50).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>WATERING>COMMENTS"));

  public CBWateringTableManager(
      int dbNumber,
      Connection connection, 
      String databaseName) {
    // Only the table name, localized label and connection details go to the base class; no user or
    // synchronisation managers are taken here.
    super(TABLE_NAME_WATERING, Loc.get("WATERING"), dbNumber, connection, databaseName);

    // Twelve columns are added as data columns, in the order listed, before the primary column is
    // set.
    this.dataColumns.add(BATH_NUMBER);
    this.dataColumns.add(CONTENT);
    this.dataColumns.add(IMPREGNATION_UNIT);
    this.dataColumns.add(FROM);
    this.dataColumns.add(TO);
    this.dataColumns.add(IMPREGNATION_AGENT);
    this.dataColumns.add(CONCENTRATION);
    this.dataColumns.add(SOLVENT);
    this.dataColumns.add(VOLUME);
    this.dataColumns.add(TEMPERATURE);
    this.dataColumns.add(PH_VALUE);
    this.dataColumns.add(COMMENTS);
    
    // The qualified name "watering.BathNumber" is added to primaryColumns, the only primary column
    // this class adds; the drying table adds none.
    this.primaryColumns.add(BATH_NUMBER.getColumnName());
  }

  @Override
  protected ArrayList<ColumnType> getConflictableColumns() {
    return null;
  }
  
  @Override
  protected void getRow(xResultSet rs, ExportResult data, UniqueArrayList<ColumnType> rowNames, ColumnType.ExportType exportType, boolean forListing) throws SQLException {
    // The entry key is built from this row's ID and DATABASE_ID columns, e.g. id 5 and database 1
    // give Key(5, 1).
    int id = rs.getInt(ID.getColumnName());
    int db = rs.getInt(DATABASE_ID.getColumnName());
    Key entry = new Key(id, db);
    
    // The project key comes from the same row's PROJECT_ID and PROJECT_DATABASE_ID, so one entry
    // id can appear under different projects with distinct composite keys.
    int projectId = rs.getInt(PROJECT_ID);
    int projectDbId = rs.getInt(PROJECT_DATABASE_ID);
    Key project = new Key(projectId, projectDbId);
    
    EntryKey entryKey = new EntryKey(entry, project);
    // The composite key of entry and project is handed to getExportRow; beyond the four key
    // fields, no column values are read from rs here.
    data.getExportRow(entryKey);
  }

}
