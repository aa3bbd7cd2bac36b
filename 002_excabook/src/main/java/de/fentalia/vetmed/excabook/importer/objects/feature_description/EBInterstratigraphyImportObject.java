/*
 * Saves one kind of interstratigraphy relation between entries of a single linked entry sheet.
 * checkValues first scans that sheet and maps each row's id to the ids it names in the relation
 * column. It then checks that every named id appears as a row id in the same sheet.
 * saveEntriesOfSheet later writes that map as relation rows through the value's interstratigraphy
 * manager. Only checkValues fills the map, so it must run before saveEntriesOfSheet, which
 * otherwise finds nothing to save.
 */
package de.fentalia.vetmed.excabook.importer.objects.feature_description;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.importer.objects.EBImportObject;
import de.fentalia.vetmed.excabook.importer.values.EBInterstratigraphyImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInterstratigraphyManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class EBInterstratigraphyImportObject extends EBImportObject {

    /**
     * Supplies the sheet, the relation column, the manager and the hierarchy; all rows are read
     * through its linked entry import object.
     */
    private final EBInterstratigraphyImportValue importValue;
    /**
     * Maps the row id of a referencing entry to the ids it names. Each list is a UniqueArrayList,
     * and rows that share an id add to the same list.
     */
    private final HashMap<Integer, List<Integer>> idsMapping;

    public EBInterstratigraphyImportObject(final EBController controller, final Workbook workbook,
                                           final EBInterstratigraphyImportValue importValue) {
        super(controller, workbook);
        this.importValue = importValue;
        idsMapping = new HashMap<>();
    }

    /**
     * Returns the text of the linked entry object's id cell for this row; callers parse it with
     * Integer.valueOf.
     */
    private String getIdImportValue(final EBInterstratigraphyImportValue importValue, final Row row) {
        return importValue.getLinkedEntryImportObject().getIdImportValue().getCellValue(row);
    }

    private void fillIdsMapping() throws ImportException {
        Sheet firstSheet = workbook.getSheet(importValue.getLinkedEntryImportObject().getSheetName());
        // Data starts at row index 2, so rows 0 and 1 are not read. The scan stops at the first
        // missing row, so rows after a gap are ignored.
        for (int i = 2; i <= firstSheet.getLastRowNum(); i++) {
            Row row = firstSheet.getRow(i);
            if (row == null) {
                break;
            }
            List<Integer> linkedIds = importValue.getLinkedIds(row);
            // A row that names no ids adds nothing, so only referencing entries become keys.
            // Example: a row with id 5 naming 7 and 9 gives 5 -> [7, 9]; a later row with id 5
            // naming 3 adds 3 to that same list.
            if (!linkedIds.isEmpty()) {
                String idImportValue = getIdImportValue(importValue, row);
                idsMapping.computeIfAbsent(Integer.valueOf(idImportValue), k -> new UniqueArrayList<>())
                        .addAll(linkedIds);
            }
        }
    }

    /**
     * save data to database
     *
     * @throws ImportException
     */
    @Override
    public void saveEntriesOfSheet() throws ImportException {
        // One data set per referencing entry: all of its relation rows go into one table and are
        // stored with one save call.
        for (Map.Entry<Integer, List<Integer>> idMapping : idsMapping.entrySet()) {
            try {
                // Both the referencing id and each linked id are resolved through the same
                // id-to-entry-key map, because both sides are entries of the same linked sheet.
                EntryKey entryKey = importValue.getLinkedEntryImportObject().getIdEntryKeyAssignment()
                        .get(idMapping.getKey());
                EntryDataSet dataSet = getEntryDataSet(entryKey.getEntryKey(),
                        importValue.getLinkedEntryImportObject().getTableName());
                DataTableOld dataTable = dataSet.getOrCreateDataTable(importValue.getInterstratigraphyManager().getTableName());
                HashMap<Integer, EntryKey> idEntryKeyAssignment = importValue.getLinkedEntryImportObject()
                        .getIdEntryKeyAssignment();
                for (Integer linkedId : idMapping.getValue()) {
                    EntryKey key = idEntryKeyAssignment.get(linkedId);
                    DataRow row = new DataRow(importValue.getInterstratigraphyManager().getTableName());
                    row.put(AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_ID, key.getEntryKey().getID());
                    row.put(AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER,
                            key.getEntryKey().getDBID());
                    // The enum's toString is stored, so each row records the direction fixed when
                    // the import value was built.
                    row.put("HIERARCHY", importValue.getHierarchy().toString());
                    dataTable.add(row);
                }
                importValue.getInterstratigraphyManager().save(dataSet);
            } catch (NotLoadedException | NotLoggedInException | StatementNotExecutedException e) {
                errors.add(Loc.get("UNEXPECTED_EXCEPTION_WHILE_SAVING_LINKED"));
            }
        }
        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }

    /**
     * Builds the data set for an entry from the current project's key, the database name and the
     * given table name; it is protected, so a subclass can override it.
     */
    protected EntryDataSet getEntryDataSet(final Key entryKey, final String tableName) throws NotLoggedInException, NotLoadedException {
        return new EntryDataSet(entryKey, controller.getCurrentProject().getProjectKey(),
                controller.getDbName(), tableName);
    }

    /**
     * check if all ids in importValue are also in sheet
     *
     * @throws ImportException
     */
    @Override
    public void checkValues() throws ImportException {
        // Fills idsMapping as a side effect, and that map later drives saveEntriesOfSheet.
        fillIdsMapping();
        List<Integer> idList = new UniqueArrayList<>();
        idList.addAll(idsMapping.values().stream().flatMap(Collection::stream).collect(Collectors.toList()));
        Sheet sheet = workbook.getSheet(importValue.getLinkedEntryImportObject().getSheetName());
        // For each named id, the sheet is scanned again from row 2 up to the first missing row. An
        // id with no match adds an error naming the id and the relation's headline. Example: named
        // ids 7 and 9 with row ids 5 and 7 give one error, for 9.
        for (Integer id : idList) {
            boolean foundId = false;
            for (int i = 2; i <= sheet.getLastRowNum(); i++) {
                Row row = sheet.getRow(i);
                if (row == null) {
                    break;
                }
                String idImportValue = getIdImportValue(importValue, row);
                if (Objects.equals(id, Integer.valueOf(idImportValue))) {
                    foundId = true;
                    break;
                }
            }
            if (!foundId) {
                errors.add(importValue.getLinkedEntryImportObject().getErrorMessage(Loc.get("CAN_NOT_FIND_LINKED_ID",
                        id, importValue.getHeadlineName())));
            }
        }
        // errors is inherited, so any message already in it also causes this exception.
        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }

    /**
     * Does nothing, because this object has no sheet of its own; it reads the linked entry
     * object's sheet through importValue.
     */
    @Override
    public void checkIfHeadlinesPresentAndSetColumnIndex() {
        //do nothing
    }

    /**
     * Does nothing for the same reason: the sheet belongs to the linked entry import object.
     */
    @Override
    public void checkIfSheetIsPresent() {
        //do nothing
    }
}
