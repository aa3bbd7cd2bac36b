package de.fentalia.vetmed.xbook.api.gui.content;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XImageButton;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.EnumMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * The bar of image buttons above a content: two rows with a left, a centre and a right group each.
 * A row without buttons is hidden.
 */
public class ButtonPanel extends JPanel {

    public enum Position { NORTH_WEST, NORTH_CENTER, NORTH_EAST, SOUTH_WEST, SOUTH_CENTER, SOUTH_EAST }

    /**
     * Filled by createRow(); it must be declared before north and south, whose initialisers
     * already put into it.
     */
    private final EnumMap<Position, JPanel> groups = new EnumMap<>(Position.class);
    private final JPanel north = createRow(Position.NORTH_WEST, Position.NORTH_CENTER, Position.NORTH_EAST);
    private final JPanel south = createRow(Position.SOUTH_WEST, Position.SOUTH_CENTER, Position.SOUTH_EAST);

    public ButtonPanel() {
        super(new BorderLayout());
        setBackground(Colors.SIDEBAR_BACKGROUND);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Colors.INPUT_FIELD_INPUT_BORDER),
                BorderFactory.createEmptyBorder(2, 6, 2, 6)));
        add(north, BorderLayout.NORTH);
        add(south, BorderLayout.SOUTH);
        // Rows start hidden and addImageButton() shows the row a button goes to, so an empty row
        // takes no height.
        north.setVisible(false);
        south.setVisible(false);
    }

    private JPanel createRow(Position west, Position center, Position east) {
        JPanel row = new JPanel(new BorderLayout());
        row.setOpaque(false);
        String[] places = {BorderLayout.WEST, BorderLayout.CENTER, BorderLayout.EAST};
        int[] alignments = {FlowLayout.LEFT, FlowLayout.CENTER, FlowLayout.RIGHT};
        Position[] positions = {west, center, east};
        for (int i = 0; i < 3; i++) {
            // 4 px between buttons, 2 px above and below them.
            JPanel group = new JPanel(new FlowLayout(alignments[i], 4, 2));
            group.setOpaque(false);
            groups.put(positions[i], group);
            row.add(group, places[i]);
        }
        return row;
    }

    /**
     * @return a bar with a back button (left) and a save button (right)
     */
    public static ButtonPanel backAndSave(ActionListener back, ActionListener save) {
        ButtonPanel panel = new ButtonPanel();
        panel.addImageButton(Position.NORTH_WEST, Images.BUTTONPANEL_BACK, Loc.get("BACK"), back);
        // The save button is 1.7 times as wide as a standard one.
        panel.addImageButton(Position.NORTH_EAST, Images.BUTTONPANEL_SAVE, Loc.get("SAVE"), 1.7, save);
        return panel;
    }

    /**
     * Adds an image button of standard width at the position.
     */
    public XImageButton addImageButton(Position position, Icon icon, String label, ActionListener action) {
        return addImageButton(position, icon, label, 1.0, action);
    }

    /**
     * Adds an image button at the position, {@code widthFactor} times as wide as a standard one.
     */
    public XImageButton addImageButton(Position position, Icon icon, String label, double widthFactor, ActionListener action) {
        XImageButton button = new XImageButton(icon, label, widthFactor);
        // A null action gives a button without a listener.
        if (action != null) {
            button.addActionListener(action);
        }
        groups.get(position).add(button);
        (position.name().startsWith("NORTH") ? north : south).setVisible(true);
        revalidate();
        return button;
    }
}
