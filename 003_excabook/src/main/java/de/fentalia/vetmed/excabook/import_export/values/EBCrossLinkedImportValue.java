/*
 * Handles a column that links an entry to entries of another table through a cross-link table kept
 * by the given AbstractCrossLinkedManager. On import, checkValue takes the mandatory rule from the
 * manager's id column for this table rather than from this column's own type, then hands the cell
 * to the parent's data-type check. On export, getExportData resolves the linked table's name
 * through the manager, loads the keys linked to the entry in the current project, turns them into
 * export ids through the id mapper list and joins them with ";".
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.excabook.import_export.EBExportIdKeyMapper;
import de.fentalia.vetmed.excabook.import_export.objects.EBEntryImportObject;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBCrossLinkedImportValue extends EBLinkedIdsImportValue {
    protected final AbstractCrossLinkedManager crossLinkedManager;

    public EBCrossLinkedImportValue(FormulaEvaluator formulaEvaluator, ColumnType columnType, String headlineName, EBEntryImportObject linkedEntryImportObject, AbstractCrossLinkedManager crossLinkedManager) {
        super(formulaEvaluator, columnType, headlineName, linkedEntryImportObject);

        this.crossLinkedManager = crossLinkedManager;
    }

    @Override
    public String checkValue(Row row) throws ImportException {
        ColumnType id = crossLinkedManager.getId(getTableNameForColumnType(), true);
        // A mandatory link with a blank cell fails here, before any parsing; a blank cell in an
        // optional link goes on to the data-type check.
        if (id.isMandatory() && StringUtils.isBlank(getCellValue(row))) {
            throw new ImportException(Loc.get("MISSING_MANDATORY", getRowNum(row), headlineName));
        }

        return checkValueForDataType(row);
    }

    @Override
    public String getExportData(Map.Entry<EntryKey, ExportRow> entry, List<EBExportIdKeyMapper> idKeyMapper) throws NotLoadedException, StatementNotExecutedException {
        String linkedTableName = crossLinkedManager.getManager(linkedEntryImportObject.getTableName(), false).getTableName();

        return addCrossLinkedEntriesToExportData(entry.getKey().getEntryKey(), idKeyMapper, crossLinkedManager, linkedEntryImportObject, linkedTableName);
    }

    protected String addCrossLinkedEntriesToExportData(Key key, List<EBExportIdKeyMapper> idKeyMapper, AbstractCrossLinkedManager crossLinkedManager, EBEntryImportObject linkedEntryImportObject, String linkedTableName) throws NotLoadedException, StatementNotExecutedException {
        ArrayList<Key> linkedEntries = crossLinkedManager.load(linkedEntryImportObject.getController().getCurrentProject().getProjectKey(), key, linkedTableName);
        // The loaded keys become the ids the export uses for the linked table, so an entry linked
        // to ids 4 and 9 exports as "4;9".
        List<Integer> ids = addKeysToIdMapperList(linkedTableName, linkedEntries, idKeyMapper);

        if (!ids.isEmpty()) {
            return ids.stream().map(String::valueOf).collect(Collectors.joining(";"));
        }

        // An entry with no linked entries exports as an empty cell.
        return "";
    }
}
