/*
 * Validates the plan content cell as a semicolon-separated list of combo values and writes each
 * entry as its own row in the data set. "Befundplan" must stand alone. For example, "Befundplan;X"
 * splits into two values and is rejected, while "Befundplan" alone passes on to the parent check.
 */
package de.fentalia.vetmed.excabook.importer.values.drawing_sheet;

import de.fentalia.vetmed.excabook.importer.values.EBMultiComboIdImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.controller.ApiControllerAccess;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * This class is used for the plan content column in the excel import.
 * A finding plan may not be combined with other plan contents.
 */
public class EBPlanContentImportValue extends EBMultiComboIdImportValue
{
	public EBPlanContentImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller)
	{
		super(evaluator, columnType, headlineName, controller);
	}

	@Override
	public String checkValue(Row row) throws ImportException
	{
		List<String> values = Arrays.asList(split(';', getCellValue(row)));

		if (values.size() > 1 && values.contains("Befundplan"))
		{
			throw new ImportException(Loc.get("PLAN_CONTENT_JUST_FEATURE_PLAN", getRowNum(row)));
		}

		return super.checkValue(row);
	}

	@Override
	public void addValueToDataSet(DataSetOld dataSet, Row row) throws ImportException
	{
		// checkValue runs here and again in the loop below, and both calls validate the same row.
		// A row that fails therefore throws before any table is created.
		String checkedValue = checkValue(row);
		if (StringUtils.isBlank(checkedValue)) return;

		String tableName = getTableNameForColumnType();
		// The table is only fetched or created after a non-blank value is found, so a blank cell
		// leaves the data set untouched.
		DataTableOld list = dataSet.getOrCreateDataTable(tableName);

		for (String value : split(';', checkValue(row)))
		{
			// Blank entries from the split are skipped, so no empty row is added.
			if (!StringUtils.isBlank(value))
			{
				DataRow dataRow = new DataRow(tableName);
				dataRow.put(columnType, value);
				list.add(dataRow);
			}
		}
	}
}
