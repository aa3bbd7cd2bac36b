/*
 * Reads a cell as free text with no validation, so any content is accepted and an empty or missing
 * value becomes an empty string. Before the parent converts a cell to text, getCellValue restyles
 * date-formatted numeric cells with the date style supplied by getDateCellStyle, so dates come out
 * in that format rather than as raw numbers.
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBTextImportValue extends EBImportValue {

    public EBTextImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName) {
        super(evaluator, columnType, headlineName);
    }

    public EBTextImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, String columnDescription) {
        super(evaluator, columnType, headlineName, columnDescription);
    }

    @Override
    protected String getCellValue(Cell cell) {
        // Only numeric cells that POI reports as date-formatted are restyled; null and other cells
        // go straight to the parent. The style change is applied to the workbook cell itself.
        if (cell != null && cell.getCellType() == CellType.NUMERIC && DateUtil.isCellDateFormatted(cell)) {
            cell.setCellStyle(getDateCellStyle(cell));
        }
        return super.getCellValue(cell);
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        String cellValue = getCellValue(row);
        // Null becomes "", so callers never receive null from this type.
        return (cellValue == null ? "" : cellValue);
    }
}
