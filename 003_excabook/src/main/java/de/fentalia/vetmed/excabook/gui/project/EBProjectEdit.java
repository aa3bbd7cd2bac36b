/*
 * Builds the edit screen for an excavation project by handing the inherited project form three
 * groups of input fields (top, center, below) and adjusting which of them a user may touch.
 * applyUserRights reads the user's rights, the finalised state and the import state into fields,
 * and saveProject later branches on those same fields. So, in edit mode, the rights must be
 * applied before saving, or a restricted save is refused. Ticking the finalised checkbox starts a
 * background plausibility check that can untick it again. Before any save, checkBeforeSaving
 * rejects an activity number that another project already uses.
 */
package de.fentalia.vetmed.excabook.gui.project;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.sidebar.registries.EBSidebarRegistryProjectEdit;
import de.fentalia.vetmed.excabook.query.EBAuthorDocumentationManager;
import de.fentalia.vetmed.excabook.query.EBAuthorPrereportManager;
import de.fentalia.vetmed.excabook.query.EBCoworkerProjectManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.EntriesException;
import de.fentalia.vetmed.xbook.api.exception.IsAMandatoryFieldException;
import de.fentalia.vetmed.xbook.api.exception.MissingInputException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.framework.swing.raw.RawTwoDatesChooser;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractProjectManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputMultiComboTextBoxWithProjectData;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCheckBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputDateChooser;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputTwoDatesChooser;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextArea;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextField;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.AbstractProjectEdit;

import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Display a screen where the data of a project can be displayed and input fields to edit this data.
 */
public class EBProjectEdit extends AbstractProjectEdit {

	private static final Logger logger = LoggerFactory.getLogger(EBProjectEdit.class);

	/**
	 * Kept as a field because checkBeforeSaving reads its text for the uniqueness check and the
	 * limited-rights branches disable it and leave it out when saving.
	 */
	private InputTextField activityNumber;
	/**
	 * Held so the limited-rights branch can re-enable it and so its checkbox can carry the
	 * plausibility-check listener.
	 */
	private InputCheckBox finalised;
	/**
	 * Held so users with limited rights can be kept from changing it, both in the form and in the
	 * saved data.
	 */
	private InputCheckBox approved;
	/**
	 * Set only by applyUserRights, so it stays false until that runs. With the default,
	 * saveProject in edit mode would take the restricted branch and return null.
	 */
	private boolean userHasLimitedProjectEditRights;
	private boolean userHasEditRights;
	/**
	 * Cached so saveProject applies the same finalised state that applyUserRights used to unlock
	 * the form.
	 */
	private boolean projectFinalised;

	public EBProjectEdit() {
		super();
	}

	/**
	 * @param projectToEdit the project to edit
	 */
	public EBProjectEdit(ProjectDataSet projectToEdit) {
		super(projectToEdit);
	}

	@Override
	protected ArrayList<AbstractInputElement> addCustomContentTop() {
		ArrayList<AbstractInputElement> fields = new ArrayList<>();

		activityNumber = new InputTextField(EBProjectManager.ACTIVITY_NUMBER);
		activityNumber.setSidebar(EBSidebarRegistryProjectEdit.getActivityNumber(isEditMode()));
		fields.add(activityNumber);

		return fields;
	}

