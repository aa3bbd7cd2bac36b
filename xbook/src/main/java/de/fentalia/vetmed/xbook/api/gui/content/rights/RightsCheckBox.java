package de.fentalia.vetmed.xbook.api.gui.content.rights;

import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox;

/**
 * Check box of one right in a rights line; it starts with the right's value and hands the right
 * back with the current selection.
 */
public class RightsCheckBox extends ModernCheckbox {

    private final Rights right;

    public RightsCheckBox(Rights right) {
        this.right = right;
        setSelected(right.getValue());
        setToolTipText(right.getColumnType().getDisplayName());
    }

    /** The right with the value currently selected. */
    public Rights getRight() {
        // Writes the selection into the right held here and returns that same object, so each call
        // changes the right passed in.
        right.setValue(isSelected());
        return right;
    }
}
