/*
 * Base of the importers that turn one workbook sheet into one entry table, one entry per data row.
 * A run calls checkIfSheetIsPresent, then checkIfHeadlinesPresentAndSetColumnIndex so that each
 * import value finds its column in the headline row, then checkValues, then saveEntriesOfSheet.
 * Each step adds to the shared errors list and throws one ImportException carrying all of them.
 * Data rows begin at index 2 and end at the first missing row or blank ID cell. Saving records
 * which database key each sheet ID received, and cross-linked importers later read this through
 * getIdEntryKeyAssignment.
 */
package de.fentalia.vetmed.excabook.importer.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.importer.values.EBIDImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBImportValue;
import de.fentalia.vetmed.excabook.query.EBAbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.exception.EntriesException;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public abstract class EBEntryImportObject extends EBImportObject {
    private final String sheetName;
    private final String tableName;
    /**
     * Values in insertion order; the ID value is always first, and subclasses append theirs in
     * their constructors.
     */
    protected List<EBImportValue> importValues;
    protected final EBIDImportValue idImportValue;
    /**
     * Maps a sheet ID to the key of the entry saved for it; the getter returns this field itself,
     * so readers see later additions.
     */
    private final HashMap<Integer, EntryKey> idEntryKeyAssignment;

    public EBEntryImportObject(EBController controller, Workbook workbook, String tableName, String sheetName) {
        super(controller, workbook);
        this.tableName = tableName;
        this.sheetName = sheetName;
        idEntryKeyAssignment = new HashMap<>();
        importValues = new LinkedList<>();
        // The ID column is mandatory and marks the end of the data: the first row whose ID cell is
        // blank ends every loop over rows.
        idImportValue = new EBIDImportValue(evaluator, new ColumnType("ID", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setMandatory(true));
        importValues.add(idImportValue);
    }

    @Override
    public void checkValues() throws ImportException {
        Sheet sheet = getSheet();
        // Every value of a row is checked even after one fails, so all problems of the sheet are
        // reported at once.
        for (int i = 2; i <= sheet.getLastRowNum(); i++) {
            Row row = sheet.getRow(i);
            if (row == null || StringUtils.isBlank(idImportValue.getCellValue(row))) {
                break;
            }
            for (EBImportValue importValue : importValues) {
                try {
                    importValue.checkValue(row);
                } catch (ImportException e) {
                    errors.add(getErrorMessage(e.getMessage()));
                }
            }
        }
        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }

    @Override
    public void checkIfSheetIsPresent() throws ImportException {
        Sheet sheet = getSheet();
        if (sheet == null) {
            errors.add(getErrorMessage(Loc.get("COULD_NOT_FIND_SHEET")));
        }
        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }

    @Override
    public void checkIfHeadlinesPresentAndSetColumnIndex() throws ImportException {
        // Relies on checkIfSheetIsPresent having run first, since Workbook.getSheet returns null
        // for an unknown name.
        Row row = getSheet().getRow(0);
        if (row == null) {
            errors.add(getErrorMessage(Loc.get("COULD_NOT_FIND_FIRST_ROW")));
        } else {
            for (EBImportValue importValue : importValues) {
                try {
                    importValue.setColumnIndexWithHeadlineRow(row);
                } catch (ImportException e) {
                    errors.add(getErrorMessage(e.getMessage()));
                }
            }
        }
        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }

    protected Sheet getSheet() {
        return workbook.getSheet(sheetName);
    }

    @Override
    public void saveEntriesOfSheet() throws ImportException {
        // The sheet is looked up by name on every pass, and the data set is created before the end
        // test, so the final blank row only creates a data set that is dropped.
        for (int i = 2; i <= getSheet().getLastRowNum(); i++) {
            try {
                EntryDataSet dataSet = getEntryDataSet();
                // Every imported entry carries the IMPORTED flag set to 1.
                dataSet.getDataRowForTable(tableName).put(EBAbstractBaseEntryManager.IMPORTED, "1");
                Row row = getSheet().getRow(i);
                if (row == null || StringUtils.isBlank(idImportValue.getCellValue(row))) {
                    break;
                }
                for (EBImportValue importValue : importValues) {
                    importValue.addValueToDataSet(dataSet, row);
                }
                // The key must be fetched right after this save, because assignExternalInternalId
                // asks for the last insert key of the table.
                controller.saveEntry(dataSet);
                assignExternalInternalId(row);
            } catch (ImportException e) {
                errors.add(getErrorMessage(e.getMessage()));
            } catch (NotLoadedException | NotLoggedInException | EntriesException | StatementNotExecutedException | NoRightException | NotConnectedException | IOException e) {
                // Row numbers are reported one-based: index i = 2 is sheet row 3.
                errors.add(getErrorMessage(Loc.get("UNEXPECTED_EXCEPTION_IN_ROW", i + 1)));
            }
        }
        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }

    /**
     * Maps the row's sheet ID to the most recently inserted key of this table in the current
     * project; parseInt throws NumberFormatException for a non-numeric ID, and a repeated ID
     * replaces the earlier key.
     */
    private void assignExternalInternalId(Row row) throws NotLoadedException, StatementNotExecutedException, NotLoggedInException {
        EntryKey insertedKey = controller.getLastInsertKeyFromCurrentProject(tableName);
        String id = idImportValue.getCellValue(row);
        idEntryKeyAssignment.put(Integer.parseInt(id), insertedKey);
    }

    /**
     * Prefixes a message with the localized sheet label, e.g. the DATASHEET text for Tagebuch
     * followed by the message.
     */
    public String getErrorMessage(String errorMessage) {
        return Loc.get("DATASHEET", sheetName) + " " + errorMessage;
    }

    public EBIDImportValue getIdImportValue() {
        return idImportValue;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Passes no entry key, unlike the cross-linked importer, which passes the key of an already
     * saved entry.
     */
    protected EntryDataSet getEntryDataSet() throws NotLoggedInException, NotLoadedException {
        return new EntryDataSet(null, this.controller.getCurrentProject().getProjectKey(), this.controller.getDbName(), this.tableName);
    }

    public HashMap<Integer, EntryKey> getIdEntryKeyAssignment() {
        return idEntryKeyAssignment;
    }

    public String getSheetName() {
        return sheetName;
    }

    /**
     * Collects the numeric IDs of all data rows in sheet order, using the same end rule as
     * checking and saving; a non-numeric ID throws NumberFormatException.
     */
    public List<Integer> getIdsOfSheet() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 2; i <= getSheet().getLastRowNum(); i++) {
            Row row = getSheet().getRow(i);
            if (row == null || StringUtils.isBlank(idImportValue.getCellValue(row))) {
                break;
            }
            String id = idImportValue.getCellValue(row);
            ids.add(Integer.valueOf(id));
        }
        return ids;
    }
}
