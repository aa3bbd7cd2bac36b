/*
 * Gathers every table name from both data sets and compares each table in addLines, then turns the
 * differences into groups of lines. A plain table with at most one row on each side is compared
 * column by column, and an AbstractBaseEntryManager handles its own special columns. A table with
 * several rows, or one owned by an extended manager, is compared as a whole through its rowsText
 * and shown as a single line, which tableLines records. doSolvingConflict writes each choice of
 * the local side into serverData and passes that merged set to the synchroniser's solveConflict.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.manager.IBaseManager;
import de.fentalia.vetmed.xbook.api.database.manager.ISynchronisationManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.ManagerType;
import de.fentalia.vetmed.xbook.api.framework.swing.component.SolveConflictLine;
import de.fentalia.vetmed.xbook.api.framework.swing.component.SolveConflictLineGroup;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractSynchronisationController;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractExtendedEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractSynchronisationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Solves a synchronisation conflict: every value that differs between the local and the server
 * version is shown side by side and the user chooses one; the result is stored locally and
 * uploaded.
 */
public class SolveConflict extends AbstractContent {

    private static final Logger logger = LoggerFactory.getLogger(SolveConflict.class);

    protected final DataSetOld localData;
    protected final DataSetOld serverData;
    protected final ISynchronisationManager syncInterface;
    protected final ManagerType managerType;
    /**
     * Holds only the groups that got at least one line, in display order; doSolvingConflict reads
     * the user's choices from them.
     */
    private final ArrayList<SolveConflictLineGroup> groups = new ArrayList<>();
    /** Lines standing for a whole table (tables with several rows, e.g. links), by line. */
    private final HashMap<SolveConflictLine, String> tableLines = new HashMap<>();

    public SolveConflict(DataSetOld localData, DataSetOld serverData, ISynchronisationManager syncInterface, ManagerType managerType) {
        super();
        this.localData = localData;
        this.serverData = serverData;
        this.syncInterface = syncInterface;
        this.managerType = managerType;
        init();
    }

    @Override
    protected JPanel getContent() {
        JPanel panel = new JPanel(new StackLayout());
        panel.setBackground(Colors.CONTENT_BACKGROUND);
        // The title adds getName's text, for example the localised table name followed by the
        // values of the manager's naming columns.
        panel.add(new XTitle(Loc.get("SOLVE_CONFLICT") + ": " + getName(syncInterface, localData)));
        // LinkedHashSet lists each table once: first the local tables in their order, then the
        // tables found only on the server.
        LinkedHashSet<String> tables = new LinkedHashSet<>();
        localData.getTablesList().forEach(t -> tables.add(t.getTableName()));
        serverData.getTablesList().forEach(t -> tables.add(t.getTableName()));
        for (String table : tables) {
            AbstractExtendedEntryManager extended = getExtendedManager(table);
            // Label of the group: the main table gets the manager's localised name, an extended
            // table gets the name from its own manager, and any other table shows its raw name.
            SolveConflictLineGroup group = new SolveConflictLineGroup(table.equals(syncInterface.getTableName()) ? syncInterface.getLocalisedTableName()
                    : extended != null ? extended.getLocalisedTableName() : table);
            addLines(table, group);
            // Groups without lines are dropped, so a table whose values all match leaves nothing
            // on screen; if no table differs, only the NO_DIFFERENCES label is shown.
            if (!group.getLines().isEmpty()) {
                groups.add(group);
                panel.add(group);
            }
        }
        if (groups.isEmpty()) {
            panel.add(new JLabel(Loc.get("NO_DIFFERENCES")));
        }
        return panel;
    }

    private static DataTableOld table(DataSetOld data, String name) {
        DataTableOld table = data.getDataTable(name);
        // A table missing on one side becomes an empty table of that name, so it is compared
        // against no rows instead of failing on null.
        return table == null ? new DataTableOld(name) : table;
    }