	@Override
	protected ArrayList<AbstractInputElement> addCustomContentCenter() {
		ArrayList<AbstractInputElement> fields = new ArrayList<>();

		InputTextField shortTitle = new InputTextField(EBProjectManager.SHORT_TITLE);
		shortTitle.setSidebar(EBSidebarRegistryProjectEdit.getShortTitle(isEditMode()));
		fields.add(shortTitle);

		InputTextField companyName = new InputTextField(EBProjectManager.COMPANY_NAME);
		companyName.setSidebar(EBSidebarRegistryProjectEdit.getCompanyName(isEditMode()));
		fields.add(companyName);

		// One element covering two columns, the excavation start and end dates, with start/end
		// labels.
		InputTwoDatesChooser excavationDate = new InputTwoDatesChooser(EBProjectManager.EXCAVATION_START,
				EBProjectManager.EXCAVATION_END, RawTwoDatesChooser.LabelType.START_END);
		excavationDate.setSidebar(EBSidebarRegistryProjectEdit.getExcavationDate(isEditMode()));
		fields.add(excavationDate);

		InputTextField excavationPermissionAuthority = new InputTextField(EBProjectManager.EXCAVATION_PERMISSION_AUTHORITY);
		excavationPermissionAuthority.setSidebar(EBSidebarRegistryProjectEdit.getExcavationPermissionAuthority(isEditMode()));
		fields.add(excavationPermissionAuthority);

		InputTextField excavationPermissionReferenceNumber = new InputTextField(EBProjectManager.EXCAVATION_PERMISSION_REFERENCE_NUMBER);
		excavationPermissionReferenceNumber.setSidebar(EBSidebarRegistryProjectEdit.getExcavationPermissionReferenceNumber(isEditMode()));
		fields.add(excavationPermissionReferenceNumber);

		InputDateChooser excavationPermissionDate = new InputDateChooser(EBProjectManager.EXCAVATION_PERMISSION_DATE);
		excavationPermissionDate.setSidebar(EBSidebarRegistryProjectEdit.getExcavationPermissionDate(isEditMode()));
		fields.add(excavationPermissionDate);

		InputTextField scientificExcavationManager = new InputTextField(EBProjectManager.SCIENTIFIC_EXCAVATION_MANAGER);
		scientificExcavationManager.setSidebar(EBSidebarRegistryProjectEdit.getScientificExcavationManager(isEditMode()));
		fields.add(scientificExcavationManager);

		InputTextField technicalExcavationTechnician = new InputTextField(EBProjectManager.TECHNICAL_EXCAVATION_TECHNICIAN);
		technicalExcavationTechnician.setSidebar(EBSidebarRegistryProjectEdit.getTechnicalExcavationTechnician(isEditMode()));
		fields.add(technicalExcavationTechnician);

		InputTextField initiator = new InputTextField(EBProjectManager.INITIATOR);
		initiator.setSidebar(EBSidebarRegistryProjectEdit.getInitiator(isEditMode()));
		fields.add(initiator);

		// An anonymous subclass replaces getData so the selectable values are loaded per project
		// key. A new project (no projectToEdit) or a failed query yields an empty list, leaving
		// the combo without options instead of raising an error.
		InputMultiComboTextBoxWithProjectData authorDocumentation = new InputMultiComboTextBoxWithProjectData(
				EBAuthorDocumentationManager.AUTHOR, EBCoworkerProjectManager.VALUE, "author_documentation") {

			@Override
			public ArrayList<String> getData() {
				if (EBProjectEdit.this.projectToEdit == null) {
					return new ArrayList<String>();
				}
				try {
					return apiControllerAccess.getInputUnitInformation(getDataFromColumnType(), EBProjectEdit.this.projectToEdit.getProjectKey());
				} catch (NotLoggedInException | StatementNotExecutedException | NotLoadedException e2) {
					return new ArrayList<String>();
				}
			}
		};
		authorDocumentation.setSidebar(EBSidebarRegistryProjectEdit.getAuthor(isEditMode()));
		// Custom input is turned off for this combo.
		authorDocumentation.setCustomInputAllowed(false);
		fields.add(authorDocumentation);

		// Same pattern as the documentation author combo; only the author column and the
		// identifier string differ.
		InputMultiComboTextBoxWithProjectData authorPrereport = new InputMultiComboTextBoxWithProjectData(
				EBAuthorPrereportManager.AUTHOR, EBCoworkerProjectManager.VALUE, "author_prereport") {

			@Override
			public ArrayList<String> getData() {
				if (EBProjectEdit.this.projectToEdit == null) {
					return new ArrayList<String>();
				}
				try {
					return apiControllerAccess.getInputUnitInformation(getDataFromColumnType(), EBProjectEdit.this.projectToEdit.getProjectKey());
				} catch (NotLoggedInException | StatementNotExecutedException | NotLoadedException e2) {
					return new ArrayList<String>();
				}
			}
		};
		authorPrereport.setSidebar(EBSidebarRegistryProjectEdit.getAuthorPrereport(isEditMode()));
		authorPrereport.setCustomInputAllowed(false);
		fields.add(authorPrereport);

		InputTextField completenessCheckedBy = new InputTextField(EBProjectManager.COMPLETENESS_CHECKED_BY);
		completenessCheckedBy.setSidebar(EBSidebarRegistryProjectEdit.getCompletenessCheckedBy(isEditMode()));
		fields.add(completenessCheckedBy);

		InputCheckBox noInterestPublication = new InputCheckBox(EBProjectManager.NO_INTEREST_PUBLICATION);
		noInterestPublication.setSidebar(EBSidebarRegistryProjectEdit.getNoInterestInPublication(isEditMode()));
		noInterestPublication.setGridY(2);
		fields.add(noInterestPublication);

		InputTextArea comment = new InputTextArea(EBProjectManager.COMMENT);
		comment.setSidebar(EBSidebarRegistryProjectEdit.getComment(isEditMode()));
		fields.add(comment);

		return fields;
	}

