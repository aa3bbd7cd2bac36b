/*
 * Imports many-to-many links between the entries of two entry sheets that are imported separately.
 * checkValues first builds idsMapping from both sheets, keyed by IDs of the first side, each
 * mapped to the second-side IDs linked with it. It then verifies that every ID on either side
 * occurs in the ID column of its own sheet. saveEntriesOfSheet later turns each mapping into rows
 * of the cross-link table, translating sheet IDs into database keys through the two entry import
 * objects' ID-to-key maps. So checkValues must run before saving, and both entry sheets must
 * already be saved.
 */
package de.fentalia.vetmed.excabook.importer.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.importer.values.EBLinkedIdsImportValue;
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
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * T limits both sides to values that can read linked IDs from a row; the first value supplies the
 * keys of idsMapping and the entry that owns each saved data set, and the second supplies the
 * linked entries.
 */
public abstract class EBCrossLinkedImportObject<T extends EBLinkedIdsImportValue> extends EBImportObject {
    private final AbstractCrossLinkedManager crossLinkedManager;
    protected final T firstImportValue;
    protected final T secondImportValue;
    /**
     * Maps a sheet ID of the first side to the sheet IDs of the second side linked to it; it is
     * filled only by fillIdsMapping and read by both checkValues and saveEntriesOfSheet.
     */
    protected final HashMap<Integer, List<Integer>> idsMapping;

    public EBCrossLinkedImportObject(EBController controller, Workbook workbook, AbstractCrossLinkedManager crossLinkedManager, T firstImportValue, T secondImportValue) {
        super(controller, workbook);
        this.crossLinkedManager = crossLinkedManager;
        this.firstImportValue = firstImportValue;
        this.secondImportValue = secondImportValue;
        this.idsMapping = new HashMap<>();
    }

    /**
     * Reads the ID cell through the ID column of the entry object behind the value, so it only
     * gives a meaningful result for rows of that object's own sheet.
     */
    private String getIdImportValue(EBLinkedIdsImportValue importValue, Row row) {
        return importValue.getLinkedEntryImportObject().getIdImportValue().getCellValue(row);
    }

    protected void fillIdsMapping() throws ImportException {
        Sheet firstSheet = this.workbook.getSheet(this.firstImportValue.getLinkedEntryImportObject().getSheetName());
        // Data rows start at index 2, below the headline row at index 0, and reading stops at the
        // first row that does not exist, so rows after a gap are ignored.
        for (int i = 2; i <= firstSheet.getLastRowNum(); i++) {
            Row row = firstSheet.getRow(i);
            if (row == null) {
                break;
            }

            List<Integer> linkedIds = firstImportValue.getLinkedIds(row);

            // Rows without links add no key, so a first-side entry appears in the map only if it
            // links to something or is linked from the second sheet.
            if (!linkedIds.isEmpty()) {
                String firstImportValueId = this.getIdImportValue(firstImportValue, row);
                // Integer.valueOf throws NumberFormatException for a non-numeric ID cell, which is
                // not an ImportException.
                this.idsMapping.computeIfAbsent(Integer.valueOf(firstImportValueId), k -> new UniqueArrayList<>()).addAll(linkedIds);
            }
        }

        Sheet secondSheet = workbook.getSheet(secondImportValue.getLinkedEntryImportObject().getSheetName());
        for (int i = 2; i <= secondSheet.getLastRowNum(); i++) {
            Row row = secondSheet.getRow(i);
            if (row == null) {
                break;
            }

            // Links written on the second sheet are inverted here: if second-sheet row ID 7 lists
            // first-side IDs 3 and 5, then 7 is added under keys 3 and 5, so both directions end
            // up in one map keyed by first-side IDs.
            String secondImportValueId = this.getIdImportValue(this.secondImportValue, row);
            List<Integer> linkedIdsToSecondImportValue = this.secondImportValue.getLinkedIds(row);
            for (Integer linkedId : linkedIdsToSecondImportValue) {
                List<Integer> linkedIdsToFirstImportValue = this.idsMapping.computeIfAbsent(linkedId, k -> new UniqueArrayList<>());
                linkedIdsToFirstImportValue.add(Integer.valueOf(secondImportValueId));
            }

            linkedIdsToSecondImportValue.addAll(this.firstImportValue.getLinkedIds(row));
        }
    }

