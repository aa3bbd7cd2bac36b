/*
 * Lists the projects the controller returns in a table and lets the user load, edit or delete them
 * by double click, popup menu or button bar. The constructor runs init and registers the overview
 * as a project listener. updateContent reloads the projects, clears the selection and collects
 * each project's extra cells from the subclass hooks into two maps keyed by project key. It passes
 * both maps to ProjectTableModel.setData, which rebuilds the headers and rows, and then applies
 * the column widths. updateContent relies on model and table, which only getContent creates, so
 * getContent must have run first. Selected rows are kept in currentSelected as indices into
 * projects.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.event.EventRegistry;
import de.fentalia.vetmed.xbook.api.event.ProjectEvent;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Overview of the projects (activities) the user can access: a table with the project name, the
 * program's extra columns, the owner and the program's further columns. A double click loads a
 * project; the popup and the buttons open, edit and delete projects.
 */
public abstract class AbstractProjectOverview extends AbstractContent implements EventRegistry.ProjectListener {

    private static final Logger logger = LoggerFactory.getLogger(AbstractProjectOverview.class);

    /** The projects shown, in table order. */
    protected List<ProjectDataSet> projects = new ArrayList<>();
    /** Indices (into {@link #projects}) of the selected rows. */
    protected List<Integer> currentSelected = new ArrayList<>();

    /**
     * Created anew by each getContent call; updateContent reads it without a null check.
     */
    private ProjectTableModel model;
    private JTable table;

    public AbstractProjectOverview() {
        super();
        init();
        // The overview stays registered until onProjectChanged finds another content displayed.
        EventRegistry.addProjectListener(this);
    }

    /** A value of one custom table column. */
    public abstract static class CustomColumn {
        /**
         * The object put into the table cell; its kind should match getValueClass so the right
         * renderer is chosen.
         */
        protected abstract Object getValue();

        /**
         * Only the after-name headers take their column class from here; the columns of
         * getCustomRows get theirs from their first non-null value in setData.
         */
        protected Class<?> getValueClass() {
            return String.class;
        }
    }

    /** A custom column holding a text. */
    public static class OneColumnRow extends CustomColumn {
        private final String text;

        public OneColumnRow(String text) {
            // A null text becomes an empty string, so the cell shows nothing rather than "null".
            this.text = text == null ? "" : text;
        }

        @Override
        protected Object getValue() {
            return text;
        }
    }

    /** A custom column holding an icon. */
    public static class IconColumn extends CustomColumn {
        private final Icon icon;

        public IconColumn(Icon icon) {
            this.icon = icon;
        }

        @Override
        protected Object getValue() {
            return icon;
        }

        @Override
        protected Class<?> getValueClass() {
            // Declaring Icon lets JTable draw the value with its icon renderer instead of as text.
            return Icon.class;
        }
    }

    /** One cell of a project's row: the column label, its width and its value. */
    public static class CustomRow {
        private final String label;
        /**
         * A width of zero or less keeps the table's default width (see updateContent).
         */
        private final int width;
        private final CustomColumn column;

        public CustomRow(String label, int width, CustomColumn column) {
            this.label = label;
            this.width = width;
            this.column = column;
        }

        public String getLabel() {
            return label;
        }

        public int getWidth() {
            return width;
        }

        public CustomColumn getColumn() {
            return column;
        }
    }

    /** Adds the program's cells shown after the owner column, one list per project key. */
    protected abstract void addCustomRows(HashMap<Key, ArrayList<CustomRow>> projectRows);

    /** Adds the program's cells shown right after the project name, one list per project key. */
    protected void addCustomRowsAfterProjectName(HashMap<Key, ArrayList<CustomRow>> projectRows) {
    }

    /** Header cells (label and width) for the columns of addCustomRowsAfterProjectName. */
    public ArrayList<CustomRow> getCustomRowsAfterProjectName(ProjectDataSet thisProject, int index) {
        // setData calls this with a null project and index 0 to get the headers, so an override
        // must cope with a null project.
        return new ArrayList<>();
    }

    /** Header cells (label and width) for the columns of addCustomRows. */
    public abstract ArrayList<CustomRow> getCustomRows();

