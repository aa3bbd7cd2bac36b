package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

import org.apache.poi.ss.usermodel.FormulaEvaluator;

/**
 * Stores the combo column as plain text, the same way as a text value.
 */
public class EBComboTextImportValue extends EBTextImportValue {
    public EBComboTextImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName) {
        super(evaluator, columnType, headlineName);
    }
}
