/*
 * Defines the "Bef-ID" column that links a finding to a feature through the cross-linked
 * feature-finding manager's feature ID. Only the mandatory check is overridden; all other checks
 * come from the parent class. A blank feature ID fails only when the finding's finds label number
 * is also unknown to the feature description import object.
 */
package de.fentalia.vetmed.excabook.import_export.values.finding;

import de.fentalia.vetmed.excabook.import_export.objects.EBFeatureDescriptionEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.values.EBUnidirectionalCrossLinkedImportValue;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeatureFindingManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * Cross linked import value from finding to feature. The feature ID is only mandatory if the finds label number
 * is not found in the feature descriptions.
 */
public class EBFindingFeatureCrossLinkedImportValue extends EBUnidirectionalCrossLinkedImportValue {

  /**
   * Asked whether the finding's finds label number already appears among the feature descriptions.
   */
  private final EBFeatureDescriptionEntryImportObject featureDescriptionEntryImportObject;
  /**
   * Supplies the same row's finds label number for that lookup.
   */
  private final EBFindsLabelNumberImportValue findsLabelNumberImportValue;

  public EBFindingFeatureCrossLinkedImportValue(FormulaEvaluator evaluator,
                                                EBFeatureDescriptionEntryImportObject featureDescriptionEntryImportObject,
                                                AbstractCrossLinkedManager crossLinkedManager,
                                                EBFindsLabelNumberImportValue findsLabelNumberImportValue) {
    super(evaluator, EBCrossLinkedFeatureFindingManager.FEATURE_ID, "Bef-ID",
          featureDescriptionEntryImportObject, crossLinkedManager);

    this.featureDescriptionEntryImportObject = featureDescriptionEntryImportObject;
    this.findsLabelNumberImportValue = findsLabelNumberImportValue;
  }

  @Override
  protected void checkForMandatory(Row row) throws ImportException {
    String cellValue = getCellValue(row);
    // For example, a blank "Bef-ID" with a finds label number that checkIfFindsLabelNumberExists
    // reports as present passes. The same blank ID with a number it does not know throws
    // MISSING_MANDATORY for this row and headline.
    if (StringUtils.isBlank(cellValue) && !featureDescriptionEntryImportObject.checkIfFindsLabelNumberExists(findsLabelNumberImportValue.getCellValue(row))) {
      throw new ImportException(Loc.get("MISSING_MANDATORY", getRowNum(row), headlineName));
    }
  }

}
