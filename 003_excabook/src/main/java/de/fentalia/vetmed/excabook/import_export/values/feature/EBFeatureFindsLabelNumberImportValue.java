/*
 * Checks the finds label number cell of a feature row, which may hold several numbers separated by
 * ";". Each number from getValues is checked for format. A non-null row from the feature
 * description import object's getRowOfFindsLabelNumber counts as a duplicate. Each number is also
 * checked by the finding import object together with this row's feature ID. The value is never
 * written to a data set and exports as an empty string.
 */
package de.fentalia.vetmed.excabook.import_export.values.feature;

import de.fentalia.vetmed.excabook.import_export.EBExportIdKeyMapper;
import de.fentalia.vetmed.excabook.import_export.EBImporterExporter;
import de.fentalia.vetmed.excabook.import_export.values.EBIDImportValue;
import de.fentalia.vetmed.excabook.import_export.values.finding.EBFindsLabelNumberImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBFeatureFindsLabelNumberImportValue extends EBFindsLabelNumberImportValue {
  private final EBImporterExporter importerExporter;
  private final EBIDImportValue featureIdImportValue;

  public EBFeatureFindsLabelNumberImportValue(FormulaEvaluator evaluator, EBImporterExporter importerExporter,
                                              EBIDImportValue featureIdImportValue) {
    super(evaluator);
    this.importerExporter = importerExporter;
    this.featureIdImportValue = featureIdImportValue;
  }

  @Override
  protected String checkValueForDataType(Row row) throws ImportException {
    // Iterates the entries from getValues, not the raw cell, so each split part is checked
    // separately.
    for (String value : getValues(row)) {
      // Blank parts skip only the format check; they still go through the duplicate and finding
      // checks below.
      if (!StringUtils.isBlank(value)) {
        if (!checkFormat(value)) {
          throw new ImportException(
              Loc.get("WRONG_FINDS_LABEL_NUMBER_VALUE", value, getRowNum(row), headlineName));
        }
      }
      // A duplicate aborts the whole row's check at the first offending number.
      Row rowWithFindsLabelNumber =
          importerExporter.getFeatureDescriptionEntryImportObject().getRowOfFindsLabelNumber(value, row);
      if (rowWithFindsLabelNumber != null) {
        throw new ImportException(
            Loc.get("DUBLICATE_FINDS_LABEL_NUMBER", value, getRowNum(row), headlineName));
      }
      // Passes the feature ID cell of the same row, so the finding import object can compare it
      // with the feature that number belongs to.
      importerExporter.getFindingEntryImportObject().checkIfFindsLabelNumberExistsAndAlignsWithFeatureId(value,
                                                                                                         featureIdImportValue.getCellValue(
                                                                                                             row),
                                                                                                         getRowNum(row)
          , headlineName);
    }

    // Returns the unsplit cell value, not the list of parts.
    return getCellValue(row);
  }

  /**
   * Splits the cell on ";" and collects the parts into a UniqueArrayList. For example, "A1;B2"
   * gives the parts "A1" and "B2".
   */
  public List<String> getValues(Row row) {
    String cellValue = getCellValue(row);
    String[] split = split(";", cellValue);
    UniqueArrayList<String> uniqueList = new UniqueArrayList<>();
    uniqueList.addAll(Arrays.asList(split));
    return uniqueList;
  }

  /**
   * No mandatory check, so an empty cell is accepted.
   */
  @Override
  protected void checkForMandatory(Row row) {

  }

  /**
   * Adds nothing to the data set; the value is only validated.
   */
  @Override
  public void addValueToDataSet(DataSetOld dataSet, Row row) {

  }

  /**
   * Exports an empty string for every entry.
   */
  @Override
  public String getExportData(Map.Entry<EntryKey, ExportRow> entry, List<EBExportIdKeyMapper> idKeyMapper) {
    return "";
  }
}