    protected String getProjectNameLabel() {
        return Loc.get("PROJECT_NAME");
    }

    protected String getProjectOwnerLabel() {
        return Loc.get("PROJECT_OWNER");
    }

    protected String getEditProjectNameLabel() {
        return Loc.get("EDIT_PROJECT");
    }

    protected String getCreateNewProjectLabel() {
        return Loc.get("CREATE_NEW_PROJECT");
    }

    /** The owner shown in the owner column (by default the owner's user id). */
    protected String getTitleProjectOwnerName(ProjectDataSet thisProject) {
        // String.valueOf turns the id into text whatever its type.
        return String.valueOf(thisProject.getProjectOwnerId());
    }

    /** Lets the program add items to the popup of the selected projects. */
    protected void addCustomPopupItem(JPopupMenu popup) {
    }

    /** Header cell for the "shared with" column. */
    protected CustomRow addSharedWithCustomRow() {
        // The header's value is an empty placeholder; the label and the width of 180 match the
        // per-project cells added by the overload below.
        return new CustomRow(Loc.get("SHARED_WITH"), 180, new OneColumnRow(""));
    }

    /** Adds per project the names of the other users with rights on it. */
    protected void addSharedWithCustomRow(HashMap<Key, ArrayList<CustomRow>> projectRows) {
        // Each project's key must already map to a list, as updateContent prepares; get would
        // return null for a missing key.
        for (ProjectDataSet project : projects) {
            String names = "";
            // A failing lookup is logged and the project still gets a cell, with empty text, so
            // every row keeps the same number of cells. Names "a" and "b" give "a, b".
            try {
                names = String.join(", ", mainFrame.getController().getUserNamesWithRights(project.getProjectKey()));
            } catch (Exception e) {
                logger.error("Exception", e);
            }
            projectRows.get(project.getProjectKey()).add(new CustomRow(Loc.get("SHARED_WITH"), 180, new OneColumnRow(names)));
        }
    }

    /** Header cell for the number-of-entries column. */
    protected CustomRow getEntriesCustomRow() {
        return new CustomRow(Loc.get("ENTRIES"), 70, new OneColumnRow(""));
    }

    /** Adds per project its number of entries. */
    protected void addEntriesCustomRow(HashMap<Key, ArrayList<CustomRow>> projectRows) {
        for (ProjectDataSet project : projects) {
            String count = "";
            try {
                // A failure leaves the cell empty, so the columns stay aligned; 12 entries give
                // the text "12".
                count = String.valueOf(mainFrame.getController().getNumberOfEntries(project.getProjectKey()));
            } catch (Exception e) {
                logger.error("Exception", e);
            }
            projectRows.get(project.getProjectKey()).add(new CustomRow(Loc.get("ENTRIES"), 70, new OneColumnRow(count)));
        }
    }

    /**
     * Called when a project was loaded, saved or deleted: reloads the table while this overview is
     * shown; an overview no longer shown stops listening.
     */
    @Override
    public void onProjectChanged(ProjectEvent evt) {
        // Only the overview on display reacts; a replaced overview unregisters at its first event
        // after being replaced and gets no further events.
        if (Content.getCurrentContent() != this) {
            EventRegistry.removeProjectListener(this);
        } else {
            // The reload is deferred to the Swing event thread, because it changes the table.
            SwingUtilities.invokeLater(this::updateContent);
        }
    }

