/*
 * A whole-number input with a unit label to the right of the text field; reading, storing and
 * checking the number are inherited from InputIntegerField. The static withUnit helper builds the
 * panel and is shared with InputLabeledFloatField.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.numbers;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A whole-number input with its unit behind it, e.g. "cm".
 */
public class InputLabeledIntegerField extends InputIntegerField {

    private final String unit;

    public InputLabeledIntegerField(ColumnType columnType, String unit) {
        super(columnType);
        this.unit = unit;
    }

    @Override
    protected void createFieldInput() {
        super.createFieldInput();
        // This replaces the content set by super with a panel around the same textField, so super
        // must create textField first.
        setContent(withUnit(textField, unit));
    }

    /**
     * @return the field with the unit label at its right
     */
    static JPanel withUnit(javax.swing.JComponent field, String unit) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(field, BorderLayout.CENTER);
        JLabel label = new JLabel(unit);
        // The empty border leaves a 5-pixel gap between the field and the unit.
        label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        panel.add(label, BorderLayout.EAST);
        return panel;
    }
}
