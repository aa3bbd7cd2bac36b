package de.fentalia.vetmed.excabook.import_export.values.finding;

import de.fentalia.vetmed.excabook.import_export.values.EBTextImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * Class to import Finds Label Numbers, which are either just a number or something like
 * "1234-32".
 */
public class EBFindsLabelNumberImportValue extends EBTextImportValue {

	/**
	 * An empty description is passed by the shorter constructor.
	 */
	public EBFindsLabelNumberImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName,
			String columnDescription) {
		super(evaluator, columnType, headlineName, columnDescription);
	}

	public EBFindsLabelNumberImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName) {
		this(evaluator, columnType, headlineName, "");
	}

	@Override
	protected String checkValueForDataType(Row row) throws ImportException {
		String value = super.checkValueForDataType(row);

		// Blank values are not checked for format, so an empty optional cell is accepted.
		if (!StringUtils.isBlank(value)) {
			if (!checkFormat(value)) {
				throw new ImportException(
						Loc.get("WRONG_FINDS_LABEL_NUMBER_VALUE", value, getRowNum(row), headlineName));
			}
		}
		return value;
	}


	/**
	 * Check whether the given string is correct, meaning that the string has one of the two following formats:
	 * <ul>
	 *     <li>only numbers</li>
	 *     <li>numbers, hyphen, numbers</li>
	 * </ul>
	 * @param value this string should be checked
	 * @return {@code true} if the string has the correct format, {@code false} otherwise
	 */
	public static boolean checkFormat(String value) {
		// Digits, optionally followed by one hyphen and more digits: "1234" and "1234-32" match,
		// while "1234-", "-32", "12-3-4" and "12 34" do not.
		String pattern = "^\\d+(?:-\\d+)?$";

		Pattern regex = Pattern.compile(pattern);

		Matcher matcher = regex.matcher(value);

		// matches() must cover the whole string, so the anchors are not what enforces a full
		// match.
		return matcher.matches();
	}
}
