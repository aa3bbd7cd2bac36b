/*
 * Imports a coworker name as text and also makes sure the name is listed in the project's coworker
 * table. addValueToDataSet checks the cell, registers the name and then writes it into the data
 * row for its table. A static map shared by all instances records, per project key, the names
 * already handled. Each name therefore triggers at most one database check per project for as long
 * as the class stays loaded.
 */
package de.fentalia.vetmed.excabook.importer.values;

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
     * Static, so a name seen by any instance counts for all of them; the shown code never clears
     * it.
     */
    private static final Map<Key, ArrayList<String>> savedEntries = new HashMap<>();

    public EBCoworkerImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller) {
        super(evaluator, columnType, headlineName);
        this.controller = controller;
    }

    @Override
    public void addValueToDataSet(DataSetOld dataSet, Row row) throws ImportException {
        String checkedValue = checkValue(row);
        // Registration runs before the data row is filled, so a failure here stops the row with an
        // ImportException.
        insertValueInCoworkersProjectTable(row, checkedValue);
        DataRow dataRow = getDataRowForTableNameOfColumnType(dataSet);
        dataRow.put(columnType, checkedValue);
    }

    protected void insertValueInCoworkersProjectTable(Row row, String value) throws ImportException {
        try {
            ArrayList<String> imported = savedEntries.computeIfAbsent(controller.getCurrentProject().getProjectKey(), k -> new ArrayList<>());
            if (!StringUtils.isBlank(value) && !imported.contains(value)) {
                // The name is recorded before the database check, so it is not checked again even
                // if the save below fails.
                imported.add(value);
                // Load all coworkers to check if they already exist
                ArrayList<String> coworkers = controller.getInputUnitInformation(EBCoworkerProjectManager.VALUE, controller.getCurrentProject().getProjectKey());
                if (!coworkers.contains(value)) {
                    coworkers.add(value);
                    // save new values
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
            // Any failure, runtime errors included, is reported with the row and the column; the
            // original exception is not attached.
            throw new ImportException(Loc.get("UNEXPECTED_EXCEPTION_IN_ROW_AND_COLUMN", getRowNum(row), headlineName));
        }
    }
}
