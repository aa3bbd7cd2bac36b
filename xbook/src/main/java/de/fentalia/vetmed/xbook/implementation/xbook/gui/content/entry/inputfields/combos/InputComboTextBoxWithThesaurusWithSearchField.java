/*
 * Puts a search field above the thesaurus combo box that narrows the offered values while the user
 * types. The full value list is kept in allValues each time the superclass asks getData for
 * values, when the field is built or reloaded. Every change to the search text filters that list
 * by substring, ignoring case. The filtered values are put back into the combo through fillCombo,
 * which keeps the current text. The search text is cleared along with the input, and the search
 * field is also returned as a focusable component.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A thesaurus input with a search field above the list: only values containing the search text
 * are offered.
 */
public class InputComboTextBoxWithThesaurusWithSearchField extends InputComboTextBoxWithThesaurus {

    private JTextField searchField;
    /**
     * The full thesaurus list, which filtering always starts from so that narrowing the search
     * never loses values; it stays empty until getData is first called.
     */
    private ArrayList<String> allValues = new ArrayList<>();

    public InputComboTextBoxWithThesaurusWithSearchField(ColumnType columnType) {
        super(columnType);
        gridY = 2;
    }

    @Override
    protected void createFieldInput() {
        // The superclass builds the combo and fills it through getData, so allValues is set before
        // the search field can call filter.
        super.createFieldInput();
        searchField = new JTextField();
        searchField.setToolTipText(Loc.get("SEARCH"));
        searchField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                filter();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                filter();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                filter();
            }
        });
        // Both fields sit in the NORTH area of the outer panel, so they keep their preferred
        // height instead of stretching.
        JPanel fields = new JPanel(new BorderLayout(0, 2));
        fields.add(searchField, BorderLayout.NORTH);
        fields.add(combo, BorderLayout.CENTER);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(fields, BorderLayout.NORTH);
        setContent(panel);
    }

    @Override
    public ArrayList<String> getData() {
        allValues = super.getData();
        return allValues;
    }

    private void filter() {
        // An empty search matches every value because contains("") is true, so deleting the search
        // text brings back the full list.
        String search = searchField.getText().trim().toLowerCase();
        ArrayList<String> values = new ArrayList<>();
        for (String value : allValues) {
            if (value != null && value.toLowerCase().contains(search)) {
                values.add(value);
            }
        }
        fillCombo(values);
        // The popup opens only for a non-empty search while the combo is on screen.
        if (!search.isEmpty() && combo.isShowing()) {
            combo.showPopup();
        }
    }

    @Override
    public void clear() {
        super.clear();
        if (searchField != null) {
            // If the search text was not empty, removing it fires removeUpdate, which refills the
            // combo with all values while keeping the empty selection set by super.clear().
            searchField.setText("");
        }
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        ArrayList<Component> components = super.getMyFocusableComponents();
        components.add(searchField);
        return components;
    }
}
