package de.fentalia.vetmed.xbook.api.gui.navigation;

import de.fentalia.vetmed.xbook.api.gui.navigation.INavigation.Mode;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * An item of the main navigation: a label that runs an action or opens a popup of further items.
 * Every item is offered only in its modes.
 */
public class MainNavigationElement extends JPanel {

    private final int prio;
    private final EnumSet<Mode> modes;
    private final Runnable action;
    private final List<PopupEntry> popupEntries = new ArrayList<>();
    /**
     * Not logged in until setMode() is called; the popup filters its entries by this mode.
     */
    private Mode currentMode = Mode.NOT_LOGGED_IN;

    private record PopupEntry(int prio, JComponent component, EnumSet<Mode> modes) {
    }

    /**
     * @param action what a click runs; null to open the popup instead
     */
    public MainNavigationElement(int prio, String label, Icon icon, Runnable action, Mode... modes) {
        super(new BorderLayout());
        this.prio = prio;
        this.action = action;
        this.modes = toSet(modes);
        setOpaque(false);
        JLabel text = new JLabel(label, icon, JLabel.LEFT);
        text.setForeground(Colors.NAVIGATION_TEXT);
        text.setFont(text.getFont().deriveFont(14f));
        text.setBorder(BorderFactory.createEmptyBorder(10, 12, 10, 12));
        add(text, BorderLayout.CENTER);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (MainNavigationElement.this.action != null) {
                    MainNavigationElement.this.action.run();
                } else {
                    showPopup();
                }
            }
        });
    }

    static EnumSet<Mode> toSet(Mode... modes) {
        // No modes means every mode; EnumSet.copyOf of an empty list would throw, hence the check.
        return modes.length == 0 ? EnumSet.allOf(Mode.class) : EnumSet.copyOf(Arrays.asList(modes));
    }

    public int getPrio() {
        return prio;
    }

    /**
     * Whether this item is offered in the mode.
     */
    public boolean isAvailable(Mode mode) {
        return modes.contains(mode);
    }

    /**
     * Remembers the mode for the popup and shows the item if it is offered in the mode.
     */
    public void setMode(Mode mode) {
        currentMode = mode;
        setVisible(isAvailable(mode));
    }

    /**
     * Adds an item (a menu item or a separator) to the popup at the position.
     */
    public void addPopupItem(int prio, JComponent item, Mode... modes) {
        popupEntries.add(new PopupEntry(prio, item, toSet(modes)));
    }

    /**
     * Opens the popup with the items offered in the current mode, in the order of their positions.
     */
    public void showPopup() {
        JPopupMenu popup = new JPopupMenu();
        // Sorts a copy so the adding order is kept; the sort is stable, so equal positions stay in
        // adding order.
        List<PopupEntry> entries = new ArrayList<>(popupEntries);
        entries.sort(Comparator.comparingInt(PopupEntry::prio));
        // Starting as true drops separators at the top of the popup.
        boolean lastWasSeparator = true;
        for (PopupEntry entry : entries) {
            if (!entry.modes().contains(currentMode)) {
                continue;
            }
            boolean separator = entry.component() instanceof JSeparator;
            // Two separators in a row collapse to one, counting only entries of the current mode.
            if (separator && lastWasSeparator) {
                continue;
            }
            popup.add(entry.component());
            lastWasSeparator = separator;
        }
        // A separator left at the end is removed.
        if (lastWasSeparator && popup.getComponentCount() > 0) {
            popup.remove(popup.getComponentCount() - 1);
        }
        // A popup without entries is not opened.
        if (popup.getComponentCount() > 0) {
            popup.show(this, 0, getHeight());
        }
    }
}
