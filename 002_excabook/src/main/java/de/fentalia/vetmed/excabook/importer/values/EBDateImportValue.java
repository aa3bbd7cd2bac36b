/*
 * Reads a date cell in an input pattern, dd.MM.yyyy unless one is given, and stores it in the
 * yyyy-MM-dd layout. getCellValue first gives the workbook cell a style with the input pattern and
 * then calls the inherited reader. checkValueForDataType validates that text and converts it.
 * Blank cells become 0001-01-01.
 */
package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.helper.DateHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBDateImportValue extends EBImportValue {

    private static final Logger logger = LoggerFactory.getLogger(EBDateImportValue.class);
    private final String inputDatePattern;
    private final DateFormat inputDateFormat;
    /**
     * Output layout is fixed; SimpleDateFormat objects are not thread-safe, so each instance
     * should be used by one thread at a time.
     */
    private final DateFormat saveDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public EBDateImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName) {
        this(evaluator, columnType, headlineName, "dd.MM.yyyy");
    }

    public EBDateImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, String inputDatePattern) {
        super(evaluator, columnType, headlineName);
        this.inputDatePattern = inputDatePattern;
        this.inputDateFormat = new SimpleDateFormat(inputDatePattern);
    }

    @Override
    protected String getCellValue(Cell cell) {
        if (cell != null) {
            // Replaces the style on the workbook cell itself with one in the input pattern before
            // the value is read.
            cell.setCellStyle(getDateCellStyle(cell));
            // Creates the data format in the workbook's format table and sets it on the style just
            // assigned to the cell.
            cell.getCellStyle().setDataFormat(cell.getSheet().getWorkbook().createDataFormat().getFormat(inputDatePattern));
        }
        return super.getCellValue(cell);
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        String value = getCellValue(row);
        if (StringUtils.isBlank(value)) {
            // Blank cells are stored as this placeholder date instead of an empty value.
            return "0001-01-01";
        } else {
            // Text that DateHelper does not accept for the input pattern is rejected, and the
            // message includes the expected pattern.
            if (!DateHelper.isDateFormat(value, inputDatePattern)) {
                throw new ImportException(Loc.get("WRONG_DATE_VALUE", inputDatePattern, value, getRowNum(row), headlineName));
            } else {
                return getSaveDateFormat(value);
            }
        }
    }

    private String getSaveDateFormat(String value) {
        try {
            // When the input pattern equals the save pattern the two formats compare equal, and
            // the text is returned unchanged.
            if (inputDateFormat.equals(saveDateFormat)) {
                return value;
            } else {
                Date date = inputDateFormat.parse(value);
                return saveDateFormat.format(date);
            }
        } catch (ParseException e) {
            logger.error("Exception", e);
            return value;
        }
    }
}
