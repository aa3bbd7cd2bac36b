/*
 * Describes the drying table of an impregnation conservation through ten column descriptors under
 * the name drying_impregnation, which the constructor registers as data columns. Method and
 * Atmosphere are ID columns linked to lookup tables. The other columns hold values or dates
 * directly. For each result-set row, getRow builds a composite key from the entry's id and
 * database id and the project's id and database id. It then looks up the export row for that key
 * in the passed export result.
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

public class CBDryingImpregnationTableManager extends AbstractExtendedEntryManager {
  public static final String TABLE_NAME_DRYING_IMPREGNATION = "drying_impregnation";

  /**
   * Descriptors are named "drying_impregnation.<Column>", all with priority 50, and each carries a
   * sidebar text key under SIDEBAR_EDIT_IMPREGNATION_CONSERVATION.
   */
  public static final ColumnType FIND = new ColumnType(TABLE_NAME_DRYING_IMPREGNATION+".Find", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("FIND")).setPriority(50).setMaxInputLength(100).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>DRYING>FIND"));
  /**
   * Method and Atmosphere are ID columns linked to the drying_method and drying_atmosphere tables
   * respectively, unlike the value columns around them.
   */
  public static final ColumnType METHOD = new ColumnType(TABLE_NAME_DRYING_IMPREGNATION+".Method", ColumnType.Type.ID, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("METHOD")).setPriority(50).setMaxInputLength(100).setConnectedTableName("drying_method").setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>DRYING>METHOD"));
  public static final ColumnType ATMOSPHERE = new ColumnType(TABLE_NAME_DRYING_IMPREGNATION+".Atmosphere", ColumnType.Type.ID, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("ATMOSPHERE")).setPriority(50).setMaxInputLength(100).setConnectedTableName("drying_atmosphere").setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>DRYING>ATMOSPHERE"));
  public static final ColumnType DRYING_AGENT = new ColumnType(TABLE_NAME_DRYING_IMPREGNATION+".DryingAgent", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("DRYING_AGENT")).setPriority(50).setMaxInputLength(100).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>DRYING>DRYING_AGENT"));
  public static       ColumnType WEIGHT = new ColumnType(TABLE_NAME_DRYING_IMPREGNATION+".Weight", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("WEIGHT")).setPriority(50).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>DRYING>WEIGHT"));
  /**
   * From and To are DATE columns with the same display label DATE, so only their column names,
   * from and to, tell them apart.
   */
  public static final ColumnType FROM = new ColumnType(TABLE_NAME_DRYING_IMPREGNATION+".from", ColumnType.Type.DATE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("DATE")).setPriority(50).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>WATERING>FROM"));
  public static final ColumnType TO = new ColumnType(TABLE_NAME_DRYING_IMPREGNATION+".to", ColumnType.Type.DATE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("DATE")).setPriority(50).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>WATERING>TO"));
  public static       ColumnType DATALOGGER_NR = new ColumnType(TABLE_NAME_DRYING_IMPREGNATION+".DataloggerNr", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("DATALOGGER_NR")).setPriority(50).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>DRYING>DATALOGGER_NR"));
  public static       ColumnType WEIGHT_LOSS = new ColumnType(TABLE_NAME_DRYING_IMPREGNATION+".WeightLoss", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("WEIGHT_LOSS")).setPriority(50).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>DRYING>WEIGHT_LOSS"));
  public static final ColumnType COMMENTS = new ColumnType(TABLE_NAME_DRYING_IMPREGNATION+".Comments", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("COMMENTS")).setPriority(50).setTableSidebarText(Loc.get("SIDEBAR_EDIT_IMPREGNATION_CONSERVATION>DRYING>COMMENTS"));

  public CBDryingImpregnationTableManager(
      int dbNumber,
      Connection connection, 
      String databaseName) {
    // Unlike the impregnation conservation manager, this constructor takes no user or
    // synchronisation managers and passes only the table name, localized label and connection
    // details to the base class.
    super(TABLE_NAME_DRYING_IMPREGNATION, Loc.get("DRYING"), dbNumber, connection, databaseName);

    // All ten columns are added as data columns, in the order listed; no primary column is added,
    // whereas the watering table adds its bath number.
    this.dataColumns.add(FIND);
    this.dataColumns.add(METHOD);
    this.dataColumns.add(ATMOSPHERE);
    this.dataColumns.add(DRYING_AGENT);
    this.dataColumns.add(WEIGHT);
    this.dataColumns.add(FROM);
    this.dataColumns.add(TO);
    this.dataColumns.add(DATALOGGER_NR);
    this.dataColumns.add(WEIGHT_LOSS);
    this.dataColumns.add(COMMENTS);
  }

  @Override
  protected ArrayList<ColumnType> getConflictableColumns() {
    return null;
  }
  
  @Override
  protected void getRow(xResultSet rs, ExportResult data, UniqueArrayList<ColumnType> rowNames, ColumnType.ExportType exportType, boolean forListing) throws SQLException {
    // The entry key is built from this row's ID and DATABASE_ID columns, e.g. id 12 and database 3
    // give Key(12, 3).
    int id = rs.getInt(ID.getColumnName());
    int db = rs.getInt(DATABASE_ID.getColumnName());
    Key entry = new Key(id, db);
    
    // The project key comes from the same row's PROJECT_ID and PROJECT_DATABASE_ID, so an entry is
    // identified by its own key together with its project's key.
    int projectId = rs.getInt(PROJECT_ID);
    int projectDbId = rs.getInt(PROJECT_DATABASE_ID);
    Key project = new Key(projectId, projectDbId);
    
    EntryKey entryKey = new EntryKey(entry, project);
    // The composite key of entry and project is handed to getExportRow; beyond the four key
    // fields, no column values are read from rs here.
    data.getExportRow(entryKey);
  }

}
