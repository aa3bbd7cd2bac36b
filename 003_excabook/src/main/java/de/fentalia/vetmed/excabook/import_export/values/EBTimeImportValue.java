/*
 * Validates time cells for import, using "TIME 00:00:00" as the column description. A non-blank
 * value must contain only digits once its colons are removed, and it is kept as written. A blank
 * cell defaults to "00:00:00".
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBTimeImportValue extends EBImportValue {

    public EBTimeImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName) {
        super(evaluator, columnType, headlineName, "TIME 00:00:00");
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        String cellValue = getCellValue(row);
        if (StringUtils.isNotBlank(cellValue)) {
            try {
                // Only the form is checked and the parsed number is discarded. "12:30:00" becomes
                // 123000 and passes, while "12.30" fails. A digit string beyond int range, such as
                // "1234567890123", also fails.
                Integer.parseInt(cellValue.replace(":", ""));
            } catch (NumberFormatException ex) {
                throw new ImportException(Loc.get("WRONG_TIME_VALUE", cellValue, getRowNum(row), headlineName));
            }
            // The original text, colons included, is returned.
            return cellValue;
        } else {
            return "00:00:00";
        }
    }
}
