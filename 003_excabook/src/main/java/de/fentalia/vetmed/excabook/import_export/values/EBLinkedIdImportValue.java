/*
 * A column holding one number that points to a row of another sheet. The number must be among the
 * ids the linked import object read from that sheet. On import, the linked object's
 * id-to-entry-key assignment turns the number into the entry key's ID and DBID, which go into two
 * columns. On export, the entry is loaded, its stored ID/DBID pair is read and replaced by a
 * per-table number from the mapper list.
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.excabook.import_export.EBExportIdKeyMapper;
import de.fentalia.vetmed.excabook.import_export.objects.EBEntryImportObject;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.manager.BaseEntryManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractEntryManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBLinkedIdImportValue extends EBIntegerImportValue {

    protected final EBEntryImportObject linkedEntryImportObject;
    /**
     * Receives the DBID half of the linked key, while columnType receives the ID half.
     */
    protected final ColumnType databaseColumnType;
    /**
     * Used only at export time, and only when it is an AbstractEntryManager.
     */
    private final BaseEntryManager entryManager;

    public EBLinkedIdImportValue(FormulaEvaluator evaluator, ColumnType idColumnType, ColumnType databaseColumnType,
                                 String headlineName, EBEntryImportObject linkedEntryImportObject, BaseEntryManager entryManager, String columnDescription) {
        super(evaluator, idColumnType, headlineName, columnDescription);
        this.databaseColumnType = databaseColumnType;
        this.linkedEntryImportObject = linkedEntryImportObject;
        this.entryManager = entryManager;
    }

    public EBLinkedIdImportValue(FormulaEvaluator evaluator, ColumnType idColumnType, ColumnType databaseColumnType,
                                 String headlineName, EBEntryImportObject linkedEntryImportObject, BaseEntryManager entryManager) {
        this(evaluator, idColumnType, databaseColumnType, headlineName, linkedEntryImportObject, entryManager, "");
    }

    /**
     * The integer check runs first, so the value always parses here. Unless blank or "-1", the id
     * must also appear among the ids read from the linked sheet.
     */
    @Override
    public String checkValue(Row row) throws ImportException {
        String value = super.checkValue(row);
        List<Integer> idsOfLinkedSheet = linkedEntryImportObject.getIdsOfSheet();
        // A blank cell never reaches this test as blank, because the integer check turns it into
        // "-1". That is why the "-1" test is what lets empty cells through.
        if (!StringUtils.isBlank(value) && !"-1".equals(value) && !idsOfLinkedSheet.contains(Integer.valueOf(value))) {
            throw new ImportException(Loc.get("CAN_NOT_FIND_LINKED_ID_ROW", value, getRowNum(row), headlineName));
        }
        return value;
    }

    @Override
    public void addValueToDataSet(DataSetOld dataSet, Row row) throws ImportException {
        String checkedValue = checkValue(row);
        // "-1" from an empty cell stores nothing. A number with no entry key in the assignment is
        // also skipped without an error.
        if (!StringUtils.isBlank(checkedValue) && !"-1".equals(checkedValue)) {
            EntryKey entryKey = linkedEntryImportObject.getIdEntryKeyAssignment().get(Integer.valueOf(checkedValue));
            if (entryKey != null) {
                DataRow dataRow = getDataRowForTableNameOfColumnType(dataSet);
                // ID and DBID both go into the data row of the id column's table.
                dataRow.put(columnType, entryKey.getEntryKey().getID());
                dataRow.put(databaseColumnType, entryKey.getEntryKey().getDBID());
            }
        }
    }

    @Override
    public String getExportData(Map.Entry<EntryKey, ExportRow> entry, List<EBExportIdKeyMapper> idKeyMapper) throws StatementNotExecutedException {
        // Any other manager type yields an empty cell.
        if (!(entryManager instanceof AbstractEntryManager)) {
            return "";
        }
        AbstractEntryManager abstractEntryManager = (AbstractEntryManager)entryManager;
        // Loads the exported entry by its own entry key and project key, so the stored link can be
        // read from its row.
        EntryDataSet entryDataSet = new EntryDataSet(entry.getKey().getEntryKey(), entry.getKey().getProjectKey(), abstractEntryManager.getDatabaseName(), abstractEntryManager.getTableName());
        abstractEntryManager.load(entryDataSet);
        DataRow dataRow = entryDataSet.getDataRowForTable(abstractEntryManager.getTableName());
        String id = dataRow.get(columnType);
        String dbId = dataRow.get(databaseColumnType);
        // Both halves are needed to build the key; if either is missing, the cell is left empty.
        if (id != null && dbId != null) {
            Key key = new Key(id, dbId);
            // Numbering is kept under the linked object's table name, as for the interstratigraphy
            // column.
            Integer newId = addKeyToIdMapperList(linkedEntryImportObject.getTableName(), key, idKeyMapper);
            if (newId != null) {
                return String.valueOf(newId);
            }
        }
        return "";
    }

}
