/*
 * Turns a yes/no cell into the stored flags "1" or "-1". Any other text raises an ImportException
 * that names the value, the row and the column.
 */
package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBCheckBoxImportValue extends EBImportValue {

    public EBCheckBoxImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName) {
        super(evaluator, columnType, headlineName);
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        String value = getCellValue(row);
        // Yes is tested before no, so text that both tests accept imports as "1".
        if (valueEqualsYes(value)) {
            return "1";
        } else if (valueEqualsNo(value)) {
            return "-1";
        } else {
            throw new ImportException(Loc.get("WRONG_YES_NO_VALUE", value, getRowNum(row), headlineName));
        }
    }

    /**
     * Matches the localized yes word and English "Yes" without regard to case, or exactly "1"; it
     * is protected, so subclasses may override it.
     */
    protected boolean valueEqualsYes(String value) {
        return Loc.get("YES").equalsIgnoreCase(value) || "Yes".equalsIgnoreCase(value) || "1".equals(value);
    }

    private boolean valueEqualsNo(String value) {
        // A blank or missing cell counts as no, so empty cells import as "-1"; "0" and "-1" are
        // also read as no.
        return StringUtils.isBlank(value) || Loc.get("NO").equalsIgnoreCase(value) || "No".equalsIgnoreCase(value) || "-1".equals(value) || "0".equals(value);
    }
}
