package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.numbers;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.XBookConfiguration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A whole-number input with buttons to count up and down. If "count up" is ticked (remembered in
 * the configuration under the given property), a new entry starts with the last value plus one.
 */
public class InputIntegerSpinnerWithAutoRaise extends InputIntegerField {

    private final String propertyName;
    private JCheckBox autoRaise;
    private JButton up;
    private JButton down;

    public InputIntegerSpinnerWithAutoRaise(ColumnType columnType, String propertyName) {
        super(columnType);
        this.propertyName = propertyName;
    }

    @Override
    protected void createFieldInput() {
        super.createFieldInput();
        up = new JButton("+");
        down = new JButton("-");
        up.addActionListener(e -> step(1));
        down.addActionListener(e -> step(-1));
        JPanel buttons = new JPanel(new GridLayout(1, 2));
        buttons.add(down);
        buttons.add(up);
        // The tick starts from the stored property, false if it is not set yet.
        autoRaise = new JCheckBox(Loc.get("AUTO_RAISE"), XBookConfiguration.getBoolean(propertyName, false));
        autoRaise.setFont(autoRaise.getFont().deriveFont(Font.PLAIN, 10f));
        autoRaise.setOpaque(false);
        // Every change of the tick is written straight back to the configuration.
        autoRaise.addActionListener(e -> XBookConfiguration.setProperty(propertyName, String.valueOf(autoRaise.isSelected())));
        // narrow buttons and a small box, so that the field keeps room to be typed into
        up.setMargin(new Insets(0, 6, 0, 6));
        down.setMargin(new Insets(0, 6, 0, 6));
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.WEST);
        east.add(autoRaise, BorderLayout.EAST);
        JPanel panel = new JPanel(new BorderLayout());
        // The text field built by the superclass is moved into this panel.
        panel.add(textField, BorderLayout.CENTER);
        panel.add(east, BorderLayout.EAST);
        setContent(panel);
    }

    private void step(int delta) {
        String text = getText().trim();
        // Without a number, "+" gives 1 and "-" gives 0; the result never drops below 0, e.g. "0"
        // and "-" stay at 0.
        int value = isNumber(text) ? Integer.parseInt(text) + delta : Math.max(delta, 0);
        setText(String.valueOf(Math.max(value, 0)));
        // Runs the same check and styling as when the field is left after typing.
        actionOnFocusLost();
    }

    /**
     * With "count up" ticked and a number entered, the next entry gets that number plus one.
     */
    @Override
    public void prepareForNewEntry(boolean ignoreRememberValues) {
        String text = getText().trim();
        if (autoRaise != null && autoRaise.isSelected() && isNumber(text)) {
            // For example "41" becomes "42"; the value is raised even when ignoreRememberValues is
            // set.
            setText(String.valueOf(Integer.parseInt(text) + 1));
        } else {
            super.prepareForNewEntry(ignoreRememberValues);
        }
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        // Text field first, then "+" and "-".
        ArrayList<Component> components = super.getMyFocusableComponents();
        components.add(up);
        components.add(down);
        return components;
    }
}
