/*
 * Places visible components in a row-major grid of equal cells, with as many columns as fit the
 * container's inner width. The cell size and the column count are recomputed from the components
 * on every call, and hidden components take no cell. The preferred height depends on the current
 * width: a narrower container gets fewer columns and more rows.
 */
package de.fentalia.vetmed.xbook.api.framework.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A grid of equally sized cells whose number of columns follows the width of the container. A
 * cell is at least the given size and as large as the largest preferred size of the components.
 */
public class DynamicGridLayout implements LayoutManager {

    private static final int GAP = 6;
    private final Dimension minCellSize;

    public DynamicGridLayout(int minCellWidth, int minCellHeight) {
        this(new Dimension(minCellWidth, minCellHeight));
    }

    public DynamicGridLayout(Dimension minCellSize) {
        this.minCellSize = new Dimension(minCellSize);
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    private Dimension cellSize(Container parent) {
        Dimension cell = new Dimension(minCellSize);
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                cell.width = Math.max(cell.width, d.width);
                cell.height = Math.max(cell.height, d.height);
            }
        }
        return cell;
    }

    private int visibleCount(Container parent) {
        int n = 0;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                n++;
            }
        }
        return n;
    }

    private int columns(Container parent, Dimension cell) {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right;
        // A container that is not yet sized (width 0) puts all visible components in one row.
        // Otherwise c cells need c*w+(c-1)*GAP pixels, so c=(width+GAP)/(w+GAP); for example,
        // width 300 and cell width 90 give 306/96 = 3 columns.
        int cols = width <= 0 ? visibleCount(parent) : (width + GAP) / (cell.width + GAP);
        // There is at least one column, which also keeps the modulo and the division in
        // layoutContainer from dividing by zero.
        return Math.max(1, cols);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            Dimension cell = cellSize(parent);
            int n = visibleCount(parent);
            // The column count is capped by the number of components, so 2 components never claim
            // the width of 3 cells. Rows round up, so 7 components in 3 columns give 3 rows.
            int cols = Math.min(Math.max(1, n), columns(parent, cell));
            int rows = n == 0 ? 0 : (n + cols - 1) / cols;
            return new Dimension(cols * (cell.width + GAP) - GAP + in.left + in.right,
                    Math.max(0, rows * (cell.height + GAP) - GAP) + in.top + in.bottom);
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        Dimension cell = cellSize(parent);
        Insets in = parent.getInsets();
        return new Dimension(cell.width + in.left + in.right, cell.height + in.top + in.bottom);
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            Dimension cell = cellSize(parent);
            int cols = columns(parent, cell);
            int i = 0;
            for (Component c : parent.getComponents()) {
                if (c.isVisible()) {
                    // i counts only visible components, so hidden ones leave no gap. With 3
                    // columns, the fifth visible component (i=4) goes to column 1, row 1.
                    c.setBounds(in.left + (i % cols) * (cell.width + GAP), in.top + (i / cols) * (cell.height + GAP),
                            cell.width, cell.height);
                    i++;
                }
            }
        }
    }
}
