/*
 * Imports and exports a cross-link column that links an entry to entries of another import object.
 * addValueToDataSet takes the linked ids from the row via getLinkedIds and maps each one through
 * the linked object's id-to-EntryKey assignment. Each id that resolves adds a row to the
 * cross-linked manager's table. So the linked object's assignment has to be filled before this
 * runs, or nothing is linked. Export resolves the linked table name through the manager and hands
 * off to the inherited addCrossLinkedEntriesToExportData.
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.excabook.import_export.EBExportIdKeyMapper;
import de.fentalia.vetmed.excabook.import_export.objects.EBEntryImportObject;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 *
 * Import values for unidirectional cross linked columns.
 *
 */
public class EBUnidirectionalCrossLinkedImportValue extends EBCrossLinkedImportValue {

    public EBUnidirectionalCrossLinkedImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName,
            EBEntryImportObject linkedEntryImportObject, AbstractCrossLinkedManager crossLinkedManager) {
        super(evaluator, columnType, headlineName, linkedEntryImportObject, crossLinkedManager);
    }

    @Override
    public void addValueToDataSet(DataSetOld dataSet, Row row) throws ImportException {
        List<Integer> linkedIds = getLinkedIds(row);

        /* table for cross linked values */
        DataTableOld table = dataSet.getOrCreateDataTable(crossLinkedManager.getTableName());

        for (Integer linkedId : linkedIds) {
            /* table for linked entry */
            EntryKey entryKey = linkedEntryImportObject.getIdEntryKeyAssignment().get(linkedId);
            // Ids with no assignment are skipped silently, with no ImportException.
            if (entryKey != null) {
                DataRow dataRow = new DataRow(crossLinkedManager.getTableName());
                // The row stores three things: the linked entry's ID under columnType, its DBID
                // under the column name the manager gives for the linked table, and the linked
                // table's name under "linked_to".
                dataRow.put(columnType, entryKey.getEntryKey().getID());
                dataRow.put(crossLinkedManager.getDbid(linkedEntryImportObject.getTableName(), true), entryKey.getEntryKey().getDBID());
                dataRow.put("linked_to", linkedEntryImportObject.getTableName());
                table.add(dataRow);
            }
        }
    }

    @Override
    public String getExportData(Map.Entry<EntryKey, ExportRow> entry, List<EBExportIdKeyMapper> idKeyMapper) throws NotLoadedException, StatementNotExecutedException {
        // The table name comes from the manager returned for the linked object's table rather than
        // from the import object directly.
        String linkedTableName = crossLinkedManager.getManager(linkedEntryImportObject.getTableName(), true).getTableName();
        return addCrossLinkedEntriesToExportData(entry.getKey().getEntryKey(), idKeyMapper, crossLinkedManager, linkedEntryImportObject, linkedTableName);
    }
}
