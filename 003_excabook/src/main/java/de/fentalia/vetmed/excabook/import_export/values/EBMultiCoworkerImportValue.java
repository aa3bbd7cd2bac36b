/*
 * Imports and exports a cell that lists several coworkers separated by semicolons. On import,
 * addValueToDataSet reads the cell through checkValue and skips blank cells. For each split value
 * it makes an entry in the coworkers project table through the inherited
 * insertValueInCoworkersProjectTable, then appends a row to the table named by
 * getTableNameForColumnType. On export, getExportData joins the export column's data with the same
 * semicolon, so exported cells can be read back by this import.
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
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * Import values for coworkers columns.
 *
 */
public class EBMultiCoworkerImportValue extends EBCoworkerImportValue {

    public EBMultiCoworkerImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName,
            ApiControllerAccess apiControllerAccess, String columnDescription) {
        super(evaluator, columnType, headlineName, apiControllerAccess, columnDescription);
    }

    public EBMultiCoworkerImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName,
            ApiControllerAccess apiControllerAccess) {
        // Passes an empty column description to the parent constructor.
        super(evaluator, columnType, headlineName, apiControllerAccess, "");
    }

    @Override
    public void addValueToDataSet(DataSetOld dataSet, Row row) throws ImportException {
        // A blank or whitespace-only cell returns before any data table is created and before any
        // project-table insert.
        String cellValue = checkValue(row);
        if (StringUtils.isBlank(cellValue)) {
            return;
        }

        String tableName = getTableNameForColumnType();
        // The table is fetched or created once per row, so every split value of this cell lands in
        // the same table.
        DataTableOld list = dataSet.getOrCreateDataTable(tableName);

        // Each semicolon-separated part yields one project-table insert and one coworker row. For
        // "A;B" that makes two inserts and two rows, in cell order.
        for (String value : split(";", checkValue(row))) {
            /* coworkers projects table */
            insertValueInCoworkersProjectTable(row, value);

            /* coworkers table */
            DataRow dataRow = new DataRow(tableName);
            dataRow.put(columnType, value);
            list.add(dataRow);
        }
    }

    @Override
    public String getExportData(Map.Entry<EntryKey, ExportRow> entry, List<EBExportIdKeyMapper> idKeyMapper) throws NotLoadedException, StatementNotExecutedException {
        // A missing export column gives an empty string rather than null. Otherwise data ["A","B"]
        // becomes "A;B".
        ExportColumn exportColumn = entry.getValue().getExportColumn(columnType);
        if (exportColumn != null) {
            return String.join(";", exportColumn.getData());
        } else {
            return "";
        }
    }
}
