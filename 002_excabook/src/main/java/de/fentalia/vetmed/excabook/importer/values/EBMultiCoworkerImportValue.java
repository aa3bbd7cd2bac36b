/*
 * Coworker column that accepts several names separated by ';'. For each part, addValueToDataSet
 * first calls insertValueInCoworkersProjectTable from the coworker parent and then appends a new
 * row with the part's text to the column's table, so the insertion and the data set row happen in
 * the same call.
 */
package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.xbook.api.controller.ApiControllerAccess;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBMultiCoworkerImportValue extends EBCoworkerImportValue
{

    // <editor-fold defaultstate="collapsed" desc="Constructor">

    public EBMultiCoworkerImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller)
    {
        super(evaluator, columnType, headlineName, controller);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">

    // <editor-fold defaultstate="collapsed" desc="Check values/add values to DataSet">

    @Override
    public void addValueToDataSet(DataSetOld dataSet, Row row) throws ImportException
    {
        String checkedValue = this.checkValue(row);
        // A blank cell adds no rows and triggers no insertion.
        if (StringUtils.isBlank(checkedValue))
            return;
        String tableName = this.getTableNameForColumnType();
        DataTableOld list = dataSet.getOrCreateDataTable(tableName);
        // Example: "A; B" gives the two parts A and B, and each is inserted and added once.
        for (String value : this.split(';', this.checkValue(row)))
        {
            this.insertValueInCoworkersProjectTable(row, value);
            DataRow dataRow = new DataRow(tableName);
            // The part is stored as its text, with no id conversion, unlike the multi-thesaurus
            // column.
            dataRow.put(this.columnType, value);
            list.add(dataRow);
        }
    }
    // </editor-fold>

    // </editor-fold>
}