    /**
     * Adds a line per differing column (special columns of an entry through its manager), or one
     * line for a table with several rows.
     */
    private void addLines(String tableName, SolveConflictLineGroup group) {
        DataTableOld local = table(localData, tableName);
        DataTableOld server = table(serverData, tableName);
        AbstractExtendedEntryManager extended = getExtendedManager(tableName);
        // The column-by-column path needs no extended manager and at most one row per side. For
        // example, with one local row and no server row, the server side becomes an empty DataRow
        // and every local column differs from null.
        if (extended == null && local.size() <= 1 && server.size() <= 1) {
            DataRow localRow = local.isEmpty() ? new DataRow(tableName) : local.get(0);
            DataRow serverRow = server.isEmpty() ? new DataRow(tableName) : server.get(0);
            // The union of both rows' column names, so a column present on only one side is still
            // compared.
            LinkedHashSet<String> columns = new LinkedHashSet<>(localRow.keySet());
            columns.addAll(serverRow.keySet());
            if (syncInterface instanceof AbstractBaseEntryManager && tableName.equals(syncInterface.getTableName())) {
                // The special group is only a scratch holder; the columns the manager returns are
                // removed so that they are not compared a second time below.
                SolveConflictLineGroup special = new SolveConflictLineGroup(null);
                for (ColumnType column : ((AbstractBaseEntryManager) syncInterface).addSpecialConflictLines(localRow, serverRow, special)) {
                    columns.remove(column.getColumnName());
                }
                // the manager adds a line per special value, the same on both sides or not
                new ArrayList<>(special.getLines()).stream().filter(SolveConflictLine::isDifferent).forEach(group::add);
            }
            for (String column : columns) {
                String l = localRow.get(column);
                String s = serverRow.get(column);
                // Skips the message number column and equal values; Objects.equals also treats two
                // nulls as equal.
                if (isConflictColumn(column) && !Objects.equals(l, s)) {
                    ColumnType type = getColumnType(column);
                    HashMap<ColumnType, String> lv = new HashMap<>();
                    lv.put(type, l);
                    HashMap<ColumnType, String> sv = new HashMap<>();
                    sv.put(type, s);
                    // An AbstractBaseEntryManager may declare two differing texts equal for
                    // conflict purposes; under any other manager each difference gets a line.
                    if (!(syncInterface instanceof AbstractBaseEntryManager) || !((AbstractBaseEntryManager) syncInterface).isEqualForConflict(lv, sv)) {
                        group.add(new SolveConflictLine(lv, l, sv, s, type.getDisplayName(), tableName));
                    }
                }
            }
        } else if (!rowsText(local, extended).equals(rowsText(server, extended))) {
            // The value maps stay empty because doSolvingConflict recognises this line through
            // tableLines and copies whole rows instead of values.
            SolveConflictLine line = new SolveConflictLine(new HashMap<>(), rowsText(local, extended), new HashMap<>(), rowsText(server, extended),
                    extended == null ? Loc.get("ALL_VALUES") : extended.getLocalisedTableName(), tableName);
            tableLines.put(line, tableName);
            group.add(line);
        }
    }

    /** The manager's column of that name (for its display name), else a plain column. */
    private ColumnType getColumnType(String column) {
        if (syncInterface instanceof AbstractSynchronisationManager) {
            // A linear search through the manager's data columns by name; the first column that
            // matches is used.
            for (ColumnType type : ((AbstractSynchronisationManager) syncInterface).getDataColumns()) {
                if (type.getColumnName().equals(column)) {
                    return type;
                }
            }
        }
        // Fallback for columns the manager does not list: a bare ColumnType that carries only the
        // name.
        return new ColumnType().setColumnName(column);
    }

    /** The kind of a data set and the values of its manager's naming columns, e.g. the number of an entry. */
    public static String getName(ISynchronisationManager manager, DataSetOld data) {
        // The localised table name comes first, then each non-null naming value, joined by spaces;
        // for a table named "Bone" with the value "42" this gives "Bone 42".
        ArrayList<String> names = new ArrayList<>(List.of(manager.getLocalisedTableName()));
        if (manager instanceof AbstractBaseEntryManager && ((AbstractBaseEntryManager) manager).getConflictDisplayColumns() != null) {
            DataRow row = data.getDataRowForTable(manager.getTableName());
            for (ColumnType column : ((AbstractBaseEntryManager) manager).getConflictDisplayColumns()) {
                if (row.get(column) != null) {
                    names.add(row.get(column));
                }
            }
        }
        return String.join(" ", names);
    }

    /** Columns kept by the synchronisation itself are not offered. */
    protected boolean isConflictColumn(String column) {
        // The name is compared after ColumnHelper.removeDatabaseName, against the bare name of the
        // message number column.
        return !ColumnHelper.removeDatabaseName(column).equals(IBaseManager.MESSAGE_NUMBER.getColumnName());
    }

    /** The manager of a table holding several values per entry or project (e.g. authors), or null. */
    private AbstractExtendedEntryManager getExtendedManager(String tableName) {
        // An extended manager covers only its own table; a synchronisation manager is searched for
        // an extended sub-manager of that table, the first match wins, and anything else gives
        // null.
        if (syncInterface instanceof AbstractExtendedEntryManager) {
            return tableName.equals(syncInterface.getTableName()) ? (AbstractExtendedEntryManager) syncInterface : null;
        } else if (syncInterface instanceof AbstractSynchronisationManager) {
            return ((AbstractSynchronisationManager) syncInterface).getExtendedSyncManagers().stream().filter(m -> m.getTableName().equals(tableName))
                    .findFirst().orElse(null);
        }
        return null;
    }

