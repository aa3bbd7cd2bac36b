package de.fentalia.vetmed.excabook.import_export.values.photo;

import de.fentalia.vetmed.excabook.import_export.objects.EBEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.values.EBUnidirectionalCrossLinkedImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * Import class for invetory numbers of acc. photos. In addition to a normal
 * cross link value, this also checks if the given photo has the
 * "Arbeitsfoto/Sonst" motive type.
 */
public class EBAcppPhotoImportValue extends EBUnidirectionalCrossLinkedImportValue {

	/**
	 * Motive type column of the same row; the two columns are checked together for each row.
	 */
	private final EBMotiveTypeImportValue motiveTypeImportValue;

	/**
	 * Creates a new import value.
	 * 
	 * @param evaluator              the formula evaluator of the import file
	 * @param columnType             the column type
	 * @param headlineName           the headline name
	 * @param linkedEntryImportObject the import object to find the other entry in
	 * @param crossLinkedManager     the manager for the other entry
	 * @param motiveTypeImportValue  the import value for the motive type
	 */
	public EBAcppPhotoImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName,
			EBEntryImportObject linkedEntryImportObject, AbstractCrossLinkedManager crossLinkedManager,
			EBMotiveTypeImportValue motiveTypeImportValue) {
		super(evaluator, columnType, headlineName, linkedEntryImportObject, crossLinkedManager);
		this.motiveTypeImportValue = motiveTypeImportValue;
	}

	@Override
	public String checkValue(Row row) throws ImportException {
		// Compared by exact, case-sensitive equality, so only "Arbeitsfoto/Sonst" passes.
		String motiveType = motiveTypeImportValue.getCellValue(row);
		// A blank cell skips the motive check, so a row without a linked entry accepts any motive
		// type.
		if (!StringUtils.isBlank(getCellValue(row))) {
			// field must only be used with "Arbeitsfoto/Sonst" motive type
			if (!motiveType.equals("Arbeitsfoto/Sonst")) {
				// wrong motive type
				throw new ImportException(Loc.get("WRONG_MOTIVE_TYPE_CONNECTION", motiveType, headlineName,
						getRowNum(row)));
			}
		}
		// Runs only if the cell is blank or the motive type fits, so a wrong motive type fails
		// before the cross-link check.
		return super.checkValue(row);
	}

}
