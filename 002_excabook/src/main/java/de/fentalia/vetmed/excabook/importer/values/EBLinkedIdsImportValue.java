/*
 * Base for columns that hold several ids of another imported sheet, separated by ';'. Its check
 * only requires each part to be an integer and returns the raw cell text. It writes nothing to the
 * data set; callers get the ids through getLinkedIds instead.
 */
package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.excabook.importer.objects.EBEntryImportObject;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import java.util.List;

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public abstract class EBLinkedIdsImportValue extends EBIntegerImportValue
{
    /**
     * The sheet whose ids these cells refer to; callers reach it through
     * getLinkedEntryImportObject.
     */
    protected final EBEntryImportObject linkedEntryImportObject;

    // <editor-fold defaultstate="collapsed" desc="Constructor">

    public EBLinkedIdsImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, EBEntryImportObject linkedEntryImportObject)
    {
        super(evaluator, columnType, headlineName);
        this.linkedEntryImportObject = linkedEntryImportObject;
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Methods">

    @Override
    protected String checkValueForDataType(Row row) throws ImportException
    {
        // Unlike the single-integer check, a blank cell is not turned into "-1": splitting it
        // yields no parts, so nothing is checked and the blank text is returned.
        String cellValue = this.getCellValue(row);
        String[] values = this.split(';', cellValue);
        for (String value : values)
            this.checkValueForInteger(value, row);

        return cellValue;
    }

    @Override
    public void addValueToDataSet(DataSetOld dataSet, Row row) throws ImportException
    {
        // Nothing is added to the data set here.
    }
    // </editor-fold>


    // <editor-fold desc="Getter">

    public List<Integer> getLinkedIds(Row row) throws ImportException
    {
        String cellValue = this.getCellValue(row);

        String[] split = this.split(';', cellValue);

        // Example: "4; 4;9" gives the parts 4, 4 and 9, collected in a UniqueArrayList; a part
        // such as "x" throws WRONG_LINKED_ID.
        UniqueArrayList<Integer> uniqueList = new UniqueArrayList<>();
        for (String value : split)
        {
            try
            { uniqueList.add(Integer.parseInt(value)); }
            catch (NumberFormatException numberFormatException)
            {
                throw new ImportException(Loc.get("WRONG_LINKED_ID", ';', value, this.getRowNum(row), this.headlineName));
            }
        }
        return uniqueList;
    }

    public EBEntryImportObject getLinkedEntryImportObject()
    { return this.linkedEntryImportObject; }
    // </editor-fold>
}
