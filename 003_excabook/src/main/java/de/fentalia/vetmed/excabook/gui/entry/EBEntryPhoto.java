/*
 * Builds the photo entry mask and checks a photo's identifying fields before it is saved.
 * composeSections first stores the query manager in a field and then builds three groups of
 * inputs. The first group holds the file, motive, direction, photographer, date, comments and
 * approval flags. The second holds film and picture numbers and the third holds links to features,
 * plan descriptions, ACPP and findings; both are nested under the first group's title.
 * updatePictureInformationFields sets the mandatory style of the file name, film number and
 * picture number, which depend on each other. checkBeforeSaving runs the parent checks, then asks
 * the photo manager whether the file name, or the film and picture number pair, already exists in
 * the current project.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.export.EBExportResultHelper;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputFilmNumberField;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputMotiveType;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputPhotoFileNameField;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputPictureNumberField;
import de.fentalia.vetmed.excabook.gui.entry.search.EBSearchEntry;
import de.fentalia.vetmed.excabook.gui.navigation.EBSubNavigationEntry;
import de.fentalia.vetmed.excabook.gui.sidebar.registries.EBSidebarRegistryPhoto;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBCoworkerProjectManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBPhotographersManager;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.api.gui.sidebar.elements.SidebarCustomEntry;
import de.fentalia.vetmed.xbook.api.helper.FileTypeHelper;
import de.fentalia.vetmed.xbook.api.helper.FileTypeHelper.FileTypes;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntryRoot;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboIdSearchBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboTextBoxWithProjectData;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCheckBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCrossedLinkedEntriesMulti;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputDateChooser;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextAreaExtendedEditor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * The entry mask for photo entries
 *
 */
public class EBEntryPhoto extends AbstractEBEntry {

	/**
	 * Records the NotLoggedInException from composeSections and the query failures from
	 * checkBeforeSaving.
	 */
	private final static Logger logger = LoggerFactory.getLogger(EBEntryPhoto.class);

	/**
	 * These three lists are filled only in composeSections and passed to addSection as the
	 * contents of the photo, slide-only and mapping sections.
	 */
	private ArrayList<AbstractInputElement> section1;

	private ArrayList<AbstractInputElement> section2;

	private ArrayList<AbstractInputElement> section3;

	/**
	 * The four cross-link fields are built in composeSections, disabled there with value
	 * remembering turned off, and exposed through the getters below.
	 */
	private InputCrossedLinkedEntriesMulti planDescription;

	private InputCrossedLinkedEntriesMulti feature;

	private InputCrossedLinkedEntriesMulti finding;

	private InputCrossedLinkedEntriesMulti acpp;

	private EBInputMotiveType motiveType;

	/**
	 * These three fields stay null until composeSections reaches them, which is why
	 * updatePictureInformationFields returns early on null.
	 */
	private EBInputFilmNumberField filmNumber;

	private EBInputPictureNumberField pictureNumber;

	private EBInputPhotoFileNameField fileName;

	/**
	 * Set at the start of composeSections; checkBeforeSaving dereferences it, so saving relies on
	 * composeSections having got past this assignment.
	 */
	private EBQueryManager manager;

	/**
	 * Constructor for a new photo data input mask
	 *
	 * @param m the open mode
	 */
	public EBEntryPhoto(final GeneralInputMaskMode m) {
		super(m);
	}

	/**
	 * Constructor for the photo input mask with datas that will be displayed
	 *
	 * @param m the open mode
	 * @param data the data
	 */
	public EBEntryPhoto(final GeneralInputMaskMode m, final EntryDataSet data) {
		super(m, data);
	}

