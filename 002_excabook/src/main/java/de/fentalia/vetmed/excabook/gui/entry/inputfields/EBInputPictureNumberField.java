/*
 * Edits a photo's picture number with an integer spinner, giving the base class the property name
 * below. After each focus loss the photo entry's picture information is refreshed. The mandatory
 * state is held locally, starts false and changes only through setMandatoryStyle, which also sets
 * the background and bolds the label.
 */
package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.excabook.gui.entry.EBEntryPhoto;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.numbers.InputIntegerSpinnerWithAutoRaise;

public class EBInputPictureNumberField extends InputIntegerSpinnerWithAutoRaise {

    private boolean isMandatory = false;

    private final EBEntryPhoto entryPhoto;

    /**
     * Key passed to the spinner base class together with the picture number column.
     */
    private static final String PROPERTY_NAME = "photo_picture_number_autoraize_up";

    public EBInputPictureNumberField(EBEntryPhoto entry) {
	super(EBPhotoManager.PICTURE_NUMBER, PROPERTY_NAME);
	entryPhoto = entry;
    }

    @Override
    public void actionOnFocusLost() {
	super.actionOnFocusLost();
	entryPhoto.updatePictureInformationFields();
    }

    @Override
    public boolean isMandatory() {
	// Returns the local flag rather than the base's value, so only setMandatoryStyle decides
	// whether this field is mandatory.
	return isMandatory;
    }

    @Override
    public void setMandatoryStyle(boolean isMandatory) {

	this.isMandatory = isMandatory;

	if (isMandatory) {
	    // colorize the inputFieldPanel
	    colorizeBackground(Colors.INPUT_FIELD_MANDATORY_BACKGROUND);
	    // set label to bold
	    firstLineLabel.setText("<html><b>" + titleString + "</b></html>");
	} else {
	    colorizeBackground(Colors.INPUT_FIELD_BACKGROUND);
	    firstLineLabel.setText(titleString);
	}

	// update view
	revalidate();
	repaint();

    }

    @Override
    protected void createFieldInput() {
	super.createFieldInput();
	// Runs after the base has built the input, then disables the remember-value option for this
	// field.
	setRememberValueFieldDisabled();

    }

}
