package de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox;

import de.fentalia.vetmed.xbook.api.exception.InvalidSelectionException;

import javax.swing.JCheckBox;

/**
 * A check box whose state is read and set as a {@link Selection}.
 */
public class ModernCheckbox extends JCheckBox {

    public enum Selection {
        SELECTED, DESELECTED
    }

    public ModernCheckbox() {
        this("");
    }

    public ModernCheckbox(String text) {
        super(text);
        // Not opaque, so the background of the parent shows through.
        setOpaque(false);
    }

    public Selection getCurrentSelection() {
        return isSelected() ? Selection.SELECTED : Selection.DESELECTED;
    }

    /**
     * @throws InvalidSelectionException if no selection is given
     */
    public void setSelection(Selection selection) throws InvalidSelectionException {
        // Null is rejected rather than treated as deselected.
        if (selection == null) {
            throw new InvalidSelectionException();
        }
        setSelected(selection == Selection.SELECTED);
    }
}
