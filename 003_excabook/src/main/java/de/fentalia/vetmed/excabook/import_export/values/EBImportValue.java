/*
 * Represents one spreadsheet column for import and export. Cells are read as their displayed text
 * through POI's DataFormatter, with the shared formula evaluator resolving formulas. On import,
 * checkValue runs a mandatory check and then the subclass's type check, and addValueToDataSet
 * writes the checked text into the data row of the table derived from the column type's column
 * name. setColumnIndexWithHeadlineRow must run on the header row before any data row is read,
 * because columnIndex decides which cell is used. On export, each column turns a stored row back
 * into text, and subclasses can replace database keys with small per-table numbers kept in a
 * shared mapper list.
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.excabook.import_export.EBExportIdKeyMapper;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;

public abstract class EBImportValue {

    protected final ColumnType columnType;
    protected final String headlineName;
    /**
     * Defaults to 0, so reading rows before the header lookup reads the first column.
     */
    protected int columnIndex;

    private final FormulaEvaluator evaluator;
    private final DataFormatter formatter = new DataFormatter();
    private final String columnDescription;

    public EBImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName) {
        this(evaluator, columnType, headlineName, "");
    }

    public EBImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, String columnDescription) {
        this.evaluator = evaluator;
        this.columnType = columnType;
        this.headlineName = headlineName;
        this.columnDescription = columnDescription;
    }

    /**
     * Blank means empty or whitespace only, so a mandatory cell holding spaces is rejected.
     * Whatever the subclass check returns, not the raw cell text, is what gets stored.
     */
    public String checkValue(Row row) throws ImportException {
        if (columnType.isMandatory() && StringUtils.isBlank(getCellValue(row))) {
            throw new ImportException(Loc.get("MISSING_MANDATORY", getRowNum(row), headlineName));
        }
        return checkValueForDataType(row);
    }

    protected abstract String checkValueForDataType(Row row) throws ImportException;

    /**
     * A failing check throws before the data row is fetched, so an invalid cell leaves the data
     * set untouched.
     */
    public void addValueToDataSet(DataSetOld dataSet, Row row) throws ImportException {
        String checkedValue = checkValue(row);
        DataRow dataRow = getDataRowForTableNameOfColumnType(dataSet);
        dataRow.put(columnType, checkedValue);
    }

    protected DataRow getDataRowForTableNameOfColumnType(DataSetOld entryDataSet) {
        return entryDataSet.getDataRowForTable(getTableNameForColumnType());
    }

    protected String getTableNameForColumnType() {
        return ColumnHelper.getTableName(columnType.getColumnName());
    }

    public String getCellValue(Row row) {
        return getCellValue(row.getCell(columnIndex));
    }

    protected String getCellValue(Cell cell) {
        return formatter.formatCellValue(cell, evaluator);
    }

    public String getHeadlineName() {
        return headlineName;
    }

    public ColumnType getColumnType() {
        return columnType;
    }

    /**
     * The first header cell whose displayed text equals headlineName exactly wins; case and
     * surrounding spaces must match. If no cell matches, an ImportException is thrown and
     * columnIndex keeps its previous value.
     */
    public void setColumnIndexWithHeadlineRow(Row row) throws ImportException {
        for(Cell cell: row) {
            if(getCellValue(cell).equals(headlineName)) {
                columnIndex = cell.getColumnIndex();
                return;
            }
        }
        throw new ImportException(Loc.get("COULD_NOT_FIND_HEADLINE", headlineName));
    }

    protected int getRowNum(Row row) {
        // row.getRowNum() is zero based but Excel row numbers are 1-based
        return row.getRowNum() + 1;
    }

    /**
     * String.split treats the separator as a regular expression and drops trailing empty pieces.
     * Blank pieces are then removed and the rest are trimmed, so " 3; ;5 " becomes ["3", "5"].
     */
    protected String[] split(String separator, String value) {
        String[] split = value.split(String.valueOf(separator));
        split = removeBlankValues(split);
        return StringUtils.stripAll(split);
    }

    private String[] removeBlankValues(String[] values) {
        return Arrays.stream(values)
                .filter(StringUtils::isNotBlank)
                .toArray(String[]::new);
    }

    /**
     * Each call creates a new cell style in the workbook that shows dates as day.month.year.
     */
    protected CellStyle getDateCellStyle(Cell cell) {
        Workbook workbook = cell.getRow().getSheet().getWorkbook();
        short format = workbook.getCreationHelper().createDataFormat().getFormat("dd.MM.yyyy");
        CellStyle style = workbook.createCellStyle();
        style.setDataFormat(format);
        return style;
    }

    /**
     * Default export returns the column's string data for this column type, or an empty cell when
     * the row has no such column; the mapper list is not used here.
     */
    public String getExportData(Map.Entry<EntryKey, ExportRow> entry, List<EBExportIdKeyMapper> idKeyMapper) throws NotLoadedException, StatementNotExecutedException {
        ExportColumn exportColumn = entry.getValue().getExportColumn(columnType);
        if (exportColumn != null) {
            return exportColumn.getStringData();
        }
        return "";
    }

    public String getColumnDescription() {
        return columnDescription;
    }

    /**
     * Looks up the mapper for the table and appends a new one to the shared list if none exists. A
     * key seen for the first time gets the map's current size plus one, so the first key gets 1
     * and the second gets 2. A repeated key returns the number it already has.
     */
    public Integer addKeyToIdMapperList(String tableName, Key key, List<EBExportIdKeyMapper> idKeyMapper) {
        Optional<EBExportIdKeyMapper> firstMatch = idKeyMapper.stream().filter(m -> m.getTableName().equals(tableName)).findFirst();
        EBExportIdKeyMapper mapper = firstMatch.orElse(new EBExportIdKeyMapper(tableName));
        if (!firstMatch.isPresent()) {
            idKeyMapper.add(mapper);
        }
        return mapper.getIdKeyMap().computeIfAbsent(key, k -> mapper.getIdKeyMap().size() + 1);
    }

    /**
     * Numbers come back in key order. A key that appears twice gets the same number both times.
     */
    public List<Integer> addKeysToIdMapperList(String tableName, ArrayList<Key> keys, List<EBExportIdKeyMapper> idKeyMapper) {
        List<Integer> result = new ArrayList<>();
        for (Key key : keys) {
            result.add(addKeyToIdMapperList(tableName, key, idKeyMapper));
        }
        return result;
    }

}
