package de.fentalia.vetmed.excabook.import_export.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.values.EBImportValue;
import de.fentalia.vetmed.excabook.query.EBAbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.export.AbstractExport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Imports one sheet into the table of a manager, one new entry per data row. After saving, the ID
 * of each row is assigned to the key of its entry, so that other sheets can link to it.
 */
public abstract class EBEntryImportObject extends EBBaseImportObject {

    private static final Logger logger = LoggerFactory.getLogger(EBEntryImportObject.class);

    protected final AbstractBaseEntryManager manager;
    /**
     * Filled by saveEntriesOfSheet: the ID of the sheet row to the key of the saved entry.
     */
    private final HashMap<Integer, EntryKey> idEntryKeyAssignment = new HashMap<>();

    public EBEntryImportObject(EBController controller, AbstractBaseEntryManager manager, String sheetName) {
        super(controller, manager.getTableName(), sheetName);
        this.manager = manager;
    }

    @Override
    public void saveEntriesOfSheet() throws ImportException {
        // Each row is saved on its own. A failing row only adds an error and the loop goes on; all
        // errors are thrown together after the last row.
        for (Row row : getDataRows()) {
            try {
                EntryDataSet dataSet = getEntryDataSet();
                // Every entry created by the import is flagged as imported before the row's values
                // are added.
                dataSet.getDataRowForTable(getTableName()).put(EBAbstractBaseEntryManager.IMPORTED, "1");
                for (EBImportValue importValue : importValues) {
                    importValue.addValueToDataSet(dataSet, row);
                }
                // The save comes before the ID is read. If the ID cell is not a whole number,
                // Integer.valueOf throws after the entry is saved, so that entry gets no ID
                // assignment and the row is reported as unexpected.
                controller.saveEntry(dataSet);
                // Saving a new entry gives the data set the key of the entry.
                idEntryKeyAssignment.put(Integer.valueOf(idImportValue.getCellValue(row).trim()),
                        new EntryKey(dataSet.getEntryKey(), dataSet.getProjectKey()));
            } catch (ImportException e) {
                errors.add(getErrorMessage(e.getMessage()));
            } catch (Exception e) {
                logger.error("Exception", e);
                errors.add(getErrorMessage(Loc.get("UNEXPECTED_EXCEPTION_IN_ROW", row.getRowNum() + 1)));
            }
        }
        throwErrors();
    }

    @Override
    protected Map<EntryKey, ExportRow> getExportEntries(AbstractExport export) throws NotLoadedException,
            StatementNotExecutedException, NoRightException, NotLoggedInException {
        return export.modifyEntries(getTableName(), manager.getEntries(controller.getCurrentProject(), new ArrayList<>(),
                ColumnType.ExportType.ALL, false, 0, 0, null, null, false)).getEntries();
    }

    /**
     * A new, empty entry of the table in the loaded project.
     */
    protected EntryDataSet getEntryDataSet() throws NotLoggedInException, NotLoadedException {
        // The null entry key makes this a new entry. It belongs to the project that is loaded when
        // this is called.
        return new EntryDataSet(null, controller.getCurrentProject().getProjectKey(), controller.getDbName(), getTableName());
    }

    public HashMap<Integer, EntryKey> getIdEntryKeyAssignment() {
        // This is the live map, not a copy. It stays empty until saveEntriesOfSheet has run, and
        // the cross-linked import objects read it when they save.
        return idEntryKeyAssignment;
    }
}
