/*
 * Reads a row's motive type through inherited combo-id handling, adding nothing of its own. The
 * photo import values call its getCellValue to decide which photo columns a row may fill.
 */
package de.fentalia.vetmed.excabook.importer.values.photo;

import de.fentalia.vetmed.excabook.importer.values.EBComboIdImportValue;
import de.fentalia.vetmed.xbook.api.controller.ApiControllerAccess;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

import org.apache.poi.ss.usermodel.FormulaEvaluator;

public class EBMotiveTypeImportValue extends EBComboIdImportValue {

    public EBMotiveTypeImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller) {
        super(evaluator, columnType, headlineName, controller);
    }

}
