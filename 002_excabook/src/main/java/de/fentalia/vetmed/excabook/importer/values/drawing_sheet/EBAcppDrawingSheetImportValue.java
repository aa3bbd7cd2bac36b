package de.fentalia.vetmed.excabook.importer.values.drawing_sheet;

import de.fentalia.vetmed.excabook.importer.objects.EBEntryImportObject;
import de.fentalia.vetmed.excabook.importer.values.EBUnidirectionalCrossLinkedImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * This class represents one cell for the planum or profile connection sheet id in the excel import. It checks if the connection is possible by checking
 * the plan content of the current row.
 *
 * @see EBUnidirectionalCrossLinkedImportValue the base class for this class.
 */
public class EBAcppDrawingSheetImportValue extends EBUnidirectionalCrossLinkedImportValue
{
	/**
	 * Supplies the plan content of the same row. A filled planum or profile link is refused when
	 * that content is a finding plan.
	 */
	private final EBPlanContentImportValue planContentImportValue;

	/**
	 * The standard constructor.
	 *
	 * @param evaluator                 the evaluator for the cell.
	 * @param columnType                the column type of the cell.
	 * @param headlineName              the headline name of the cell.
	 * @param linkedEntryImportObject   the linked entry import object.
	 * @param crossLinkedManager        the cross linked manager the cell uses for the linking.
	 * @param planContentImportValue    the import value for the plan content.
	 */
	public EBAcppDrawingSheetImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName,
			EBEntryImportObject linkedEntryImportObject, AbstractCrossLinkedManager crossLinkedManager,
			EBPlanContentImportValue planContentImportValue)
	{
		super(evaluator, columnType, headlineName, linkedEntryImportObject, crossLinkedManager);
		this.planContentImportValue = planContentImportValue;
	}

	@Override
	public String checkValue(Row row) throws ImportException
	{
		// The comparison below uses the whole raw cell text. It matches only when "Befundplan" is
		// the sole entry, so "Befundplan;Other" does not match here. That combination is rejected
		// by EBPlanContentImportValue.
		String planContent = planContentImportValue.getCellValue(row);

		// check if a finding plan is selected but the acpp is filled
		if (!StringUtils.isBlank(getCellValue(row)) && planContent.equals("Befundplan"))
		{
			// A blank link cell never reaches this point, so rows without a link pass whatever
			// their plan content.
			throw new ImportException(Loc.get("WRONG_PLAN_CONTENT_CONNECTION", planContent, headlineName, getRowNum(row)));
		}

		// The base class's cross-link checks run only after the plan content rule has passed. A
		// wrong combination is therefore reported before any linking problem.
		return super.checkValue(row);
	}
}
