package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.content.entry.inputfields.combo.IInputIdDbnrField;
import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.SwitchToNewModeImpossibleException;

import java.awt.BorderLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows a mask of another table from a field of a mask (e.g. a new location description from the
 * feature mask). Once the new entry is saved, the field's mask is shown again with that entry
 * chosen in the field; "back" returns without saving.
 */
public class EntryProxy extends AbstractEntry {

    private static final Logger logger = LoggerFactory.getLogger(EntryProxy.class);

    private final AbstractEntry entry;
    private final AbstractEntry returnEntry;

    /**
     * @param entry the mask shown
     * @param returnEntry the mask to return to
     */
    public EntryProxy(AbstractEntry entry, AbstractEntry returnEntry) {
        // doInit false: the proxy composes no sections and does not switch itself to new entry
        // mode; the shown mask was built on its own.
        super(entry.getGeneralMode(), false);
        this.entry = entry;
        this.returnEntry = returnEntry;
        // Drops what the base constructor put into the panel, so only the button bar and the shown
        // mask remain.
        removeAll();
        setLayout(new BorderLayout());
        ButtonPanel bar = new ButtonPanel();
        bar.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_BACK, Loc.get("BACK"), e -> {
            // The return target is cleared before going back, so a later save in the shown mask no
            // longer returns to this field.
            entry.setReturnTarget(null, null);
            Content.setContent(returnEntry);
        });
        add(bar, BorderLayout.NORTH);
        add(entry, BorderLayout.CENTER);
    }

    /**
     * The field in which the saved entry is chosen.
     */
    public void setLinkedInputField(IInputIdDbnrField field) {
        entry.setReturnTarget(returnEntry, field);
    }

    public AbstractEntry getEntry() {
        return entry;
    }

    /**
     * The shown mask composes its own sections.
     */
    @Override
    public void composeSections() {
        // nothing to compose: the proxy only holds the shown mask
    }

    @Override
    protected AbstractBaseEntryManager getManager() throws NotLoggedInException {
        return entry.getManager();
    }

    @Override
    public String getTableName() {
        return entry.getTableName();
    }

    /**
     * Empties the shown mask for a new entry.
     */
    @Override
    public void clearFields() {
        try {
            // The proxy has no fields of its own; the shown mask is emptied for a new entry with
            // remembered values dropped, which also makes it editable again.
            entry.toNewEntryMode(true);
        } catch (SwitchToNewModeImpossibleException e) {
            logger.error("Exception", e);
        }
    }

    @Override
    public SidebarPanel getSideBar() {
        return entry.getSideBar();
    }

    @Override
    public AbstractSubNavigation getSubNavigation() {
        return entry.getSubNavigation();
    }

    @Override
    public void updateContent() {
        // Only the shown mask is refreshed; the proxy's own project check and reload are not run.
        entry.updateContent();
    }

    @Override
    public void setFocus() {
        entry.setFocus();
    }
}
