/*
 * The search mask that a cross-linked field opens to find entries to link. startSearch binds it to
 * an InputCrossedLinkedEntriesMulti, builds the mask the first time only, empties the inputs and
 * lists the results. runSearch fetches the entries through that field and drops those already
 * linked. It keeps an entry only when every filled input occurs, ignoring case, in the value of
 * its column, and shows export results for the kept entries. Linking by button or by double-click
 * passes the chosen keys to the field and shows the field's entry again. The manager, table name
 * and section title all come from the bound field, so startSearch must run before the mask is
 * built or used.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.search;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntry;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboIdSearchBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboTextBoxWithThesaurus;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCrossedLinkedEntriesMulti;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The search mask of a cross-linked field: inputs for some columns of the entries to link, the
 * entries of the loaded project whose values contain the input (ignoring case), and a button that
 * links the chosen ones and returns to the field's mask.
 */
public class SearchEntry extends AbstractEntry {

    private static final Logger logger = LoggerFactory.getLogger(SearchEntry.class);

    /**
     * Columns to search, one input each, in the given order.
     */
    protected final ColumnType[] columns;
    /**
     * The field this search links entries into; it is set by startSearch and read by
     * composeSections, runSearch, getManager, getTableName and back.
     */
    protected InputCrossedLinkedEntriesMulti inputField;
    private final ArrayList<AbstractInputElement> searchFields = new ArrayList<>();
    private final DefaultListModel<ExportResult> resultModel = new DefaultListModel<>();
    private final JList<ExportResult> resultList = new JList<>(resultModel);
    /**
     * Makes sure the mask is built only once; later searches reuse the same inputs.
     */
    private boolean built;

    public SearchEntry(ColumnType... columns) {
        super(GeneralInputMaskMode.SINGLE, false);
        this.columns = columns;
    }

    /**
     * Prepares the search for the field and empties it.
     */
    public void startSearch(InputCrossedLinkedEntriesMulti field) {
        // The field is set before the first init(), because composeSections and getManager read
        // it.
        this.inputField = field;
        if (!built) {
            built = true;
            init();
        }
        // The inputs are emptied before searching, and since empty inputs filter nothing, a fresh
        // search lists every entry not yet linked.
        for (AbstractInputElement searchField : searchFields) {
            searchField.clear();
        }
        runSearch();
    }

    @Override
    public void composeSections() {
        // The list is emptied first, so building the sections again does not add the inputs twice.
        searchFields.clear();
        for (ColumnType column : columns) {
            AbstractInputElement searchField = createSearchField(column);
            // Search inputs are neither mandatory nor remembered; an empty input simply means no
            // filter on that column.
            searchField.setMandatory(false);
            searchField.setRememberValueFieldDisabled();
            searchFields.add(searchField);
        }
        // The section gets its own copy of the list of inputs.
        addSection(Loc.get("SEARCH_FOR", inputField.getManager().getLocalisedTableName()), new ArrayList<>(searchFields), false);
    }

    /**
     * @return the input for the column: a choice for columns of code tables, otherwise a text
     */
    protected AbstractInputElement createSearchField(ColumnType column) {
        // ID columns connected to a table get a choice box with an empty item, and choosing that
        // empty item means no filter.
        if (column.getType() == ColumnType.Type.ID && column.getConnectedTableName() != null) {
            InputComboIdSearchBox box = new InputComboIdSearchBox(column);
            box.setAddEmptyEntry(true);
            return box;
        }
        if (column.getType() == ColumnType.Type.VALUE_THESAURUS) {
            return new InputComboTextBoxWithThesaurus(column);
        }
        return new InputTextField(column);
    }