	@Override
	public void composeSections() {
		try {
			// If the controller throws NotLoggedInException here, the catch only logs it, so no
			// sections are built and every input field remains null.
			this.manager = (EBQueryManager) ((AbstractController) this.mainFrame.getController()).getLocalManager();

			this.section1 = new ArrayList<>();

			// The file chooser filter admits only the JPEG, JPE, JPG, TIF and TIFF types.
			this.fileName = new EBInputPhotoFileNameField(this,
					FileTypeHelper.getFileFilter(true, new FileTypes[] { FileTypes.JPEG, FileTypes.JPE, FileTypes.JPG,
							FileTypes.TIF, FileTypes.TIFF }));
			this.fileName.setSidebar(EBSidebarRegistryPhoto.FILE_NAME);
			this.section1.add(this.fileName);
			this.motiveType = new EBInputMotiveType(this);
			this.section1.add(this.motiveType);
			final InputTextAreaExtendedEditor motive = new InputTextAreaExtendedEditor(EBPhotoManager.MOTIVE, this);
			motive.setSidebar(EBSidebarRegistryPhoto.MOTIVE);
			this.section1.add(motive);
			final InputComboIdSearchBox recordingDirection = new InputComboIdSearchBox(
					EBPhotoManager.RECORDING_DIRECTION);
			recordingDirection.setSidebar(EBSidebarRegistryPhoto.RECORDING_DIRECTION);
			// An empty entry lets the recording direction be left unset.
			recordingDirection.setAddEmptyEntry(true);
			this.section1.add(recordingDirection);
			final InputComboTextBoxWithProjectData photographer = new InputComboTextBoxWithProjectData(
					EBPhotographersManager.PHOTOGRAPHER, EBCoworkerProjectManager.VALUE);
			photographer.setSidebar(EBSidebarRegistryPhoto.PHOTOGRAPHER);
			// create is called before the case and custom-input setters, so those settings are
			// applied to an already created combo box.
			photographer.create();
			photographer.setIgnoreCaseInComboBox(false);
			photographer.setCustomInputAllowed(true);
			this.section1.add(photographer);
			final InputDateChooser recordingDate = new InputDateChooser(EBPhotoManager.RECORDING_DATE);
			recordingDate.setSidebar(EBSidebarRegistryPhoto.RECORDING_DATE);
			this.section1.add(recordingDate);
			final InputTextAreaExtendedEditor comments = new InputTextAreaExtendedEditor(EBPhotoManager.COMMENTS,
					this);
			comments.setSidebar(EBSidebarRegistryPhoto.COMMENTS);
			this.section1.add(comments);
			final InputCheckBox printingApproval = new InputCheckBox(EBPhotoManager.PRINTING_APPROVAL);
			printingApproval.setSidebar(EBSidebarRegistryPhoto.PRINTING_APPROVAL);
			this.section1.add(printingApproval);
			final InputCheckBox readyForPublication = new InputCheckBox(EBPhotoManager.READY_FOR_PUBLICATION);
			readyForPublication.setSidebar(EBSidebarRegistryPhoto.READY_FOR_PUBLICATION);
			this.section1.add(readyForPublication);

			// Section 1 is the parent title; sections 2 and 3 are attached to it as sub-titles
			// below.
			final AbstractEntryRoot.CustomCollapsibleTitle sec1 = addSection(Loc.get("PHOTO"), this.section1, false);

			// ------- END SECTION 1 -------

			this.section2 = new ArrayList<>();

			this.filmNumber = new EBInputFilmNumberField(this);
			this.filmNumber.setSidebar(EBSidebarRegistryPhoto.FILM_NUMBER);
			this.section2.add(this.filmNumber);

			this.pictureNumber = new EBInputPictureNumberField(this);
			// The picture number may be left blank; the checks in this class treat the string "-1"
			// as "no number given".
			this.pictureNumber.setIsEmptyInputAllowed(true);
			this.pictureNumber.setSidebar(EBSidebarRegistryPhoto.PICTURE_NUMBER);
			this.section2.add(this.pictureNumber);

			final AbstractEntryRoot.CustomCollapsibleTitle sec2 = addSection(Loc.get("ONLY_FOR_DIAS"), this.section2);
			// Nesting section 2 under section 1 groups the film and picture numbers under the
			// photo title.
			sec1.addSubCollapsibleTitle(sec2);

			// ------- END SECTION 2 -------

			this.section3 = new ArrayList<>();
			// The anonymous subclass only replaces the export result with the feature form built
			// by EBExportResultHelper; the other three cross-link fields follow the same pattern
			// with their own helper method.
			this.feature = new InputCrossedLinkedEntriesMulti(this, this.manager.getAbstractInputUnitManager(),
					this.manager.getCrossLinkedPhotoFeatureManager(), false, true) {
				@Override
				protected ExportResult getCustomizedExportResult(final ExportResult export) {
					return EBExportResultHelper.getFeatureExportResult(export);
				}
			};
			this.feature.setSidebar(EBSidebarRegistryPhoto.FEATURE);
			this.feature.setSearchPanel(new EBSearchEntry(EBFeatureManager.FEATURE_NUMBER, EBACPPManager.AREA_EXTERN,
					EBACPPManager.CUT_EXTERN, EBACPPManager.PLANUM_EXTERN, EBACPPManager.PROFILE_EXTERN,
					EBFeatureManager.BRIEF_DESCRIPTION));
			this.feature.setGridX(2);
			// create returns the component that goes into section 3; disabling and turning off
			// value remembering happen after it exists.
			this.section3.add(this.feature.create());
			this.feature.setEnabled(false);
			this.feature.setRememberValueFieldDisabled();
			this.planDescription = new InputCrossedLinkedEntriesMulti(this, this.manager.getPlanDescriptionManager(),
					this.manager.getCrossLinkedPhotoPlanDescriptionManager(), false, true) {
				@Override
				protected ExportResult getCustomizedExportResult(final ExportResult export) {
					// The cast requires that the hosting main frame is an EBMainFrame, otherwise a
					// ClassCastException is thrown when this export runs.
					return EBExportResultHelper.getPlanDescriptionExportResult(export,
							(EBMainFrame) EBEntryPhoto.this.mainFrame);
				}
			};
			this.planDescription.setSidebar(EBSidebarRegistryPhoto.PLAN_DESCRIPTION);
			this.planDescription.setSearchPanel(new EBSearchEntry(EBACPPManager.AREA_EXTERN, EBACPPManager.CUT_EXTERN,
					EBACPPManager.PLANUM_EXTERN, EBACPPManager.PROFILE_EXTERN, EBPlanDescriptionManager.LABEL));
			this.planDescription.setGridX(2);
			this.planDescription.create();
			this.planDescription.setEnabled(false);
			this.planDescription.setRememberValueFieldDisabled();
			this.acpp = new InputCrossedLinkedEntriesMulti(this, this.manager.getAcppManager(),
					this.manager.getCrossLinkedPhotoAcppManager(), false, true) {
				@Override
				protected ExportResult getCustomizedExportResult(final ExportResult export) {
					return EBExportResultHelper.getAcppExportResult(export);
				}
			};
			this.acpp.setSidebar(EBSidebarRegistryPhoto.ACPP);
			this.acpp.setSearchPanel(new EBSearchEntry(EBACPPManager.AREA, EBACPPManager.CUT, EBACPPManager.PLANUM,
					EBACPPManager.PROFILE));
			this.acpp.setGridX(2);
			this.section3.add(this.acpp.create());
			this.acpp.setEnabled(false);
			this.acpp.setRememberValueFieldDisabled();
			this.finding = new InputCrossedLinkedEntriesMulti(this, this.manager.getFindingManager(),
					this.manager.getCrossLinkedPhotoFindingManager(), false, true) {
				@Override
				protected ExportResult getCustomizedExportResult(final ExportResult export) {
					return EBExportResultHelper.getFindingExportResult(export);
				}
			};
			this.finding.setSidebar(EBSidebarRegistryPhoto.FINDING);
			this.finding.setSearchPanel(
					new EBSearchEntry(EBFindingManager.FINDS_LABEL_NUMBER, EBFindingManager.LABEL));
			this.finding.setGridX(2);
			this.section3.add(this.finding.create());
			this.finding.setEnabled(false);
			this.finding.setRememberValueFieldDisabled();

			final AbstractEntryRoot.CustomCollapsibleTitle sec3 = addSection(Loc.get("MAPPING"), this.section3);
			sec1.addSubCollapsibleTitle(sec3);

			// Applies the initial mandatory styles once all three dependent fields have been
			// created.
			updatePictureInformationFields();

		} catch (final NotLoggedInException e) {
			logger.error("Exception", e);
		}
	}

