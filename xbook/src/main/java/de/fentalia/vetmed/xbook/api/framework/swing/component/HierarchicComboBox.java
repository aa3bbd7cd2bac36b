package de.fentalia.vetmed.xbook.api.framework.swing.component;

import de.fentalia.vetmed.xbook.api.controller.ApiControllerAccess;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Choice of a value of a hierarchic code table (rows with ID, Value and ParentID, top level
 * ParentID 0): one combo box per level, each offering the values below the choice of the box above
 * it. The deepest choice is the value.
 */
public class HierarchicComboBox extends JPanel {

    private static final Logger logger = LoggerFactory.getLogger(HierarchicComboBox.class);

    protected final ApiControllerAccess apiControllerAccess;
    protected final ColumnType columnType;
    private final boolean orderByValue;
    private final String[] labels;
    private final ArrayList<Box> boxes = new ArrayList<>();
    private final JPanel boxPanel = new JPanel();
    private int comboHeight = 25;
    private int numberOfAlwaysDisplayedBoxes = 1;
    private SidebarPanel sidebar;
    private boolean boxesEnabled = true;

    public HierarchicComboBox(ApiControllerAccess apiControllerAccess, ColumnType columnType, boolean orderByValue, String[] labels) {
        this.apiControllerAccess = apiControllerAccess;
        this.columnType = columnType;
        this.orderByValue = orderByValue;
        this.labels = labels;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setOpaque(false);
        boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.Y_AXIS));
        boxPanel.setOpaque(false);
        add(boxPanel);
        // Shows the top level at once.
        updateBoxes(0);
    }

    /**
     * The values directly below the parent, in display order.
     */
    private ArrayList<Item> getChildren(String parentId) {
        ArrayList<Item> items = new ArrayList<>();
        // A box with the empty choice has a null id, so nothing is offered below it.
        if (parentId == null) {
            return items;
        }
        try {
            for (Map.Entry<String, String> entry : apiControllerAccess.getCodeTableChildren(columnType, parentId).entrySet()) {
                items.add(new Item(entry.getKey(), entry.getValue()));
            }
        } catch (NotLoggedInException | StatementNotExecutedException e) {
            // A failed query is logged and gives no children, so no box is built for them instead
            // of failing.
            logger.error("Exception", e);
        }
        if (orderByValue) {
            // Case-insensitive by shown text; otherwise the order of the returned map is kept.
            items.sort((a, b) -> a.value.compareToIgnoreCase(b.value));
        }
        return items;
    }

    /**
     * Rebuilds the boxes below the given level: box {@code level} offers the values below the
     * choice of the box above it (the top level for level 0).
     */
    private void updateBoxes(int level) {
        // Drops this level and everything below it, since their values depended on the choice
        // above.
        while (boxes.size() > level) {
            boxes.remove(boxes.size() - 1);
        }
        String parentId = level == 0 ? "0" : boxes.get(level - 1).getSelectedId();
        ArrayList<Item> children = getChildren(parentId);
        // Only the first box gets values; the rest are empty padding up to
        // numberOfAlwaysDisplayedBoxes. With 3 and two top values: one box with both, plus two
        // empty disabled boxes. Deeper boxes with values appear when a choice calls this again.
        while (!children.isEmpty() || boxes.size() < numberOfAlwaysDisplayedBoxes) {
            Box box = new Box(boxes.size(), children);
            boxes.add(box);
            children = new ArrayList<>();
        }
        layoutBoxes();
    }

    private void layoutBoxes() {
        boxPanel.removeAll();
        for (Box box : boxes) {
            JPanel row = new JPanel(new BorderLayout(5, 0));
            row.setOpaque(false);
            row.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
            if (labels != null && box.level < labels.length) {
                JLabel label = new JLabel(labels[box.level]);
                // Labels are 90 px wide; boxes beyond the label array get no label and take the
                // full width.
                label.setPreferredSize(new Dimension(90, comboHeight));
                row.add(label, BorderLayout.WEST);
            }
            box.setPreferredSize(new Dimension(100, comboHeight));
            row.add(box, BorderLayout.CENTER);
            // Caps the row height so BoxLayout does not stretch rows into spare space; the 2
            // covers the 1 px border above and below.
            row.setMaximumSize(new Dimension(Integer.MAX_VALUE, comboHeight + 2));
            boxPanel.add(row);
        }
        revalidate();
        repaint();
    }

    /**
     * @return the boxes shown, from the top level down
     */
    public ArrayList<Box> getAllBoxes() {
        // A copy; changing it does not change the boxes shown.
        return new ArrayList<>(boxes);
    }

    /**
     * @return the id of the deepest choice, or null if nothing is chosen
     */
    public String getSelectedId() {
        String id = null;
        for (Box box : boxes) {
            // Stops at the first empty choice, so with choices A, B and empty the result is B's
            // id.
            if (box.getSelectedId() == null) {
                break;
            }
            id = box.getSelectedId();
        }
        return id;
    }

    /**
     * Chooses the value with the id and all its parents; clears the choice for an unknown id.
     */
    public void setSelectedId(String id) {
        ArrayList<String> path = new ArrayList<>();
        // Null, empty and "-1" ids clear the choice.
        if (id != null && !id.isEmpty() && !id.equals("-1")) {
            try {
                path = apiControllerAccess.getMultiComboBoxDataParents(columnType.getConnectedTableName(), id);
            } catch (NotLoggedInException | StatementNotExecutedException e) {
                logger.error("Exception", e);
            }
            // The path is turned top-down when it starts with the id itself: [7, 3, 1] for id 7
            // becomes [1, 3, 7].
            if (path.size() > 1 && path.get(0).equals(id)) {
                path = new ArrayList<>(path);
                Collections.reverse(path);
            }
        }
        // Each select below fires the item listener, which builds the next level before it is
        // selected.
        updateBoxes(0);
        for (int level = 0; level < path.size() && level < boxes.size(); level++) {
            if (!boxes.get(level).select(path.get(level))) {
                // Stops at the first id a box does not offer, keeping the choice made so far.
                break;
            }
        }
    }

    public void clear() {
        updateBoxes(0);
    }

    public void setComboHeight(int comboHeight) {
        this.comboHeight = comboHeight;
        layoutBoxes();
    }

    /**
     * Shows at least this many boxes, the ones without values empty.
     */
    public void setNumberOfAlwaysDisplayedBoxes(int number) {
        this.numberOfAlwaysDisplayedBoxes = number;
        // Reapplies the current choice so the boxes are rebuilt with the new count without losing
        // it.
        String selected = getSelectedId();
        setSelectedId(selected);
    }

    /**
     * The sidebar shown while a box has the focus.
     */
    public void setSidebar(SidebarPanel sidebar) {
        this.sidebar = sidebar;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.boxesEnabled = enabled;
        for (Box box : boxes) {
            // A box holding only the empty choice stays disabled; boxesEnabled makes later boxes
            // follow the setting too.
            box.setEnabled(enabled && box.getItemCount() > 1);
        }
    }

    /**
     * Passes focus events of a box on to the listeners of this component.
     */
    private final FocusListener focusForwarder = new FocusListener() {
        @Override
        public void focusGained(FocusEvent e) {
            // Shows this component's sidebar in the main frame, when both exist.
            if (sidebar != null && AbstractMainFrame.getMainFrame() != null) {
                AbstractMainFrame.getMainFrame().setSidebar(sidebar);
            }
            // The panel's own focus listeners hear the focus changes of its boxes.
            for (FocusListener listener : getFocusListeners()) {
                listener.focusGained(e);
            }
        }

        @Override
        public void focusLost(FocusEvent e) {
            for (FocusListener listener : getFocusListeners()) {
                listener.focusLost(e);
            }
        }
    };

    /**
     * A value of the code table.
     */
    public static class Item {

        private final String id;
        private final String value;

        public Item(String id, String value) {
            this.id = id;
            // A null value shows as "" and keeps the sort from failing.
            this.value = value == null ? "" : value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * The combo box of one level; its first choice is empty.
     */
    public class Box extends JComboBox<Item> {

        private final int level;

        Box(int level, ArrayList<Item> items) {
            this.level = level;
            // The empty first item has a null id and means no choice.
            addItem(new Item(null, ""));
            for (Item item : items) {
                addItem(item);
            }
            setBackground(Colors.INPUT_FIELD_INPUT_BACKGROUND);
            setEnabled(boxesEnabled && !items.isEmpty());
            addFocusListener(focusForwarder);
            addItemListener(e -> {
                // Adding the first item selects it and fires this listener; the contains check
                // skips that while the box is not yet in the list, and also for boxes already
                // removed.
                if (e.getStateChange() == ItemEvent.SELECTED && boxes.contains(this)) {
                    updateBoxes(level + 1);
                }
            });
        }

        public String getSelectedId() {
            Item item = (Item) getSelectedItem();
            return item == null ? null : item.id;
        }

        /**
         * Chooses the value with the id.
         *
         * @return false if the box does not offer it
         */
        boolean select(String id) {
            for (int i = 0; i < getItemCount(); i++) {
                // id must not be null; the empty choice has a null id and never matches.
                if (id.equals(getItemAt(i).id)) {
                    setSelectedIndex(i);
                    return true;
                }
            }
            return false;
        }
    }
}
