/*
 * Gathers the links between the rows of two sheets, each owned by another import object, and saves
 * them into a link table. Both link columns are read, and links named on the second sheet are
 * turned round so that every link is stored from an ID of the first sheet to IDs of the second.
 * idsMapping is filled only by fillIdsMapping, which checkValues calls, so saveEntriesOfSheet
 * saves nothing unless the check has run. Saving also needs both linked objects to have saved
 * their entries, because it turns sheet IDs into keys through their ID-to-key maps.
 */
package de.fentalia.vetmed.excabook.import_export.objects.cross_linked;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.objects.EBImportObject;
import de.fentalia.vetmed.excabook.import_export.values.EBLinkedIdsImportValue;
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
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Imports the links between the entries of two sheets that name each other's IDs (in a column of
 * either sheet) into the table of a cross-linked manager. It has no sheet of its own.
 *
 * @param <T> the type of the two link columns
 */
public abstract class EBCrossLinkedImportObject<T extends EBLinkedIdsImportValue> extends EBImportObject {

    private static final Logger logger = LoggerFactory.getLogger(EBCrossLinkedImportObject.class);

    /**
     * Supplies the link table, its column names for each linked table, and the saving of a link
     * data set.
     */
    private final AbstractCrossLinkedManager crossLinkedManager;
    /**
     * The linked object of firstImportValue owns the entries that links are saved from; that of
     * secondImportValue owns the entries they point to.
     */
    protected final T firstImportValue;
    protected final T secondImportValue;
    /**
     * An ID of the first sheet to the IDs of the second sheet it is linked to.
     */
    protected final HashMap<Integer, List<Integer>> idsMapping = new HashMap<>();

    public EBCrossLinkedImportObject(EBController controller, AbstractCrossLinkedManager crossLinkedManager,
            T firstImportValue, T secondImportValue) {
        super(controller);
        this.crossLinkedManager = crossLinkedManager;
        this.firstImportValue = firstImportValue;
        this.secondImportValue = secondImportValue;
    }

    /**
     * The row's ID as read from the ID column of the sheet that owns the link column, trimmed
     * before callers parse it to an integer.
     */
    private static String getId(EBLinkedIdsImportValue importValue, Row row) {
        return importValue.getLinkedEntryImportObject().getIdImportValue().getCellValue(row).trim();
    }

    /**
     * Collects the links named on the first sheet and, turned round, those named on the second.
     */
    protected void fillIdsMapping() throws ImportException {
        // Cleared so that a repeated check starts only from the current sheets.
        idsMapping.clear();
        for (Row row : firstImportValue.getLinkedEntryImportObject().getDataRows()) {
            List<Integer> linkedIds = firstImportValue.getLinkedIds(row);
            if (!linkedIds.isEmpty()) {
                // Rows without links are skipped, so their IDs are not parsed. UniqueArrayList
                // keeps a link named on both sheets only once: if first-sheet row 5 names 7 and
                // second-sheet row 7 names 5, both give 5 -> [7].
                idsMapping.computeIfAbsent(Integer.valueOf(getId(firstImportValue, row)), k -> new UniqueArrayList<>()).addAll(linkedIds);
            }
        }
        for (Row row : secondImportValue.getLinkedEntryImportObject().getDataRows()) {
            // Unlike the first loop, this parses the ID of every row, even one without links, so a
            // blank or non-numeric ID throws NumberFormatException.
            Integer id = Integer.valueOf(getId(secondImportValue, row));
            for (Integer linkedId : secondImportValue.getLinkedIds(row)) {
                // Turned round: the linked ID from the second sheet's column becomes the key, and
                // this row's ID becomes the value.
                idsMapping.computeIfAbsent(linkedId, k -> new UniqueArrayList<>()).add(id);
            }
        }
    }

