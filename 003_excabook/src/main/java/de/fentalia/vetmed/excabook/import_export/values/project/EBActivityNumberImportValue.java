package de.fentalia.vetmed.excabook.import_export.values.project;

import de.fentalia.vetmed.excabook.import_export.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * Import value class for activity numbers. Does not allow numeric values.
 */
public class EBActivityNumberImportValue extends EBTextImportValue {

	/**
	 * "M-20" plus two digits, then 1 to 5 digits, then digits "_" digits. "M-2021-4711-3_12"
	 * passes; "M-2021-123456-3_12" fails on six digits. A plain number never matches.
	 */
	private final Pattern pattern = Pattern.compile("M-20\\d{2}-\\d{1,5}-\\d+_\\d+");

	/**
	 * Creates a new import value.
	 * 
	 * @param evaluator the formula evaluator of the import file
	 */
	public EBActivityNumberImportValue(FormulaEvaluator evaluator) {
		super(evaluator, EBProjectManager.ACTIVITY_NUMBER, "Massnahmennummer", "M-<yyyy>-xxxxx-xx_zz");
	}

	@Override
	protected String checkValueForDataType(Row row) throws ImportException {
		String value = getCellValue(row);
		// check if value matches pattern, M-20yy-1-1_1 is the minimum
		Matcher matcher = pattern.matcher(value);
		// matches() must cover the whole value, so extra text or surrounding spaces also fail.
		if (!matcher.matches()) {
			// value does not match pattern
			throw new ImportException(Loc.get("WRONG_ACTIVITY_NUMBER", value, getRowNum(row), headlineName));
		}

		// if we got everything ok just return check for text
		return super.checkValueForDataType(row);
	}

}
