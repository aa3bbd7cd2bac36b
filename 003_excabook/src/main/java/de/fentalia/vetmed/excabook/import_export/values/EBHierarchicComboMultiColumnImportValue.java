/*
 * Builds a hierarchical thesaurus path from several cells of a row instead of one, the additional
 * columns supplying the upper levels. checkValue still runs the parent's checks, then lists the
 * non-blank texts of the additional columns in the order given, appends this column's own text
 * last, and resolves that path with getIdForValues.
 */
package de.fentalia.vetmed.excabook.import_export.values;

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

    public EBHierarchicComboMultiColumnImportValue(FormulaEvaluator formulaEvaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller, EBImportValue... additionalImportValues) {
        super(formulaEvaluator, columnType, headlineName, controller);
        this.additionalImportValues = new LinkedList<>(Arrays.asList(additionalImportValues));
    }

    @Override
    public String checkValue(Row row) throws ImportException {
        // Its result is dropped; only the exceptions it may throw matter here.
        super.checkValue(row);

        List<String> hierarchicValues = new LinkedList<>();
        for (EBImportValue additionalImportValue : additionalImportValues) {
            addValueToListIfIsNotBlank(hierarchicValues, additionalImportValue.getCellValue(row));
        }
        addValueToListIfIsNotBlank(hierarchicValues, getCellValue(row));

        // Blank cells are skipped rather than kept as empty levels, so cells "A", blank and "C"
        // give the path A, C; all blank cells give "-1".
        return hierarchicValues.isEmpty() ? "-1" : getIdForValues(hierarchicValues.toArray(new String[0]), getRowNum(row));
    }

    private void addValueToListIfIsNotBlank(List<String> list, String value) {
        if (StringUtils.isNotBlank(value)) {
            list.add(value);
        }
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        // Returns the raw text with no lookup; the id for this column comes from checkValue over
        // all joined cells.
        return getCellValue(row);
    }
}
