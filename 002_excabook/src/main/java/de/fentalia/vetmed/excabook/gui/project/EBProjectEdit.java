/*
 * Builds the project edit form: an activity-number field at the top, excavation, permission,
 * author and publication fields in the centre, and finalised and approved checkboxes below, each
 * with its own sidebar text. applyUserRights reads the user's rights and the project's import and
 * finalisation state, shows, hides or locks controls to match, and stores three of those answers
 * in fields. saveProject reads those stored flags to choose between the base save and a limited
 * save that leaves some fields out, so rights must be applied before an edit-mode save can take
 * the limited path. Ticking finalised or approved starts a background plausibility check that
 * unticks the box again if the check fails or cannot run.
 */
package de.fentalia.vetmed.excabook.gui.project;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarProjectEdit;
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
 * Overrides the shared project editor's hooks to add this application's fields, its rules for
 * limited edit rights and a uniqueness check on the activity number.
 */
public class EBProjectEdit extends AbstractProjectEdit {

	private static final Logger logger = LoggerFactory.getLogger(EBProjectEdit.class);

	/**
	 * Kept as fields, not locals, because applyUserRights locks them by reference and saveProject
	 * skips them by identity when saving with limited rights.
	 */
	private InputTextField activityNumber;
	private InputCheckBox finalised;
	private InputCheckBox approved;
	/**
	 * Set only by applyUserRights and false until it runs; saveProject decides which save path to
	 * take from these three flags.
	 */
	private boolean userHasLimitedProjectEditRights;
	private boolean userHasEditRights;
	private boolean projectFinalised;

	public EBProjectEdit() {
		super();
	}

	/**
	 * Is used when editing a existing project.
	 */
	public EBProjectEdit(ProjectDataSet project) {
		super(project);
	}

	@Override
	protected ArrayList<AbstractInputElement> addCustomContentTop() {
		ArrayList<AbstractInputElement> elements = new ArrayList<>();
		// Input field for activity-number
		activityNumber = new InputTextField(EBProjectManager.ACTIVITY_NUMBER);
		activityNumber.setSidebar(new EBSidebarProjectEdit(EBProjectManager.ACTIVITY_NUMBER,
				Loc.get("SIDEBAR_EDIT_PROJECT>ACTIVITY_NUMBER", false), isEditMode()));
		elements.add(activityNumber);
		return elements;
	}

