/*
 * Handles the same semicolon-separated coworker cell, but splits the import into two independent
 * steps. addValueToDataSet only appends coworker rows to the data set.
 * insertValuesInCoworkersProjectTable performs the per-value coworkers project inserts, and a
 * caller has to invoke it separately when those entries are wanted. Both steps skip blank cells
 * and split on ";" the same way. On export the column data is joined with semicolons, and a
 * missing column or missing data list gives an empty string.
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.excabook.import_export.EBExportIdKeyMapper;
import de.fentalia.vetmed.xbook.api.controller.ApiControllerAccess;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * Import values for coworkers columns.
 *
 */
public class EBProjectMultiCoworkerImportValue extends EBCoworkerImportValue {

    public EBProjectMultiCoworkerImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName,
            ApiControllerAccess apiControllerAccess, String columnDescription) {
        super(evaluator, columnType, headlineName, apiControllerAccess, columnDescription);
    }

    @Override
    public void addValueToDataSet(DataSetOld dataSet, Row row) throws ImportException {
        // A blank cell adds no rows and creates no table.
        String cellValue = checkValue(row);
        if (StringUtils.isBlank(cellValue)) {
            return;
        }

        String tableName = getTableNameForColumnType();
        DataTableOld list = dataSet.getOrCreateDataTable(tableName);

        // Each part becomes one coworker row. "X;Y" gives two rows, and no project-table insert
        // happens in this method.
        for (String value : split(";", checkValue(row))) {
            /* coworkers table */
            DataRow dataRow = new DataRow(tableName);
            dataRow.put(columnType, value);
            list.add(dataRow);
        }
    }

    /**
     * Insert coworkers projects table values.
     *
     * @param row The row.
     * @throws ImportException When ImportException is thrown.
     */
    public void insertValuesInCoworkersProjectTable(Row row) throws ImportException {
        // Uses the same blank test as addValueToDataSet, so both steps skip exactly the same
        // cells.
        String cellValue = checkValue(row);
        if (StringUtils.isBlank(cellValue)) {
            return;
        }

        for (String value : split(";", checkValue(row))) {
            // The row is passed along with each value so the inherited insert can use that row's
            // context.
            insertValueInCoworkersProjectTable(row, value);
        }
    }

    @Override
    public String getExportData(Map.Entry<EntryKey, ExportRow> entry, List<EBExportIdKeyMapper> idKeyMapper) {
        ExportColumn exportColumn = entry.getValue().getExportColumn(columnType);
        // Two separate guards: both a missing export column and a null data list end as an empty
        // string, never null.
        if (exportColumn == null) {
            return "";
        }
        List<String> data = exportColumn.getData();
        if (data != null) {
            return String.join(";", data);
        } else {
            return "";
        }
    }
}
