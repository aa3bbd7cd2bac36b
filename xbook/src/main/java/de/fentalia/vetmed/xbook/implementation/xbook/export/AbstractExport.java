package de.fentalia.vetmed.xbook.implementation.xbook.export;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.manager.IBaseManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.datatype.User;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractProjectManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.UserManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.report.FileSaver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Exports the entries of the loaded project: {@link #export} writes the chosen columns of the
 * chosen tables to a CSV file the user picks. Subclasses adjust the export through
 * {@link #modifyEntries}, {@link #getDefaultFile} and {@link #specialTreatmentOfValue}.
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractExport {

    /** Separates the values of a line of the CSV file. */
    private static final char SEPARATOR = ';';

    protected AbstractController controller;

    public void setController(AbstractController controller) {
        this.controller = controller;
    }

    /**
     * Adjusts the loaded entries of a table before they are written; here they stay as they are.
     *
     * @return the entries to write
     */
    public ExportResult modifyEntries(String tableName, ExportResult entries) {
        return entries;
    }

    /**
     * The file suggested for the export of the project, without extension: here the project name.
     */
    protected File getDefaultFile(ProjectDataSet project) {
        return new File(project.getProjectName());
    }

    /**
     * Adjusts a value before it is written to the file; here it stays as it is.
     */
    protected String specialTreatmentOfValue(String value, ColumnType key) {
        return value;
    }

    /**
     * Asks the user for the Excel file (xlsx) to export to.
     *
     * @return the chosen file, or null if the user cancelled
     */
    public ExportFile getExportFile(File defaultFile) {
        return getExportFile(defaultFile, "xlsx");
    }

    /**
     * Asks the user for the file to export to; the extension is added if the chosen name lacks it.
     *
     * @return the chosen file, or null if the user cancelled
     */
    public ExportFile getExportFile(File defaultFile, String extension) {
        JFileChooser chooser = new FileSaver();
        chooser.setFileFilter(new FileNameExtensionFilter(extension, extension));
        chooser.setSelectedFile(withExtension(defaultFile, extension));
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        // The extension is checked again because the user may type a name without it.
        return new ExportFile(withExtension(chooser.getSelectedFile(), extension));
    }

    private static File withExtension(File file, String extension) {
        // The check ignores case, so "Data.CSV" stays as it is. "data" becomes "data.csv" and
        // "data.txt" becomes "data.txt.csv".
        return file.getName().toLowerCase().endsWith("." + extension.toLowerCase()) ? file
                : new File(file.getPath() + "." + extension);
    }

    /**
     * Writes the given columns of the entries of the loaded project to a CSV file the user
     * chooses: per table a line with its name, a line with the column names and a line per entry,
     * followed by an empty line. Columns of the project are taken from the project itself.
     *
     * @param columns the columns to export per manager, in the order the tables are written
     * @return false if the user chose no file
     */
    public boolean export(Map<? extends IBaseManager, ? extends List<ColumnType>> columns) throws NotLoadedException,
            NotLoggedInException, StatementNotExecutedException, NoRightException, IOException {
        ProjectDataSet project = controller.getCurrentProject();
        // This export always writes CSV, unlike the xlsx default of getExportFile(File).
        ExportFile exportFile = getExportFile(getDefaultFile(project), "csv");
        if (exportFile == null) {
            return false;
        }
        // An existing file is overwritten.
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(exportFile.getFile()), StandardCharsets.UTF_8))) {
            // The byte order mark makes spreadsheet programs read the file as UTF-8.
            writer.write('\uFEFF');
            for (Map.Entry<? extends IBaseManager, ? extends List<ColumnType>> table : columns.entrySet()) {
                // A table without chosen columns is left out completely, including its name line.
                if (table.getValue().isEmpty()) {
                    continue;
                }
                // Every manager that is not an entry manager is written as the project, with the
                // values taken from the project data set.
                if (table.getKey() instanceof AbstractBaseEntryManager) {
                    AbstractBaseEntryManager manager = (AbstractBaseEntryManager) table.getKey();
                    ExportResult entries = manager.getEntries(project, new ArrayList<>(), ColumnType.ExportType.ALL, false, 0, 0,
                            null, null, false);
                    // Only the chosen columns, to which the book may add its own.
                    entries.getHeadlines().keySet().retainAll(table.getValue());
                    writeTable(writer, manager.getDisplayName(), modifyEntries(manager.getTableName(), entries));
                } else {
                    writeProject(writer, controller.getLocalManager().getProjectManager().getProject(project.getProjectKey()),
                            table.getValue());
                }
            }
        }
        return true;
    }

    /**
     * Writes the name of the table, its headlines (ordered by priority) and one line per entry.
     */
    private void writeTable(Writer writer, String name, ExportResult entries) throws IOException {
        List<ColumnType> headlines = new ArrayList<>(entries.getHeadlines().keySet());
        // List.sort is stable, so columns with the same priority keep the order of the headlines.
        headlines.sort(Comparator.comparingInt(ColumnType::getPriority));
        writeLine(writer, Collections.singletonList(name));
        List<String> names = new ArrayList<>();
        for (ColumnType column : headlines) {
            names.add(entries.getHeadlines().get(column));
        }
        writeLine(writer, names);
        for (ExportRow row : entries.getEntries().values()) {
            List<String> values = new ArrayList<>();
            for (ColumnType column : headlines) {
                ExportColumn value = row.getExportColumn(column);
                // When the row holds values of the referred entry, they replace the column's own
                // value.
                String referred = getReferredValues(row, column);
                // A column missing from the row still gets an empty cell, so the values stay under
                // their headlines.
                values.add(value == null ? "" : specialTreatmentOfValue(referred != null ? referred : value.getStringData(), column));
            }
            writeLine(writer, values);
        }
        // An empty line separates the tables.
        writer.write(System.lineSeparator());
    }

    /**
     * @return for a column naming another entry, the exported values of that entry which the row
     *         holds (its additional columns): one value as it is, several as "name value, ...";
     *         null if the row holds none
     */
    private static String getReferredValues(ExportRow row, ColumnType column) {
        List<ColumnType> referred = new ArrayList<>();
        for (ColumnType additional : column.getAdditionalColumns()) {
            // Additional columns of export type NONE are never written.
            if (additional.getExportType() != ColumnType.ExportType.NONE && row.containsKey(additional)) {
                referred.add(additional);
            }
        }
        // A single value is written without its name. Several values are prefixed with their
        // display names, for example "Width 3, Height 5".
        if (referred.size() <= 1) {
            return referred.isEmpty() ? null : row.getValue(referred.get(0));
        }
        // If all referred values are empty, the result is "" rather than null, and it still
        // replaces the column's own value.
        List<String> parts = new ArrayList<>();
        for (ColumnType additional : referred) {
            if (!row.getValue(additional).isEmpty()) {
                parts.add(additional.getDisplayName() + " " + row.getValue(additional));
            }
        }
        return String.join(", ", parts);
    }

    /**
     * Writes the chosen columns of the project as one line; values of tables belonging to the
     * project (for example its authors) are joined with ", ".
     */
    private void writeProject(Writer writer, ProjectDataSet project, List<ColumnType> columns) throws IOException,
            NotLoggedInException, StatementNotExecutedException {
        writeLine(writer, Collections.singletonList(Loc.get("PROJECT")));
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for (ColumnType column : columns) {
            names.add(column.getDisplayName());
            List<String> data = new ArrayList<>();
            String tableName = ColumnHelper.getTableName(column.getColumnName());
            // A column name without a table part belongs to the project table itself.
            DataTableOld table = project.getDataTable(tableName.isEmpty() ? ProjectDataSet.TABLENAME_PROJECT : tableName);
            // A missing table yields no values, so the cell stays empty unless it is the project
            // name.
            for (DataRow row : table == null ? new DataTableOld("") : table) {
                String value = row.get(column);
                if (value != null && !value.isEmpty()) {
                    // Columns connected to the user table hold UIDs, and the user's name is
                    // written in their place.
                    data.add(UserManager.TABLENAME_USER.equals(column.getConnectedTableName()) ? getUserName(value) : value);
                }
            }
            // The name is a field of the project, not necessarily a value of its row.
            if (data.isEmpty() && column.equals(AbstractProjectManager.PROJECT_PROJECTNAME)) {
                data.add(project.getProjectName());
            }
            values.add(specialTreatmentOfValue(String.join(", ", data), column));
        }
        writeLine(writer, names);
        writeLine(writer, values);
        writer.write(System.lineSeparator());
    }

    /**
     * @return the name of the user with the ID, the ID if there is none
     */
    private String getUserName(String id) throws NotLoggedInException, StatementNotExecutedException {
        for (User user : controller.getLocalManager().getUserManager().getUsers()) {
            // The ID is compared as text, so it must be written exactly as String.valueOf gives
            // it.
            if (String.valueOf(user.getId()).equals(id)) {
                return user.toString();
            }
        }
        return id;
    }

    /**
     * Writes the values as one CSV line; values holding the separator, quotes or line breaks are
     * quoted.
     */
    private static void writeLine(Writer writer, List<String> values) throws IOException {
        for (int i = 0; i < values.size(); i++) {
            // A null value is written as an empty cell.
            String value = values.get(i) == null ? "" : values.get(i);
            if (i > 0) {
                writer.write(SEPARATOR);
            }
            // Values holding the separator, a quote or a line break are quoted, with inner quotes
            // doubled. For example, a"b;c becomes "a""b;c".
            if (value.indexOf(SEPARATOR) >= 0 || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
                value = '"' + value.replace("\"", "\"\"") + '"';
            }
            writer.write(value);
        }
        // The line break is the system's, while line breaks inside quoted values stay as they are.
        writer.write(System.lineSeparator());
    }

    /**
     * A file chosen for an export. Exports into a workbook collect their sheets in
     * {@link #getWorkbook()} and write it with {@link #write()}.
     */
    public static class ExportFile {

        private final File file;
        private Workbook workbook;

        public ExportFile(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        /**
         * The workbook for this file; a new, empty one on first use.
         */
        public Workbook getWorkbook() {
            // The workbook is created only on first use, so a file used for CSV never gets one.
            if (workbook == null) {
                workbook = new XSSFWorkbook();
            }
            return workbook;
        }

        /**
         * Writes the workbook with all sheets added so far to the file.
         */
        public void write() throws IOException {
            try (OutputStream out = new FileOutputStream(file)) {
                // If no sheet was added, an empty workbook is written, and the file is
                // overwritten.
                getWorkbook().write(out);
            }
        }
    }
}
