package de.fentalia.vetmed.excabook.import_export.values.photo;

import de.fentalia.vetmed.excabook.import_export.objects.EBEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.values.EBCrossLinkedImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * Import class for features of photos. In addition to a normal cross link
 * value, this also checks if the given photo has a fitting motive type.
 */
public class EBFeaturePhotoImportValue extends EBCrossLinkedImportValue {

	/**
	 * Motive type column of the same row; it decides whether this cell may be filled.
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
	public EBFeaturePhotoImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName,
			EBEntryImportObject linkedEntryImportObject, AbstractCrossLinkedManager crossLinkedManager,
			EBMotiveTypeImportValue motiveTypeImportValue) {
		super(evaluator, columnType, headlineName, linkedEntryImportObject, crossLinkedManager);
		this.motiveTypeImportValue = motiveTypeImportValue;
	}

	@Override
	public String checkValue(Row row) throws ImportException {
		// Read for every row, but compared only when this cell holds a value.
		String motiveType = motiveTypeImportValue.getCellValue(row);
		if (!StringUtils.isBlank(getCellValue(row))) {
			// field must only be used with "Befundfoto", "Befundübersicht"  or "Arbeitsfoto/Sonst" motive types
			if (!motiveType.equals("Befundfoto") && !motiveType.equals("Befund\u00fcbersicht") 
					&& !motiveType.equals("Arbeitsfoto/Sonst")) {
				// wrong motive type
				throw new ImportException(Loc.get("WRONG_MOTIVE_TYPE_CONNECTION", motiveType, headlineName,
						getRowNum(row)));
			}
		}
		// Runs only if the cell is blank or the motive type is one of the three allowed ones.
		return super.checkValue(row);
	}

}
