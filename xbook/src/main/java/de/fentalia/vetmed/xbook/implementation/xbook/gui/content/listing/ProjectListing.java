/*
 * Shows one manager's entries for the loaded project in a read-only, sortable table and lets the
 * user open or delete the selected ones. getContent builds the filter field and the table.
 * fillTableWithData runs from setManager and after deletions; it rebuilds columns and rows from
 * the manager's export and keeps the keys list in step with the model rows. Each edit of the
 * filter text re-applies a row filter through the shared sorter. Because sorting and filtering
 * reorder the view, view rows must be mapped back to model rows before a key is looked up.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.listing;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.EntryInUseException;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntry;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Table of the loaded project's entries of one manager, with the manager's listing columns and a
 * text filter. A double click opens the entry; several selected entries open the multi-edit mask.
 */
public class ProjectListing extends AbstractContent {

    private static final Logger logger = LoggerFactory.getLogger(ProjectListing.class);

    /** The manager whose entries are listed. */
    protected AbstractBaseEntryManager manager;
    /**
     * Entry keys in the same order as the model rows: index i is the key of model row i. It is
     * filled and cleared together with the model, so a key is found by model index, not by view
     * index.
     */
    private final ArrayList<Key> keys = new ArrayList<>();
    private DefaultTableModel model;
    private JTable table;
    /**
     * Sorts and filters the view only; the model and keys keep their order, which is why
     * getSelectedKeys converts indices.
     */
    private TableRowSorter<DefaultTableModel> sorter;
    private JTextField filter;
    private XTitle title;

    public ProjectListing() {
        super(true);
        init();
    }

    /** Lists the entries of the given manager. */
    public void setManager(AbstractBaseEntryManager manager) {
        this.manager = manager;
        // Rebuilds the table at once, so a manager change never leaves old columns or rows on
        // screen.
        fillTableWithData();
    }

    public AbstractBaseEntryManager getManager() {
        return manager;
    }

