/*
 * Defines the linked-ID column "Lagezuordnung-ID" of feature rows, stored as the feature's ACPP ID
 * and database number with type "INT 10". It relaxes two parent checks. A blank ID is accepted
 * when the row gives ACPP values itself, and the ID "-1" skips the lookup of a linked entry.
 */
package de.fentalia.vetmed.excabook.import_export.values.feature;

import de.fentalia.vetmed.excabook.import_export.objects.EBEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.objects.linked.EBFeatureAcppImportObject;
import de.fentalia.vetmed.excabook.import_export.values.EBLinkedIdImportValue;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.manager.BaseEntryManager;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * XBook Edition - ACPP Linked Entry ID Import Value
 * <p>
 * The ID is only mandatory if no ACPP values are given in the row. The value "-1" is not checked for a linked entry.
 */
public class EBAcppLinkedIdImportValue extends EBLinkedIdImportValue {
  /**
   * Lets the mandatory check ask whether the same row carries any ACPP values.
   */
  private final EBFeatureAcppImportObject featureAcppImportObject;

  public EBAcppLinkedIdImportValue(FormulaEvaluator evaluator, EBEntryImportObject linkedEntryImportObject,
                                   BaseEntryManager entryManager, EBFeatureAcppImportObject featureAcppImportObject) {
    super(evaluator, EBFeatureManager.ACPP_ID, EBFeatureManager.ACPP_DATABASE_NUMBER, "Lagezuordnung-ID",
          linkedEntryImportObject, entryManager, "INT 10");
    this.featureAcppImportObject = featureAcppImportObject;
  }

  @Override
  protected void checkForMandatory(Row row) throws ImportException {
    // Throws only when the column is mandatory, this cell is blank and all ACPP values in the row
    // are blank. A row with, for example, only a cut value may leave the ID empty.
    if (columnType.isMandatory() && StringUtils.isBlank(getCellValue(row))) {
      if (featureAcppImportObject.allImportValuesEmpty(row)) {
        throw new ImportException(
            Loc.get("MISSING_MANDATORY", Integer.valueOf(getRowNum(row)), headlineName));
      }
    }
  }

  @Override
  protected void checkForLinkedEntry(Row row, String value) throws ImportException {
    // Any value other than exactly "-1" still goes through the parent's linked-entry check.
    if ("-1".equals(value))
      return;
    super.checkForLinkedEntry(row, value);
  }
}
