/*
 * Validates a decimal cell and accepts a comma as the decimal separator. The comma is replaced by
 * a point, the result must parse as a float, and the converted text is stored. Blank cells give
 * "-1".
 */
package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBFloatImportValue extends EBImportValue {

    public EBFloatImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName) {
        super(evaluator, columnType, headlineName);
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        String value = getCellValue(row);
        if (StringUtils.isNotBlank(value)) {
            try {
                // Every comma is replaced, so "1,5" becomes "1.5", but "1,000,5" becomes
                // "1.000.5", which fails to parse.
                String replaceComma = value.replaceAll(",", ".");
                Float.parseFloat(replaceComma);
                return replaceComma;
            } catch (NumberFormatException e) {
                throw new ImportException(Loc.get("WRONG_DOUBLE_VALUE", value, getRowNum(row), headlineName));
            }
        } else {
            return "-1";
        }
    }

}
