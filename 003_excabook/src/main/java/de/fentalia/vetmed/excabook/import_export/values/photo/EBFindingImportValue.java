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
 * Import class for invetory numbers of find photos. In addition to a normal
 * cross link value, this also checks if the given photo has a find photo motive
 * type.
 */
public class EBFindingImportValue extends EBUnidirectionalCrossLinkedImportValue {

	/**
	 * Motive type column of the same row; it limits which rows may fill this column.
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
	public EBFindingImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName,
			EBEntryImportObject linkedEntryImportObject, AbstractCrossLinkedManager crossLinkedManager,
			EBMotiveTypeImportValue motiveTypeImportValue) {
		super(evaluator, columnType, headlineName, linkedEntryImportObject, crossLinkedManager);
		this.motiveTypeImportValue = motiveTypeImportValue;
	}

	@Override
	public String checkValue(Row row) throws ImportException {
		// Read for every row, but compared only when this cell holds a value.
		String motiveType = motiveTypeImportValue.getCellValue(row);
		// A blank cell skips the check, so rows without a linked entry accept any motive type.
		// Comparison is exact and case-sensitive.
		if (!StringUtils.isBlank(getCellValue(row))) {
			// field must only be used with "Fundfoto" motive type
			// "Arbeitsfoto/Sonst" is also allowed
			if (!motiveType.equals("Arbeitsfoto/Sonst")
					&& !motiveType.equals("Fundfoto")) {
				// wrong motive type
				throw new ImportException(Loc.get("WRONG_MOTIVE_TYPE_CONNECTION", motiveType, headlineName,
						getRowNum(row)));
			}
		}
		// Runs only if the cell is blank or the motive type is "Fundfoto" or "Arbeitsfoto/Sonst".
		return super.checkValue(row);
	}

}