    @Override
    protected JPanel getContent() {
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.setBackground(Colors.CONTENT_BACKGROUND);
        JPanel north = new JPanel(new BorderLayout(10, 0));
        north.setBackground(Colors.CONTENT_BACKGROUND);
        title = new XTitle(Loc.get("LISTING"));
        north.add(BorderLayout.NORTH, title);
        north.add(BorderLayout.WEST, new JLabel(Loc.get("FILTER") + ":"));
        filter = new JTextField();
        // All three document events re-filter, so typing, deleting and setText("") from
        // resetFilter each update the visible rows.
        filter.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                applyFilter();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                applyFilter();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                applyFilter();
            }
        });
        north.add(BorderLayout.CENTER, filter);
        wrapper.add(BorderLayout.NORTH, north);

        model = new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                // Cells are never editable, so a double click reaches the mouse listener instead
                // of starting a cell editor.
                return false;
            }
        };
        table = new JTable(model);
        // Columns keep their own widths, and the scroll pane scrolls sideways instead of squeezing
        // many export columns into the visible width.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        sorter = new TableRowSorter<>(model);
        table.setRowSorter(sorter);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a left-button double click opens; the first click of it has already
                // selected the row that openSelected reads.
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                    openSelected();
                }
            }
        });
        wrapper.add(BorderLayout.CENTER, new JScrollPane(table));
        return wrapper;
    }

    /** Reloads the entries of the manager for the loaded project into the table. */
    public void fillTableWithData() {
        // Clearing both rows and columns, and the keys as well, lets a reload with a different
        // column set start from nothing.
        model.setRowCount(0);
        model.setColumnCount(0);
        keys.clear();
        // With no manager or no loaded project the table stays empty, and the method returns
        // before applyFilter is reached.
        if (manager == null || !mainFrame.getController().isProjectLoaded()) {
            return;
        }
        title.setText(Loc.get("LISTING") + ": " + manager.getDisplayName());
        try {
            ExportResult result = manager.getEntries(mainFrame.getController().getCurrentProject(), new ArrayList<>(),
                    ColumnType.ExportType.GENERAL, false, 0, 0, null, null, false);
            // The columns for the listing come first, then the others, each by priority; hidden
            // ones are left out. Exported columns the rows hold without a headline (e.g. the
            // numbers of linked entries) are listed too.
            ArrayList<ColumnType> columns = new ArrayList<>(result.getHeadlines().keySet());
            for (ExportRow exportRow : result.getEntries().values()) {
                for (ColumnType column : exportRow.keySet()) {
                    // Columns exported as NONE are skipped, and a column already present is not
                    // added twice.
                    if (!columns.contains(column) && column.getExportType() != ColumnType.ExportType.NONE) {
                        columns.add(column);
                    }
                }
            }
            columns.removeIf(ColumnType::isHiddenInListing);
            // Columns for the listing sort first, because false orders before true; ties are
            // broken by ascending priority. For example, A (listing, priority 5), B (not listing,
            // 1) and C (listing, 2) end up as C, A, B.
            columns.sort(Comparator.comparing((ColumnType c) -> !c.isForListing()).thenComparingInt(ColumnType::getPriority));
            for (ColumnType column : columns) {
                // A column with no headline in the export falls back to its own display name.
                model.addColumn(result.getHeadlines().getOrDefault(column, column.getDisplayName()));
            }
            for (Map.Entry<EntryKey, ExportRow> entry : result.getEntries().entrySet()) {
                Object[] row = new Object[columns.size()];
                for (int i = 0; i < columns.size(); i++) {
                    ExportColumn value = entry.getValue().getExportColumn(columns.get(i));
                    // "-1" stands for an empty value, as in the masks
                    row[i] = value == null || value.getStringData().equals("-1") ? "" : value.getStringData();
                }
                // The key is added in the same step as its row, so keys and model rows stay
                // aligned even if an exception stops the loop partway.
                keys.add(entry.getKey().getEntryKey());
                model.addRow(row);
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_WHILE_LOADING_ENTRIES"));
        }
        // Re-applies the current filter text to the new rows, because the sorter now works on a
        // rebuilt model.
        applyFilter();
    }

    /** Clears the text filter. */
    public void resetFilter() {
        if (filter != null) {
            // Setting the text fires the document listener, which removes the row filter.
            filter.setText("");
        }
    }

    private void applyFilter() {
        String text = filter.getText().trim();
        // The text is quoted, so characters such as "." or "*" match literally, and "(?i)" ignores
        // case. regexFilter finds the text anywhere in any column, so "ab" keeps a row whose cell
        // reads "Xabc". Text that is empty or only spaces removes the filter.
        sorter.setRowFilter(text.isEmpty() ? null : RowFilter.regexFilter("(?i)" + java.util.regex.Pattern.quote(text)));
    }

    private ArrayList<Key> getSelectedKeys() {
        ArrayList<Key> selected = new ArrayList<>();
        for (int row : table.getSelectedRows()) {
            // View indices are converted to model indices because sorting or filtering changes row
            // order; without this the wrong key would be used.
            selected.add(keys.get(table.convertRowIndexToModel(row)));
        }
        return selected;
    }

    /** Opens the selected entry, or the multi-edit mask for several selected entries. */
    protected void openSelected() {
        ArrayList<Key> selected = getSelectedKeys();
        // With nothing selected, the user gets a warning and no controller call is made.
        if (selected.isEmpty()) {
            Footer.displayWarning(Loc.get("NO_ENTRY_SELECTED"));
            return;
        }
        try {
            // One selection loads that entry, editable only if the user has write rights; two or
            // more open a single multi-edit mask holding all selected keys.
            if (selected.size() == 1) {
                mainFrame.getController().loadAndDisplayEntry(manager, selected.get(0), mainFrame.getController().hasWriteRights());
            } else {
                AbstractEntry entry = mainFrame.getController().getEntryForManager(GeneralInputMaskMode.MULTI_EDIT, manager);
                entry.setMultiEditEntries(selected);
                Content.setContent(entry);
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_WHILE_LOADING_ENTRIES"));
        }
    }

    /** Deletes the selected entries after a confirmation. */
    protected void deleteSelected() {
        ArrayList<Key> selected = getSelectedKeys();
        // An empty selection returns silently; otherwise the question shows the number of selected
        // entries, and only "Yes" goes on.
        if (selected.isEmpty() || JOptionPane.showConfirmDialog(null, Loc.get("DELETE_ENTRIES_QUESTION", selected.size()),
                Loc.get("DELETE"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        // Each key is deleted on its own. An entry still in use, or any other failure, is reported
        // and the loop moves on to the next key.
        for (Key key : selected) {
            try {
                mainFrame.getController().deleteEntry(manager, key);
            } catch (EntryInUseException e) {
                Footer.displayWarning(Loc.get("ENTRY_IN_USE"));
            } catch (Exception e) {
                logger.error("Exception", e);
                Footer.displayError(Loc.get("ERROR_WHILE_DELETING_ENTRY"));
            }
        }
        // The reload runs whether or not the deletions succeeded, so the table shows what is left.
        fillTableWithData();
    }

    @Override
    public ButtonPanel getButtonBar() {
        ButtonPanel panel = new ButtonPanel();
        panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_DELETE, Loc.get("DELETE"), e -> deleteSelected());
        panel.addImageButton(ButtonPanel.Position.NORTH_EAST, Images.BUTTONPANEL_EDIT, Loc.get("OPEN"), e -> openSelected());
        return panel;
    }
}
