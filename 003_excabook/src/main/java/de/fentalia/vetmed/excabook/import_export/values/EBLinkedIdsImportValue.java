/*
 * Base for cells holding several ids separated by ';'. The check only requires every piece to
 * parse as an integer, and it returns the cell text unchanged. addValueToDataSet writes nothing,
 * so callers get the numbers through getLinkedIds.
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.excabook.import_export.objects.EBEntryImportObject;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import java.util.List;

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public abstract class EBLinkedIdsImportValue extends EBIntegerImportValue {

    protected final EBEntryImportObject linkedEntryImportObject;

    public EBLinkedIdsImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, EBEntryImportObject linkedEntryImportObject, String columnDescription) {
        super(evaluator, columnType, headlineName, columnDescription);
        this.linkedEntryImportObject = linkedEntryImportObject;
    }

    public EBLinkedIdsImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, EBEntryImportObject linkedEntryImportObject) {
        this(evaluator, columnType, headlineName, linkedEntryImportObject, "");
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        // Unlike the single-integer base, a blank cell splits into no pieces, passes, and is
        // returned as is rather than as "-1". "3; 5;;7" checks 3, 5 and 7 and returns the original
        // text.
        String cellValue = getCellValue(row);
        String[] values = split(";", cellValue);
        for (String value : values) {
            checkValueForInteger(value, row);
        }
        return cellValue;
    }

    @Override
    public void addValueToDataSet(DataSetOld dataSet, Row row) throws ImportException {
        // Linked ids are not stored in the data set here
    }

    /**
     * Parses the pieces again without relying on checkValue, keeping the cell's order. A piece
     * that is not an integer throws, with the separator, the piece, the row and the headline in
     * the message.
     */
    public List<Integer> getLinkedIds(Row row) throws ImportException {
        String cellValue = getCellValue(row);
        String[] split = split(";", cellValue);
        UniqueArrayList<Integer> uniqueList = new UniqueArrayList<>();
        for (String value : split) {
            try {
                uniqueList.add(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                throw new ImportException(Loc.get("WRONG_LINKED_ID", ";", value, getRowNum(row), headlineName));
            }
        }
        return uniqueList;
    }

    public EBEntryImportObject getLinkedEntryImportObject() {
        return linkedEntryImportObject;
    }

}