    @Override
    public void checkValues() throws ImportException {
        try {
            fillIdsMapping();
        } catch (NumberFormatException | ImportException e) {
            // wrong IDs are reported by the checks of the columns of the sheets
            return;
        }
        List<Integer> firstIds = firstImportValue.getLinkedEntryImportObject().getIdsOfSheet();
        List<Integer> secondIds = secondImportValue.getLinkedEntryImportObject().getIdsOfSheet();
        UniqueArrayList<Integer> missing = new UniqueArrayList<>();
        for (Map.Entry<Integer, List<Integer>> mapping : idsMapping.entrySet()) {
            // Keys from the turned-round links come from the second sheet's link column, so this
            // error is attached to that sheet and names its column.
            if (!firstIds.contains(mapping.getKey())) {
                errors.add(secondImportValue.getLinkedEntryImportObject().getErrorMessage(
                        Loc.get("CAN_NOT_FIND_LINKED_ID", mapping.getKey(), secondImportValue.getHeadlineName())));
            }
            for (Integer linkedId : mapping.getValue()) {
                // missing.add returns false for an ID that was already reported, so each absent
                // linked ID gives one message even when several entries name it.
                if (!secondIds.contains(linkedId) && missing.add(linkedId)) {
                    errors.add(firstImportValue.getLinkedEntryImportObject().getErrorMessage(
                            Loc.get("CAN_NOT_FIND_LINKED_ID", linkedId, firstImportValue.getHeadlineName())));
                }
            }
        }
        if (!errors.isEmpty()) {
            // Throws one exception that carries every message found above.
            throw new ImportException(errors);
        }
    }

    /**
     * Saves the links of every entry of the first sheet to the entries of the second.
     */
    @Override
    public void saveEntriesOfSheet() throws ImportException {
        String linkedTableName = secondImportValue.getLinkedEntryImportObject().getTableName();
        // Both maps are filled only when the linked objects save their entries. An ID missing from
        // a map causes a NullPointerException, which is caught for each entry below.
        HashMap<Integer, EntryKey> firstKeys = firstImportValue.getLinkedEntryImportObject().getIdEntryKeyAssignment();
        HashMap<Integer, EntryKey> secondKeys = secondImportValue.getLinkedEntryImportObject().getIdEntryKeyAssignment();
        for (Map.Entry<Integer, List<Integer>> mapping : idsMapping.entrySet()) {
            try {
                // One data set per first-sheet entry, built with that entry's saved key and table;
                // all of its links go into it.
                EntryDataSet dataSet = getEntryDataSet(firstKeys.get(mapping.getKey()).getEntryKey(),
                        firstImportValue.getLinkedEntryImportObject().getTableName());
                DataTableOld dataTable = dataSet.getOrCreateDataTable(crossLinkedManager.getTableName());
                for (Integer linkedId : mapping.getValue()) {
                    Key key = secondKeys.get(linkedId).getEntryKey();
                    DataRow row = new DataRow(crossLinkedManager.getTableName());
                    // Each link row stores the ID and database number of the linked entry in the
                    // columns the manager names for the linked table, and stores that table's name
                    // in linked_to.
                    row.put(crossLinkedManager.getId(linkedTableName), key.getID() + "");
                    row.put(crossLinkedManager.getDbid(linkedTableName), key.getDBID() + "");
                    row.put("linked_to", linkedTableName);
                    dataTable.add(row);
                }
                crossLinkedManager.save(dataSet);
            } catch (Exception e) {
                logger.error("Exception", e);
                // A failing entry only adds a message, so the links of the other entries are still
                // saved.
                errors.add(Loc.get("UNEXPECTED_EXCEPTION_WHILE_SAVING_LINKED"));
            }
        }
        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }

    /**
     * The data set of the saved entry with the given key.
     */
    protected EntryDataSet getEntryDataSet(Key entryKey, String tableName) throws NotLoggedInException, NotLoadedException {
        return new EntryDataSet(entryKey, controller.getCurrentProject().getProjectKey(), controller.getDbName(), tableName);
    }

    /**
     * Nothing to check: the sheets belong to the linked import objects.
     */
    @Override
    public void checkIfSheetIsPresent() {
    }

    @Override
    public void checkIfHeadlinesPresentAndSetColumnIndex() {
    }
}
