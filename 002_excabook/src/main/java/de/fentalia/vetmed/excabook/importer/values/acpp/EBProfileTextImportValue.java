/*
 * Validates the profile id cell of a row against the planum cell of the same row, which it reads
 * through the planum import value passed in at construction. A row is rejected when both columns
 * are blank while both are mandatory, or when both cells hold text. Otherwise only the data type
 * check runs.
 */
package de.fentalia.vetmed.excabook.importer.values.acpp;

import de.fentalia.vetmed.excabook.importer.values.EBTextImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * This class is used for the profile id column in the excel import.
 * Either the profile or the planum value may be set, but not both.
 */
public class EBProfileTextImportValue extends EBTextImportValue
{
	private final EBPlanumTextImportValue planumValue;

	public EBProfileTextImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, EBPlanumTextImportValue planumValue)
	{
		super(evaluator, columnType, headlineName);
		this.planumValue = planumValue;
	}

	@Override
	public String checkValue(Row row) throws ImportException
	{
		String value = getCellValue(row);
		String otherValue = planumValue.getCellValue(row);

		// This fails only when both column types are mandatory. If either column is optional, two
		// blank cells pass on to the data type check.
		if (columnType.isMandatory() && StringUtils.isBlank(value)
				&& planumValue.getColumnType().isMandatory() && StringUtils.isBlank(otherValue))
		{
			throw new ImportException(Loc.get("MISSING_DEPENDENT_MANDATORY",
					planumValue.getHeadlineName(), headlineName, getRowNum(row)));
		}

		if (!StringUtils.isBlank(value) && !StringUtils.isBlank(otherValue))
		{
			throw new ImportException(Loc.get("ONLY_ONE_FIELD",
					planumValue.getHeadlineName(), headlineName, getRowNum(row)));
		}

		return checkValueForDataType(row);
	}
}
