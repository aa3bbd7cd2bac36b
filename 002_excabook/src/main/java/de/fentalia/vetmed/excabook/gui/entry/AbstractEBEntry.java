/*
 * Base class for entry masks that adds auto-saving and previous/next entry navigation. After the
 * inherited initialisation it attaches a listener to every input element. Date choosers save on
 * focus loss. Cross-linked multi inputs save when their remove button is pressed, or when a link
 * is added while the current content is a SearchEntry. All other inputs save on focus loss only if
 * their text changed since focus was gained. Every trigger goes through autoSave, which does
 * nothing unless the auto-save setting is on and all mandatory fields are valid. The navigation
 * buttons are created with the button bar, hidden in multi-edit and new-entry mode, and shown in
 * update mode.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.EBConfiguration;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.exception.EntriesException;
import de.fentalia.vetmed.xbook.api.exception.IsAMandatoryFieldException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.exception.SwitchToNewModeImpossibleException;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XImageButton;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.XBookConfiguration;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntry;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCrossedLinkedEntriesMulti;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputDateChooser;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.search.SearchEntry;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractEBEntry extends AbstractEntry {
	
	private static final Logger logger = LoggerFactory.getLogger(AbstractEBEntry.class);
	
	/**
	 * Both buttons stay null until getButtonBar runs; toUpdateEntryMode and toNewEntryMode
	 * dereference them, so they rely on the button bar having been built first.
	 */
	private XImageButton prevEntryButton;
	private XImageButton nextEntryButton;
	
	public AbstractEBEntry(GeneralInputMaskMode m) {
		super(m, true);
	}
	
	public AbstractEBEntry(GeneralInputMaskMode m, boolean doInit) {
		super(m, doInit);
	}
	
	public AbstractEBEntry(GeneralInputMaskMode m, EntryDataSet data) {
		super(m, data);
	}

	@Override
	protected void initialise(boolean doInit) {
		super.initialise(doInit);
		// It is attached after super.initialise so that the input elements already exist. Masks
		// live as long as the program, so the setting is read when a save is due (autoSave).
		addAutoSaveListener();
	}
	
	private void addAutoSaveListener() {
		// Date choosers are hooked on their editor's UI component rather than on
		// getFocusableComponents, and cross-linked lists are hooked on their button and list
		// model.
		for (AbstractInputElement inputElement : getInputElements()) {
			if (inputElement instanceof InputDateChooser) {
				((InputDateChooser)inputElement).getDateChooser().getDateEditor().getUiComponent().addFocusListener(getDateChooserAutoSaveListener());
			} else if (inputElement instanceof InputCrossedLinkedEntriesMulti) {
				InputCrossedLinkedEntriesMulti crossedLinked = (InputCrossedLinkedEntriesMulti)inputElement;
				// Removing a link saves through the remove button, since intervalRemoved in the
				// list listener does nothing.
				crossedLinked.getRemoveButton().addActionListener(e -> autoSave());
				crossedLinked.getListModel().addListDataListener(getCrossLinkedAutoSaveListener());
			} else {
				for (Component focusableComponent : inputElement.getFocusableComponents()) {				
					focusableComponent.addFocusListener(getAutoSaveListener(inputElement));
				}
			}
		}
	}
	
	private ListDataListener getCrossLinkedAutoSaveListener() {
		return new ListDataListener() {
			
			@Override
			public void intervalRemoved(ListDataEvent e) {
			}
			
			@Override
			public void intervalAdded(ListDataEvent e) {
				if (Content.getCurrentContent() instanceof SearchEntry) {
					autoSave(); // if a link is added in search entry mode, the element is saved
				}
			}
			
			@Override
			public void contentsChanged(ListDataEvent e) {
			}
		};
	}

	private FocusListener getDateChooserAutoSaveListener() {
		return new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				// This saves on every focus loss, with no check for a changed value.
				autoSave();
			}
			
			@Override
			public void focusGained(FocusEvent e) {
			}
		};
	}
	
	private FocusListener getAutoSaveListener(AbstractInputElement inputElement) {
		return new FocusListener() {
			
			// This is a per-element snapshot of the text taken on focus gain; it starts empty.
			private String currentValue = "";
			
			@Override
			public void focusLost(FocusEvent e) {
				// For example, text "A" at focus gain and "AB" at focus loss triggers a save,
				// while leaving "A" unchanged does not.
				if (!currentValue.equals(getStringRepresentation())) {
					autoSave();
				}
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				currentValue = getStringRepresentation();
			}
			
			private String getStringRepresentation() {
				// A null representation is treated as empty, so a null value compared with an
				// empty snapshot counts as unchanged.
				return inputElement.getStringRepresentation() == null ? "" : inputElement.getStringRepresentation();
			}
		};
	}
	
	/**
	 * Saves the AbstractEBEntry automatically and notifies the user with the {@link Footer}
	 * if every mandatory field is set.
	 */
	private void autoSave() {
		// Auto-save is off unless configured. Incomplete entries are skipped silently, with no
		// footer message.
		if (!XBookConfiguration.getBoolean(EBConfiguration.AUTO_SAVE, false) || !checkIfAllMandatoryFieldsFilled()) return;
		
		try {
			// loadedData is replaced by the saved data set, so previous/next navigation starts
			// from the saved entry.
			loadedData = saveEntryWithCurrentValues();
			actionOnSave(false);
			Footer.displayConfirmation(Loc.get("AUTO_SAVE_SUCCESSFUL"));
		} catch (NotLoggedInException | IsAMandatoryFieldException | NotLoadedException
				| EntriesException | StatementNotExecutedException | NoRightException
				| NotConnectedException | IOException e) {
			// If saving throws, loadedData keeps its previous value and the failure is only logged
			// and shown in the footer.
			logger.error("Exception", e);
			Footer.displayError(Loc.get("ERROR_WHILE_AUTO_SAVING"));
		}
	}
	
	private boolean checkIfAllMandatoryFieldsFilled() {
		// The loop stops at the first mandatory element whose input is not valid; optional
		// elements are skipped, and with no input elements the result is true.
		for (AbstractInputElement inputElement : getInputElements())
			if (inputElement.isMandatory() && !inputElement.isValidInput())
				return false;
		return true;
		
	}
	
	@Override
	public ButtonPanel getButtonBar() {
		ButtonPanel bp = super.getButtonBar();
		// The controller loads the entry before loadedData within this mask's manager. A query or
		// rights failure shows a footer message, and a lost login opens the login screen.
		prevEntryButton = bp.addImageButton(
				ButtonPanel.Position.NORTH_CENTER,
				Images.BUTTONPANEL_PREVENTRY,
				Loc.get("PREVIOUS_ENTRY"),
				e -> {
					try {
						((EBController)mainFrame.getController()).loadPreviousEntry(loadedData, getManager());
					} catch (StatementNotExecutedException e1) {
						Footer.displayError(Loc.get("QUERY_EXECUTION_ERROR"));
						logger.info("Exception", e1);
					} catch (NotLoggedInException e1) {
						mainFrame.displayLoginScreen();
						logger.info("Exception", e1);
					} catch (NoRightException e1) {
						Footer.displayError(Loc.get("ERROR_MESSAGE>NO_RIGHTS"));
						logger.info("Exception", e1);
					}
				});
		// Navigation is hidden in multi-edit mode; the next button follows the same rule.
		if (isMultiEditMode())
			prevEntryButton.setVisible(false);
		nextEntryButton = bp.addImageButton(
				ButtonPanel.Position.NORTH_CENTER,
				Images.BUTTONPANEL_NEXTENTRY,
				Loc.get("NEXT_ENTRY"),
				e -> {
					try {
						((EBController)mainFrame.getController()).loadNextEntry(loadedData, getManager());
					} catch (StatementNotExecutedException e1) {
						Footer.displayError(Loc.get("QUERY_EXECUTION_ERROR"));
						logger.info("Exception", e1);
					} catch (NotLoggedInException e1) {
						mainFrame.displayLoginScreen();
						logger.info("Exception", e1);
					} catch (NoRightException e1) {
						Footer.displayError(Loc.get("ERROR_MESSAGE>NO_RIGHTS"));
						logger.info("Exception", e1);
					}
				});
		if (isMultiEditMode())
			nextEntryButton.setVisible(false);
		return bp;
	}

	@Override
	protected void toUpdateEntryMode() throws SwitchToNewModeImpossibleException {
		super.toUpdateEntryMode();
		// Update mode shows both navigation buttons, even ones hidden earlier for multi-edit mode.
		nextEntryButton.setVisible(true);
		prevEntryButton.setVisible(true);
	}

	@Override
	public void toNewEntryMode(boolean ignoreRememberValues) throws SwitchToNewModeImpossibleException {
		super.toNewEntryMode(ignoreRememberValues);
		// New-entry mode hides both buttons, whatever their earlier state.
		nextEntryButton.setVisible(false);
		prevEntryButton.setVisible(false);
	}
}
