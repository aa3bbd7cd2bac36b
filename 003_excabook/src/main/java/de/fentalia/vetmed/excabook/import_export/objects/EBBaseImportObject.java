package de.fentalia.vetmed.excabook.import_export.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.EBExportIdKeyMapper;
import de.fentalia.vetmed.excabook.import_export.values.EBIDImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.export.AbstractExport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Import object for one sheet of the workbook whose rows are the entries of one table: row 0
 * holds the headlines, row 1 a description of each column, the data starts in row 2 and ends at
 * the first row without ID. The export writes the entries of the table into a sheet of the same
 * form.
 */
public abstract class EBBaseImportObject extends EBImportObject {

    private final String sheetName;
    private final String tableName;
    protected final List<EBImportValue> importValues;
    protected final EBIDImportValue idImportValue;

    public EBBaseImportObject(EBController controller, String tableName, String sheetName) {
        super(controller);
        this.tableName = tableName;
        this.sheetName = sheetName;
        // The order of importValues is the column order of the export. The ID value comes first,
        // and subclasses append theirs after it.
        this.importValues = new LinkedList<>();
        // The ID column is always the first column.
        this.idImportValue = new EBIDImportValue(evaluator, tableName);
        this.importValues.add(idImportValue);
    }

    /**
     * The entries to export, keyed by their entry key.
     */
    protected abstract Map<EntryKey, ExportRow> getExportEntries(AbstractExport export) throws NotLoadedException,
            StatementNotExecutedException, NoRightException, NotLoggedInException;

    @Override
    public void checkIfSheetIsPresent() throws ImportException {
        // Thrown at once, since all further checks read the sheet.
        if (getSheet() == null) {
            errors.add(getErrorMessage(Loc.get("COULD_NOT_FIND_SHEET")));
            throw new ImportException(errors);
        }
    }

    @Override
    public void checkIfHeadlinesPresentAndSetColumnIndex() throws ImportException {
        // Row 0 holds the headlines; each value looks up its column index in this row.
        Row row = getSheet().getRow(0);
        if (row == null) {
            errors.add(getErrorMessage(Loc.get("COULD_NOT_FIND_FIRST_ROW")));
        } else {
            // Missing headlines are collected, so all of them are reported together.
            for (EBImportValue importValue : importValues) {
                try {
                    importValue.setColumnIndexWithHeadlineRow(row);
                } catch (ImportException e) {
                    errors.add(getErrorMessage(e.getMessage()));
                }
            }
        }
        // Also throws for errors collected earlier, since errors is shared by all checks of this
        // object.
        throwErrors();
    }

    @Override
    public void checkValues() throws ImportException {
        // Every row is checked before throwing, so the user sees all wrong values at once.
        for (Row row : getDataRows()) {
            checkValues(row);
        }
        throwErrors();
    }

    /**
     * Checks the values of the row, collecting the errors.
     */
    protected void checkValues(Row row) {
        for (EBImportValue importValue : importValues) {
            try {
                importValue.checkValue(row);
            } catch (ImportException e) {
                errors.add(getErrorMessage(e.getMessage()));
            }
        }
    }

    /**
     * Throws the errors collected so far, if any.
     */
    protected void throwErrors() throws ImportException {
        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }

    /**
     * The data rows of the sheet: from row 2 up to the first missing row or row without ID.
     */
    public List<Row> getDataRows() {
        List<Row> rows = new ArrayList<>();
        Sheet sheet = getSheet();
        // getLastRowNum is the index of the last row, so the bound is inclusive. Reading stops at
        // the first missing row or blank ID, and rows after such a gap are ignored.
        for (int i = 2; i <= sheet.getLastRowNum(); i++) {
            Row row = sheet.getRow(i);
            if (row == null || StringUtils.isBlank(idImportValue.getCellValue(row))) {
                break;
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * The IDs of the data rows of the sheet.
     */
    public List<Integer> getIdsOfSheet() {
        List<Integer> ids = new ArrayList<>();
        for (Row row : getDataRows()) {
            try {
                // IDs that are not whole numbers are skipped, so this list can be shorter than the
                // data rows.
                ids.add(Integer.valueOf(idImportValue.getCellValue(row).trim()));
            } catch (NumberFormatException e) {
                // a wrong ID is reported by the check of the ID column
            }
        }
        return ids;
    }

    /**
     * Writes the entries into a new sheet of the export workbook (replacing one of the same name)
     * and saves the workbook. Every entry gets the next running number of its table as ID.
     */
    public void startExport(AbstractExport export, List<EBExportIdKeyMapper> idKeyMapper, AbstractExport.ExportFile exportFile)
            throws NotLoadedException, StatementNotExecutedException, NoRightException, NotLoggedInException, IOException {
        // Loaded before the workbook is touched, so a failing query leaves the workbook unchanged.
        Map<EntryKey, ExportRow> entries = getExportEntries(export);
        Workbook workbook = exportFile.getWorkbook();
        int index = workbook.getSheetIndex(sheetName);
        if (index >= 0) {
            workbook.removeSheetAt(index);
        }
        // The new sheet is appended, so a replaced sheet moves to the end of the workbook.
        Sheet sheet = workbook.createSheet(sheetName);
        Row headlines = sheet.createRow(0);
        Row descriptions = sheet.createRow(1);
        // Column i of both header rows belongs to importValues.get(i).
        for (int i = 0; i < importValues.size(); i++) {
            headlines.createCell(i).setCellValue(importValues.get(i).getHeadlineName());
            descriptions.createCell(i).setCellValue(importValues.get(i).getColumnDescription());
        }
        int rowIndex = 2;
        for (Map.Entry<EntryKey, ExportRow> entry : entries.entrySet()) {
            // Numbered before the cells are written, because each cell gets idKeyMapper and the ID
            // cell needs this entry's number.
            idImportValue.addKeyToIdMapperList(tableName, entry.getKey().getEntryKey(), idKeyMapper);
            Row row = sheet.createRow(rowIndex++);
            for (int i = 0; i < importValues.size(); i++) {
                row.createCell(i).setCellValue(importValues.get(i).getExportData(entry, idKeyMapper));
            }
        }
        exportFile.write();
    }

    protected Sheet getSheet() {
        // Null when the workbook has no such sheet; checkIfSheetIsPresent reports that.
        return workbook.getSheet(sheetName);
    }

    public String getErrorMessage(String errorMessage) {
        return Loc.get("DATASHEET", sheetName) + " " + errorMessage;
    }

    public EBIDImportValue getIdImportValue() {
        return idImportValue;
    }

    public String getTableName() {
        return tableName;
    }

    public String getSheetName() {
        return sheetName;
    }
}