    @Override
    protected JPanel getContent() {
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.setBackground(Colors.CONTENT_BACKGROUND);
        wrapper.add(BorderLayout.NORTH, new XTitle(Loc.get("PROJECT_OVERVIEW")));
        model = new ProjectTableModel();
        table = new JTable(model);
        table.setRowHeight(24);
        // Without a sorter a view row is the same as a model row and an index into projects, which
        // currentSelected relies on.
        table.setAutoCreateRowSorter(false);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The list is rebuilt from the table on every selection change; getSelectedRows yields the
        // rows in ascending order.
        table.getSelectionModel().addListSelectionListener(e -> {
            currentSelected = new ArrayList<>();
            for (int row : table.getSelectedRows()) {
                currentSelected.add(row);
            }
        });
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The first click of the double click has already selected the row, so the
                // selection is not empty when a row was hit.
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1 && !currentSelected.isEmpty()) {
                    loadSelected();
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // The popup is checked on both press and release because platforms differ in which
                // event is the popup trigger.
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
        wrapper.add(BorderLayout.CENTER, new JScrollPane(table));
        return wrapper;
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        // rowAtPoint gives -1 below the last row. A right click on an unselected row selects only
        // that row, while one on a selected row keeps a multiple selection.
        int row = table.rowAtPoint(e.getPoint());
        if (row >= 0 && !table.isRowSelected(row)) {
            table.setRowSelectionInterval(row, row);
        }
        // A right click on empty space with nothing selected shows no popup.
        if (currentSelected.isEmpty()) {
            return;
        }
        JPopupMenu popup = new JPopupMenu();
        JMenuItem load = new JMenuItem(Loc.get("LOAD"));
        load.addActionListener(a -> loadSelected());
        popup.add(load);
        JMenuItem edit = new JMenuItem(getEditProjectNameLabel());
        edit.addActionListener(a -> editSelected());
        popup.add(edit);
        JMenuItem delete = new JMenuItem(Loc.get("DELETE"));
        delete.addActionListener(a -> deleteSelected());
        popup.add(delete);
        // The program's items come after Load, Edit and Delete.
        addCustomPopupItem(popup);
        popup.show(table, e.getX(), e.getY());
    }

    /**
     * Warns and returns null when nothing is selected; otherwise the lowest selected row wins, so
     * with rows 3 and 1 selected it returns projects.get(1).
     */
    private ProjectDataSet getFirstSelected() {
        if (currentSelected.isEmpty()) {
            Footer.displayWarning(Loc.get("NO_PROJECT_SELECTED"));
            return null;
        }
        return projects.get(currentSelected.get(0));
    }

    /** Loads the first selected project and shows the program's screen after loading. */
    protected void loadSelected() {
        ProjectDataSet project = getFirstSelected();
        if (project == null) {
            return;
        }
        try {
            mainFrame.getController().loadProject(project, true);
        } catch (Exception e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_LOADING_PROJECT"));
        }
    }

    /** Opens the edit mask of the first selected project. */
    protected void editSelected() {
        ProjectDataSet project = getFirstSelected();
        if (project != null) {
            mainFrame.displayProjectEditScreen(project);
        }
    }

    /** Deletes the selected projects after a confirmation. */
    protected void deleteSelected() {
        // The || stops early: with nothing selected only the warning is shown and no dialog opens.
        if (getFirstSelected() == null || JOptionPane.showConfirmDialog(null, Loc.get("DELETE_PROJECT_QUESTION"),
                Loc.get("DELETE"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        // projects is not replaced until updateContent below, so each index still points at the
        // project the user selected. A failed deletion shows an error and the remaining ones are
        // still tried.
        for (int index : new ArrayList<>(currentSelected)) {
            try {
                mainFrame.getController().deleteProject(projects.get(index));
            } catch (Exception e) {
                logger.error("Exception", e);
                Footer.displayError(Loc.get("ERROR_WHILE_DELETING_PROJECT"));
            }
        }
        updateContent();
    }

    @Override
    public void updateContent() {
        super.updateContent();
        try {
            // A copy of the controller's list; on failure the table is shown empty and an error
            // appears.
            projects = new ArrayList<>(mainFrame.getController().getProjects());
        } catch (Exception e) {
            logger.error("Exception", e);
            projects = new ArrayList<>();
            Footer.displayError(Loc.get("ERROR_LOADING_PROJECTS"));
        }
        // Old indices refer to the previous list, so the selection is dropped.
        currentSelected = new ArrayList<>();
        HashMap<Key, ArrayList<CustomRow>> afterName = new HashMap<>();
        HashMap<Key, ArrayList<CustomRow>> custom = new HashMap<>();
        // Every project gets an empty list in both maps so the hooks can add via get. A second
        // project with the same key replaces the list, and both rows then read the same cells.
        for (ProjectDataSet project : projects) {
            afterName.put(project.getProjectKey(), new ArrayList<>());
            custom.put(project.getProjectKey(), new ArrayList<>());
        }
        addCustomRowsAfterProjectName(afterName);
        addCustomRows(custom);
        model.setData(afterName, custom);
        // widths are in column order because setData adds one header per column. Name and owner
        // carry width 0 and keep the default.
        for (int i = 0; i < model.widths.size(); i++) {
            if (model.widths.get(i) > 0) {
                table.getColumnModel().getColumn(i).setPreferredWidth(model.widths.get(i));
            }
        }
    }

    @Override
    public ButtonPanel getButtonBar() {
        ButtonPanel panel = new ButtonPanel();
        panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_NEW, getCreateNewProjectLabel(),
                e -> mainFrame.displayNewProjectScreen());
        panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_EDIT, getEditProjectNameLabel(),
                e -> editSelected());
        panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_DELETE, Loc.get("DELETE"),
                e -> deleteSelected());
        panel.addImageButton(ButtonPanel.Position.NORTH_EAST, Images.BUTTONPANEL_LOAD, Loc.get("LOAD"),
                e -> loadSelected());
        return panel;
    }

