/*
 * A column holding several thesaurus values separated by ';'. Each value must convert to an id
 * through convertValueToId. On import, each value becomes its own new row in the column's table
 * instead of a field of one shared row. On export, the column's data is joined back with ';'.
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.excabook.import_export.EBExportIdKeyMapper;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.controller.ApiControllerAccess;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBMultiComboIdImportValue extends EBComboIdImportValue {

    public EBMultiComboIdImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller) {
        super(evaluator, columnType, headlineName, controller);
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        // A blank cell is returned unchanged, not replaced by "-1".
        String value = getCellValue(row);
        if (StringUtils.isBlank(value)) {
            return value;
        }
        // All unknown values are collected before throwing, so the message names every one of
        // them. For example, "a;x;y" with x and y unknown reports "x, y".
        List<String> missingValues = new ArrayList<>();
        for(String v: split(";", value)) {
            if(convertValueToId(v) == null) {
                missingValues.add(v);
            }
        }
        if(!missingValues.isEmpty()) {
            throw new ImportException(Loc.get("MISSING_MULTI_THESAURUS", String.join(", ", missingValues), getRowNum(row), headlineName));
        }
        return value;
    }

    @Override
    public void addValueToDataSet(DataSetOld dataSet, Row row) throws ImportException {
        String checkedValue = checkValue(row);
        // A blank cell adds no rows and does not create the table.
        if (StringUtils.isBlank(checkedValue)) {
            return;
        }
        String tableName = getTableNameForColumnType();
        DataTableOld list = dataSet.getOrCreateDataTable(tableName);
        // Each trimmed, non-blank value gets a fresh DataRow holding its id, appended to the table
        // so that the values stay separate rows.
        for (String val : split(";", checkValue(row))) {
            String id = convertValueToId(val);
            DataRow dataRow = new DataRow(tableName);
            dataRow.put(columnType, id);
            list.add(dataRow);
        }
    }

    @Override
    public String getExportData(Map.Entry<EntryKey, ExportRow> entry, List<EBExportIdKeyMapper> idKeyMapper) {
        ExportColumn exportColumn = entry.getValue().getExportColumn(columnType);
        if (exportColumn != null) {
            return String.join(";", exportColumn.getData());
        }
        return "";
    }

}