	@Override
	protected ArrayList<AbstractInputElement> addCustomContentCenter() {
		ArrayList<AbstractInputElement> elements = new ArrayList<>();

		InputTextField shortTitle = new InputTextField(EBProjectManager.SHORT_TITLE);
		shortTitle.setSidebar(new EBSidebarProjectEdit(EBProjectManager.SHORT_TITLE,
				Loc.get("SIDEBAR_EDIT_PROJECT>SHORT_TITLE", false), isEditMode()));
		elements.add(shortTitle);

		InputTextField companyName = new InputTextField(EBProjectManager.COMPANY_NAME);
		companyName.setSidebar(new EBSidebarProjectEdit(EBProjectManager.COMPANY_NAME,
				Loc.get("SIDEBAR_EDIT_PROJECT>COMPANY_NAME", false), isEditMode()));
		elements.add(companyName);

		// One element covers two columns, the excavation start and end; its sidebar title comes
		// from a localisation key instead of a column.
		InputTwoDatesChooser excavationDate = new InputTwoDatesChooser(EBProjectManager.EXCAVATION_START,
				EBProjectManager.EXCAVATION_END, RawTwoDatesChooser.LabelType.START_END);
		excavationDate.setSidebar(new EBSidebarProjectEdit(Loc.get("EXCAVATION_DATE"),
				Loc.get("SIDEBAR_EDIT_PROJECT>EXCAVATION_DATE"), isEditMode()));
		elements.add(excavationDate);

		InputTextField excavationPermissionAuthority = new InputTextField(
				EBProjectManager.EXCAVATION_PERMISSION_AUTHORITY);
		excavationPermissionAuthority.setSidebar(new EBSidebarProjectEdit(EBProjectManager.EXCAVATION_PERMISSION_AUTHORITY,
				Loc.get("SIDEBAR_EDIT_PROJECT>EXCAVATION_PERMISSION_AUTHORITY"), isEditMode()));
		elements.add(excavationPermissionAuthority);

		InputTextField excavationPermissionReferenceNumber = new InputTextField(
				EBProjectManager.EXCAVATION_PERMISSION_REFERENCE_NUMBER);
		excavationPermissionReferenceNumber.setSidebar(new EBSidebarProjectEdit(EBProjectManager.EXCAVATION_PERMISSION_REFERENCE_NUMBER,
				Loc.get("SIDEBAR_EDIT_PROJECT>EXCAVATION_PERMISSION_REFERENCE_NUMBER"), isEditMode()));
		elements.add(excavationPermissionReferenceNumber);

		InputDateChooser excavationPermissionDate = new InputDateChooser(EBProjectManager.EXCAVATION_PERMISSION_DATE);
		excavationPermissionDate.setSidebar(new EBSidebarProjectEdit(EBProjectManager.EXCAVATION_PERMISSION_DATE,
				Loc.get("SIDEBAR_EDIT_PROJECT>EXCAVATION_PERMISSION_DATE"), isEditMode()));
		elements.add(excavationPermissionDate);

		InputTextField scientificExcavationManager = new InputTextField(EBProjectManager.SCIENTIFIC_EXCAVATION_MANAGER);
		scientificExcavationManager.setSidebar(new EBSidebarProjectEdit(EBProjectManager.SCIENTIFIC_EXCAVATION_MANAGER,
				Loc.get("SIDEBAR_EDIT_PROJECT>SCIENTIFIC_EXCAVATION_MANAGER"), isEditMode()));
		elements.add(scientificExcavationManager);

		InputTextField technicalExcavationTechnician = new InputTextField(
				EBProjectManager.TECHNICAL_EXCAVATION_TECHNICIAN);
		technicalExcavationTechnician.setSidebar(new EBSidebarProjectEdit(
				EBProjectManager.TECHNICAL_EXCAVATION_TECHNICIAN,
				Loc.get("SIDEBAR_EDIT_PROJECT>TECHNICAL_EXCAVATION_TECHNICIAN"), isEditMode()));
		elements.add(technicalExcavationTechnician);

		InputTextField initiator = new InputTextField(EBProjectManager.INITIATOR);
		initiator.setSidebar(new EBSidebarProjectEdit(EBProjectManager.INITIATOR,
				Loc.get("SIDEBAR_EDIT_PROJECT>INITIATOR"), isEditMode()));
		elements.add(initiator);

		// Authors are offered from the project's stored data: getData returns an empty list when
		// there is no project yet and when the query fails, so the combo shows no choices instead
		// of raising an error.
		InputMultiComboTextBoxWithProjectData authorDocumentation = new InputMultiComboTextBoxWithProjectData(
				EBAuthorDocumentationManager.AUTHOR, EBCoworkerProjectManager.VALUE, "author_documentation") {
			@Override
			public ArrayList<String> getData() {
				if (EBProjectEdit.this.projectToEdit == null) {
					return new ArrayList<>();
				}
				try {
					return apiControllerAccess.getInputUnitInformation(getDataFromColumnType(),
							EBProjectEdit.this.projectToEdit.getProjectKey());
				} catch (NotLoggedInException | StatementNotExecutedException | NotLoadedException e) {
					return new ArrayList<>();
				}
			}
		};
		authorDocumentation.setSidebar(
				new EBSidebarProjectEdit(EBAuthorDocumentationManager.AUTHOR,
						Loc.get("SIDEBAR_EDIT_PROJECT>AUTHOR_DOCUMENTATION"), isEditMode()));
		// With custom input off, only the listed values can be entered.
		authorDocumentation.setCustomInputAllowed(false);
		elements.add(authorDocumentation);

		// Same pattern as the documentation authors, but it reads the prereport author column.
		InputMultiComboTextBoxWithProjectData authorPrereport = new InputMultiComboTextBoxWithProjectData(
				EBAuthorPrereportManager.AUTHOR, EBCoworkerProjectManager.VALUE, "author_prereport") {
			@Override
			public ArrayList<String> getData() {
				if (EBProjectEdit.this.projectToEdit == null) {
					return new ArrayList<>();
				}
				try {
					return apiControllerAccess.getInputUnitInformation(getDataFromColumnType(),
							EBProjectEdit.this.projectToEdit.getProjectKey());
				} catch (NotLoggedInException | StatementNotExecutedException | NotLoadedException e) {
					return new ArrayList<>();
				}
			}

		};
		authorPrereport.setSidebar(new EBSidebarProjectEdit(EBAuthorPrereportManager.AUTHOR,
				Loc.get("SIDEBAR_EDIT_PROJECT>AUTHOR_PREREPORT"), isEditMode()));
		authorPrereport.setCustomInputAllowed(false);
		elements.add(authorPrereport);

		InputTextField completenessCheckedBy = new InputTextField(EBProjectManager.COMPLETENESS_CHECKED_BY);
		completenessCheckedBy.setSidebar(new EBSidebarProjectEdit(EBProjectManager.COMPLETENESS_CHECKED_BY,
				Loc.get("SIDEBAR_EDIT_PROJECT>COMPLETENESS_CHECKED_BY"), isEditMode()));
		elements.add(completenessCheckedBy);

		InputCheckBox noInterestPublication = new InputCheckBox(EBProjectManager.NO_INTEREST_PUBLICATION);
		noInterestPublication.setSidebar(new EBSidebarProjectEdit(EBProjectManager.NO_INTEREST_PUBLICATION,
				Loc.get("SIDEBAR_EDIT_PROJECT>NO_INTEREST_PUBLICATION"), isEditMode()));
		noInterestPublication.setGridY(2);
		elements.add(noInterestPublication);

		InputTextArea comment = new InputTextArea(EBProjectManager.COMMENT);
		comment.setSidebar(
				new EBSidebarProjectEdit(EBProjectManager.COMMENT, Loc.get("SIDEBAR_EDIT_PROJECT>COMMENT"), isEditMode()));
		elements.add(comment);

		return elements;
	}

