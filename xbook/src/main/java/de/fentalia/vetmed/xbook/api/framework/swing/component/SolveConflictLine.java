package de.fentalia.vetmed.xbook.api.framework.swing.component;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.awt.GridLayout;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * One conflicting value of a synchronisation: the local and the server version side by side, of
 * which the user picks one. A line may stand for several columns that are taken over together (for
 * example an id and its database number).
 */
public class SolveConflictLine extends JPanel {

    private final HashMap<ColumnType, String> localValues;
    private final HashMap<ColumnType, String> globalValues;
    private final String tableName;
    private final JRadioButton localButton;
    private final JRadioButton globalButton;

    /**
     * The two maps should hold the same columns, because isDifferent compares them as a whole.
     * Null texts are shown as empty.
     */
    public SolveConflictLine(HashMap<ColumnType, String> localValues, String localText,
            HashMap<ColumnType, String> globalValues, String globalText, String displayName, String tableName) {
        super(new GridLayout(1, 3, 5, 0));
        this.localValues = localValues;
        this.globalValues = globalValues;
        this.tableName = tableName;
        setBackground(Colors.CONTENT_BACKGROUND);
        setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        // The local side starts selected, so an untouched line keeps the local value.
        localButton = new JRadioButton(Loc.get("LOCAL_VALUE") + ": " + (localText == null ? "" : localText), true);
        globalButton = new JRadioButton(Loc.get("SERVER_VALUE") + ": " + (globalText == null ? "" : globalText));
        localButton.setOpaque(false);
        globalButton.setOpaque(false);
        // The group keeps exactly one of the two sides selected at any time.
        ButtonGroup group = new ButtonGroup();
        group.add(localButton);
        group.add(globalButton);
        add(new JLabel(displayName));
        add(localButton);
        add(globalButton);
    }

    public boolean isLocalSelected() {
        return localButton.isSelected();
    }

    /**
     * The values of the chosen side, by column.
     */
    public HashMap<ColumnType, String> getSelectedValues() {
        // Returns the map passed in, not a copy, so changes made through it change this line.
        return isLocalSelected() ? localValues : globalValues;
    }

    /** Whether the two sides hold different values. */
    public boolean isDifferent() {
        // Differing key sets also count as different. Two null values for a column count as equal.
        return !localValues.equals(globalValues);
    }

    public String getTableName() {
        return tableName;
    }
}
