/*
 * Column importer for a single id that refers to a row of another imported sheet. checkValue adds
 * a lookup in the linked sheet's ids to the integer check. addValueToDataSet translates the
 * spreadsheet id into the EntryKey assigned to that row and writes its ID and DBID into two
 * columns of this column's table, plus the linked table name when the column is cross-linked.
 */
package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.excabook.importer.objects.EBEntryImportObject;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBLinkedIdImportValue extends EBIntegerImportValue
{
    protected final EBEntryImportObject linkedEntryImportObject;
    protected final ColumnType          databaseColumnType;
    /**
     * When true, the target row also gets a "linked_to" entry naming the linked table.
     */
    private final   boolean             isCrossLinked;

    // <editor-fold defaultstate="collapsed" desc="Constructor">

    public EBLinkedIdImportValue(FormulaEvaluator evaluator, ColumnType idColumnType, ColumnType databaseColumnType, String headlineName, EBEntryImportObject linkedEntryImportObject, boolean isCrossLinked)
    {
        super(evaluator, idColumnType, headlineName);
        this.databaseColumnType = databaseColumnType;
        this.linkedEntryImportObject = linkedEntryImportObject;
        this.isCrossLinked = isCrossLinked;
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Methods">

    @Override
    public String checkValue(Row row) throws ImportException
    {
        String value = super.checkValue(row);
        // Example: cell "7" with linked sheet ids 5 and 7 passes, and "8" throws
        // CAN_NOT_FIND_LINKED_ID_ROW. A blank cell arrives here as "-1" and skips the lookup.
        List<Integer> idsOfLinkedSheet = this.linkedEntryImportObject.getIdsOfSheet();
        // "-1" stands for an empty cell and links to nothing
        if (!"-1".equals(value) && !idsOfLinkedSheet.contains(Integer.valueOf(value)))
            throw new ImportException(Loc.get("CAN_NOT_FIND_LINKED_ID_ROW", value, this.getRowNum(row), this.headlineName));
        return value;
    }

    @Override
    public void addValueToDataSet(DataSetOld dataSet, Row row) throws ImportException
    {
        String checkedValue = this.checkValue(row);
        if (!StringUtils.isBlank(checkedValue) && !"-1".equals(checkedValue))
        {
            // checkValue already parsed any value other than "-1", so Integer.valueOf succeeds
            // here; if no key is assigned to the id, nothing is written for this row.
            EntryKey entryKey = this.linkedEntryImportObject.getIdEntryKeyAssignment().get(Integer.valueOf(checkedValue));
            if (entryKey != null)
            {
                DataRow dataRow = this.getDataRowForTableNameOfColumnType(dataSet);
                dataRow.put(this.columnType, entryKey.getEntryKey().getID());
                dataRow.put(this.databaseColumnType, entryKey.getEntryKey().getDBID());
                if (this.isCrossLinked)
                    dataRow.put("linked_to", this.linkedEntryImportObject.getTableName());
            }
        }
    }
    // </editor-fold>
}
