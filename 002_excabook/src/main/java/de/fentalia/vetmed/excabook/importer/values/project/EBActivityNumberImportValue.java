/*
 * Checks the activity number text column's format before the inherited text-type check. A value
 * must match the whole pattern, or the row is rejected with a localized message giving the value,
 * row number and headline.
 */
package de.fentalia.vetmed.excabook.importer.values.project;

import de.fentalia.vetmed.excabook.importer.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBActivityNumberImportValue extends EBTextImportValue {
    /**
     * "M-2019-42-3_1" matches. "M-1999-42-3_1" fails the 20xx year part, and "M-2019-123456-3_1"
     * fails the one-to-five-digit segment.
     */
    private final Pattern pattern = Pattern.compile("M-20\\d{2}-\\d{1,5}-\\d+_\\d+");

    public EBActivityNumberImportValue(FormulaEvaluator evaluator) {
        super(evaluator, EBProjectManager.ACTIVITY_NUMBER, "Massnahmennummer");
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        final String value = getCellValue(row);
        final Matcher matcher = pattern.matcher(value);
        // matches() requires the entire value to fit the pattern, not just a substring of it.
        if (!matcher.matches()) {
            throw new ImportException(Loc.get("WRONG_ACTIVITY_NUMBER",value,getRowNum(row),headlineName));
        }
        return super.checkValueForDataType(row);
    }
}
