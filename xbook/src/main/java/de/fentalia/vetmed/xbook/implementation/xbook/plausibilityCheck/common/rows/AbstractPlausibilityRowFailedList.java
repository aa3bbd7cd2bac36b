package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows;

import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.helper.ComponentHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The failed result of a plausibility task that found a list of concerned elements: shows the
 * error message and the display of every element. Call {@link #init()} after construction to
 * build the display.
 *
 * @param <C> the controller
 * @param <T> the type of the concerned elements
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractPlausibilityRowFailedList<C extends AbstractController, T> extends JPanel {

    protected final C controller;
    protected final AbstractPlausibilityCheckPanel plausiCheck;
    protected final String taskName;
    protected final String errorMessage;
    protected final List<T> concernedEntries;

    public AbstractPlausibilityRowFailedList(C controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName,
            String errorMessage, List<T> concernedEntries) {
        super(new BorderLayout());
        this.controller = controller;
        this.plausiCheck = plausiCheck;
        this.taskName = taskName;
        this.errorMessage = errorMessage;
        // A null list shows only the error message; any other list is kept as given.
        this.concernedEntries = concernedEntries == null ? new ArrayList<>() : concernedEntries;
    }

    /**
     * Builds the display of this row.
     */
    public void init() {
        // Clearing first lets a second call rebuild the display instead of adding to it.
        removeAll();
        JPanel wrapper = new JPanel(new StackLayout());
        wrapper.add(ComponentHelper.wrapComponent(new JLabel("<html><b>" + errorMessage + "</b></html>"), 0, 0, 4, 0));
        // Elements appear in list order; getDisplay is called only here, so subclass fields are
        // set by then when init runs after construction.
        for (int i = 0; i < concernedEntries.size(); i++) {
            wrapper.add(getDisplay(i, concernedEntries.get(i)));
        }
        add(BorderLayout.CENTER, ComponentHelper.wrapComponent(wrapper, 0, 0, 10, 0));
        ComponentHelper.colorAllChildren(this, Colors.CONTENT_BACKGROUND, true);
    }

    /**
     * The display of the concerned element with the given index.
     */
    protected abstract JComponent getDisplay(int index, T element);
}
