package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.excabook.gui.entry.EBEntryACPP;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntry;

import javax.swing.SwingUtilities;

/**
 * First layout of the ACPP of a feature: the choice of the ACPP entry, with a button that opens an
 * empty ACPP mask for a new one. This field saves the ACPP of the feature.
 */
public class EBInputAcppFirstLayout extends EBInputAcpp {

    /**
     * The first layout built last; the second layout, built right after it by the feature mask,
     * shows its choice.
     */
    static EBInputAcppFirstLayout lastCreated;

    public EBInputAcppFirstLayout(EBQueryManager manager) {
        // The ACPP mask has to exist before the superclass constructor runs, so it is created
        // first and only gets the field once this field is built.
        this(manager, new NewAcppEntry());
    }

    private EBInputAcppFirstLayout(EBQueryManager manager, NewAcppEntry newAcppEntry) {
        super(manager, newAcppEntry);
        newAcppEntry.field = this;
        // Must be set in the constructor: the second layout reads it in its own constructor, which
        // the feature mask calls right after this one.
        lastCreated = this;
    }

    /**
     * The ACPP mask opened by the "new" button. It is emptied when it opens; it then returns to
     * the mask holding the field once the new ACPP is saved, with that ACPP chosen.
     */
    private static class NewAcppEntry extends EBEntryACPP {

        private EBInputAcppFirstLayout field;

        NewAcppEntry() {
            super(GeneralInputMaskMode.SINGLE);
        }

        @Override
        public void clearFields() {
            super.clearFields();
            // The field is null until the constructor of the owning field sets it; a clear before
            // that sets no return target.
            if (field != null) {
                // The return target is the mask that holds the field when the ACPP mask is
                // emptied, found through the Swing component tree.
                setReturnTarget((AbstractEntry) SwingUtilities.getAncestorOfClass(AbstractEntry.class, field), field);
            }
        }
    }
}
