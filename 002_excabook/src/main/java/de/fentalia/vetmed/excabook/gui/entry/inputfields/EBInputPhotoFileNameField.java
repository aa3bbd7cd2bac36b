/*
 * Picks a photo's file name through a file chooser shown at grid column 2, and refreshes the photo
 * entry's picture information after each focus loss. Its mandatory state is held locally: it
 * starts false and changes only through setMandatoryStyle, which also sets the background and
 * bolds the label.
 */
package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.excabook.gui.entry.EBEntryPhoto;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputFileNameChooser;

import java.util.ArrayList;

import javax.swing.filechooser.FileNameExtensionFilter;

public class EBInputPhotoFileNameField extends InputFileNameChooser {

    private boolean isMandatory = false;

    private final EBEntryPhoto entryPhoto;

    public EBInputPhotoFileNameField(EBEntryPhoto entry, ArrayList<FileNameExtensionFilter> filter) {
	super(EBPhotoManager.FILE_NAME, filter);
	setGridX(2);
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
	    // Non-mandatory state restores the plain background and the unbolded title.
	    colorizeBackground(Colors.INPUT_FIELD_BACKGROUND);
	    firstLineLabel.setText(titleString);
	}

	// update view
	revalidate();
	repaint();

    }
}