    @Override
    public void saveEntriesOfSheet() throws ImportException {
        // Each map entry becomes one data set for the first-side entry, holding one cross-link row
        // per linked ID and saved on its own; a failure is recorded and the loop continues with
        // the next entry.
        for (Map.Entry<Integer, List<Integer>> idMapping : this.idsMapping.entrySet()) {
            try {
                // The ID-to-key map is filled when the first entry sheet is saved, so every ID in
                // idsMapping must already have been saved through that object.
                EntryKey entryKey = this.firstImportValue.getLinkedEntryImportObject().getIdEntryKeyAssignment().get(idMapping.getKey());
                EntryDataSet dataSet = this.getEntryDataSet(entryKey.getEntryKey(), this.firstImportValue.getLinkedEntryImportObject().getTableName());
                String tableNameOfLinkedTable = this.secondImportValue.getLinkedEntryImportObject().getTableName();
                DataTableOld dataTable = dataSet.getOrCreateDataTable(this.crossLinkedManager.getTableName());
                HashMap<Integer, EntryKey> idEntryKeyAssignment = this.secondImportValue.getLinkedEntryImportObject().getIdEntryKeyAssignment();
                for (Integer linkedId : idMapping.getValue()) {
                    DataRow row = new DataRow(this.crossLinkedManager.getTableName());
                    EntryKey key = idEntryKeyAssignment.get(linkedId);
                    // Each row stores the linked entry's ID and DBID under column names that the
                    // manager derives from the linked table's name, and it stores that table name
                    // in linked_to.
                    row.put(this.crossLinkedManager.getId(tableNameOfLinkedTable), key.getEntryKey().getID() + "");
                    row.put(this.crossLinkedManager.getDbid(tableNameOfLinkedTable), key.getEntryKey().getDBID() + "");
                    row.put("linked_to", tableNameOfLinkedTable);
                    dataTable.add(row);
                }
                this.crossLinkedManager.save(dataSet);
            } catch (NotLoadedException | NotLoggedInException | StatementNotExecutedException e) {
                errors.add(Loc.get("UNEXPECTED_EXCEPTION_WHILE_SAVING_LINKED"));
            }
        }

        // Errors are thrown together only after all entries were tried, so one failure does not
        // stop the remaining entries from being saved.
        if (!this.errors.isEmpty()) {
            throw new ImportException(this.errors);
        }
    }

    /**
     * Builds a data set for an already saved entry, unlike the entry importers, which pass no key,
     * so the cross-link rows are attached to that entry.
     */
    protected EntryDataSet getEntryDataSet(Key entryKey, String tableName) throws NotLoggedInException, NotLoadedException {
        return new EntryDataSet(entryKey, this.controller.getCurrentProject().getProjectKey(), this.controller.getDbName(), tableName);
    }

    @Override
    public void checkValues() throws ImportException {
        // Fills idsMapping as a side effect, and saveEntriesOfSheet depends on that.
        this.fillIdsMapping();
        Set<Integer> keyIds = this.idsMapping.keySet();
        // Keys must be IDs of the first sheet; a missing one is reported in the second value's
        // error context with its headline, as the column that referred to it.
        this.checkValues(firstImportValue, secondImportValue, new ArrayList<>(keyIds));
        // All linked IDs are flattened into one list, e.g. {3:[7,8], 5:[7]} gives 7, 8 and 7,
        // which are then checked against the second sheet's ID column.
        UniqueArrayList<Integer> uniqueList = new UniqueArrayList<>();
        uniqueList.addAll(this.idsMapping.values()
            .stream()
            .flatMap(Collection::stream)
            .collect(Collectors.toList()));

        this.checkValues(secondImportValue, firstImportValue, uniqueList);

        if (!this.errors.isEmpty()) {
            throw new de.fentalia.vetmed.xbook.api.exception.ImportException(this.errors);
        }
    }

    /**
     * For each ID, scans the sheet of importValue1 from index 2 until a match or the first missing
     * row, so the cost is IDs times rows; the error names importValue2 because the reference came
     * from there.
     */
    private void checkValues(EBLinkedIdsImportValue importValue1, EBLinkedIdsImportValue importValue2, List<Integer> keyIds) {
        Sheet firstSheet = this.workbook.getSheet(importValue1.getLinkedEntryImportObject().getSheetName());
        for (Integer id : keyIds) {
            boolean foundId = false;
            for (int i = 2; i <= firstSheet.getLastRowNum(); i++) {
                Row row = firstSheet.getRow(i);
                if (row == null) {
                    break;
                }

                String idImportValue = this.getIdImportValue(importValue1, row);
                // Both sides are compared as Integer, so an ID cell such as 007 matches 7.
                if (Objects.equals(id, Integer.valueOf(idImportValue))) {
                    foundId = true;
                    break;
                }
            }

            if (!foundId) {
                this.errors.add(importValue2.getLinkedEntryImportObject().getErrorMessage(Loc.get("CAN_NOT_FIND_LINKED_ID", id, importValue2.getHeadlineName())));
            }
        }
    }

    @Override
    public void checkIfSheetIsPresent() {
        // nothing to check for cross-linked data
    }

    @Override
    public void checkIfHeadlinesPresentAndSetColumnIndex() {
        // nothing to check for cross-linked data
    }
}