	@Override
	public SidebarPanel getSideBar() {
		return new SidebarCustomEntry(new String[] { Loc.get("SIDEBAR_ENTRY_PHOTO") });
	}

	@Override
	protected EBPhotoManager getManager() throws NotLoggedInException {
		// Resolves the photo manager from the controller on each call instead of reading the
		// manager field, so it does not depend on composeSections having run.
		return ((EBQueryManager) ((AbstractController) this.mainFrame.getController()).getLocalManager())
				.getPhotoManager();
	}

	@Override
	public EBEntryPhoto copy(final EntryDataSet data) {
		// The copy keeps this mask's open mode but shows the given data.
		return new EBEntryPhoto(this.generalMode, data);
	}

	/**
	 * @return the planDescription
	 */
	public InputCrossedLinkedEntriesMulti getPlanDescription() {
		return this.planDescription;
	}

	/**
	 * @return the feature
	 */
	public InputCrossedLinkedEntriesMulti getFeature() {
		return this.feature;
	}

	/**
	 * @return the finding
	 */
	public InputCrossedLinkedEntriesMulti getFinding() {
		return this.finding;
	}

	/**
	 * @return the acpp
	 */
	public InputCrossedLinkedEntriesMulti getAcpp() {
		return this.acpp;
	}

	@Override
	public String getTableName() {
		return "photo";
	}

