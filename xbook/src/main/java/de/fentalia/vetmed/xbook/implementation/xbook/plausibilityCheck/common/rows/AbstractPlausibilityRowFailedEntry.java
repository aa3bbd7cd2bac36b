package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.helper.ComponentHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One failed result of a plausibility task: a value (the concerned entry) and the keys of the
 * entries it concerns. Shows the error message, the value and one link per key that opens the
 * entry. Call {@link #init()} after construction to build the display.
 *
 * @param <C> the controller
 * @param <T> the type of the concerned value
 * @param <K> the type of the keys of the concerned entries
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractPlausibilityRowFailedEntry<C extends AbstractController, T, K> extends JPanel {

    protected final C controller;
    protected final AbstractPlausibilityCheckPanel plausiCheck;
    protected final String taskName;
    protected final String errorMessage;
    protected final T concernedEntry;
    protected final ArrayList<K> concernedKeys;

    public AbstractPlausibilityRowFailedEntry(C controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName,
            String errorMessage, T concernedEntry, ArrayList<K> concernedKeys) {
        super(new BorderLayout());
        this.controller = controller;
        this.plausiCheck = plausiCheck;
        this.taskName = taskName;
        this.errorMessage = errorMessage;
        this.concernedEntry = concernedEntry;
        // A null list means no related entries; any other list is kept as given.
        this.concernedKeys = concernedKeys == null ? new ArrayList<>() : concernedKeys;
    }

    /**
     * Builds the display of this row.
     */
    public void init() {
        // Clearing first lets a second call rebuild the display instead of adding to it.
        removeAll();
        // Not done in the constructor because getDetailDisplay calls abstract methods, and
        // subclass fields such as manager are set only after this constructor.
        add(BorderLayout.CENTER, ComponentHelper.wrapComponent(getDetailDisplay(), 0, 0, 10, 0));
        ComponentHelper.colorAllChildren(this, Colors.CONTENT_BACKGROUND, true);
    }

    /**
     * The text describing the concerned value, or null for none.
     */
    protected abstract String getConcernedValueRepresentation();

    /**
     * Opens the entry with the given key.
     */
    protected abstract void actionOnMouseClickedOnEntry(K key);

    /**
     * The link text of the i-th concerned entry.
     */
    public String getEntryText(int i) {
        return "[ " + Loc.get("OPEN_ENTRY") + " ]";
    }

    /**
     * The error message, the concerned value and one link per concerned entry.
     */
    protected JComponent getDetailDisplay() {
        JPanel wrapper = new JPanel(new StackLayout());
        wrapper.add(new JLabel("<html><b>" + errorMessage + "</b></html>"));
        String value = getConcernedValueRepresentation();
        // Null leaves out the value line.
        if (value != null) {
            wrapper.add(new JLabel("<html>" + value + "</html>"));
        }
        // The heading and the links appear only with at least one key.
        if (!concernedKeys.isEmpty()) {
            wrapper.add(ComponentHelper.wrapComponent(new JLabel("<html><b>" + Loc.get("RELATED_ENTRIES") + ":</b></html>"), 4, 10, 0, 0));
            JPanel links = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            for (int i = 0; i < concernedKeys.size(); i++) {
                // Each link's action keeps its own key.
                final K key = concernedKeys.get(i);
                // The index lets subclasses number the links.
                links.add(ComponentHelper.wrapComponent(createLink(getEntryText(i), () -> actionOnMouseClickedOnEntry(key)), 3, 10, 0, 0));
            }
            wrapper.add(links);
        }
        return wrapper;
    }

    /**
     * The text as an underlined (and, if wanted, bold) HTML link text.
     */
    static String toLinkText(String text, boolean bold) {
        // For example toLinkText("Open", true) gives "<html><u><b>Open</b></u></html>".
        return bold ? "<html><u><b>" + text + "</b></u></html>" : "<html><u>" + text + "</u></html>";
    }

    /**
     * A label looking like a link (bold while the mouse is over it) that runs the action on click.
     */
    static JLabel createLink(final String text, final Runnable action) {
        final JLabel label = new JLabel(toLinkText(text, false));
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                action.run();
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // Each change rebuilds the text from the original, so hovering never nests tags.
                label.setText(toLinkText(text, true));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                label.setText(toLinkText(text, false));
            }
        });
        return label;
    }
}
