/*
 * Screen where the user sets the values that limit the projects listed for synchronisation.
 * getContent builds a stack of rows from getProjectRows. The buttons go back to the given
 * synchronisation screen, clear the rows, or copy the rows' values into a SyncFilterData, hand it
 * to that screen with setFilter and switch back to it. rowProjectName is assigned while
 * getProjectRows builds its list, and getCurrentSelection reads only that row.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.filter;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractProjectManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.Synchronisation;

import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Filter of the projects offered for synchronisation; applying it returns to the synchronisation
 * screen, which then lists only the matching projects.
 */
public class SyncFilter extends AbstractContent {

    protected final Synchronisation syncPanel;
    protected AbstractSyncFilterRow<String> rowProjectName;
    /**
     * Filled by getContent; reset walks this list, so it only works once the content has been
     * built.
     */
    private ArrayList<AbstractSyncFilterRow> rows;

    public SyncFilter(Synchronisation syncPanel) {
        super();
        this.syncPanel = syncPanel;
        init();
    }

    /** The rows of the filter, in display order; by default the project name only. */
    protected ArrayList<AbstractSyncFilterRow> getProjectRows() {
        ArrayList<AbstractSyncFilterRow> list = new ArrayList<>();
        // Assigning the field inside the add keeps the reference that getCurrentSelection reads;
        // an override that leaves this row out must still set rowProjectName, because
        // getCurrentSelection dereferences it.
        list.add(rowProjectName = new SyncFilterRowTextField(AbstractProjectManager.PROJECT_PROJECTNAME.getDisplayName()));
        return list;
    }

    /** The values currently entered. */
    public SyncFilterData getCurrentSelection() {
        SyncFilterData data = new SyncFilterData();
        // A blank text field yields null here, which SyncFilterData treats as no restriction on
        // the name.
        data.setValueProjectName(rowProjectName.getCurrentData());
        return data;
    }

    /** Clears every row. */
    public void reset() {
        for (AbstractSyncFilterRow row : rows) {
            row.reset();
        }
    }

    @Override
    protected JPanel getContent() {
        JPanel panel = new JPanel(new StackLayout());
        panel.setBackground(Colors.CONTENT_BACKGROUND);
        panel.add(new XTitle(Loc.get("SYNCHRONISATION_FILTER")));
        rows = getProjectRows();
        for (AbstractSyncFilterRow row : rows) {
            panel.add(row);
        }
        return panel;
    }

    @Override
    public ButtonPanel getButtonBar() {
        ButtonPanel panel = new ButtonPanel();
        panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_BACK, Loc.get("BACK"), e -> Content.setContent(syncPanel));
        panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_REVERT, Loc.get("RESET"), e -> reset());
        // The filter is set before the switch, so the synchronisation screen already holds the new
        // selection when it is shown again.
        panel.addImageButton(ButtonPanel.Position.NORTH_EAST, Images.BUTTONPANEL_FILTER, Loc.get("APPLY_FILTER"), 1.7, e -> {
            syncPanel.setFilter(getCurrentSelection());
            Content.setContent(syncPanel);
        });
        return panel;
    }
}
