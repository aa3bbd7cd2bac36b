/*
 * Reads a single project from row index 2 of its sheet, saves it through the controller, loads it
 * by its activity number and then inserts the two author lists. checkValues rejects a second
 * project in row index 3, requires an activity number and checks the cells of the row.
 * saveEntriesOfSheet gathers every failure into errors, and throwErrors reports them all at once.
 * For export, getExportEntries builds one row from the currently loaded project, reading each
 * column from whichever table of the project data set holds it. The list importValues, filled in
 * the constructor, drives import, checks and export alike.
 */
package de.fentalia.vetmed.excabook.import_export.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.values.EBDateImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBProjectMultiCoworkerImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBYesNoImportValue;
import de.fentalia.vetmed.excabook.import_export.values.project.EBActivityNumberImportValue;
import de.fentalia.vetmed.excabook.query.EBAbstractBaseEntryManager;
import de.fentalia.vetmed.excabook.query.EBAuthorDocumentationManager;
import de.fentalia.vetmed.excabook.query.EBAuthorPrereportManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.export.AbstractExport;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Imports exactly one project from the sheet "Massnahmedaten" (in row index 2; row index 3 must
 * stay empty) and exports the loaded project into a sheet of the same form.
 */
public class EBProjectEntryImportObject extends EBBaseImportObject {

    private static final Logger logger = LoggerFactory.getLogger(EBProjectEntryImportObject.class);

    /**
     * Kept as a field because checkValues and getActivityNumber read its cell directly, besides
     * its part in the loop over importValues.
     */
    private final EBActivityNumberImportValue activityNumberImportValue;
    /**
     * Kept so the new project data set can be named from this cell, and so export can fall back to
     * the project's name.
     */
    private final EBTextImportValue projectNameImportValue;
    /**
     * The authors are written in a step of their own after the project has been created.
     */
    private final EBProjectMultiCoworkerImportValue authorDocumentation;
    private final EBProjectMultiCoworkerImportValue authorPrereport;

    public EBProjectEntryImportObject(EBController controller) {
        // The table is the project table and the sheet name is fixed, so this object reads only
        // that one sheet of a workbook.
        super(controller, ProjectDataSet.TABLENAME_PROJECT, "Massnahmedaten");
        activityNumberImportValue = new EBActivityNumberImportValue(evaluator);
        importValues.add(activityNumberImportValue);
        projectNameImportValue = new EBTextImportValue(evaluator, EBProjectManager.PROJECT_PROJECTNAME, "Massnahmenname", "VARCHAR 150");
        importValues.add(projectNameImportValue);
        importValues.add(new EBTextImportValue(evaluator, EBProjectManager.SHORT_TITLE, "Kurztitel", "VARCHAR 50"));
        importValues.add(new EBTextImportValue(evaluator, EBProjectManager.COMPANY_NAME, "Firma", "VARCHAR 50"));
        importValues.add(new EBDateImportValue(evaluator, EBProjectManager.EXCAVATION_START, "Ausgrabungsbeginn"));
        importValues.add(new EBDateImportValue(evaluator, EBProjectManager.EXCAVATION_END, "Ausgrabungsende"));
        importValues.add(new EBTextImportValue(evaluator, EBProjectManager.EXCAVATION_PERMISSION_AUTHORITY, "Behoerde-Grabungserlaubnis", "VARCHAR 100"));
        importValues.add(new EBTextImportValue(evaluator, EBProjectManager.EXCAVATION_PERMISSION_REFERENCE_NUMBER, "Aktenzeichen-Grabungserlaubnis", "VARCHAR 50"));
        importValues.add(new EBDateImportValue(evaluator, EBProjectManager.EXCAVATION_PERMISSION_DATE, "Datum-Grabungserlaubnis"));
        importValues.add(new EBTextImportValue(evaluator, EBProjectManager.INITIATOR, "Veranlasser", "VARCHAR 100"));
        importValues.add(new EBTextImportValue(evaluator, EBProjectManager.TECHNICAL_EXCAVATION_TECHNICIAN, "tech-GL_GT", "VARCHAR 100"));
        importValues.add(new EBTextImportValue(evaluator, EBProjectManager.SCIENTIFIC_EXCAVATION_MANAGER, "wiss_GL", "VARCHAR 100"));
        // Both author columns go into importValues like the others, which includes them in checks
        // and export; the rows that tie them to the project are inserted later by
        // insertValuesInCoworkersProjectTable.
        authorDocumentation = new EBProjectMultiCoworkerImportValue(evaluator, EBAuthorDocumentationManager.AUTHOR, "Autor_technisch", controller, "mehrere durch ; getrennt");
        importValues.add(authorDocumentation);
        authorPrereport = new EBProjectMultiCoworkerImportValue(evaluator, EBAuthorPrereportManager.AUTHOR, "Autor_wissenschaftl", controller, "mehrere durch ; getrennt");
        importValues.add(authorPrereport);
        importValues.add(new EBTextImportValue(evaluator, EBProjectManager.COMPLETENESS_CHECKED_BY, "geprueft-von", "VARCHAR 100"));
        importValues.add(new EBYesNoImportValue(evaluator, EBProjectManager.NO_INTEREST_PUBLICATION, "online_Publikation"));
        importValues.add(new EBTextImportValue(evaluator, EBProjectManager.COMMENT, "Kommentar", "TEXT"));
    }

