/*
 * Validates a planum text cell during spreadsheet import: the inherited data-type check runs
 * first, then any non-blank result must be accepted by the ACPP manager reached through the
 * controller. If the manager rejects it, an ImportException is raised that names the value, the
 * row and the column.
 */
package de.fentalia.vetmed.excabook.import_export.values.acpp;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.values.EBTextImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;

import org.apache.logging.log4j.util.Strings;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBPlanumTextImportValue extends EBTextImportValue {

	private final EBController controller;

	public EBPlanumTextImportValue(EBController controller, FormulaEvaluator evaluator, ColumnType columnType, String headlineName,
			String columnDescription) {
		super(evaluator, columnType, headlineName, columnDescription);
		this.controller = controller;
	}

	@Override
	public String checkValue(Row row) throws ImportException {
		String value = checkValueForDataType(row);

		// Blank values skip the specification check and are returned exactly as the data-type
		// check produced them.
		if (Strings.isNotBlank(value)) {
			try {
				if (!controller.getLocalManager().getAcppManager().checkIfPlanumMatchesSpecifications(value)) {
					throw new ImportException(Loc.get("PLANUM_SPECIFICATIONS_IMPORT", value, getRowNum(row), headlineName));
				}
			} catch (NotLoggedInException e) {
				// Reaching the manager can fail with NotLoggedInException, which is rethrown as a
				// generic ImportException so the row fails rather than passing unchecked.
				throw new ImportException("Error importing Planum");
			}
		}
		return value;
	}
}