	@Override
	protected ArrayList<AbstractInputElement> addCustomContentBelow() {
		ArrayList<AbstractInputElement> elements = new ArrayList<>();

		// finalized/approved
		finalised = new InputCheckBox(EBProjectManager.FINALISED);
		finalised.setSidebar(new EBSidebarProjectEdit(EBProjectManager.FINALISED,
				Loc.get("SIDEBAR_EDIT_PROJECT>FINALISED"), isEditMode()));
		elements.add(finalised);

		finalised.setMode(AbstractInputElement.Mode.STACK);
		finalised.create();
		JCheckBox check = finalised.getCheck();
		check.addActionListener(e -> {
			runPlausibilityCheck(check);
		});

		approved = new InputCheckBox(EBProjectManager.APPROVED);
		approved.setSidebar(
				new EBSidebarProjectEdit(EBProjectManager.APPROVED, Loc.get("SIDEBAR_EDIT_PROJECT>APPROVED"), isEditMode()));
		elements.add(approved);

		approved.setMode(AbstractInputElement.Mode.STACK);
		approved.create();
		JCheckBox approvedCheck = approved.getCheck();
		approvedCheck.addActionListener(e -> {
			runPlausibilityCheck(approvedCheck);
		});

		return elements;
	}

	@Override
	public SidebarPanel getSideBar() {
		return super.getSideBar();
	}

	@Override
	protected InputTextField getProjectNameField() {
		InputTextField name = new InputTextField(AbstractProjectManager.PROJECT_PROJECTNAME);
		name.setSidebar(new EBSidebarProjectEdit(Loc.get("ACTIVITY_NAME"),
				Loc.get("SIDEBAR_EDIT_PROJECT>ACTIVITY_NAME", false), isEditMode()));
		return name;
	}

