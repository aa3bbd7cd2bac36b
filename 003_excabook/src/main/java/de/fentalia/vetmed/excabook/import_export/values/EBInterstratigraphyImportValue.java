/*
 * A column listing the entries that an exported entry is linked to through interstratigraphy
 * relations of one hierarchy. Import validation is inherited: each ';'-separated piece must be an
 * integer, and nothing is written to the data set. On export, the manager loads the entry's
 * relation rows, the rows of this hierarchy are kept, and the other entries' keys are turned into
 * numbers through the mapper list under the linked import object's table name. Those numbers are
 * joined with ';'.
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.excabook.import_export.EBExportIdKeyMapper;
import de.fentalia.vetmed.excabook.import_export.objects.EBEntryImportObject;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInterstratigraphyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.FormulaEvaluator;

public class EBInterstratigraphyImportValue extends EBLinkedIdsImportValue {

    /**
     * Loads the relation rows and supplies the table and database names used for the data set.
     */
    private final AbstractInterstratigraphyManager interstratigraphyManager;
    /**
     * Compared by its toString form with each row's HIERARCHY value.
     */
    private final AbstractInterstratigraphyManager.Hierarchy hierarchy;

    public EBInterstratigraphyImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName,
                                          EBEntryImportObject entryImportObject, AbstractInterstratigraphyManager interstratigraphyManager,
                                          AbstractInterstratigraphyManager.Hierarchy hierarchy, String columnDescription) {
        super(evaluator, columnType, headlineName, entryImportObject, columnDescription);
        this.interstratigraphyManager = interstratigraphyManager;
        this.hierarchy = hierarchy;
    }

    public EBInterstratigraphyImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName,
                                          EBEntryImportObject entryImportObject, AbstractInterstratigraphyManager interstratigraphyManager,
                                          AbstractInterstratigraphyManager.Hierarchy hierarchy) {
        this(evaluator, columnType, headlineName, entryImportObject, interstratigraphyManager, hierarchy, "");
    }

    public AbstractInterstratigraphyManager getInterstratigraphyManager() {
        return interstratigraphyManager;
    }

    public AbstractInterstratigraphyManager.Hierarchy getHierarchy() {
        return hierarchy;
    }

    @Override
    public String getExportData(Map.Entry<EntryKey, ExportRow> entry, List<EBExportIdKeyMapper> idKeyMapper) throws NotLoadedException, StatementNotExecutedException {
        return addLinkedEntriesToExportData(entry.getKey().getEntryKey(), idKeyMapper, linkedEntryImportObject);
    }

    private String addLinkedEntriesToExportData(Key key, List<EBExportIdKeyMapper> idKeyMapper, EBEntryImportObject linkedEntryImportObject) throws NotLoadedException, StatementNotExecutedException {
        // The project key comes from the current project of the linked import object's controller,
        // not from the exported entry.
        EntryDataSet entryDataSet = new EntryDataSet(key, linkedEntryImportObject.getController().getCurrentProject().getProjectKey(), interstratigraphyManager.getTableName(), interstratigraphyManager.getDatabaseName());
        interstratigraphyManager.load(entryDataSet);
        // getOrCreate gives an empty table for an entry without relations, so the loop does
        // nothing and the result is an empty string.
        DataTableOld dataTable = entryDataSet.getOrCreateDataTable(interstratigraphyManager.getTableName());
        ArrayList<Key> linkedEntries = new ArrayList<>();
        for (DataRow dataRow : dataTable) {
            if (!dataRow.isEmpty()) {
                String hr = dataRow.get("HIERARCHY");
                // Rows of other hierarchies are skipped, so one relation table can feed separate
                // columns, one per hierarchy.
                if (hr.equals(hierarchy.toString())) {
                    linkedEntries.add(new Key(dataRow.get(AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_ID), dataRow.get(AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER)));
                }
            }
        }
        // Registering under the linked object's table name shares numbering with any other column
        // that uses the same table name and mapper list. If that table's map is empty, keys A and
        // B give "1;2", and A later gives 1 again.
        List<Integer> ids = addKeysToIdMapperList(linkedEntryImportObject.getTableName(), linkedEntries, idKeyMapper);
        if (!ids.isEmpty()) {
            return ids.stream().map(String::valueOf).collect(Collectors.joining(";"));
        }
        return "";
    }
}
