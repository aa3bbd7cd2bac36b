package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.framework.swing.component.HierarchicComboBox;
import de.fentalia.vetmed.xbook.api.framework.swing.component.HierarchicComboBoxWithSearchField;

/**
 * A hierarchic choice with a search field to find a value by part of its text.
 */
public class InputHierarchicComboBoxWithSearchField extends InputHierarchicComboBox {

    public InputHierarchicComboBoxWithSearchField(ColumnType columnType) {
        super(columnType);
    }

    @Override
    protected HierarchicComboBox newDynamicComboBox(boolean orderByValue, String[] labels) {
        // Only the kind of boxes changes. They are still built once through getDynamicComboBox, so
        // the height and the number of boxes always shown apply.
        return new HierarchicComboBoxWithSearchField(apiControllerAccess, columnType, orderByValue, labels);
    }
}
