/*
 * Imports a one-way cross-link column whose use depends on the plan content column of the same
 * row. A filled link cell is rejected when the plan content is "Befundplan"; otherwise validation
 * and export both defer to the unidirectional cross-linked superclass. This is the opposite rule
 * to EBFeatureDrawingSheetImportValue, which allows a link only for that plan content.
 */
package de.fentalia.vetmed.excabook.import_export.values.drawing_sheet;

import de.fentalia.vetmed.excabook.import_export.EBExportIdKeyMapper;
import de.fentalia.vetmed.excabook.import_export.objects.EBEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.values.EBUnidirectionalCrossLinkedImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBAcppDrawingSheetImportValue extends EBUnidirectionalCrossLinkedImportValue {

	/**
	 * A sibling column; only its raw cell text is read, to decide whether this row may carry a
	 * link.
	 */
	private final EBPlanContentImportValue planContentImportValue;


	public EBAcppDrawingSheetImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName,
										 EBEntryImportObject linkedEntryImportObject, AbstractCrossLinkedManager crossLinkedManager,
										 EBPlanContentImportValue planContentImportValue) {
		super(evaluator, columnType, headlineName, linkedEntryImportObject, crossLinkedManager);
		this.planContentImportValue = planContentImportValue;
	}


	@Override
	public String checkValue(Row row) throws ImportException {

		String planContent = planContentImportValue.getCellValue(row);
		// The whole raw cell is compared, so "Befundplan;X" is not equal and passes here, although
		// EBPlanContentImportValue rejects that combination itself. An empty link cell always goes
		// on to the superclass check.
		if (!StringUtils.isBlank(getCellValue(row)) && planContent.equals("Befundplan")) {
			throw new ImportException(Loc.get("WRONG_PLAN_CONTENT_CONNECTION", planContent, headlineName, getRowNum(row)));
		}

		return super.checkValue(row);
	}

	/**
	 * Overrides without change, so the exported text is exactly the superclass result.
	 */
	@Override
	public String getExportData(Map.Entry<EntryKey, ExportRow> entry, List<EBExportIdKeyMapper> idKeyMapper)
			throws NotLoadedException, StatementNotExecutedException {
		return super.getExportData(entry, idKeyMapper);
	}
}
