/*
 * Base for spreadsheet column importers: each instance stands for one column, found by its
 * headline text, and turns that column's cell in a data row into a checked string stored in a
 * DataSetOld. setColumnIndexWithHeadlineRow has to run on the headline row first, because
 * getCellValue reads the cell at columnIndex, which is otherwise 0. checkValue applies the
 * mandatory rule and then the subclass check from checkValueForDataType. addValueToDataSet runs
 * checkValue and writes the result into the row for the column's table. Cell text comes from one
 * DataFormatter used with the given FormulaEvaluator, so formulas are read as their evaluated
 * display text.
 */
package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;

public abstract class EBImportValue
{
    protected final ColumnType columnType;
    protected final String headlineName;
    /**
     * Zero until setColumnIndexWithHeadlineRow finds the headline; every read of a data row goes
     * through this index.
     */
    protected       int       columnIndex;

    private final FormulaEvaluator evaluator;

    private final DataFormatter formatter = new DataFormatter();

    /**
     * Built lazily by getDateCellStyle and then kept, so each importer adds at most one such style
     * to the workbook.
     */
    private CellStyle dateCellStyle = null;

    // <editor-fold defaultstate="collapsed" desc="Constructor">

    public EBImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName)
    {
        this.evaluator = evaluator;
        this.columnType = columnType;
        this.headlineName = headlineName;
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Methods">

    // <editor-fold defaultstate="collapsed" desc="Check values/add values to DataSet">

    public String checkValue(Row row) throws ImportException
    {
        // If the column type is mandatory, but field is blank, import is stopped.
        if (this.columnType.isMandatory() && StringUtils.isBlank(this.getCellValue(row)))
            throw new ImportException(Loc.get("MISSING_MANDATORY", this.getRowNum(row), this.headlineName));
        return this.checkValueForDataType(row);
    }

    protected abstract String checkValueForDataType(Row row) throws ImportException;

    public void addValueToDataSet(DataSetOld dataSet, Row row) throws ImportException
    {
        // Validation runs before the table row is looked up, so a failing cell stops the call
        // before the data set is touched.
        String checkedValue = this.checkValue(row);
        DataRow dataRow = this.getDataRowForTableNameOfColumnType(dataSet);
        dataRow.put(this.columnType, checkedValue);
    }


    protected DataRow getDataRowForTableNameOfColumnType(DataSetOld entryDataSet)
    {
        return entryDataSet.getDataRowForTable(this.getTableNameForColumnType());
    }

    protected String getTableNameForColumnType()
    {
        // ColumnHelper derives the table from the column name, so every value of one column goes
        // to the same table.
        return ColumnHelper.getTableName(columnType.getColumnName());
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Get cell values">

    public String getCellValue(Row row)
    {
        return (this.getCellValue(row.getCell(columnIndex)));
    }

    protected String getCellValue(Cell cell)
    {
        return formatter.formatCellValue(cell, evaluator);
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Get variables">

    public String getHeadlineName()
    {
        return headlineName;
    }

    public ColumnType getColumnType()
    {
        return columnType;
    }
    // </editor-fold>


    public void setColumnIndexWithHeadlineRow(Row row) throws ImportException
    {
        // Only cells present in the headline row are visited; the first one whose formatted text
        // equals the headline exactly wins, and later duplicates are ignored.
        for (Cell cell : row)
        {
            if (this.getCellValue(cell).equals(this.headlineName))
            {
                this.columnIndex = cell.getColumnIndex();
                return;
            }
        }
        throw new ImportException(Loc.get("COULD_NOT_FIND_HEADLINE", this.headlineName));
    }

    // <editor-fold defaultstate="collapsed" desc="Help methods">

    protected int getRowNum(Row row)
    {
        // POI counts rows from 0 and messages count from 1, so POI row 4 is reported as row 5.
        return row.getRowNum() + 1;
    }

    protected String[] split(char separator, String value)
    {
        // Example with ';': "3; ;5 " splits into "3", " " and "5 ", the blank part is dropped, and
        // stripping gives "3" and "5".
        String[] split = value.split(String.valueOf(separator));
        split = this.removeBlankValues(split);
        return StringUtils.stripAll(split);
    }

    private String[] removeBlankValues(String[] values)
    {
        return Arrays.stream(values).filter(StringUtils::isNotBlank).toArray(String[]::new);
    }


    protected CellStyle getDateCellStyle(Cell cell)
    {
        if (this.dateCellStyle == null)
        {
            Workbook workbook = cell.getRow().getSheet().getWorkbook();
            // created once and reused for all date cells
            short format = workbook.getCreationHelper().createDataFormat().getFormat("dd.MM.yyyy");
            this.dateCellStyle = workbook.createCellStyle();
            this.dateCellStyle.setDataFormat(format);
        }
        return this.dateCellStyle;
    }
    // </editor-fold>

    // </editor-fold>
}
