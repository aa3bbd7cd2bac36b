/*
 * Validates the material cell against the finding group cell of the same row, which it reads
 * through the finding group import value supplied at construction. The column type and headline
 * are fixed to the finding manager's material column and "Material". When the row's finding group
 * is one of the EBFindingGroupValues, a material is forbidden. For any other group, a mandatory
 * material column must be filled.
 */
package de.fentalia.vetmed.excabook.importer.values.finding;

import de.fentalia.vetmed.excabook.importer.values.EBComboIdImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBHierarchicComboImportValue;
import de.fentalia.vetmed.excabook.query.EBFindingGroupValues;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.controller.ApiControllerAccess;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * This class is used for the material column in the excel import.
 * Whether a material is allowed or required depends on the finding group of the row.
 */
public class EBMaterialImportValue extends EBHierarchicComboImportValue
{
	private final EBComboIdImportValue findingGroupImportValue;

	public EBMaterialImportValue(FormulaEvaluator evaluator, ApiControllerAccess controller, EBComboIdImportValue findingGroupImportValue)
	{
		super(evaluator, EBFindingManager.MATERIAL, "Material", controller);
		this.findingGroupImportValue = findingGroupImportValue;
	}

	@Override
	public String checkValue(Row row) throws ImportException
	{
		// For example, a group listed in EBFindingGroupValues together with any non-blank material
		// throws here, whether or not the column is mandatory.
		if (EBFindingGroupValues.getValues().contains(findingGroupImportValue.getCellValue(row)) && !StringUtils.isBlank(getCellValue(row)))
		{
			throw new ImportException(Loc.get("COMBINATION_FINDING_GROUP_MATERIAL_NOT_ALLOWED", getCellValue(row), getRowNum(row), headlineName));
		}

		if (!EBFindingGroupValues.getValues().contains(findingGroupImportValue.getCellValue(row)) && columnType.isMandatory()
				&& StringUtils.isBlank(getCellValue(row)))
		{
			throw new ImportException(Loc.get("MISSING_MATERIAL", getRowNum(row), headlineName));
		}

		// This calls the data type check directly rather than super.checkValue, so the hierarchic
		// combo parent's own checkValue is not run for this column.
		return checkValueForDataType(row);
	}
}
