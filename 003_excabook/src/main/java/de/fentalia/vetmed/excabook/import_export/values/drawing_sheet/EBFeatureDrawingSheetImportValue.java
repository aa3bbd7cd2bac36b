/*
 * Validates a cross-linked drawing sheet column that may be filled only when the row's plan
 * content is exactly "Befundplan". The rule is checked on raw cell text before the
 * EBCrossLinkedImportValue validation produces the returned value.
 */
package de.fentalia.vetmed.excabook.import_export.values.drawing_sheet;

import de.fentalia.vetmed.excabook.import_export.objects.EBEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.values.EBCrossLinkedImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBFeatureDrawingSheetImportValue extends EBCrossLinkedImportValue {

	private final EBPlanContentImportValue planContentImportValue;

	public EBFeatureDrawingSheetImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName,
											EBEntryImportObject linkedEntryImportObject, AbstractCrossLinkedManager crossLinkedManager,
											EBPlanContentImportValue planContentImportValue) {
		super(evaluator, columnType, headlineName, linkedEntryImportObject, crossLinkedManager);
		this.planContentImportValue = planContentImportValue;
	}


	@Override
	public String checkValue(Row row) throws ImportException {

		String planContent = planContentImportValue.getCellValue(row);
		// The comparison is exact on the whole cell, so a blank plan content or one listing
		// several entries makes any filled link cell fail. For example, plan content "Befundplan"
		// with link "5" passes, while "X" with "5" fails.
		if (!StringUtils.isBlank(getCellValue(row)) && !planContent.equals("Befundplan")) {
			throw new ImportException(Loc.get("WRONG_PLAN_CONTENT_CONNECTION", planContent, headlineName, getRowNum(row)));
		}

		return super.checkValue(row);
	}
}
