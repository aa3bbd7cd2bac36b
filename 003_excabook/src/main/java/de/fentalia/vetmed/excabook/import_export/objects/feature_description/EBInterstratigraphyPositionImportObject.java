/*
 * Saves interstratigraphy position links between entries as rows in the interstratigraphy table.
 * The links come from the inherited idsMapping of the cross-linked import base, which must be
 * filled before saveEntriesOfSheet runs. Each entry is saved on its own. Failures are collected in
 * errors and raised together as one ImportException at the end.
 */
package de.fentalia.vetmed.excabook.import_export.objects.feature_description;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.objects.cross_linked.EBCrossLinkedImportObject;
import de.fentalia.vetmed.excabook.import_export.values.EBInterstratigraphyImportValue;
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

public class EBInterstratigraphyPositionImportObject
        extends EBCrossLinkedImportObject<EBInterstratigraphyImportValue> {
    public EBInterstratigraphyPositionImportObject(EBController controller,
            EBInterstratigraphyImportValue higherImportValue, EBInterstratigraphyImportValue lowerImportValue) {
        // The base receives null in its first slot, followed by the higher and lower import values
        // in that order.
        super(controller, null, higherImportValue, lowerImportValue);
    }

    @Override
    public void saveEntriesOfSheet() throws ImportException {
        // To every Entry of first ID add all Linked Ids (mapping first ID -> list of Linked IDs)
        for (Map.Entry<Integer, List<Integer>> idMapping : idsMapping.entrySet()) {
            try {
                // Entry keys for both the source id and each linked id come from
                // firstImportValue's linked entry object. That map must already contain every id
                // held in idsMapping.
                EntryKey entryKey = firstImportValue.getLinkedEntryImportObject().getIdEntryKeyAssignment()
                        .get(idMapping.getKey());
                EntryDataSet dataSet = getEntryDataSet(entryKey.getEntryKey(),
                        firstImportValue.getLinkedEntryImportObject().getTableName());
                DataTableOld dataTable = dataSet
                        .getOrCreateDataTable(firstImportValue.getInterstratigraphyManager().getTableName());

                HashMap<Integer, EntryKey> idEntryKeyAssignment = firstImportValue.getLinkedEntryImportObject()
                        .getIdEntryKeyAssignment();
                // Writes one row per linked id, holding the other entry's ID and database number.
                for (Integer linkedId : idMapping.getValue()) {
                    EntryKey key = idEntryKeyAssignment.get(linkedId);

                    DataRow row = new DataRow(firstImportValue.getInterstratigraphyManager().getTableName());
                    row.put(AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_ID, key.getEntryKey().getID());
                    row.put(AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER,
                            key.getEntryKey().getDBID());
                    // Every row takes its hierarchy from firstImportValue alone, so all rows saved
                    // here carry that same hierarchy.
                    row.put("HIERARCHY", firstImportValue.getHierarchy().toString());

                    dataTable.add(row);
                }

                // Saved through firstImportValue's manager once per source entry, after all of
                // that entry's rows are added.
                firstImportValue.getInterstratigraphyManager().save(dataSet);
            } catch (NotLoadedException | NotLoggedInException | StatementNotExecutedException e) {
                // The error is recorded and the loop continues with the next entry, so a failure
                // does not stop the remaining saves.
                errors.add(Loc.get("UNEXPECTED_EXCEPTION_WHILE_SAVING_LINKED"));
            }
        }

        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }
}