	/**
	 * @return the filmNumber
	 */
	public EBInputFilmNumberField getFilmNumber() {
		return this.filmNumber;
	}

	/**
	 * @return the pictureNumber
	 */
	public EBInputPictureNumberField getPictureNumber() {
		return this.pictureNumber;
	}

	/**
	 * @return the fileName
	 */
	public EBInputPhotoFileNameField getFileName() {
		return this.fileName;
	}

	/**
	 * updates the mandatory style of the fields filmNumber, pictureNumber and
	 * fileName which depend on each other
	 */
	public void updatePictureInformationFields() {
		// Returns without change when called before composeSections has created the fields or
		// after it stopped early.
		if ((this.filmNumber == null) || (this.pictureNumber == null) || (this.fileName == null)) {
			return;
		}
		// A film or picture number counts as given unless its text is "-1"; a file name counts as
		// given when its text is not empty.
		final boolean validFilmNumber = !this.filmNumber.getStringRepresentation().equals("-1");
		final boolean validPictureNumber = !this.pictureNumber.getStringRepresentation().equals("-1");
		final boolean validFileName = !this.fileName.getStringRepresentation().isEmpty();

		// If none or all three are given, all three get the mandatory style. Otherwise, with only
		// a file name, film and picture numbers are not mandatory and the file name is. With only
		// film number 12, film and picture numbers are mandatory and the file name is not.
		if ((!validPictureNumber && !validFilmNumber && !validFileName)
				|| (validFilmNumber && validPictureNumber && validFileName)) {
			this.filmNumber.setMandatoryStyle(true);
			this.pictureNumber.setMandatoryStyle(true);
			this.fileName.setMandatoryStyle(true);
		} else {
			this.filmNumber.setMandatoryStyle(validFilmNumber || validPictureNumber);
			this.pictureNumber.setMandatoryStyle(validFilmNumber || validPictureNumber);
			this.fileName.setMandatoryStyle(validFileName);
		}
	}

