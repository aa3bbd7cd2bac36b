/*
 * Reads an integer column titled "ID" but writes nothing into the data set, because
 * addValueToDataSet is overridden with an empty body.
 */
package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBIDImportValue extends EBIntegerImportValue {

    public EBIDImportValue(FormulaEvaluator evaluator, ColumnType columnType) {
        super(evaluator, columnType, "ID");
    }

    @Override
    public void addValueToDataSet(DataSetOld dataSet, Row row) {
    }
}
