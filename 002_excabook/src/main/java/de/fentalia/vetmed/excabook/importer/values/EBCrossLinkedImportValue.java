/*
 * Checks a cell that refers to linked entries through a cross-link manager. Whether the cell is
 * required comes from the manager's id column, not from this column's own type.
 */
package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.excabook.importer.objects.EBEntryImportObject;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBCrossLinkedImportValue extends EBLinkedIdsImportValue {

    protected final AbstractCrossLinkedManager crossLinkedManager;

    public EBCrossLinkedImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, EBEntryImportObject linkedEntryImportObject, AbstractCrossLinkedManager crossLinkedManager) {
        super(evaluator, columnType, headlineName, linkedEntryImportObject);
        this.crossLinkedManager = crossLinkedManager;
    }

    @Override
    public String checkValue(Row row) throws ImportException {
        // Asks the manager for the id column of this value's table; a blank cell is rejected only
        // when that column is mandatory.
        ColumnType id = crossLinkedManager.getId(getTableNameForColumnType(), true);
        if (id.isMandatory() && StringUtils.isBlank(getCellValue(row))) {
            throw new ImportException(Loc.get("MISSING_MANDATORY", getRowNum(row), headlineName));
        }
        // super.checkValue is not called, so only the check above and the type check apply.
        return checkValueForDataType(row);
    }
}
