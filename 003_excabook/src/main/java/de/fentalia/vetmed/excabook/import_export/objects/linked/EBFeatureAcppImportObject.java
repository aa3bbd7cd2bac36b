/*
 * Reads the ACPP values (area, cut, planum, profile) from a feature row, checks them against a
 * linked ACPP entry, and resolves them to an ACPP entry key. checkValues walks the data rows. Only
 * rows that carry both a linked ACPP ID and at least one ACPP value are handed to the separate
 * ACPP entry import object for comparison, and the parent checks run afterwards. getAcppKey first
 * looks up an entry by the four values. It saves a new "acpp" entry only when that lookup fails,
 * then looks up again to get the new key.
 */
package de.fentalia.vetmed.excabook.import_export.objects.linked;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.EBExportIdKeyMapper;
import de.fentalia.vetmed.excabook.import_export.EBImporterExporter;
import de.fentalia.vetmed.excabook.import_export.values.EBImportValue;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.EntriesException;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.export.AbstractExport;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * XBook Edition - Feature ACPP ImportObject
 */
public class EBFeatureAcppImportObject extends EBACPPEntryImportObject {

  private final EBImporterExporter importerExporter;
  /**
   * Holds the ACPP entries that checkIfValuesEqual compares this row's values against, found by
   * the linked ID.
   */
  private final EBACPPEntryImportObject acppEntryImportObject;

  public EBFeatureAcppImportObject(EBController controller, EBImporterExporter importerExporter,
                                   EBACPPEntryImportObject acppEntryImportObject) throws NotLoggedInException {
    super(controller, "Befundbeschreibung");
    this.importerExporter = importerExporter;
    this.acppEntryImportObject = acppEntryImportObject;
  }

  /**
   * Saving and export do nothing for this object; ACPP entries are created here only through
   * getAcppKey.
   */
  @Override
  public void saveEntriesOfSheet() {
  }

  @Override
  public void startExport(AbstractExport export, List<EBExportIdKeyMapper> idKeyMapper, AbstractExport.ExportFile exportFile) {
  }

  @Override
  public void checkValues() throws ImportException {
    Sheet sheet = getSheet();
    // data rows start at index 2
    for (int i = 2; i <= sheet.getLastRowNum(); i++) {
      Row row = sheet.getRow(i);
      // The loop stops at the first missing row, so rows after a gap are never checked.
      if (row == null)
        break;
      String linkedAcppId =
          importerExporter.getFeatureDescriptionEntryImportObject().getAcppLinkedIdImportValue().getCellValue(row);
      // A row with an ID but no ACPP values, or with values but no ID, is not compared here.
      if (!StringUtils.isBlank(linkedAcppId)) {
        if (!allImportValuesEmpty(row)) {
          if (!acppEntryImportObject.checkIfValuesEqual(this, linkedAcppId, row)) {
            // POI row indices are zero-based, so index 2 is reported as row 3.
            errors.add(Loc.get("ACPP_ID_NOT_FOUND_OR_VALUES_NOT_EQUAL", row.getRowNum() + 1));
          }
        }
      }
    }
    // The parent checks run after the link checks, so their errors come after these in the list.
    super.checkValues();
  }

  /**
   * Returns true only if every import value of this object is blank in the row; an empty
   * importValues list also gives true.
   */
  public boolean allImportValuesEmpty(Row row) {
    for (EBImportValue importValue : importValues) {
      if (StringUtils.isNotBlank(importValue.getCellValue(row))) {
        return false;
      }
    }
    return true;
  }


  public Key getAcppKey(Row row)
      throws NotLoggedInException, NotLoadedException, NotConnectedException, EntriesException, StatementNotExecutedException,
      IOException, NoRightException {
    // A row with no ACPP values yields null instead of a key, and no entry is created for it.
    if (allImportValuesEmpty(row))
      return null;
    Key entryKey = getEntryKey(row);
    if (entryKey != null)
      return entryKey;
    EntryDataSet entry = new EntryDataSet(null, null, controller.getDbName(), "acpp");
    DataRow list = entry.getDataRowForTable("acpp");

    // An empty area becomes "-1". This must match the substitution in getEntryKey, or the lookup
    // after saving would not find the new entry. Only an exact "" is replaced; whitespace passes
    // through unchanged.
    list.put(EBACPPManager.AREA,
             Objects.equals(getAreaImportValue().getCellValue(row), "") ? "-1" : getAreaImportValue().getCellValue(row));
    list.put(EBACPPManager.CUT, getCutImportValue().getCellValue(row));
    list.put(EBACPPManager.PLANUM, getPlanumImportValue().getCellValue(row));
    list.put(EBACPPManager.PROFILE, getProfileImportValue().getCellValue(row));
    controller.saveEntry(entry);
    // The repeated lookup returns the key that the saved entry received in the database.
    return getEntryKey(row);
  }

  /**
   * Looks up an ACPP entry by area, cut, planum and profile, using the same "-1" rule for an empty
   * area as getAcppKey.
   */
  private Key getEntryKey(Row row) throws NotLoadedException, StatementNotExecutedException, NotLoggedInException {
    return controller.getLocalManager().getAcppManager().getEntryKeyByValues(
        Objects.equals(getAreaImportValue().getCellValue(row), "") ? "-1" : getAreaImportValue().getCellValue(row),
        getCutImportValue().getCellValue(row), getPlanumImportValue().getCellValue(row),
        getProfileImportValue().getCellValue(row));
  }
}
