/*
 * A column whose cell must hold a whole number; a blank cell is stored as "-1".
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBIntegerImportValue extends EBImportValue {


    public EBIntegerImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, String columnDescription) {
        super(evaluator, columnType, headlineName, columnDescription);
    }

    public EBIntegerImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName) {
        super(evaluator, columnType, headlineName);
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        // A blank mandatory cell has already been rejected in checkValue, so a blank reaching this
        // point is optional and becomes "-1". Text such as "12.0" or "1,000" fails
        // Integer.parseInt and is rejected.
        String value = getCellValue(row);
        if (StringUtils.isNotBlank(value)) {
            checkValueForInteger(value, row);
            return value;
        } else {
            return "-1";
        }
    }

    /**
     * Only tests that the text parses. The parsed number is discarded, and the caller keeps using
     * the string.
     */
    protected void checkValueForInteger(String value, Row row) throws ImportException {
        try {
            Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ImportException(Loc.get("WRONG_INTEGER_VALUE", value, getRowNum(row), headlineName));
        }
    }

}