	@Override
	protected ArrayList<AbstractInputElement> addCustomContentBelow() {
		ArrayList<AbstractInputElement> fields = new ArrayList<>();

		finalised = new InputCheckBox(EBProjectManager.FINALISED);
		finalised.setSidebar(EBSidebarRegistryProjectEdit.getFinalised(isEditMode()));
		fields.add(finalised);

		// set mode to stack and create the checkbox to have access to it
		finalised.setMode(AbstractInputElement.Mode.STACK);
		// create() must come before getCheck(), because the listener is attached to the checkbox
		// that create() builds.
		finalised.create();
		JCheckBox check = finalised.getCheck();
		// Fires on every click, including unticking. runPlausibilityCheck does the real work only
		// when the box ends up selected.
		check.addActionListener(e -> runPlausibilityCheck(check));

		approved = new InputCheckBox(EBProjectManager.APPROVED);
		approved.setSidebar(EBSidebarRegistryProjectEdit.getApproved(isEditMode()));
		fields.add(approved);
		approved.setMode(AbstractInputElement.Mode.STACK);
		// Created the same way as finalised but gets no listener, so it can be toggled without a
		// check.
		approved.create();

		return fields;
	}

	@Override
	public SidebarPanel getSideBar() {
		return super.getSideBar();
	}

	@Override
	protected InputTextField getProjectNameField() {
		InputTextField name = new InputTextField(AbstractProjectManager.PROJECT_PROJECTNAME);
		name.setSidebar(EBSidebarRegistryProjectEdit.getActivityName(isEditMode()));
		return name;
	}

