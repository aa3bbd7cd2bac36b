package de.fentalia.vetmed.xbook.api.framework.swing.component;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The conflict lines of one entry (or one table of it), shown one below the other.
 */
public class SolveConflictLineGroup extends JPanel {

    private final ArrayList<SolveConflictLine> lines = new ArrayList<>();

    public SolveConflictLineGroup(String title) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(Colors.CONTENT_BACKGROUND);
        if (title != null) {
            setBorder(BorderFactory.createTitledBorder(title));
        }
    }

    public void add(SolveConflictLine line) {
        lines.add(line);
        super.add(line);
    }

    public ArrayList<SolveConflictLine> getLines() {
        return lines;
    }

    /**
     * The chosen values of all lines, by column.
     */
    public HashMap<ColumnType, String> getSelectedValues() {
        HashMap<ColumnType, String> values = new HashMap<>();
        for (SolveConflictLine line : lines) {
            values.putAll(line.getSelectedValues());
        }
        return values;
    }
}
