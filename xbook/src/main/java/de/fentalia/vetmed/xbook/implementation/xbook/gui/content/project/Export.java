/*
 * Builds, for the loaded project, one bordered panel per manager: a bold manager check box above a
 * four-column grid of column check boxes. getContent fills managerSelection, allCheckBoxes and
 * columnOfBox, and startExport and the select buttons read them. startExport collects, for each
 * ticked manager, its ticked columns and hands the map to the controller's export. With no project
 * loaded only the title is shown and the maps stay empty, so an export attempt only warns that
 * nothing is selected.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.manager.IBaseManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractExtendedProjectEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractProjectManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.history.BaseEntryHistoryManager;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Export of the loaded project's data: the user chooses the tables (managers) and their columns
 * and then the file the data is written to.
 */
public class Export extends AbstractContent {

    private static final Logger logger = LoggerFactory.getLogger(Export.class);

    /** The check box of each manager (table). */
    protected final LinkedHashMap<IBaseManager, JCheckBox> managerSelection = new LinkedHashMap<>();
    /** The column check boxes of each manager; each box is named after its column. */
    protected final LinkedHashMap<IBaseManager, ArrayList<JCheckBox>> allCheckBoxes = new LinkedHashMap<>();
    /**
     * Maps each column box back to its ColumnType; the box name holds only the column name.
     */
    private final LinkedHashMap<JCheckBox, ColumnType> columnOfBox = new LinkedHashMap<>();

    public Export() {
        super(true);
        init();
    }

    /** The managers offered: the project first, then the entry tables. */
    protected ArrayList<IBaseManager> getManagers() throws Exception {
        // The order here, project first, is kept by the LinkedHashMaps, so it is both the panel
        // order and the order passed to the export.
        ArrayList<IBaseManager> managers = new ArrayList<>();
        managers.add(mainFrame.getController().getLocalManager().getProjectManager());
        for (IBaseManager manager : mainFrame.getController().getLocalManager().getSyncTables()) {
            // History managers and managers already listed are left out.
            if (manager instanceof AbstractBaseEntryManager && !(manager instanceof BaseEntryHistoryManager) && !managers.contains(manager)) {
                managers.add(manager);
            }
        }
        return managers;
    }

    /** The columns offered for a manager, with the names shown. */
    protected LinkedHashMap<ColumnType, String> getColumns(IBaseManager manager) throws Exception {
        LinkedHashMap<ColumnType, String> columns = new LinkedHashMap<>();
        if (manager instanceof AbstractBaseEntryManager) {
            AbstractBaseEntryManager entries = (AbstractBaseEntryManager) manager;
            // Insertion order of the headlines becomes the order of the boxes.
            columns.putAll(entries.getEntries(mainFrame.getController().getCurrentProject(), new ArrayList<>(),
                    ColumnType.ExportType.ALL, false, 0, 0, null, null, false).getHeadlines());
            // The table's own columns not for export (database numbers, raw ids) get no box; the links to other tables keep theirs.
            entries.getEntries(mainFrame.getController().getCurrentProject(), new ArrayList<>(), ColumnType.ExportType.ALL, false, 0, 0,
                    new ArrayList<>(), null, false, false).getHeadlines().keySet().stream()
                    .filter(column -> column.getExportType() == ColumnType.ExportType.NONE).forEach(columns::remove);
        } else if (manager instanceof AbstractProjectManager) {
            // The project's own columns (with its owner) and those of the tables belonging to it.
            ArrayList<ColumnType> all = new ArrayList<>(List.of(AbstractProjectManager.PROJECT_PROJECTOWNER));
            // The project owner column comes first, then the project's columns, then those of each
            // extended manager.
            all.addAll(((AbstractProjectManager) manager).getDataColumns());
            for (AbstractExtendedProjectEntryManager extended : ((AbstractProjectManager) manager).getExtendedManagers()) {
                all.addAll(extended.getDataColumns());
            }
            for (ColumnType column : all) {
                // A column listed twice gets only one box, because it is a map key.
                columns.put(column, column.getDisplayName());
            }
        }
        return columns;
    }

    private static String getManagerName(IBaseManager manager) {
        return manager instanceof AbstractBaseEntryManager ? ((AbstractBaseEntryManager) manager).getDisplayName() : Loc.get("PROJECT");
    }

