package de.fentalia.vetmed.xbook.api.gui.navigation;

import de.fentalia.vetmed.xbook.api.gui.IMainFrame;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A row of tabs below the main navigation, belonging to a group of screens.
 */
public abstract class AbstractSubNavigation extends JPanel {

    protected IMainFrame mainFrame;

    /** The tabs, built by {@link #createContent()} in this constructor. */
    protected ArrayList<SubNavigationElement> elements;

    public AbstractSubNavigation(IMainFrame mainFrame) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        this.mainFrame = mainFrame;
        setBackground(Colors.SIDEBAR_BACKGROUND);
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Colors.INPUT_FIELD_INPUT_BORDER));
        // createContent() runs in this constructor, before a subclass's own fields are set, so it
        // may use only mainFrame and static state.
        elements = createContent();
        // A null list gives an empty row.
        if (elements != null) {
            for (SubNavigationElement element : elements) {
                add(element);
            }
        }
    }

    /**
     * Builds the tabs.
     */
    protected abstract ArrayList<SubNavigationElement> createContent();
}
