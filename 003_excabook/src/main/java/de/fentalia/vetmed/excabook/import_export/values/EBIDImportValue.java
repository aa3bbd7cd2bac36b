/*
 * Writes the export id of each entry into a table's ID column. The column type is built here as a
 * mandatory value column named "ID", described as "INT 10". getExportData finds the id mapper for
 * this column's table and returns the id it holds for the entry's key.
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.excabook.import_export.EBExportIdKeyMapper;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * ID column of the entries of a table; its values are only exported, not imported.
 */
public class EBIDImportValue extends EBIntegerImportValue {

    private final String tableName;

    public EBIDImportValue(FormulaEvaluator formulaEvaluator, String tableName) {
        super(formulaEvaluator, new ColumnType("ID", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setMandatory(true), "ID", "INT 10");
        this.tableName = tableName;
    }

    @Override
    public void addValueToDataSet(DataSetOld dataSet, Row row) {
        // the ID is not written to the data set
    }

    @Override
    public String getExportData(Map.Entry<EntryKey, ExportRow> entry, final List<EBExportIdKeyMapper> idKeyMapper) {
        EBExportIdKeyMapper idKeyMapperByTableName = getIdKeyMapperByTableName(idKeyMapper, tableName);
        // The mapper list must hold one for this table and it must map this entry's key; otherwise
        // Optional.get or the toString call throws.
        return idKeyMapperByTableName.getIdKeyMap().get(entry.getKey().getEntryKey()).toString();
    }

    private EBExportIdKeyMapper getIdKeyMapperByTableName(List<EBExportIdKeyMapper> idKeyMapper, String tableName) {
        return idKeyMapper.stream()
                .filter(m -> m.getTableName().equals(tableName))
                .findFirst()
                .get();
    }
}
