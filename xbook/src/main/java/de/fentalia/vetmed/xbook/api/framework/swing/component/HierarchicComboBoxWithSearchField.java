/*
 * Adds a search field above the hierarchic boxes. Pressing Enter scans all code table entries for
 * values containing the text, ignoring case, and lists up to MAX_MATCHES of them in a popup below
 * the field. Picking a match calls setSelectedId, which fills each level from the top down, and
 * then empties the field.
 */
package de.fentalia.vetmed.xbook.api.framework.swing.component;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.controller.ApiControllerAccess;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.awt.Dimension;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A hierarchic choice with a search field above the boxes: Enter lists the values containing the
 * search text, and picking one chooses it together with its parents.
 */
public class HierarchicComboBoxWithSearchField extends HierarchicComboBox {

    private static final Logger logger = LoggerFactory.getLogger(HierarchicComboBoxWithSearchField.class);

    /** At most this many matches are listed. */
    private static final int MAX_MATCHES = 40;

    private final JTextField searchField = new JTextField();

    public HierarchicComboBoxWithSearchField(ApiControllerAccess apiControllerAccess, ColumnType columnType, boolean orderByValue, String[] labels) {
        super(apiControllerAccess, columnType, orderByValue, labels);
        searchField.setToolTipText(Loc.get("SEARCH_AND_PRESS_ENTER"));
        searchField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 26));
        searchField.addActionListener(e -> showMatches());
        // Index 0 places the field above the box panel that the superclass added first.
        add(searchField, 0);
    }

    private void showMatches() {
        // Both the search text and each value are lowercased, so "fem" matches "Femur".
        String search = searchField.getText().trim().toLowerCase();
        // Blank or whitespace-only text opens no popup.
        if (search.isEmpty()) {
            return;
        }
        JPopupMenu menu = new JPopupMenu();
        try {
            for (Map.Entry<String, String> entry : apiControllerAccess.getHashedCodeTableEntries(columnType).entrySet()) {
                // Once 40 items are listed, later matches are skipped, but the loop still walks
                // every remaining entry.
                if (entry.getValue() != null && entry.getValue().toLowerCase().contains(search)
                        && menu.getComponentCount() < MAX_MATCHES) {
                    JMenuItem item = new JMenuItem(entry.getValue());
                    item.addActionListener(e -> {
                        // The entry key is the id whose chain of parents setSelectedId looks up.
                        setSelectedId(entry.getKey());
                        searchField.setText("");
                    });
                    menu.add(item);
                }
            }
        } catch (NotLoggedInException | StatementNotExecutedException e) {
            logger.error("Exception", e);
        }
        // With no match, or when loading failed and was only logged, a single disabled item is
        // shown instead.
        if (menu.getComponentCount() == 0) {
            menu.add(new JMenuItem(Loc.get("NO_MATCHES"))).setEnabled(false);
        }
        menu.show(searchField, 0, searchField.getHeight());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The field is enabled and disabled together with the boxes.
        searchField.setEnabled(enabled);
    }
}
