/*
 * Imports a coworker name column and also registers each new name in the current project's
 * coworker list. addValueToDataSet validates the cell with checkValue, passes the result to
 * insertValueInCoworkersProjectTable, and only then writes it into the data row for the column's
 * table, so a failed registration keeps the value out of the data set. savedEntries remembers per
 * project key which names this instance has already handled, so a name repeated in later rows
 * costs no database work.
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.excabook.query.EBCoworkerProjectManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.controller.ApiControllerAccess;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBCoworkerImportValue extends EBTextImportValue {

    protected final ApiControllerAccess controller;
    /**
     * The values this column already handled per project in this import (not static: a rolled back
     * import saved nothing, and its project key is given to the next new project again).
     */
    private final Map<Key, ArrayList<String>> savedEntries = new HashMap<>();

    public EBCoworkerImportValue(FormulaEvaluator formulaEvaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller, String columnDescription) {
        super(formulaEvaluator, columnType, headlineName, columnDescription);
        this.controller = controller;
    }

    public EBCoworkerImportValue(FormulaEvaluator formulaEvaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller) {
        super(formulaEvaluator, columnType, headlineName);
        this.controller = controller;
    }

    @Override
    public void addValueToDataSet(DataSetOld dataSet, Row row) throws ImportException {
        String checkedValue = checkValue(row);

        insertValueInCoworkersProjectTable(row, checkedValue);

        DataRow dataRow = getDataRowForTableNameOfColumnType(dataSet);
        dataRow.put(columnType, checkedValue);
    }

    protected void insertValueInCoworkersProjectTable(Row row, String value) throws ImportException {
        try {
            ArrayList<String> imported = savedEntries.computeIfAbsent(controller.getCurrentProject().getProjectKey(), k -> new ArrayList<>());
            // Blank values are never registered, and a name already handled for this project skips
            // both the database read and the save.
            if (!StringUtils.isBlank(value) && !imported.contains(value)) {
                imported.add(value);
                // The project's coworkers as currently stored, read only the first time a name is
                // seen in this import.
                ArrayList<String> coworkers = controller.getInputUnitInformation(EBCoworkerProjectManager.VALUE, controller.getCurrentProject().getProjectKey());
                if (!coworkers.contains(value)) {
                    coworkers.add(value);

                    // The data set holds every coworker of the project, the stored ones plus the
                    // new one, one row each in the coworkers_project table, and is handed to the
                    // coworker manager to save.
                    ProjectDataSet ds = new ProjectDataSet(controller.getCurrentProject().getProjectKey(), controller.getDbName(), null, -1, false);
                    DataTableOld dataTable = ds.getOrCreateDataTable("coworkers_project");

                    for (String coworker : coworkers) {
                        DataRow dataRow = new DataRow("coworkers_project");
                        dataRow.put(EBCoworkerProjectManager.VALUE, coworker);
                        dataTable.add(dataRow);
                    }
                    EBCoworkerProjectManager.getInstance().save(ds);
                }
            }
        } catch (NotLoggedInException | StatementNotExecutedException | RuntimeException | NotLoadedException e) {
            // Each of these failures, runtime ones included, is reported as the same generic
            // import error for this row and column; the original cause is not passed on.
            throw new ImportException(Loc.get("UNEXPECTED_EXCEPTION_IN_ROW_AND_COLUMN", getRowNum(row), headlineName));
        }
    }
}
