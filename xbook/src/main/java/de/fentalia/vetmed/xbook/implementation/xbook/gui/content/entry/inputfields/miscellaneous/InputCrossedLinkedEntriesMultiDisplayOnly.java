package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous;

import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntry;

/**
 * Shows the entries of another table linked to the entry; the links are changed in the masks of
 * the other table, so nothing is saved here.
 */
public class InputCrossedLinkedEntriesMultiDisplayOnly extends InputCrossedLinkedEntriesMulti {

    public InputCrossedLinkedEntriesMultiDisplayOnly(AbstractEntry entry, AbstractBaseEntryManager manager,
            AbstractCrossLinkedManager crossLinkedManager, boolean mandatory) {
        super(entry, manager, crossLinkedManager, mandatory);
        setRememberValueFieldDisabled();
    }

    @Override
    protected boolean hasButtons() {
        return false;
    }

    /**
     * Nothing is written, so the link table of the data set stays as it is.
     */
    @Override
    public void save(DataSetOld data) {
        // the links belong to the other table's entries and are saved there
    }

    /**
     * Always valid, even when the field is mandatory.
     */
    @Override
    public boolean isValidInput() {
        return true;
    }
}
