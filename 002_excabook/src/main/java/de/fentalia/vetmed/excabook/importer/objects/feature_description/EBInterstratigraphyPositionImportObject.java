/*
 * Saves interstratigraphy layer relations on top of the cross-linked import. The superclass gets a
 * higher and a lower interstratigraphy value but no manager, and this class replaces its save. For
 * each referencing id in the inherited idsMapping, it builds a data set for that entry and adds
 * one row per linked id. Each row holds the other entry's id, its database number and the first
 * value's hierarchy, and the data set is saved through the first value's manager. Missing entry
 * keys and database failures become error messages, raised together at the end.
 */
package de.fentalia.vetmed.excabook.importer.objects.feature_description;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.importer.objects.EBCrossLinkedImportObject;
import de.fentalia.vetmed.excabook.importer.values.EBInterstratigraphyImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInterstratigraphyManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;

public class EBInterstratigraphyPositionImportObject extends EBCrossLinkedImportObject<EBInterstratigraphyImportValue> {
    
    public EBInterstratigraphyPositionImportObject(final EBController controller, final Workbook workbook,
            final EBInterstratigraphyImportValue higherImportValue, final EBInterstratigraphyImportValue lowerImportValue) {
        // null is passed as the manager because the save below takes both the manager and its
        // table name from firstImportValue.
        super(controller, workbook, null, higherImportValue, lowerImportValue);
    }

    @Override
    public void saveEntriesOfSheet() throws ImportException {
        for (Map.Entry<Integer, List<Integer>> idMapping : idsMapping.entrySet()) {
            try {
                // A referencing id without an assigned entry key is reported as an error and skipped.
                EntryKey entryKey = firstImportValue.getLinkedEntryImportObject().getIdEntryKeyAssignment()
                        .get(idMapping.getKey());
                if (entryKey == null) {
                    errors.add(Loc.get("UNEXPECTED_EXCEPTION_WHILE_SAVING_LINKED"));
                    continue;
                }
                EntryDataSet dataSet = getEntryDataSet(entryKey.getEntryKey(),
                        firstImportValue.getLinkedEntryImportObject().getTableName());
                DataTableOld dataTable = dataSet.getOrCreateDataTable(firstImportValue.getInterstratigraphyManager().getTableName());
                HashMap<Integer, EntryKey> idEntryKeyAssignment = firstImportValue.getLinkedEntryImportObject()
                        .getIdEntryKeyAssignment();
                // A linked id without an entry key adds an error and skips only that row; the
                // entry's other rows are still saved.
                for (Integer linkedId : idMapping.getValue()) {
                    EntryKey key = idEntryKeyAssignment.get(linkedId);
                    if (key == null) {
                        errors.add(Loc.get("UNEXPECTED_EXCEPTION_WHILE_SAVING_LINKED"));
                        continue;
                    }
                    DataRow row = new DataRow(firstImportValue.getInterstratigraphyManager().getTableName());
                    row.put(AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_ID, key.getEntryKey().getID());
                    row.put(AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER,
                            key.getEntryKey().getDBID());
                    // Only firstImportValue's hierarchy is written, for every row of every entry.
                    row.put("HIERARCHY", firstImportValue.getHierarchy().toString());
                    dataTable.add(row);
                }
                firstImportValue.getInterstratigraphyManager().save(dataSet);
            } catch (NotLoadedException | NotLoggedInException | StatementNotExecutedException e) {
                errors.add(Loc.get("UNEXPECTED_EXCEPTION_WHILE_SAVING_LINKED"));
            }
        }
        // Raised once after all entries, so one failing entry does not stop the others from being
        // saved.
        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }
}
