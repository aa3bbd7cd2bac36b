/*
 * Stacks conflict lines vertically under an optional titled border and keeps them in a list so
 * that callers can read each line's choice afterwards.
 */
package de.fentalia.vetmed.xbook.api.framework.swing.component;

import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.util.ArrayList;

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

    /**
     * Records the line before showing it, so getLines holds exactly the lines added through this
     * method, in the order they were added.
     */
    public void add(SolveConflictLine line) {
        lines.add(line);
        super.add(line);
    }

    public ArrayList<SolveConflictLine> getLines() {
        return lines;
    }
}
