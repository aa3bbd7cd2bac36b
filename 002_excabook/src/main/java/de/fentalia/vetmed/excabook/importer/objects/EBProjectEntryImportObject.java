/*
 * Imports exactly one project from its sheet. The constructor registers one import value per
 * column and keeps four of them in fields, because later steps call them directly. checkValues
 * rejects a sheet with data in the row after the project row, requires the project row and an
 * activity number, then runs each value's check and throws once with all collected messages.
 * saveEntriesOfSheet builds a project data set from the same row, creates the project through the
 * controller, loads it again by activity number, and only then writes the two author lists. Errors
 * collect in the shared errors list.
 */
package de.fentalia.vetmed.excabook.importer.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.importer.values.EBDateImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBProjectMultiCoworkerImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBYesNoImportValue;
import de.fentalia.vetmed.excabook.importer.values.project.EBActivityNumberImportValue;
import de.fentalia.vetmed.excabook.query.EBAbstractBaseEntryManager;
import de.fentalia.vetmed.excabook.query.EBAuthorDocumentationManager;
import de.fentalia.vetmed.excabook.query.EBAuthorPrereportManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.MissingInputException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class EBProjectEntryImportObject extends EBEntryImportObject {

    /**
     * Kept as a field because getActivityNumber and checkValues read its cell directly.
     */
    private final EBActivityNumberImportValue activityNumberImportValue;
    /**
     * Kept as a field because its cell supplies the project name passed to the ProjectDataSet
     * constructor.
     */
    private final EBTextImportValue projectNameImportValue;
    /**
     * Both author values are in importValues like the others. They are also called directly after
     * the project has been created, to write their coworkers into the project's coworker table.
     */
    private final EBProjectMultiCoworkerImportValue authorDocumentation;
    private final EBProjectMultiCoworkerImportValue authorPrereport;

    public EBProjectEntryImportObject(EBController controller,
                                      Workbook workbook) {
        super(controller,
              workbook,
              "project",
              "Massnahmedaten");
        // Only the evaluator is passed here; the column and headline for the activity number come
        // from the value's own class.
        activityNumberImportValue = new EBActivityNumberImportValue(evaluator);
        importValues.add(activityNumberImportValue);
        projectNameImportValue = new EBTextImportValue(evaluator,
                                                       EBProjectManager.PROJECT_PROJECTNAME,
                                                       "Massnahmenname");
        importValues.add(projectNameImportValue);
        importValues.add(new EBTextImportValue(evaluator,
                                               EBProjectManager.SHORT_TITLE,
                                               "Kurztitel"));
        importValues.add(new EBTextImportValue(evaluator,
                                               EBProjectManager.COMPANY_NAME,
                                               "Firma"));
        importValues.add(new EBDateImportValue(evaluator,
                                               EBProjectManager.EXCAVATION_START,
                                               "Ausgrabungsbeginn"));
        importValues.add(new EBDateImportValue(evaluator,
                                               EBProjectManager.EXCAVATION_END,
                                               "Ausgrabungsende"));
        importValues.add(new EBTextImportValue(evaluator,
                                               EBProjectManager.EXCAVATION_PERMISSION_AUTHORITY,
                                               "Behoerde-Grabungserlaubnis"));
        importValues.add(new EBTextImportValue(evaluator,
                                               EBProjectManager.EXCAVATION_PERMISSION_REFERENCE_NUMBER,
                                               "Aktenzeichen-Grabungserlaubnis"));
        importValues.add(new EBDateImportValue(evaluator,
                                               EBProjectManager.EXCAVATION_PERMISSION_DATE,
                                               "Datum-Grabungserlaubnis"));
        importValues.add(new EBTextImportValue(evaluator,
                                               EBProjectManager.INITIATOR,
                                               "Veranlasser"));
        importValues.add(new EBTextImportValue(evaluator,
                                               EBProjectManager.TECHNICAL_EXCAVATION_TECHNICIAN,
                                               "tech-GL_GT"));
        importValues.add(new EBTextImportValue(evaluator,
                                               EBProjectManager.SCIENTIFIC_EXCAVATION_MANAGER,
                                               "wiss_GL"));
        authorDocumentation = new EBProjectMultiCoworkerImportValue(evaluator,
                                                                    EBAuthorDocumentationManager.AUTHOR,
                                                                    "Autor_technisch",
                                                                    controller);
        importValues.add(authorDocumentation);
        authorPrereport = new EBProjectMultiCoworkerImportValue(evaluator,
                                                                EBAuthorPrereportManager.AUTHOR,
                                                                "Autor_wissenschaftl",
                                                                controller);
        importValues.add(authorPrereport);
        importValues.add(new EBTextImportValue(evaluator,
                                               EBProjectManager.COMPLETENESS_CHECKED_BY,
                                               "geprueft-von"));
        importValues.add(new EBYesNoImportValue(evaluator,
                                                EBProjectManager.NO_INTEREST_PUBLICATION,
                                                "online_Publikation"));
        importValues.add(new EBTextImportValue(evaluator,
                                               EBProjectManager.COMMENT,
                                               "Kommentar"));
    }

    /**
     * Asks the project manager whether the activity number already exists, passing a one-column
     * list with the number and null as the first argument.
     */
    public boolean checkIfActivityNumberExists() throws ImportException {
        try {
            // getActivityNumber is evaluated first, so a missing project row or a blank number
            // throws its own ImportException before the database is queried.
            return ((EBProjectManager) controller.getLocalManager().getProjectManager()).combinationAlreadyExistsInDatabase(null,
                                                                                                      new ArrayList<>(Collections.singletonList(
                    new DataColumn(getActivityNumber(),
                                   EBProjectManager.ACTIVITY_NUMBER))));
        } catch (StatementNotExecutedException | NotLoggedInException e) {
            // Statement and login failures become an ImportException with the
            // "UNEXPECTED_ERROR_WITH_PROJECT" key.
            throw new ImportException("UNEXPECTED_ERROR_WITH_PROJECT");
        }
    }

    @Override
    public void saveEntriesOfSheet() throws ImportException {
        try {
            // POI counts rows from zero, so index 2 is the third sheet row. The generic error
            // below reports it as row 3.
            Row row = getSheet().getRow(2);
            if (row == null) {
                // This exception is caught by the first catch below and recorded in errors like
                // any other import error.
                throw new ImportException(getErrorMessage(Loc.get("ENTER_PROJECT_TO_IMPORT")));
            }
            // The project name comes from the row, and the other arguments are the same for every
            // import.
            ProjectDataSet dataSet = new ProjectDataSet(null,
                                                        controller.getDbName(),
                                                        projectNameImportValue.getCellValue(row),
                                                        -1,
                                                        false);
            // Marks the row as imported by putting "1" into the IMPORTED column of the table named
            // by getTableName, before the import values fill in their columns.
            dataSet.getDataRowForTable(getTableName()).put(EBAbstractBaseEntryManager.IMPORTED, "1");
            for (EBImportValue importValue : importValues) {
                importValue.addValueToDataSet(dataSet, row);
            }

            // The order matters here: the project is created and then loaded by activity number
            // before the author values write their coworker rows. Those calls receive only the
            // row, so they depend on the project the controller has loaded.
            controller.newProject(dataSet, true);
            controller.loadProjectByActivityNumber(getActivityNumber());
            authorDocumentation.insertValuesInCoworkersProjectTable(row);
            authorPrereport.insertValuesInCoworkersProjectTable(row);
        } catch (ImportException e) {
            // An import error keeps its message. Each other listed exception is replaced by a
            // generic message for row 3, so the original cause does not appear in the report.
            errors.add(getErrorMessage(e.getMessage()));
        } catch (NotLoggedInException | StatementNotExecutedException | MissingInputException | NotLoadedException | NotConnectedException | IOException | NoRightException e) {
            errors.add(getErrorMessage(Loc.get("UNEXPECTED_EXCEPTION_IN_ROW",
                                               3)));
        }
        // errors is a field that this method does not clear, so messages left by an earlier
        // checkValues call on the same object are thrown again here.
        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }

    @Override
    public void checkValues() throws ImportException {
        Sheet sheet = getSheet();
        // Index 3 is the fourth sheet row. A non-blank id or activity number there means a second
        // project was entered, which is recorded without stopping the checks.
        Row row2 = sheet.getRow(3);
        if (row2 != null && (!StringUtils.isBlank(idImportValue.getCellValue(row2))
                || !StringUtils.isBlank(activityNumberImportValue.getCellValue(row2)))) {
            errors.add(getErrorMessage(Loc.get("ONLY_ONE_PROJECT_IMPORT_ALLOWED")));
        }
        Row row = sheet.getRow(2);
        // Unlike the check above, a missing project row throws at once with only this message.
        if (row == null) {
            throw new ImportException(getErrorMessage(Loc.get("ENTER_PROJECT_TO_IMPORT")));
        }
        // throws if no activity number is entered
        getActivityNumber();
        // Each value is checked separately and its failure is collected, so one run reports every
        // faulty column instead of stopping at the first.
        for (EBImportValue importValue : importValues) {
            try {
                importValue.checkValue(row);
            } catch (ImportException e) {
                errors.add(getErrorMessage(e.getMessage()));
            }
        }
        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }

    /**
     * Reads the activity number from row index 2. A missing row or a blank cell (null, empty or
     * whitespace only, by StringUtils.isBlank) throws with the "ENTER_PROJECT_TO_IMPORT" message.
     * For example, a cell holding "  " throws, while "12" is returned.
     */
    public String getActivityNumber() throws ImportException {
        Sheet sheet = getSheet();
        Row row = sheet.getRow(2);
        if (row == null || StringUtils.isBlank(activityNumberImportValue.getCellValue(row))) {
            throw new ImportException(getErrorMessage(Loc.get("ENTER_PROJECT_TO_IMPORT")));
        }
        // The cell is read a second time to produce the return value.
        return activityNumberImportValue.getCellValue(row);
    }
}
