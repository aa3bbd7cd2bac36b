/*
 * Builds a hierarchical path from several columns: cells of the extra readers come first in the
 * order given, and this column's cell comes last. Blank cells are dropped before the path is
 * resolved to one id. super.checkValue is called and its result discarded; the type check is
 * overridden to return the raw cell, so the parent's lookup is not done on this column alone.
 */
package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.xbook.api.controller.ApiControllerAccess;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBHierarchicComboMultiColumnImportValue extends EBHierarchicComboImportValue {

    private final List<EBImportValue> additionalImportValues;

    public EBHierarchicComboMultiColumnImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller, EBImportValue... additionalImportValues) {
        super(evaluator, columnType, headlineName, controller);
        this.additionalImportValues = new LinkedList<>(Arrays.asList(additionalImportValues));
    }

    @Override
    public String checkValue(Row row) throws ImportException {
        super.checkValue(row);
        List<String> hierarchicValues = new LinkedList<>();
        // join values if not blank
        for (EBImportValue additionalImportValue : additionalImportValues) {
            addValueToListIfIsNotBlank(hierarchicValues, additionalImportValue.getCellValue(row));
        }
        addValueToListIfIsNotBlank(hierarchicValues, getCellValue(row));
        // check values
        return hierarchicValues.isEmpty() ? "-1" : getIdForValues(hierarchicValues.toArray(new String[0]), getRowNum(row));
    }

    private void addValueToListIfIsNotBlank(List<String> list, String value) {
        if (StringUtils.isNotBlank(value)) {
            list.add(value);
        }
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        // only for the column
        return getCellValue(row);
    }
}
