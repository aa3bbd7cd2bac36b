/*
 * Column importer for several thesaurus entries in one cell, separated by ';'. Each part is
 * resolved with convertValueToId from the combo-id parent. The check fails if any part has no id.
 * Adding to the data set creates one row per part in the column's table, each holding that part's
 * id.
 */
package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.controller.ApiControllerAccess;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBMultiComboIdImportValue extends EBComboIdImportValue
{

    // <editor-fold defaultstate="collapsed" desc="Constructor">

    public EBMultiComboIdImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller)
    {
        super(evaluator, columnType, headlineName, controller);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">

    // <editor-fold defaultstate="collapsed" desc="Check values/add values to DataSet">

    @Override
    protected String checkValueForDataType(Row row) throws ImportException
    {
        String value = this.getCellValue(row);
        // A blank cell passes unchanged here; whether it is allowed is left to the mandatory
        // check.
        if (StringUtils.isBlank(value))
            return value;

        // All unknown parts are collected first so that one error names them together: for cell
        // "a;b;c" where only b resolves, the message lists "a, c".
        List<String> missingValues = new ArrayList<>();
        for (String v : this.split(';', value))
        {
            if (this.convertValueToId(v) == null)
                missingValues.add(v);
        }
        if (!missingValues.isEmpty())
            throw new ImportException(Loc.get("MISSING_MULTI_THESAURUS", String.join(", ", missingValues), this.getRowNum(row), this.headlineName));
        return value;
    }

    @Override
    public void addValueToDataSet(DataSetOld dataSet, Row row) throws ImportException
    {
        String checkedValue = this.checkValue(row);
        if (StringUtils.isBlank(checkedValue))
            return;
        String tableName = this.getTableNameForColumnType();
        // Unlike the single-value path, each part becomes its own DataRow appended to this table
        // instead of a field in the entry's row.
        DataTableOld list = dataSet.getOrCreateDataTable(tableName);
        for (String val : this.split(';', this.checkValue(row)))
        {
            String id = this.convertValueToId(val);
            DataRow dataRow = new DataRow(tableName);
            dataRow.put(this.columnType, id);
            list.add(dataRow);
        }
    }
    // </editor-fold>

    // </editor-fold>
}