    /** The table of projects: name, after-name columns, owner and custom columns. */
    private class ProjectTableModel extends AbstractTableModel {
        /**
         * labels, widths and classes are parallel lists with one entry per column.
         */
        private final ArrayList<String> labels = new ArrayList<>();
        private final ArrayList<Integer> widths = new ArrayList<>();
        private final ArrayList<Class<?>> classes = new ArrayList<>();
        /**
         * One list of cell values per project, in projects order.
         */
        private final ArrayList<ArrayList<Object>> rows = new ArrayList<>();

        /**
         * Columns go name, after-name, owner, custom. One after-name header and two custom headers
         * give five columns: 0 name, 1 after-name, 2 owner, 3 and 4 custom.
         */
        void setData(HashMap<Key, ArrayList<CustomRow>> afterName, HashMap<Key, ArrayList<CustomRow>> custom) {
            labels.clear();
            widths.clear();
            classes.clear();
            rows.clear();
            addHeader(getProjectNameLabel(), 0, String.class);
            for (CustomRow r : getCustomRowsAfterProjectName(null, 0)) {
                addHeader(r.getLabel(), r.getWidth(), r.getColumn().getValueClass());
            }
            addHeader(getProjectOwnerLabel(), 0, String.class);
            for (CustomRow r : getCustomRows()) {
                // Object.class is a placeholder, resolved from the values in the loop below.
                addHeader(r.getLabel(), r.getWidth(), Object.class);
            }
            for (ProjectDataSet project : projects) {
                ArrayList<Object> row = new ArrayList<>();
                row.add(project.getProjectName());
                afterName.get(project.getProjectKey()).forEach(r -> row.add(r.getColumn().getValue()));
                row.add(getTitleProjectOwnerName(project));
                custom.get(project.getProjectKey()).forEach(r -> row.add(r.getColumn().getValue()));
                rows.add(row);
                // The first non-null value decides a placeholder column's class: an Icon makes it
                // Icon, anything else String. Cells beyond the header count are ignored here.
                for (int i = 0; i < row.size() && i < classes.size(); i++) {
                    if (classes.get(i) == Object.class && row.get(i) != null) {
                        classes.set(i, row.get(i) instanceof Icon ? Icon.class : String.class);
                    }
                }
            }
            // JTable rebuilds its columns from the model, which drops their preferred widths;
            // updateContent therefore sets widths after this call.
            fireTableStructureChanged();
        }

        private void addHeader(String label, int width, Class<?> valueClass) {
            labels.add(label);
            widths.add(width);
            classes.add(valueClass);
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return labels.size();
        }

        @Override
        public String getColumnName(int column) {
            return labels.get(column);
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // A column whose values were all null still reports String.
            return classes.get(column) == Object.class ? String.class : classes.get(column);
        }

        @Override
        public Object getValueAt(int row, int column) {
            ArrayList<Object> r = rows.get(row);
            // A row with fewer cells than headers shows empty cells in its last columns.
            return column < r.size() ? r.get(column) : null;
        }
    }
}
