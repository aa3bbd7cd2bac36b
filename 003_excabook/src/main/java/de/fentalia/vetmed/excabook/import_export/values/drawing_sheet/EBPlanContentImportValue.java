/*
 * Imports a multi-value plan content column whose cell holds ";"-separated entries. checkValue
 * requires that "Befundplan" stand alone, and then the multi-combo superclass validates the value.
 * addValueToDataSet turns each non-blank entry into its own row in the column type's table, and
 * the drawing sheet values read this column's raw cell to decide which links are allowed.
 */
package de.fentalia.vetmed.excabook.import_export.values.drawing_sheet;

import de.fentalia.vetmed.excabook.import_export.values.EBMultiComboIdImportValue;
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
 * Class to handle the import of a PlanContent.
 */
public class EBPlanContentImportValue extends EBMultiComboIdImportValue {

	public EBPlanContentImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller) {
		super(evaluator, columnType, headlineName, controller);
	}

	@Override
	public String checkValue(Row row) throws ImportException {

		List<String> values = Arrays.asList(split(";", getCellValue(row)));

		// "Befundplan" on its own passes and "Befundplan;A" fails, while a list without it may
		// hold any number of entries.
		if (values.size() > 1 && values.contains("Befundplan")) {
			throw new ImportException(Loc.get("PLAN_CONTENT_JUST_FEATURE_PLAN", getRowNum(row)));
		}

		return super.checkValue(row);
	}


	@Override
	public  void addValueToDataSet(DataSetOld dataSet, Row row) throws ImportException {

		// A blank validated value adds nothing to the data set, not even an empty table.
		if (StringUtils.isBlank(checkValue(row))) {
			return;
		}

		String tableName = getTableNameForColumnType();
		DataTableOld list = dataSet.getOrCreateDataTable(tableName);

		// The entries of the validated value are used here, so validation errors surface from this
		// method as well; blank segments are skipped.
		for (String value : split(";", checkValue(row))) {
			if (!StringUtils.isBlank(value)) {
				// create row
				DataRow dataRow = new DataRow(tableName);
				// add new value
				dataRow.put(columnType, value);
				// add row to list
				list.add(dataRow);
			}
		}

	}
}
