/*
 * Describes the impregnation and conservation entry table through column descriptors whose names
 * carry the table name, and registers them as data columns of the base entry manager in the
 * constructor. The static helper reads a protocol number and an impregnation material out of an
 * export result. The material column comes from a separate multi-combo manager. Because the column
 * constants are public and static, the helper and other classes can use them without an instance.
 */
package com.soldaza.carebook.database.managers;

import com.soldaza.carebook.database.managers.multi_combo.CBImpregnationMaterialManager;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractSynchronisationManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.UserManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CBImpregnationConservationManager extends CBAbstractBaseEntryManager {
  private static final Logger logger = LogManager.getLogger(CBImpregnationConservationManager.class);
  public static final String TABLE_NAME_IMPREGNATION_CONSERVATION = "impregnation_conservation";

  /**
   * Column names take the table name plus a dot as a prefix, e.g.
   * "impregnation_conservation.ProtocolNumber"; the free-text columns here cap input length at
   * 100.
   */
  public static final ColumnType PROTOCOL_NUMBER = new ColumnType(TABLE_NAME_IMPREGNATION_CONSERVATION+".ProtocolNumber", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("PROTOCOL_NUMBER")).setPriority(10).setMaxInputLength(100);
  public static final ColumnType PERFORMED_BY = new ColumnType(TABLE_NAME_IMPREGNATION_CONSERVATION+".PerformedBy", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("PERFORMED_BY")).setPriority(20).setMaxInputLength(100);
  public static final ColumnType COMPLETED = new ColumnType(TABLE_NAME_IMPREGNATION_CONSERVATION+".Completed", ColumnType.Type.BOOLEAN, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("COMPLETED")).setPriority(30);
  /**
   * CompletedAt is a DATE column next to the BOOLEAN Completed flag; nothing in this class ties
   * one value to the other.
   */
  public static final ColumnType COMPLETED_AT = new ColumnType(TABLE_NAME_IMPREGNATION_CONSERVATION+".CompletedAt", ColumnType.Type.DATE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("COMPLETED_AT")).setPriority(40);
  
  /**
   * Both machining columns share priority 900, far from the 10 to 50 used by the other columns,
   * and set no input-length cap.
   */
  public static final ColumnType MACHINING_BEFORE_CONSERVATION = new ColumnType(TABLE_NAME_IMPREGNATION_CONSERVATION+".MachiningBeforeConservation", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("MACHINING_BEFORE_CONSERVATION")).setPriority(900);
  public static final ColumnType MACHINING_AFTER_CONSERVATION = new ColumnType(TABLE_NAME_IMPREGNATION_CONSERVATION+".MachiningAfterConservation", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("MACHINING_AFTER_CONSERVATION")).setPriority(900);

  /**
   * Method is a VALUE column linked to the watering_method table, whereas the drying table's
   * Method is an ID column linked to drying_method.
   */
  public static final ColumnType METHOD = new ColumnType(TABLE_NAME_IMPREGNATION_CONSERVATION+".Method", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("METHOD")).setPriority(50).setMaxInputLength(100).setConnectedTableName("watering_method");

  public CBImpregnationConservationManager(
      int dbNumber,
      Connection connection, 
      String databaseName,
      UserManager user,
      AbstractSynchronisationManager... manager) {
    // The table name, localized label, connection details, user manager and any synchronisation
    // managers go to the base entry manager first; columns are added only after that call returns.
    super(TABLE_NAME_IMPREGNATION_CONSERVATION, Loc.get("IMPREGNATION_CONSERVATION"), dbNumber, connection, databaseName, user, manager);

    // Columns are added in the order listed; a column left out here is not among this manager's
    // data columns.
    this.dataColumns.add(PROTOCOL_NUMBER);
    this.dataColumns.add(PERFORMED_BY);
    this.dataColumns.add(COMPLETED);
    this.dataColumns.add(COMPLETED_AT);
    
    this.dataColumns.add(MACHINING_BEFORE_CONSERVATION);
    this.dataColumns.add(MACHINING_AFTER_CONSERVATION);
    
    this.dataColumns.add(METHOD);
  }

  @Override
  protected ArrayList<ColumnType> getSortColumns() {
    return null;
  }
  
  @Override
  public String toString(Key projectKey, Key entryKey, boolean html) throws StatementNotExecutedException {
    return null;
  }

  @Override
  public ArrayList<ColumnType> getConflictDisplayColumns() {
    return null;
  }

  /**
   * The search map is keyed by localized label, and LinkedHashMap keeps insertion order, so the
   * protocol number is placed before the material; if both labels localized to the same text, the
   * second put would replace the first entry.
   */
  public static String getImpregnationConservationString(ExportResult r) {
    LinkedHashMap<String, ColumnType> searchFor = new LinkedHashMap<>();
    searchFor.put(Loc.get("PROTOCOL_NUMBER"), PROTOCOL_NUMBER);
    // The material column belongs to CBImpregnationMaterialManager, not to this table's own data
    // columns.
    searchFor.put(Loc.get("MATERIAL"), CBImpregnationMaterialManager.IMPREGNATION_MATERIAL);
    return getValuesFromExportResult(r, searchFor);
  }

}
