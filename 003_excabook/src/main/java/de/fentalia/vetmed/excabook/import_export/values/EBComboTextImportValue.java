/*
 * Imports a combo box column whose chosen text is kept as plain text rather than converted to an
 * id; it adds no behaviour to the text import and only supplies an empty description when none is
 * given.
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

import org.apache.poi.ss.usermodel.FormulaEvaluator;

public class EBComboTextImportValue extends EBTextImportValue {

    public EBComboTextImportValue(FormulaEvaluator formulaEvaluator, ColumnType columnType, String headlineName, String columnDescription) {
        super(formulaEvaluator, columnType, headlineName, columnDescription);
    }

    public EBComboTextImportValue(FormulaEvaluator formulaEvaluator, ColumnType columnType, String headlineName) {
        this(formulaEvaluator, columnType, headlineName, "");
    }

}
