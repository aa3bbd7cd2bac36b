/*
 * Validates a profile column that is paired with the planum column of the same row, where at most
 * one of the two cells may be filled. Both cells are read raw and the pair rule is enforced; only
 * then does the inherited data-type check produce the returned value.
 */
package de.fentalia.vetmed.excabook.import_export.values.acpp;

import de.fentalia.vetmed.excabook.import_export.values.EBTextImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBProfileTextImportValue extends EBTextImportValue {

	private final EBPlanumTextImportValue planumValue;


	public EBProfileTextImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName,
			EBPlanumTextImportValue planumValue, String columnDescription) {
		super(evaluator, columnType, headlineName, columnDescription);
		this.planumValue = planumValue;
	}


	@Override
	public String checkValue(Row row) throws ImportException {

		String value = getCellValue(row);
		String otherValue = planumValue.getCellValue(row);


		// A missing value is reported only when both columns are mandatory and both cells are
		// blank, so a blank profile next to planum "3" passes here.
		if (columnType.isMandatory() && StringUtils.isBlank(value)
				&& planumValue.getColumnType().isMandatory()
				&& StringUtils.isBlank(otherValue)) {
			throw new ImportException(Loc.get("MISSING_DEPENDENT_MANDATORY", planumValue.getHeadlineName(), headlineName, getRowNum(row)));

		} else if (!StringUtils.isBlank(value) && (!StringUtils.isBlank(otherValue))) {
			throw new ImportException(Loc.get("ONLY_ONE_FIELD", planumValue.getHeadlineName(), headlineName, getRowNum(row)));
		}

		return checkValueForDataType(row);
	}
}
