/*
 * Validates the material column against the finding group column of the same row. A group listed
 * in EBFindingGroupValues must have no material, and for any other group a mandatory material must
 * be present. After both rules, the inherited data-type check yields the returned value.
 */
package de.fentalia.vetmed.excabook.import_export.values.finding;

import de.fentalia.vetmed.excabook.import_export.values.EBComboIdImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBHierarchicComboImportValue;
import de.fentalia.vetmed.excabook.query.EBFindingGroupValues;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.controller.ApiControllerAccess;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBMaterialImportValue extends EBHierarchicComboImportValue {

	private final EBComboIdImportValue findingGroupImportValue;

	public EBMaterialImportValue(FormulaEvaluator evaluator, ApiControllerAccess controller,
								 EBComboIdImportValue findingGroupImportValue) {
		// The column type and header are fixed here, so callers supply only the evaluator, the
		// controller and the finding group column.
		super(evaluator, EBFindingManager.MATERIAL, "Material", controller);
		this.findingGroupImportValue = findingGroupImportValue;
	}



	@Override
	public String checkValue(Row row) throws ImportException {

		// Membership is tested on the raw finding group cell, so only an exact match to a listed
		// value counts.
		if (EBFindingGroupValues.getValues().contains(findingGroupImportValue.getCellValue(row)) &&
		(!StringUtils.isBlank(getCellValue(row)))) {

			throw new ImportException(
					Loc.get("COMBINATION_FINDING_GROUP_MATERIAL_NOT_ALLOWED", getCellValue(row), getRowNum(row), headlineName));
		} else if (!EBFindingGroupValues.getValues().contains(findingGroupImportValue.getCellValue(row)) &&
				(columnType.isMandatory()) && (StringUtils.isBlank(getCellValue(row)))) {

			// Reached only for a group outside the list when the column is mandatory and the cell
			// is blank; a non-mandatory column accepts a missing material for any group.
			throw new ImportException(Loc.get("MISSING_MATERIAL", getRowNum(row), headlineName));
		}

		return checkValueForDataType(row);
	}
}