    @Override
    protected JPanel getContent() {
        JPanel content = super.getContent();
        resultList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                // Each result is shown by the field's describe text rather than by the result
                // object itself.
                return super.getListCellRendererComponent(list, InputCrossedLinkedEntriesMulti.describe((ExportResult) value), index,
                        selected, focus);
            }
        });
        resultList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click links the selection, the same as the link button.
                if (e.getClickCount() == 2) {
                    linkSelected();
                }
            }
        });
        JPanel results = new JPanel(new BorderLayout());
        results.setBackground(Colors.CONTENT_BACKGROUND);
        results.add(new JLabel(Loc.get("SEARCH_RESULTS")), BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(resultList);
        scroll.setPreferredSize(new Dimension(600, 320));
        results.add(scroll, BorderLayout.CENTER);
        content.add(results);
        return content;
    }

    @Override
    public ButtonPanel getButtonBar() {
        ButtonPanel panel = new ButtonPanel();
        panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_BACK, Loc.get("BACK"), e -> back());
        panel.addImageButton(ButtonPanel.Position.NORTH_CENTER, Images.BUTTONPANEL_LOAD, Loc.get("SEARCH"), e -> runSearch());
        panel.addImageButton(ButtonPanel.Position.NORTH_EAST, Images.BUTTONPANEL_ADD, Loc.get("LINK_SELECTED"), 1.5, e -> linkSelected());
        return panel;
    }

    /**
     * Lists the entries not linked yet whose values contain the inputs.
     */
    public void runSearch() {
        // The list is emptied first, so after a failed load no results from an earlier search
        // remain.
        resultModel.clear();
        try {
            ArrayList<Key> linked = inputField.getLinkedKeys();
            ArrayList<Key> found = new ArrayList<>();
            for (Map.Entry<EntryKey, ExportRow> entry : inputField.getEntries(null).getEntries().entrySet()) {
                Key key = entry.getKey().getEntryKey();
                // Keys already linked to the field are left out, so the same entry cannot be
                // offered for linking twice.
                if (!linked.contains(key) && matches(entry.getValue())) {
                    found.add(key);
                }
            }
            // Export results are only fetched for the matching keys and are shown in the order
            // returned.
            for (ExportResult result : inputField.getExportResults(found)) {
                resultModel.addElement(result);
            }
        } catch (NotLoggedInException e) {
            // When the user is not logged in, the login screen is shown instead of an error
            // message.
            mainFrame.displayLoginScreen();
        } catch (NotLoadedException | StatementNotExecutedException | NoRightException e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_WHILE_LOADING_ENTRIES"));
        }
    }

    private boolean matches(ExportRow row) {
        for (AbstractInputElement searchField : searchFields) {
            // For an ID choice box the selected value is compared; every other input is compared
            // by its string representation.
            String search = searchField instanceof InputComboIdSearchBox ? ((InputComboIdSearchBox) searchField).getSelectedValue()
                    : searchField.getStringRepresentation();
            // Blank inputs are skipped, and every filled input must match, so the inputs combine
            // as AND.
            if (search == null || search.trim().isEmpty()) {
                continue;
            }
            ExportColumn value = row.getExportColumn(searchField.getColumnType());
            // Both sides are trimmed and lower-cased, so the input " Bone " matches the value
            // "Long bone fragment"; a missing column or a null value excludes the row.
            if (value == null || value.getStringData() == null
                    || !value.getStringData().toLowerCase().contains(search.trim().toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Links the chosen entries and returns to the mask of the field.
     */
    private void linkSelected() {
        ArrayList<Key> keys = new ArrayList<>();
        for (ExportResult result : resultList.getSelectedValuesList()) {
            // Each result is linked by the first entry key in its map of entries.
            keys.add(result.getEntries().keySet().iterator().next().getEntryKey());
        }
        // With nothing selected, a warning is shown and the mask stays open.
        if (keys.isEmpty()) {
            Footer.displayWarning(Loc.get("NO_ENTRY_SELECTED"));
            return;
        }
        inputField.addEntries(keys);
        // After the keys are handed to the field, the entry holding the field is shown again.
        back();
    }

    private void back() {
        // Shows the mask of the entry that holds the field; going back without linking leaves the
        // links unchanged.
        Content.setContent(inputField.getEntry());
    }

    @Override
    protected AbstractBaseEntryManager getManager() {
        // The search works with the manager of the bound field, so its table is that of the
        // entries being linked.
        return inputField.getManager();
    }

    @Override
    public String getTableName() {
        return inputField.getManager().getTableName();
    }
}
