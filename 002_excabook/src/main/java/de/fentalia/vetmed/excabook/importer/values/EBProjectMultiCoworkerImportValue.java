/*
 * Variant of the multi-coworker column that splits the two steps. addValueToDataSet only appends
 * one row per ';'-separated part to the column's table. insertValuesInCoworkersProjectTable runs
 * the project-table insertion for the same parts on its own, so a caller has to invoke both to get
 * what the multi-coworker column does in one call.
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

public class EBProjectMultiCoworkerImportValue extends EBCoworkerImportValue
{

    // <editor-fold defaultstate="collapsed" desc="Constructor">

    public EBProjectMultiCoworkerImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller)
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
        // A blank cell yields neither rows nor insertions, in this method and in
        // insertValuesInCoworkersProjectTable.
        if (StringUtils.isBlank(checkedValue))
            return;
        String tableName = this.getTableNameForColumnType();
        DataTableOld list = dataSet.getOrCreateDataTable(tableName);
        for (String value : this.split(';', this.checkValue(row)))
        {
            DataRow dataRow = new DataRow(tableName);
            dataRow.put(this.columnType, value);
            list.add(dataRow);
        }
    }

    /**
     * Reads and checks the cell again itself, so it needs no earlier addValueToDataSet call for
     * the same row.
     */
    public void insertValuesInCoworkersProjectTable(Row row) throws ImportException
    {
        String checkedValue = this.checkValue(row);
        if (StringUtils.isBlank(checkedValue))
            return;
        for (String value : this.split(';', this.checkValue(row)))
            this.insertValueInCoworkersProjectTable(row, value);
    }
    // </editor-fold>

    // </editor-fold>
}
