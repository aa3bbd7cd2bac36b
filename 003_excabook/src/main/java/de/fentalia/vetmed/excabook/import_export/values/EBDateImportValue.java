/*
 * Imports and exports date columns, converting between the pattern used in the spreadsheet
 * (dd.MM.yyyy unless another is given) and the yyyy-MM-dd form used for saving. getCellValue first
 * forces the cell's format to the input pattern so the text read back can be checked against it;
 * checkValueForDataType then validates that text with DateHelper and reformats it in
 * getSaveDateFormat. getExportData runs the conversion the other way, and both directions share
 * the two SimpleDateFormat fields of this instance.
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.excabook.import_export.EBExportIdKeyMapper;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.helper.DateHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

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
    private final DateFormat saveDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public EBDateImportValue(FormulaEvaluator formulaEvaluator, ColumnType columnType, String headlineName) {
        this(formulaEvaluator, columnType, headlineName, "dd.MM.yyyy");
    }

    public EBDateImportValue(FormulaEvaluator formulaEvaluator, ColumnType columnType, String headlineName, String inputDatePattern) {
        // The description embeds the pattern, giving "Date dd.MM.yyyy" for the default.
        super(formulaEvaluator, columnType, headlineName, "Date " + inputDatePattern);
        this.inputDatePattern = inputDatePattern;
        this.inputDateFormat = new SimpleDateFormat(inputDatePattern);
    }

    @Override
    protected String getCellValue(Cell cell) {
        if (cell != null) {
            // The cell style is replaced before reading, so the text returned by the base class
            // follows the input pattern. This changes the style of the workbook cell itself.
            cell.setCellStyle(getDateCellStyle(cell));
            // getFormat returns the workbook's index for the pattern, adding the format to the
            // workbook when it is not there yet.
            cell.getCellStyle().setDataFormat(cell.getSheet().getWorkbook().createDataFormat().getFormat(inputDatePattern));
        }

        return super.getCellValue(cell);
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        String value = getCellValue(row);
        if (StringUtils.isBlank(value)) {
            // A blank cell is not an error; it is saved as this fixed default date string.
            return "0001-01-01";
        } else if (!DateHelper.isDateFormat(value, inputDatePattern)) {
            throw new ImportException(Loc.get("WRONG_DATE_VALUE", inputDatePattern, value, getRowNum(row), headlineName));
        } else {
            return getSaveDateFormat(value);
        }
    }

    private String getSaveDateFormat(String value) {
        try {
            // SimpleDateFormat equality compares pattern and symbols, so an input pattern of
            // yyyy-MM-dd keeps the text as it is; with the default pattern a dd.MM.yyyy text is
            // parsed and written back as the yyyy-MM-dd text of the same day.
            if (inputDateFormat.equals(saveDateFormat)) {
                return value; // value is already saveDateFormat so return value
            } else {
                Date date = inputDateFormat.parse(value);
                return saveDateFormat.format(date);
            }
        } catch (ParseException e) {
            logger.error("Exception", e);
            // A parse failure is logged and the text is saved unchanged.
            return value;
        }
    }

    @Override
    public String getExportData(Map.Entry<EntryKey, ExportRow> entry, final List<EBExportIdKeyMapper> idKeyMapper) {
        ExportColumn exportColumn = entry.getValue().getExportColumn(columnType);

        // A blank stored value and a stored value that fails to parse both export as an empty
        // cell.
        if (StringUtils.isNotBlank(exportColumn.getStringData())) {
            try {
                Date date = saveDateFormat.parse(exportColumn.getStringData());
                return inputDateFormat.format(date);
            } catch (ParseException e) {
                logger.error("Exception", e);
            }
        }

        return "";
    }
}
