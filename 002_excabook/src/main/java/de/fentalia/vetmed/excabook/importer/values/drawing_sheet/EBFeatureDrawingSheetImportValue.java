package de.fentalia.vetmed.excabook.importer.values.drawing_sheet;

import de.fentalia.vetmed.excabook.importer.objects.EBEntryImportObject;
import de.fentalia.vetmed.excabook.importer.values.EBCrossLinkedImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * This class represents one cell for the feature connection sheet id in the excel import. The connection is only
 * allowed if the plan content of the current row is a finding plan.
 */
public class EBFeatureDrawingSheetImportValue extends EBCrossLinkedImportValue
{
	/**
	 * Plan content of the same row, read to decide whether a feature link is permitted.
	 */
	private final EBPlanContentImportValue planContentImportValue;

	public EBFeatureDrawingSheetImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName,
			EBEntryImportObject linkedEntryImportObject, AbstractCrossLinkedManager crossLinkedManager,
			EBPlanContentImportValue planContentImportValue)
	{
		super(evaluator, columnType, headlineName, linkedEntryImportObject, crossLinkedManager);
		this.planContentImportValue = planContentImportValue;
	}

	@Override
	public String checkValue(Row row) throws ImportException
	{
		String planContent = planContentImportValue.getCellValue(row);
		// This is the inverse of the planum or profile rule. A feature link needs the raw plan
		// content to equal exactly "Befundplan", and a blank link cell is always accepted here.
		if (!StringUtils.isBlank(getCellValue(row)) && !planContent.equals("Befundplan"))
		{
			throw new ImportException(Loc.get("WRONG_PLAN_CONTENT_CONNECTION", planContent, headlineName, getRowNum(row)));
		}

		// Cross-link validation of the base class runs only once the plan content check has
		// passed.
		return super.checkValue(row);
	}
}
