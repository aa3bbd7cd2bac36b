/*
 * Converts a yes/no cell into one of the three IYesNoField.State ids, using "Ja/Nein" as the
 * column description. Blank cells and the NONE id map to NONE. Yes and no are each accepted in
 * three forms, and any other text raises an ImportException naming the value, row and headline.
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.gui.content.entry.inputfields.miscellaneous.IYesNoField;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 *
 * Import values for yes/no columns. Expects the localized yes/no word, "Yes"/"No" (case insensitive) or the
 * id of the yes/no state. A blank value is treated as no answer.
 *
 */
public class EBYesNoImportValue extends EBImportValue {

    public EBYesNoImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName) {
        super(evaluator, columnType, headlineName, "Ja/Nein");
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        String noneValue = IYesNoField.State.NONE.getId();
        String yesValue = IYesNoField.State.YES.getId();
        String noValue = IYesNoField.State.NO.getId();

        String cellValue = getCellValue(row);
        // Blank is checked first, so empty cells never reach the word comparisons.
        if (StringUtils.isBlank(cellValue) || noneValue.equals(cellValue)) {
            return noneValue;
        } else {
            // Yes is recognised as the localized word or "Yes" in any case, or as the exact state
            // id. For example "YES" or "yes" returns the YES id. Yes is tested before no.
            if (Loc.get("YES").equalsIgnoreCase(cellValue) || "Yes".equalsIgnoreCase(cellValue) || yesValue.equals(cellValue)) {
                return yesValue;
            } else if (Loc.get("NO").equalsIgnoreCase(cellValue) || "No".equalsIgnoreCase(cellValue) || noValue.equals(cellValue)) {
                return noValue;
            } else {
                // Any value that matches none of these forms stops the import of this cell with a
                // localized message.
                throw new ImportException(Loc.get("WRONG_YES_NO_VALUE", cellValue, getRowNum(row), headlineName));
            }
        }
    }
}
