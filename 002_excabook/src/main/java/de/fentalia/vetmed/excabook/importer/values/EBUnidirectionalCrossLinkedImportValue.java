/*
 * Cross-linked column whose ';'-separated ids produce rows in the cross-linked manager's table
 * rather than in this column's own table. For each id in the cell that has an EntryKey in the
 * linked sheet, a new row gets the entry's ID under this column type and its DBID under the column
 * name that the manager returns for this column's table. The row also gets the linked table name
 * under "linked_to".
 */
package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.excabook.importer.objects.EBEntryImportObject;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import java.util.List;

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBUnidirectionalCrossLinkedImportValue extends EBCrossLinkedImportValue
{
    // <editor-fold defaultstate="collapsed" desc="Constructor">

    public EBUnidirectionalCrossLinkedImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, EBEntryImportObject linkedEntryImportObject, AbstractCrossLinkedManager crossLinkedManager)
    {
        super(evaluator, columnType, headlineName, linkedEntryImportObject, crossLinkedManager);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">

    @Override
    public void addValueToDataSet(DataSetOld dataSet, Row row) throws ImportException
    {
        List<Integer> linkedIds = this.getLinkedIds(row);

        // The table is fetched or created even when the cell holds no ids.
        DataTableOld table = dataSet.getOrCreateDataTable(this.crossLinkedManager.getTableName());
        for (Integer linkedId : linkedIds)
        {
            EntryKey entryKey = this.linkedEntryImportObject.getIdEntryKeyAssignment().get(linkedId);
            // Ids without an assigned key are skipped silently instead of reported.
            if (entryKey != null)
            {
                DataRow dataRow = new DataRow(this.crossLinkedManager.getTableName());
                dataRow.put(this.columnType, entryKey.getEntryKey().getID());
                dataRow.put(this.crossLinkedManager.getDbid(this.getTableNameForColumnType(), true), entryKey.getEntryKey().getDBID());
                dataRow.put("linked_to", this.linkedEntryImportObject.getTableName());
                table.add(dataRow);
            }
        }
    }
    // </editor-fold>
}
