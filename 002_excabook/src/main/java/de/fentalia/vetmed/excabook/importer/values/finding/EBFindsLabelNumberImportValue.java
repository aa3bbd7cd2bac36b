package de.fentalia.vetmed.excabook.importer.values.finding;

import de.fentalia.vetmed.excabook.importer.values.EBTextImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * This class is used for the finds label number column in the excel import.
 * The value must be a number or a range of two numbers separated by a hyphen.
 */
public class EBFindsLabelNumberImportValue extends EBTextImportValue
{
	public EBFindsLabelNumberImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName)
	{
		super(evaluator, columnType, headlineName);
	}

	@Override
	protected String checkValueForDataType(Row row) throws ImportException
	{
		// The base data type check runs first, so its errors take precedence over format errors.
		String value = super.checkValueForDataType(row);
		// Blank values pass here; only filled cells must match the format.
		if (!StringUtils.isBlank(value) && !checkFormat(value))
		{
			throw new ImportException(Loc.get("WRONG_FINDS_LABEL_NUMBER_VALUE", value, getRowNum(row), headlineName));
		}
		return value;
	}

	public static boolean checkFormat(String value)
	{
		// Matches "12" and "12-15". Rejects "12-", "-5", "12 - 15" and "1-2-3". The order of a
		// range is not checked, so "15-12" also matches.
		String pattern = "^\\d+(?:-\\d+)?$";
		Pattern regex = Pattern.compile(pattern);
		Matcher matcher = regex.matcher(value);
		return matcher.matches();
	}
}