    /**
     * The rows of a table as text; of an extended table only the values (not deleted) of the
     * columns its manager compares.
     */
    private String rowsText(DataTableOld table, AbstractExtendedEntryManager extended) {
        ArrayList<String> rows = new ArrayList<>();
        for (DataRow row : table) {
            ArrayList<String> values = new ArrayList<>();
            // For a plain table each conflict column is written as name=value. For an extended
            // table, rows whose deleted column is "Y" are skipped and only the values of the
            // manager's conflict columns are kept.
            if (extended == null) {
                for (Map.Entry<String, String> e : row.entrySet()) {
                    if (isConflictColumn(e.getKey())) {
                        values.add(ColumnHelper.removeDatabaseName(e.getKey()) + "=" + e.getValue());
                    }
                }
            } else if (!"Y".equals(row.get(IBaseManager.DELETED.getColumnName()))) {
                extended.getConflictColumns().forEach(c -> values.add(row.get(c)));
            }
            // A row that yields no values adds nothing, so an empty row does not count as a
            // difference.
            if (!values.isEmpty()) {
                rows.add(String.join(", ", values));
            }
        }
        // Natural string order makes the result independent of the order of the rows: rows "x=2"
        // and "x=1" give "x=1 | x=2" on both sides.
        rows.sort(null);
        return String.join(" | ", rows);
    }

    /** Solves the conflict, asking for confirmation first. */
    protected void doSolvingConflict() {
        doSolvingConflict(true);
    }

    /**
     * Builds the chosen version (the server version with the values chosen locally), stores it
     * and uploads it, then returns to the synchronisation screen.
     *
     * @param askForConfirmation whether the user confirms before anything is stored
     */
    protected void doSolvingConflict(boolean askForConfirmation) {
        // Closing the dialog also returns something other than YES_OPTION, so nothing is stored.
        if (askForConfirmation && JOptionPane.showConfirmDialog(this, Loc.get("SOLVE_CONFLICT_QUESTION"), Loc.get("SOLVE_CONFLICT"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        for (SolveConflictLineGroup group : groups) {
            for (SolveConflictLine line : group.getLines()) {
                // A line left on the server side needs no work, since serverData already holds the
                // server values.
                if (!line.isLocalSelected()) {
                    continue;
                }
                String tableName = tableLines.get(line);
                if (tableName != null) {
                    // The server table is emptied and refilled with copies of the local rows, so
                    // serverData gets its own row objects instead of sharing localData's.
                    DataTableOld target = serverData.getOrCreateDataTable(tableName);
                    target.clear();
                    for (DataRow row : table(localData, tableName)) {
                        DataRow copy = new DataRow(tableName);
                        copy.putAll(row);
                        target.add(copy);
                    }
                } else {
                    // The chosen values go into the server row of the line's table; a null value
                    // means the chosen side had no value, so the column is removed.
                    DataRow row = serverData.getDataRowForTable(line.getTableName());
                    for (Map.Entry<ColumnType, String> e : line.getSelectedValues().entrySet()) {
                        if (e.getValue() == null) {
                            row.remove(e.getKey().getColumnName());
                        } else {
                            row.put(e.getKey().getColumnName(), e.getValue());
                        }
                    }
                }
            }
        }
        // The merged serverData goes to the synchroniser. Only on success does the screen confirm
        // and return; any exception is logged, shown as an error, and the screen stays open.
        try {
            ((AbstractSynchronisationController<?, ?>) mainFrame.getController()).getSynchroniser().solveConflict(syncInterface, serverData);
            Footer.displayConfirmation(Loc.get("CONFLICT_SOLVED"));
            mainFrame.displaySynchronisationScreen();
        } catch (Exception e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_WHILE_SOLVING_CONFLICT"));
        }
    }

    @Override
    public ButtonPanel getButtonBar() {
        ButtonPanel panel = new ButtonPanel();
        panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_BACK, Loc.get("BACK"), e -> mainFrame.displaySynchronisationScreen());
        // Unlike the call with false, this path always asks for confirmation first.
        panel.addImageButton(ButtonPanel.Position.NORTH_EAST, Images.BUTTONPANEL_SAVE, Loc.get("SOLVE_CONFLICT"), 1.7, e -> doSolvingConflict());
        return panel;
    }
}
