package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.excabook.gui.entry.EBEntryPhoto;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.numbers.InputIntegerField;

/**
 * Film number of a photo entry (slides only). Like the picture number and the file name, its
 * mandatory state is set by the photo entry from the values of all three fields.
 */
public class EBInputFilmNumberField extends InputIntegerField {

    /**
     * The field starts as not mandatory and stays so until the photo entry sets the style.
     */
    private boolean isMandatory = false;

    private final EBEntryPhoto entryPhoto;

    public EBInputFilmNumberField(EBEntryPhoto entry) {
        super(EBPhotoManager.FILM_NUMBER);
        entryPhoto = entry;
    }

    @Override
    public void actionOnFocusLost() {
        super.actionOnFocusLost();
        // Lets the photo entry refresh its picture information once the number has been edited.
        entryPhoto.updatePictureInformationFields();
    }

    @Override
    public boolean isMandatory() {
        // This reports only the flag kept by setMandatoryStyle, so mandatory checks follow what
        // the photo entry decided.
        return isMandatory;
    }

    /**
     * Also sets whether the field is mandatory, as the style says.
     */
    @Override
    public void setMandatoryStyle(boolean isMandatory) {
        // The flag and the visible style are always set together, so they cannot disagree.
        this.isMandatory = isMandatory;
        super.setMandatoryStyle(isMandatory);
    }
}
