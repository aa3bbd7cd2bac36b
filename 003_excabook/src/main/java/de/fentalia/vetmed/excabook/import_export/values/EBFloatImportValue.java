/*
 * Validates a decimal number cell and returns its text for saving. A blank cell gives "-1", and
 * text that Float.parseFloat rejects fails with an error naming the value, row and column.
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBFloatImportValue extends EBImportValue {

    public EBFloatImportValue(FormulaEvaluator formulaEvaluator, ColumnType columnType, String headlineName, String columnDescription) {
        super(formulaEvaluator, columnType, headlineName, columnDescription);
    }

    public EBFloatImportValue(FormulaEvaluator formulaEvaluator, ColumnType columnType, String headlineName) {
        this(formulaEvaluator, columnType, headlineName, "");
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        String value = getCellValue(row);

        if (StringUtils.isNotBlank(value)) {
            try {
                // Commas become dots first, so "3,5" is stored as "3.5"; the parsed float is only
                // a check and the stored text keeps its digits, while "1.234,5" turns into
                // "1.234.5" and is rejected.
                String replaceComma = value.replaceAll(",", ".");
                Float.parseFloat(replaceComma);
                return replaceComma;
            } catch (NumberFormatException e) {
                throw new ImportException(Loc.get("WRONG_DOUBLE_VALUE", value, getRowNum(row), headlineName));
            }
        }

        return "-1";
    }
}
