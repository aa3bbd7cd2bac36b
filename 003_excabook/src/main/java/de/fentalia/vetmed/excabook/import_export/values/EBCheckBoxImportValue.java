/*
 * Turns a yes/no spreadsheet cell into the stored checkbox code during import.
 * checkValueForDataType reads the cell text through the base class and tests the yes forms before
 * the no forms, so "1" gives "1" and every no form, a blank cell included, gives "-1". Any other
 * text stops the row with an error naming the value, row and column.
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBCheckBoxImportValue extends EBImportValue {

    public EBCheckBoxImportValue(FormulaEvaluator formulaEvaluator, ColumnType columnType, String headlineName, String columnDescription) {
        super(formulaEvaluator, columnType, headlineName, columnDescription);
    }

    public EBCheckBoxImportValue(FormulaEvaluator formulaEvaluator, ColumnType columnType, String headlineName) {
        this(formulaEvaluator, columnType, headlineName, "");
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        String value = getCellValue(row);

        if (valueEqualsYes(value)) {
            return "1";
        } else if (valueEqualsNo(value)) {
            return "-1";
        } else {
            throw new ImportException(Loc.get("WRONG_YES_NO_VALUE", value, getRowNum(row), headlineName));
        }
    }

    protected boolean valueEqualsYes(String value) {
        // Compares with the localized yes word and the English "Yes" ignoring case, while "1" must
        // match exactly.
        return Loc.get("YES").equalsIgnoreCase(value) || "Yes".equalsIgnoreCase(value) || "1".equals(value);
    }

    private boolean valueEqualsNo(String value) {
        return StringUtils.isBlank(value) || Loc.get("NO").equalsIgnoreCase(value) || "No".equalsIgnoreCase(value) || "-1".equals(value) || "0".equals(value);
    }
}