    @Override
    protected JPanel getContent() {
        JPanel panel = new JPanel(new StackLayout());
        panel.setBackground(Colors.CONTENT_BACKGROUND);
        panel.add(new XTitle(Loc.get("EXPORT")));
        // No project loaded: title only, no boxes.
        if (!mainFrame.getController().isProjectLoaded()) {
            return panel;
        }
        try {
            for (IBaseManager manager : getManagers()) {
                JPanel table = new JPanel(new StackLayout());
                table.setBackground(Colors.CONTENT_BACKGROUND);
                table.setBorder(BorderFactory.createEtchedBorder());
                JCheckBox managerBox = new JCheckBox("<html><b>" + getManagerName(manager) + "</b></html>");
                managerBox.setOpaque(false);
                managerSelection.put(manager, managerBox);
                table.add(managerBox);
                JPanel columns = new JPanel(new GridLayout(0, 4));
                columns.setBackground(Colors.CONTENT_BACKGROUND);
                ArrayList<JCheckBox> boxes = new ArrayList<>();
                for (Map.Entry<ColumnType, String> column : getColumns(manager).entrySet()) {
                    JCheckBox box = new JCheckBox(column.getValue());
                    box.setName(column.getKey().getColumnName());
                    box.setOpaque(false);
                    // Ticking a column also ticks its manager, since startExport ignores columns
                    // of an unticked manager; unticking a column leaves the manager box as it is.
                    box.addActionListener(e -> {
                        if (box.isSelected()) {
                            managerBox.setSelected(true);
                        }
                    });
                    columnOfBox.put(box, column.getKey());
                    boxes.add(box);
                    columns.add(box);
                }
                // The manager box ticks or unticks all its columns at once.
                managerBox.addActionListener(e -> boxes.forEach(b -> b.setSelected(managerBox.isSelected())));
                allCheckBoxes.put(manager, boxes);
                table.add(columns);
                panel.add(table);
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_WHILE_LOADING_ENTRIES"));
        }
        return panel;
    }

    /** Clears every column box. */
    protected void deselectAll() {
        // Manager boxes are left as they are; the Deselect-all button clears those itself.
        for (ArrayList<JCheckBox> boxes : allCheckBoxes.values()) {
            boxes.forEach(b -> b.setSelected(false));
        }
    }

    private void selectAll() {
        managerSelection.values().forEach(b -> b.setSelected(true));
        allCheckBoxes.values().forEach(boxes -> boxes.forEach(b -> b.setSelected(true)));
    }

    /** Exports the selected columns of the selected managers to a file the user chooses. */
    protected void startExport() {
        LinkedHashMap<IBaseManager, List<ColumnType>> selection = new LinkedHashMap<>();
        for (Map.Entry<IBaseManager, JCheckBox> manager : managerSelection.entrySet()) {
            ArrayList<ColumnType> columns = new ArrayList<>();
            for (JCheckBox box : allCheckBoxes.get(manager.getKey())) {
                if (box.isSelected()) {
                    columns.add(columnOfBox.get(box));
                }
            }
            // Both are required: a ticked manager with no ticked column is skipped, and so are
            // ticked columns under an unticked manager.
            if (manager.getValue().isSelected() && !columns.isEmpty()) {
                selection.put(manager.getKey(), columns);
            }
        }
        if (selection.isEmpty()) {
            Footer.displayWarning(Loc.get("NOTHING_SELECTED"));
            return;
        }
        try {
            // A false result shows no message.
            if (mainFrame.getController().getExport().export(selection)) {
                Footer.displayConfirmation(Loc.get("EXPORT_FINISHED"));
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_WHILE_EXPORTING"));
        }
    }

    @Override
    public ButtonPanel getButtonBar() {
        ButtonPanel panel = new ButtonPanel();
        panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_SELECT_ALL, Loc.get("SELECT_ALL"), e -> selectAll());
        panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_REVERT, Loc.get("DESELECT_ALL"), e -> {
            managerSelection.values().forEach(b -> b.setSelected(false));
            deselectAll();
        });
        panel.addImageButton(ButtonPanel.Position.NORTH_EAST, Images.BUTTONPANEL_SAVE, Loc.get("EXPORT"), 1.7, e -> startExport());
        return panel;
    }
}