	@Override
	protected void applyUserRights() {
		try {
			// The flags are assigned one by one, so if a later query throws, the earlier flags
			// keep their new values and the rest keep their old ones.
			userHasEditRights = mainFrame.getController().hasEditRights(projectToEdit.getProjectKey());
			userHasLimitedProjectEditRights = ((EBMainFrame) mainFrame).getController()
					.hasLimitedProjectEditRights(projectToEdit);
			projectFinalised = ((EBMainFrame) mainFrame).getController().isProjectFinalised(projectToEdit);
			boolean importCompleted = ((EBMainFrame) mainFrame).getController().getLocalManager().getProjectManager()
					.isImportCompleted(projectToEdit);
			// the global delete button is only shown to admins
			if (!mainFrame.getController().isAdmin()) {
				deleteGlobalButton.setVisible(false);
			}
			if (importCompleted) {
				disableInputFields();
				saveAndBackButton.setVisible(false);
				deleteGlobalButton.setVisible(false);
				resetOrClearButton.setVisible(false);
			} else if (!userHasEditRights) {
				if (userHasLimitedProjectEditRights && !projectFinalised) {
					projectName.setEnabled(false);
					activityNumber.setEnabled(false);
					approved.setEnabled(false);
					finalised.setEnabled(true);
					saveAndBackButton.setVisible(true);
					deleteGlobalButton.setVisible(false);
					resetOrClearButton.setVisible(true);
				} else {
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
	public ProjectDataSet saveProject(boolean returnToOverview) {
		// A new project, or a user with full edit rights, uses the base save. Otherwise saving is
		// only allowed with limited rights on an unfinalised project. In every other case, and
		// after any caught exception, it returns null and the form stays open. The limited path
		// always shows the overview after saving and ignores returnToOverview.
		if (isEditMode() && !userHasEditRights) {
			if (userHasLimitedProjectEditRights && !projectFinalised) {
				// limited edit rights: save all fields except project name, activity number
				// and approved
				if (!checkBeforeSaving()) {
					return null;
				}
				try {
					EBController controller = (EBController) mainFrame.getController();
					// Built from scratch with the existing key, owner and current name text, so
					// only the values written by the loop below are added to it.
					ProjectDataSet dataToSave = new ProjectDataSet(projectToEdit.getProjectKey(),
							controller.getDbName(), projectName.getText(),
							projectToEdit.getProjectOwnerId(), false);
					for (AbstractInputElement input : fields) {
						// Compared by reference: approved, project name and activity number are
						// left out of dataToSave, matching the controls locked in applyUserRights.
						if (!(input == approved || input == projectName || input == activityNumber)) {
							if (input.isMandatory() && !input.isValidInput()) {
								input.setErrorStyle();
								// The first invalid mandatory field is marked and stops the loop,
								// so the controller's saveProject is never called with partial
								// data.
								throw new IsAMandatoryFieldException(input.getColumnType());
							}
							input.save(dataToSave);
						}
					}
					// Navigation happens only after the controller save returns; if it throws, the
					// catch blocks keep the user on the form.
					mainFrame.getController().saveProject(dataToSave);
					mainFrame.displayProjectOverviewScreen();
					return dataToSave;
				} catch (EntriesException | MissingInputException | NotLoggedInException
						| IsAMandatoryFieldException | NoRightException | StatementNotExecutedException e) {
					logger.error("Exception", e);
					Footer.displayError(Loc.get("ERROR_WHILE_SAVING_PROJECT"));
				} catch (NotConnectedException | IOException e) {
					logger.error("Exception", e);
					Footer.displayError(Loc.get("WORKING_OFFLINE"));
				}
			}
			return null;
		} else {
			return super.saveProject(returnToOverview);
		}
	}

	@Override
	protected boolean checkBeforeSaving() {
		ArrayList<DataColumn> toCheck = new ArrayList<>();
		toCheck.add(new DataColumn(activityNumber.getText(), activityNumber.getColumnType()));
		try {
			Key projectKey = null;
			if (projectToEdit != null)
				projectKey = projectToEdit.getProjectKey();
			if (!((EBProjectManager) ((EBController) mainFrame.getController()).getLocalManager()
					.getProjectManager())
							.combinationAlreadyExistsInDatabase(projectKey, toCheck)) {
				return true;
			} else {
				Footer.displayWarning(Loc.get("ACTIVITY_NUMBER_ALREADY_IN_USE"));
				return false;
			}
		} catch (StatementNotExecutedException | NotLoggedInException e) {
			logger.error("Exception", e);
			return true;
		}
	}

	/**
	 * Runs a plausibility check in a new thread
	 */
	private void runPlausibilityCheck(JCheckBox check) {
		new Thread(() -> {
			SwingUtilities.invokeLater(Footer::startWorking);

			if (check.isSelected()) {
				if (check.isSelected()) {
					EBController controller = ((EBController) mainFrame.getController());
					if (projectToEdit != null) {
						try {
							// The box is unticked after the click has already selected it, so a
							// failed check undoes the user's tick instead of blocking it.
							if (!controller.isPlausibilityCheckSuccessful(projectToEdit.getProjectKey())) {
								check.setSelected(false);
								Footer.displayError(Loc.get("PLAUSIBILITY_CHECK_FAILED"));
							}
						} catch (NotLoggedInException | NotLoadedException | StatementNotExecutedException
								| NoRightException e) {
							logger.error("Exception", e);
							check.setSelected(false);
							Footer.displayError(Loc.get("PLAUSIBILITY_CHECK_FAILED"));

						} catch (NotConnectedException | IOException e) {
							logger.error("Exception", e);
							check.setSelected(false);
							Footer.displayError(Loc.get("WORKING_OFFLINE"));
						}
					}
				}
			}
			// Queued after startWorking on the event thread, so the indicator stops even when no
			// check ran or an error was caught.
			SwingUtilities.invokeLater(Footer::stopWorking);
		}).start();
	}

}
