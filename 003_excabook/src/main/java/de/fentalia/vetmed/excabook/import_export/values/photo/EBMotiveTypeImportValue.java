package de.fentalia.vetmed.excabook.import_export.values.photo;

import de.fentalia.vetmed.excabook.import_export.values.EBComboIdImportValue;
import de.fentalia.vetmed.xbook.api.controller.ApiControllerAccess;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

import org.apache.poi.ss.usermodel.FormulaEvaluator;

/**
 * Import value class for the photo motive type.
 */
public class EBMotiveTypeImportValue extends EBComboIdImportValue {
	
	/**
	 * Creates a new motive type import value.
	 * 
	 * @param evaluator	  the formula evaluator of the import file
	 * @param columnType  the column type
	 * @param headlineName   the name of the headline
	 * @param controller the controller
	 */
	public EBMotiveTypeImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName,
			ApiControllerAccess controller) {
		// No overrides. The photo import values compare the string this value returns for a row
		// against fixed motive type names.
		super(evaluator, columnType, headlineName, controller);
	}

}