	@Override
	protected void applyUserRights() {
		try {
			userHasEditRights = mainFrame.getController().hasEditRights(projectToEdit.getProjectKey());
			// The cast assumes the main frame is an EBMainFrame; the limited-rights and finalised
			// queries exist only on its controller.
			userHasLimitedProjectEditRights = ((EBMainFrame) mainFrame).getController().hasLimitedProjectEditRights(projectToEdit);
			projectFinalised = ((EBMainFrame) mainFrame).getController().isProjectFinalised(projectToEdit);
			boolean importCompleted = ((EBMainFrame) mainFrame).getController().getLocalManager().getProjectManager()
					.isImportCompleted(projectToEdit);

			if (!mainFrame.getController().isAdmin()) {
				deleteGlobalButton.setVisible(false);
			}

			if (importCompleted) {
				// project is completely locked, only show back button
				disableInputFields();
				saveAndBackButton.setVisible(false);
				deleteGlobalButton.setVisible(false);
				resetOrClearButton.setVisible(false);
			} else if (!userHasEditRights) {

				// Example: limited rights with finalised false gives the partial form. Once the
				// project is finalised, the same user falls to the base restrictions with no save
				// button.
				if (userHasLimitedProjectEditRights && !projectFinalised) {
					// can edit everything but project name, activity number and approved
					projectName.setEnabled(false);
					activityNumber.setEnabled(false);
					approved.setEnabled(false);
					finalised.setEnabled(true);

					saveAndBackButton.setVisible(true);
					deleteGlobalButton.setVisible(false);
					resetOrClearButton.setVisible(true);
				} else {
					// The base rules handle disabling here; only the save and reset buttons are
					// hidden explicitly afterwards.
					super.applyUserRights();
					saveAndBackButton.setVisible(false);
					resetOrClearButton.setVisible(false);
				}
			}
		} catch (StatementNotExecutedException | NotLoggedInException | NotLoadedException e) {
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
	}

	@Override
	public ProjectDataSet saveProject(boolean backToProjectOverview) {
		if (isEditMode() && !userHasEditRights) {
			if (userHasLimitedProjectEditRights && !projectFinalised) {
				// A duplicate activity number aborts the save before any data is built; the
				// warning was already shown by checkBeforeSaving.
				if (!checkBeforeSaving()) {
					return null;
				}

				try {

					EBController controller = (EBController) mainFrame.getController();
					// A fresh data set is built from the stored key and owner plus the current
					// name text, so only the inputs saved into it below are written.
					ProjectDataSet dataToSave = new ProjectDataSet(projectToEdit.getProjectKey(),
							controller.getDbName(), projectName.getText(), projectToEdit.getProjectOwnerId(), false);
					for (AbstractInputElement input : fields) {

						// skip approved, project name and activity number, which users with limited edit rights may not change
						if (input == approved || input == projectName || input == activityNumber) {
							continue;
						}

						// The first invalid mandatory field is marked and stops the loop. The
						// catch below then shows a save error, and nothing is written.
						if (input.isMandatory() && !input.isValidInput()) {
							input.setErrorStyle();
							throw new IsAMandatoryFieldException(input.getColumnType());
						}

						input.save(dataToSave);
					}

					// After saving, the overview is shown whatever backToProjectOverview says;
					// that parameter only reaches the base save.
					mainFrame.getController().saveProject(dataToSave);
					mainFrame.displayProjectOverviewScreen();
					return dataToSave;

				} catch (EntriesException | MissingInputException | NotLoggedInException | IsAMandatoryFieldException
						| NoRightException | StatementNotExecutedException e) {
					logger.error("Exception", e);
					Footer.displayError(Loc.get("ERROR_WHILE_SAVING_PROJECT"));
					return null;
				} catch (NotConnectedException | IOException e) {
					logger.error("Exception", e);
					Footer.displayError(Loc.get("WORKING_OFFLINE"));
					return null;
				}
			} else {
				// Reached when the project is finalised or the user lacks limited rights; the
				// caller receives null as a sign that nothing was saved.
				return null;
			}
		} else {
			return super.saveProject(backToProjectOverview);
		}

	}

	@Override
	protected boolean checkBeforeSaving() {

		ArrayList<DataColumn> toCheck = new ArrayList<>();
		toCheck.add(new DataColumn(activityNumber.getText(), activityNumber.getColumnType()));
		try {
			Key projectKey = null;
			if (projectToEdit != null) {
				projectKey = projectToEdit.getProjectKey();
			}
			if (((EBController) mainFrame.getController()).getLocalManager().getProjectManager()
					.combinationAlreadyExistsInDatabase(projectKey, toCheck)) {
				Footer.displayWarning(Loc.get("ACTIVITY_NUMBER_ALREADY_IN_USE"));
				return false;
			}
			return true;
		} catch (StatementNotExecutedException | NotLoggedInException e) {
			logger.error("Exception", e);
			return true;
		}
	}

	/**
	 * Runs the plausibility check for the selected project. If the check fails, the checkbox is unselected again.
	 * 
	 * @param check the checkbox of the finalised field
	 */
	private void runPlausibilityCheck(JCheckBox check) {
		// Runs on a new thread so the controller query does not block the Swing event thread.
		// Footer start and stop are queued with invokeLater.
		new Thread(() -> {
			SwingUtilities.invokeLater(Footer::startWorking);
			// only run plausibility check, if box was checked
			if (check.isSelected()) {
				// The save buttons stay disabled while the check runs, so the finalised state
				// cannot be saved before it is confirmed.
				setSaveButtonsEnabled(false);
				// With no project loaded, nothing is checked and the box stays ticked. The buttons
				// are still re-enabled below.
				if (projectToEdit != null) {
					try {
						EBController controller = (EBController) mainFrame.getController();
						if (!controller.isPlausibilityCheckSuccessful(projectToEdit.getProjectKey())) {
							// unselect checkbox
							check.setSelected(false);
							Footer.displayError(Loc.get("PLAUSIBILITY_CHECK_FAILED"));
						}

					} catch (NotLoggedInException | NotLoadedException | StatementNotExecutedException | NoRightException e) {
						logger.error("Exception", e);
						// Any error counts as a failed check, so a project is never left marked
						// finalised without a successful check.
						check.setSelected(false);
						Footer.displayError(Loc.get("PLAUSIBILITY_CHECK_FAILED"));
					} catch (NotConnectedException | IOException e) {
						logger.error("Exception", e);
						check.setSelected(false);
						Footer.displayError(Loc.get("WORKING_OFFLINE"));
					}
				}
				setSaveButtonsEnabled(true);
			}
			// Runs on every path, including unticking, so the working indicator started above is
			// always stopped.
			SwingUtilities.invokeLater(Footer::stopWorking);
		}).start();
	}

	/**
	 * Enables or disables the two save buttons.
	 * 
	 * @param enable whether the buttons are enabled
	 */
	private void setSaveButtonsEnabled(boolean enable) {
		// Both the save-and-back and the plain save button are toggled together, so neither path
		// can save while a check runs.
		saveAndBackButton.setEnabled(enable);
		saveButton.setEnabled(enable);
	}

}
