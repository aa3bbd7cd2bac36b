/*
 * Reads links between entries from the linked entry object's own sheet, checks that every linked
 * id exists on that sheet, and saves each link as a row in the interstratigraphy table.
 * checkValues must run before saveEntriesOfSheet, because checkValues calls fillIdsMapping, which
 * fills the idsMapping that saving walks over. Both methods add to the inherited errors list and
 * throw one ImportException at the end when it is not empty. Saving also needs the linked entry
 * object's id-to-EntryKey map to already hold every id used here.
 */
package de.fentalia.vetmed.excabook.import_export.objects.feature_description;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.objects.EBImportObject;
import de.fentalia.vetmed.excabook.import_export.values.EBInterstratigraphyImportValue;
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

public class EBInterstratigraphyImportObject extends EBImportObject {
    private final EBInterstratigraphyImportValue importValue;
    /**
     * Maps a row's own sheet id to the ids it links to. Rows sharing the same id append to the
     * same list.
     */
    private final HashMap<Integer, List<Integer>> idsMapping;

    public EBInterstratigraphyImportObject(EBController controller, EBInterstratigraphyImportValue importValue) {
        super(controller);
        this.importValue = importValue;
        this.idsMapping = new HashMap<>();
    }

    /**
     * This object has no sheet of its own to check. It reads the sheet named by the linked entry
     * import object.
     */
    @Override
    public void checkIfSheetIsPresent() {
        // do nothing
    }

    /**
     * No columns of its own are located here; the id and linked-id cells are read through the
     * linked entry object and the import value.
     */
    @Override
    public void checkIfHeadlinesPresentAndSetColumnIndex() {
        // do nothing
    }

    /**
     * Reads the entry's own id cell from the row, using the id column of the linked entry import
     * object.
     */
    private String getIdImportValue(EBInterstratigraphyImportValue importValue, Row row) {
        return importValue.getLinkedEntryImportObject().getIdImportValue().getCellValue(row);
    }

    /**
     * For example, a row with id 5 whose linked-id cell yields 7 and 9 produces the mapping 5 ->
     * [7, 9].
     */
    private void fillIdsMapping() throws ImportException {
        Sheet firstSheet = workbook.getSheet(importValue.getLinkedEntryImportObject().getSheetName());
        // start with row 2, because row 0 is just the headline and row 1 is
        // the header
        for (int i = 2; i <= firstSheet.getLastRowNum(); i++) {
            Row row = firstSheet.getRow(i);
            // If the possible cell is empty, stop importing.
            if (row == null) {
                // The scan ends at the first row that does not exist, so rows after a gap are
                // never read.
                break;
            }

            List<Integer> linkedIds = importValue.getLinkedIds(row);

            // Rows without links are skipped before their id is parsed, so their id cell may be
            // blank.
            if (linkedIds.isEmpty()) {
                continue;
            }

            String idImportValue = getIdImportValue(importValue, row);

            // The id cell of any row that has links must parse as an integer, otherwise
            // Integer.valueOf throws.
            idsMapping.computeIfAbsent(Integer.valueOf(idImportValue), k -> new UniqueArrayList<>()).addAll(linkedIds);
        }
    }

    @Override
    public void saveEntriesOfSheet() throws ImportException {
        // To every Entry of first ID add all Linked Ids (mapping first ID -> list of Linked IDs)
        for (Map.Entry<Integer, List<Integer>> idMapping : idsMapping.entrySet()) {
            try {
                // Looks up the EntryKey saved for the sheet id, so that the links are attached to
                // that stored entry.
                EntryKey entryKey = importValue.getLinkedEntryImportObject().getIdEntryKeyAssignment()
                        .get(idMapping.getKey());
                EntryDataSet dataSet = getEntryDataSet(entryKey.getEntryKey(),
                        importValue.getLinkedEntryImportObject().getTableName());
                DataTableOld dataTable = dataSet
                        .getOrCreateDataTable(importValue.getInterstratigraphyManager().getTableName());

                HashMap<Integer, EntryKey> idEntryKeyAssignment = importValue.getLinkedEntryImportObject()
                        .getIdEntryKeyAssignment();
                // Adds one row per linked id, pointing to the other entry by its ID and database
                // number and tagged with this value's hierarchy. For example, 5 -> [7, 9] adds two
                // rows to entry 5's data set.
                for (Integer linkedId : idMapping.getValue()) {
                    EntryKey key = idEntryKeyAssignment.get(linkedId);

                    DataRow row = new DataRow(importValue.getInterstratigraphyManager().getTableName());
                    row.put(AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_ID, key.getEntryKey().getID());
                    row.put(AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER,
                            key.getEntryKey().getDBID());
                    row.put("HIERARCHY", importValue.getHierarchy().toString());

                    dataTable.add(row);
                }

                // Saves once per source entry, after all of its link rows have been added.
                importValue.getInterstratigraphyManager().save(dataSet);
            } catch (NotLoadedException | NotLoggedInException | StatementNotExecutedException e) {
                // A failing entry adds one error and the loop goes on, so other entries are still
                // saved.
                errors.add(Loc.get("UNEXPECTED_EXCEPTION_WHILE_SAVING_LINKED"));
            }
        }

        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }

    /**
     * Builds an empty data set for the entry in the current project and database. The table name
     * is passed through to the data set.
     */
    protected EntryDataSet getEntryDataSet(Key entryKey, String tableName) throws NotLoggedInException,
            NotLoadedException {
        return new EntryDataSet(entryKey, controller.getCurrentProject().getProjectKey(), controller.getDbName(),
                tableName);
    }

    @Override
    public void checkValues() throws ImportException {
        fillIdsMapping();

        List<Integer> idList = new UniqueArrayList<>();
        // Flattens all linked ids from every mapping into one list, so each id is checked against
        // the sheet.
        idList.addAll(idsMapping.values().stream().flatMap(Collection::stream).collect(Collectors.toList()));

        // start with row 2, because row 0 is just the headline and row 1 is
        // the header
        Sheet sheet = workbook.getSheet(importValue.getLinkedEntryImportObject().getSheetName());

        // Each linked id triggers a new scan of the sheet from row 2, so the cost grows with the
        // number of ids times the number of rows.
        for (Integer id : idList) {
            boolean foundId = false;
            for (int i = 2; i <= sheet.getLastRowNum(); i++) {
                Row row = sheet.getRow(i);
                // If the possible cell is empty, stop checking.
                if (row == null) {
                    break;
                }

                String idImportValue = getIdImportValue(importValue, row);
                // Rows with a blank id cannot match and are skipped before parsing.
                if (idImportValue == null || idImportValue.trim().isEmpty()) {
                    continue;
                }

                // The linked id exists as an entry id in the sheet.
                if (Objects.equals(id, Integer.valueOf(idImportValue))) {
                    foundId = true;
                    break;
                }
            }

            if (!foundId) {
                // An id that matches no row's own id gets an error naming that id and this value's
                // headline.
                errors.add(importValue.getLinkedEntryImportObject().getErrorMessage(
                        Loc.get("CAN_NOT_FIND_LINKED_ID", id, importValue.getHeadlineName())));
            }
        }

        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }
}
