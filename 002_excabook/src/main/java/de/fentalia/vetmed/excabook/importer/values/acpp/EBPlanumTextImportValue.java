package de.fentalia.vetmed.excabook.importer.values.acpp;

import de.fentalia.vetmed.excabook.importer.values.EBTextImportValue;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * This class is used for the planum id column in the excel import.
 * Only the data type of the value is checked.
 */
public class EBPlanumTextImportValue extends EBTextImportValue
{
	public EBPlanumTextImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName)
	{
		super(evaluator, columnType, headlineName);
	}

	/**
	 * Skips the inherited checkValue and checks only the data type. The mandatory and either-or
	 * rules for this column are enforced by EBProfileTextImportValue, which reads this column's
	 * cell.
	 */
	@Override
	public String checkValue(Row row) throws ImportException
	{
		return checkValueForDataType(row);
	}
}