	@Override
	public AbstractSubNavigation getSubNavigation() {
		return new EBSubNavigationEntry(this.mainFrame, EBSubNavigationEntry.Elements.PHOTO);
	}

	@Override
	protected boolean checkBeforeSaving() {
		// Stops here if the parent's checks fail, so no database query runs.
		if (!super.checkBeforeSaving()) {
			return false;
		}
		boolean noError = true;
		ArrayList<DataColumn> toCheck = new ArrayList<>();
		final String stringRepresentation = this.fileName.getStringRepresentation();
		// Only a non-empty file name is checked for duplicates; a blank one skips the query.
		if ((stringRepresentation != null) && !stringRepresentation.isEmpty()) {
			toCheck.add(new DataColumn(this.fileName.getStringRepresentation(), this.fileName.getColumnType()));
			try {
				Key entryKey = null;
				// A new, unsaved entry passes a null key to the duplicate query; a loaded entry
				// passes its own key.
				if ((this.loadedData != null) && (this.loadedData.getEntryKey() != null)) {
					entryKey = this.loadedData.getEntryKey();
				}
				// Queries with the current project's key and a single column holding the file
				// name; a match marks the field with the error style and shows a footer warning.
				if (this.manager.getPhotoManager().combinationAlreadyExistsInDatabase(
						this.mainFrame.getController().getCurrentProject().getProjectKey(), entryKey, toCheck)) {
					this.fileName.setErrorStyle();
					Footer.displayWarning(Loc.get("FILE_NAME_ALREADY_EXISTS_IN_DATABASE"));
					noError = false;
				}
			} catch (StatementNotExecutedException | NotLoadedException e) {
				logger.error("Exception", e);
			}
		}

		// A fresh list is used so the file name column from the first check is not sent with the
		// number pair.
		toCheck = new ArrayList<>();
		final String pictureNumberStringRepresentation = this.pictureNumber.getStringRepresentation();
		final String filmNumberStringRepresentation = this.filmNumber.getStringRepresentation();
		// The pair is checked when either number is given, and both columns are sent even if one
		// is "-1"; for example, film 12 with picture "-1" is queried as that exact pair.
		if (((pictureNumberStringRepresentation != null) && !pictureNumberStringRepresentation.equals("-1"))
				|| ((filmNumberStringRepresentation != null) && !filmNumberStringRepresentation.equals("-1"))) {
			toCheck.add(
					new DataColumn(this.pictureNumber.getStringRepresentation(), this.pictureNumber.getColumnType()));
			toCheck.add(new DataColumn(this.filmNumber.getStringRepresentation(), this.filmNumber.getColumnType()));
			try {
				Key entryKey = null;
				if ((this.loadedData != null) && (this.loadedData.getEntryKey() != null)) {
					entryKey = this.loadedData.getEntryKey();
				}
				if (this.manager.getPhotoManager().combinationAlreadyExistsInDatabase(
						this.mainFrame.getController().getCurrentProject().getProjectKey(), entryKey, toCheck)) {
					// Both number fields get the error style because the duplicate concerns their
					// combination, not either value alone.
					this.filmNumber.setErrorStyle();
					this.pictureNumber.setErrorStyle();
					Footer.displayWarning(
							Loc.get("COMBINATION_OF_PICTURE_NUMBER_AND_FILM_NUMBER_ALREADY_EXISTS_IN_DATABASE"));
					noError = false;
				}
			} catch (StatementNotExecutedException | NotLoadedException e) {
				logger.error("Exception", e);
			}
		}

		// Returns false if either duplicate query found a match, and both checks run even when the
		// first one already failed.
		return noError;
	}

}
