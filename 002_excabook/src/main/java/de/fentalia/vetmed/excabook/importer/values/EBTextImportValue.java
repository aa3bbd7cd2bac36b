package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

/**
 * This import value represents text based columns. The cell value is taken as formatted text.
 */
public class EBTextImportValue extends EBImportValue
{

    // <editor-fold defaultstate="collapsed" desc="Constructor">

    public EBTextImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName)
    {
        super(evaluator, columnType, headlineName);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">

    @Override
    protected String getCellValue(Cell cell)
    {
        // If the cell contains a date, the date format dd.MM.yyyy is set before formatting.
        if (cell != null && cell.getCellType() == CellType.NUMERIC && DateUtil.isCellDateFormatted(cell))
            cell.setCellStyle(this.getDateCellStyle(cell));
        return super.getCellValue(cell);
    }


    @Override
    protected String checkValueForDataType(Row row) throws ImportException
    {
        String value = this.getCellValue(row);
        // This guards against null so the stored text is never null. A blank cell gives "".
        return value == null ? "" : value;
    }
    // </editor-fold>
}
