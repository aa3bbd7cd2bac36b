package de.fentalia.vetmed.xbook.api.gui.content.entry.inputfields.combo;

import de.fentalia.vetmed.xbook.api.datatype.Key;

/**
 * An input choosing an entry of another table by its key (ID and database number).
 */
public interface IInputIdDbnrField {

    /**
     * Loads the offered entries again and chooses the entry with the key, e.g. one just created.
     */
    void selectEntry(Key key);
}