    /**
     * Whether a project with the activity number of the sheet is saved locally.
     */
    public boolean checkIfActivityNumberExists() throws ImportException {
        try {
            // The returned key is ignored: the call only tests for a match, and a
            // NotLoadedException means no local project has this number. If the number cell is
            // blank, getActivityNumber throws an ImportException, which passes through unchanged.
            controller.getLocalManager().getProjectManager().getProjectKeyByActivityNumber(getActivityNumber());
            return true;
        } catch (NotLoadedException e) {
            return false;
        } catch (StatementNotExecutedException | NotLoggedInException e) {
            logger.error("Exception", e);
            // Database or login failures are logged and turned into an import error, not read as
            // the project not existing.
            throw new ImportException(getErrorMessage(Loc.get("UNEXPECTED_ERROR_WITH_PROJECT")));
        }
    }

    /**
     * Creates the project, loads it and adds its authors.
     */
    @Override
    public void saveEntriesOfSheet() throws ImportException {
        try {
            // Row index 2 is the third spreadsheet row, which is why the unexpected-error message
            // below names row 3.
            Row row = getSheet().getRow(2);
            if (row == null) {
                throw new ImportException(getErrorMessage(Loc.get("ENTER_PROJECT_TO_IMPORT")));
            }
            // The key is null, so saving creates a new project; its name comes from the name cell
            // of the row.
            ProjectDataSet dataSet = new ProjectDataSet(null, controller.getDbName(), projectNameImportValue.getCellValue(row), -1, false);
            // Marks the project row as imported, in the same way as the imported entries of other
            // sheets.
            dataSet.getDataRowForTable(getTableName()).put(EBAbstractBaseEntryManager.IMPORTED, "1");
            for (EBImportValue importValue : importValues) {
                importValue.addValueToDataSet(dataSet, row);
            }
            controller.saveProject(dataSet);
            // Saving comes first so that the project exists before it is loaded and its authors
            // are inserted. If loading fails, the project stays saved, both author steps are
            // skipped and the generic branch below reports the error.
            controller.loadProjectByActivityNumber(getActivityNumber());
            authorDocumentation.insertValuesInCoworkersProjectTable(row);
            authorPrereport.insertValuesInCoworkersProjectTable(row);
        } catch (ImportException e) {
            // An ImportException may carry several messages, so all of them are kept.
            errors.addAll(e.getErrors());
        } catch (Exception e) {
            logger.error("Exception", e);
            // Any other failure is reported against spreadsheet row 3, the one-based number of row
            // index 2.
            errors.add(getErrorMessage(Loc.get("UNEXPECTED_EXCEPTION_IN_ROW", 3)));
        }
        // Throws once with everything gathered by either catch branch.
        throwErrors();
    }

    @Override
    public void checkValues() throws ImportException {
        Sheet sheet = getSheet();
        // Row index 3 may exist with blank cells; only an ID or an activity number there counts as
        // a second project.
        Row secondProject = sheet.getRow(3);
        if (secondProject != null && (StringUtils.isNotBlank(idImportValue.getCellValue(secondProject))
                || StringUtils.isNotBlank(activityNumberImportValue.getCellValue(secondProject)))) {
            // Recorded without throwing, so checking goes on and this message is reported together
            // with the others.
            errors.add(getErrorMessage(Loc.get("ONLY_ONE_PROJECT_IMPORT_ALLOWED")));
        }
        Row row = sheet.getRow(2);
        if (row == null) {
            // Without row index 2 nothing else can be checked, so this throws at once.
            throw new ImportException(getErrorMessage(Loc.get("ENTER_PROJECT_TO_IMPORT")));
        }
        // throws if no activity number is entered
        getActivityNumber();
        // Hands the per-cell checks of the project row to the overload that takes a row.
        checkValues(row);
        throwErrors();
    }

    /**
     * The activity number of the project in the sheet.
     */
    public String getActivityNumber() throws ImportException {
        Row row = getSheet().getRow(2);
        // A missing row and a blank activity number give the same message.
        if (row == null || StringUtils.isBlank(activityNumberImportValue.getCellValue(row))) {
            throw new ImportException(getErrorMessage(Loc.get("ENTER_PROJECT_TO_IMPORT")));
        }
        // Trimmed so that surrounding spaces in the cell do not take part in the lookup by
        // activity number.
        return activityNumberImportValue.getCellValue(row).trim();
    }

    /**
     * The loaded project as the only entry: each column holds the values of the project's table
     * of the column (the project row, or the rows of for example the authors).
     */
    @Override
    protected Map<EntryKey, ExportRow> getExportEntries(AbstractExport export) throws NotLoadedException, NotLoggedInException {
        ProjectDataSet project = controller.getCurrentProject();
        ExportRow row = new ExportRow();
        for (EBImportValue importValue : importValues) {
            // The sheet's ID column has no value in the project; the key of the single entry is
            // set below instead.
            if (importValue == idImportValue) {
                continue;
            }
            // The table name comes from the column's qualified name, so project columns read the
            // project row and author columns read their own tables. A table missing from the data
            // set gives an empty column, because the loop then runs over an empty table.
            DataTableOld table = project.getDataTable(ColumnHelper.getTableName(importValue.getColumnType().getColumnName()));
            ExportColumn column = new ExportColumn();
            for (DataRow dataRow : table == null ? new DataTableOld("") : table) {
                String value = dataRow.get(importValue.getColumnType());
                // Null and empty values are dropped, so a column with several authors holds only
                // the values that are present.
                if (value != null && !value.isEmpty()) {
                    column.addData(value);
                }
            }
            // The name is a field of the project, not necessarily a value of its row.
            if (importValue == projectNameImportValue && column.getData().isEmpty()) {
                column.addData(project.getProjectName());
            }
            row.put(importValue.getColumnType(), column);
        }
        Map<EntryKey, ExportRow> entries = new LinkedHashMap<>();
        // The project key fills both parts of the entry key of the one exported entry.
        entries.put(new EntryKey(project.getProjectKey(), project.getProjectKey()), row);
        return entries;
    }
}
