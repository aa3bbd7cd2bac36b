/*
 * Builds and validates the input mask for a photo record. composeSections creates three
 * collapsible sections: photo metadata, film and picture number nested under it, and cross-linked
 * entries. It caches the query manager that checkBeforeSaving later uses, so it must run before a
 * save is attempted. updatePictureInformationFields restyles the file name, film number and
 * picture number fields as mandatory depending on which of them hold values. checkBeforeSaving
 * runs the inherited checks, then two duplicate lookups within the current project that skip the
 * entry being edited.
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
import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryPhoto;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBCoworkerProjectManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBPhotographersManager;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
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
import de.fentalia.vetmed.xbook.api.gui.sidebar.elements.SidebarCustomEntryField;
import de.fentalia.vetmed.xbook.api.helper.FileTypeHelper;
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
 * Entry for a photo.
 */
public class EBEntryPhoto extends AbstractEBEntry {

    /**
     * Used only to record exceptions that are caught in composeSections and checkBeforeSaving;
     * they are logged rather than rethrown.
     */
    private final static Logger logger = LoggerFactory.getLogger(EBEntryPhoto.class);
    /**
     * Kept as fields, but filled only inside composeSections, where each list is handed to
     * addSection to build one collapsible block.
     */
    private ArrayList<AbstractInputElement> section1;
    private ArrayList<AbstractInputElement> section2;
    private ArrayList<AbstractInputElement> section3;
    /**
     * The four cross-linked fields are exposed through getters so other code can reach them; each
     * is disabled right after creation.
     */
    private InputCrossedLinkedEntriesMulti planDescription;
    private InputCrossedLinkedEntriesMulti feature;
    private InputCrossedLinkedEntriesMulti finding;
    private InputCrossedLinkedEntriesMulti acpp;
    /**
     * These four stay null until composeSections runs; updatePictureInformationFields checks three
     * of them for null for that reason.
     */
    private EBInputMotiveType motiveType;
    private EBInputFilmNumberField filmNumber;
    private EBInputPictureNumberField pictureNumber;
    private EBInputPhotoFileNameField fileName;
    /**
     * Cached from the controller's local manager in composeSections; checkBeforeSaving
     * dereferences it without a null check, so that method relies on composeSections having run
     * first.
     */
    private EBQueryManager manager;

    /**
     * Creates a new instance of the entry.
     *
     * @param generalMode the mode this entry will be in
     */
    public EBEntryPhoto(GeneralInputMaskMode generalMode) {
        // Passes the mode to the superclass without loaded data, which gives an empty mask.
        super(generalMode);
    }

    /**
     * Creates a new instance of the entry.
     *
     * @param generalMode the mode this entry will be in
     * @param loadedData  the loaded data that will be displayed
     */
    public EBEntryPhoto(GeneralInputMaskMode generalMode, EntryDataSet loadedData) {
        // The superclass keeps loadedData; checkBeforeSaving reads its entry key to tell editing
        // apart from creating.
        super(generalMode, loadedData);
    }

    /**
     * Sets up all input fields.
     */
    @Override
    public void composeSections() {
        try {
            // If a NotLoggedInException is thrown anywhere in this try block, building stops at
            // that point and the catch at the end only logs it, so every field created after that
            // point stays null.
            this.manager = (EBQueryManager) ((AbstractController) this.mainFrame.getController()).getLocalManager();

            // --Section 1--
            this.section1 = new ArrayList<>();

            // Photo file name
            this.fileName = new EBInputPhotoFileNameField(this, FileTypeHelper.getFileFilter(true, FileTypeHelper.FileTypes.JPEG, FileTypeHelper.FileTypes.JPE, FileTypeHelper.FileTypes.JPG, FileTypeHelper.FileTypes.TIF, FileTypeHelper.FileTypes.TIFF));
            // The filter limits the chooser to JPEG, JPE, JPG, TIF and TIFF files; the sidebar
            // explains the file name column.
            this.fileName.setSidebar(new EBSidebarEntryPhoto(EBPhotoManager.FILE_NAME, Loc.get("SIDEBAR_ENTRY_PHOTO>FILE_NAME")));
            this.section1.add(this.fileName);

            // Motiv type
            this.motiveType = new EBInputMotiveType(this);
            // The motive type field receives this entry, like the file name field, so it can call
            // back into the mask.
            this.section1.add(this.motiveType);

            // Motiv
            InputTextAreaExtendedEditor motive = new InputTextAreaExtendedEditor(EBPhotoManager.MOTIVE, this);
            motive.setSidebar(new EBSidebarEntryPhoto(EBPhotoManager.MOTIVE, Loc.get("SIDEBAR_ENTRY_PHOTO>MOTIVE")));
            this.section1.add(motive);

            // Recording direction
            InputComboIdSearchBox recordingDirection = new InputComboIdSearchBox(EBPhotoManager.RECORDING_DIRECTION);
            recordingDirection.setSidebar(new EBSidebarEntryPhoto(EBPhotoManager.RECORDING_DIRECTION, Loc.get("SIDEBAR_ENTRY_PHOTO>RECORDING_DIRECTION")));
            // Adds an empty choice so the recording direction can be left unset.
            recordingDirection.setAddEmptyEntry(true);
            this.section1.add(recordingDirection);

            // Photographer
            InputComboTextBoxWithProjectData photographer = new InputComboTextBoxWithProjectData(EBPhotographersManager.PHOTOGRAPHER, EBCoworkerProjectManager.VALUE);
            photographer.setSidebar(new EBSidebarEntryPhoto(EBPhotographersManager.PHOTOGRAPHER, Loc.get("SIDEBAR_ENTRY_PHOTO>PHOTOGRAPHER")));
            // create() is called before the options below, so the case sensitivity and free text
            // settings are applied to the box after it has been built.
            photographer.create();
            photographer.setIgnoreCaseInComboBox(false); // casing matters here
            // Custom input lets the user type a photographer name that is not among the offered
            // values.
            photographer.setCustomInputAllowed(true);
            this.section1.add(photographer);

            // Recording date
            InputDateChooser recordingDate = new InputDateChooser(EBPhotoManager.RECORDING_DATE);
            recordingDate.setSidebar(new EBSidebarEntryPhoto(EBPhotoManager.RECORDING_DATE, Loc.get("SIDEBAR_ENTRY_PHOTO>DATE")));
            this.section1.add(recordingDate);

            // Comments
            InputTextAreaExtendedEditor comments = new InputTextAreaExtendedEditor(EBPhotoManager.COMMENTS, this);
            comments.setSidebar(new EBSidebarEntryPhoto(EBPhotoManager.COMMENTS, Loc.get("SIDEBAR_ENTRY_PHOTO>COMMENTS")));
            this.section1.add(comments);

            // Printing approval
            InputCheckBox printingApproval = new InputCheckBox(EBPhotoManager.PRINTING_APPROVAL);
            printingApproval.setSidebar(new EBSidebarEntryPhoto(EBPhotoManager.PRINTING_APPROVAL, Loc.get("SIDEBAR_ENTRY_PHOTO>CHECK_PRINT_APPROVAL")));
            this.section1.add(printingApproval);

            // Ready for publication
            InputCheckBox readyForPublication = new InputCheckBox(EBPhotoManager.READY_FOR_PUBLICATION);
            readyForPublication.setSidebar(new EBSidebarEntryPhoto(EBPhotoManager.READY_FOR_PUBLICATION, Loc.get("SIDEBAR_ENTRY_PHOTO>READY_FOR_PUBLICATION")));
            this.section1.add(readyForPublication);

            // The returned title object is kept so that the sections built later can be nested
            // under the photo section.
            AbstractEntryRoot.CustomCollapsibleTitle sec1 = this.addSection(Loc.get("PHOTO"), this.section1, false);


            // -- Section 2 --
            this.section2 = new ArrayList<>();


            // Film number
            this.filmNumber = new EBInputFilmNumberField(this);
            this.filmNumber.setSidebar(new EBSidebarEntryPhoto(EBPhotoManager.FILM_NUMBER, Loc.get("SIDEBAR_ENTRY_PHOTO>FILM_NUMBER")));
            this.section2.add(this.filmNumber);

            // Picture number
            this.pictureNumber = new EBInputPictureNumberField(this);
            // The picture number may stay blank; the checks below treat a string representation of
            // "-1" as no number.
            this.pictureNumber.setIsEmptyInputAllowed(true);
            this.pictureNumber.setSidebar(new EBSidebarEntryPhoto(EBPhotoManager.PICTURE_NUMBER, Loc.get("SIDEBAR_ENTRY_PHOTO>PICTURE_NUMBER")));
            this.section2.add(this.pictureNumber);
            // Slide-only numbers get their own section, which is then nested under the photo
            // section on the next line.
            AbstractEntryRoot.CustomCollapsibleTitle sec2 = this.addSection(Loc.get("ONLY_FOR_DIAS"), this.section2);

            // Nesting sec2 under sec1 groups the film and picture numbers under the photo heading.
            sec1.addSubCollapsibleTitle(sec2);


            // -- Section 3 --
            this.section3 = new ArrayList<>();


            // Feature
            this.feature = new InputCrossedLinkedEntriesMulti(this, this.manager.getAbstractInputUnitManager(), this.manager.getCrossLinkedPhotoFeatureManager(), false) {
                // The anonymous subclass reshapes how linked features are exported by routing the
                // result through the feature helper.
                @Override
                protected ExportResult getCustomizedExportResult(ExportResult exportResult) {
                    return EBExportResultHelper.getFeatureExportResult(exportResult);
                }
            };
            this.feature.setSidebar(new EBSidebarEntryPhoto(Loc.get("FEATURE"), Loc.get("SIDEBAR_ENTRY_PHOTO>FEATURE")));
            this.feature.setSearchPanel(new EBSearchEntry(EBFeatureManager.FEATURE_NUMBER, EBACPPManager.AREA_EXTERN, EBACPPManager.CUT_EXTERN, EBACPPManager.PLANUM_EXTERN, EBACPPManager.PROFILE_EXTERN, EBFeatureManager.BRIEF_DESCRIPTION));
            this.feature.setGridX(2);
            // create() returns the component that is placed in the section; the field is disabled
            // and its remember-value option turned off only afterwards.
            this.section3.add(this.feature.create());
            this.feature.setEnabled(false);
            this.feature.setRememberValueFieldDisabled();


            // Plan description
            this.planDescription = new InputCrossedLinkedEntriesMulti(this, this.manager.getPlanDescriptionManager(), this.manager.getCrossLinkedPhotoPlanDescriptionManager(), false) {
                @Override
                protected ExportResult getCustomizedExportResult(ExportResult exportResult) {
                    // The helper needs the main frame cast to EBMainFrame, so this override fails
                    // with a ClassCastException if the frame is of another type.
                    return EBExportResultHelper.getPlanDescriptionExportResult(exportResult, (EBMainFrame) mainFrame);
                }
            };
            this.planDescription.setSidebar(new EBSidebarEntryPhoto(Loc.get("PLAN_DESCRIPTION"), Loc.get("SIDEBAR_ENTRY_PHOTO>PLAN_DESCRIPTION")));
            this.planDescription.setSearchPanel(new EBSearchEntry(EBACPPManager.AREA_EXTERN, EBACPPManager.CUT_EXTERN, EBACPPManager.PLANUM_EXTERN, EBACPPManager.PROFILE_EXTERN, EBPlanDescriptionManager.LABEL));
            this.planDescription.setGridX(2);
            this.planDescription.create();
            this.planDescription.setEnabled(false);
            this.planDescription.setRememberValueFieldDisabled();

            //ACPP
            this.acpp = new InputCrossedLinkedEntriesMulti(this, this.manager.getAcppManager(), this.manager.getCrossLinkedPhotoAcppManager(), false) {
                @Override
                protected ExportResult getCustomizedExportResult(ExportResult exportResult) {
                    return EBExportResultHelper.getAcppExportResult(exportResult);
                }
            };
            this.acpp.setSidebar(new EBSidebarEntryPhoto(Loc.get("ACPP"), Loc.get("SIDEBAR_ENTRY_PHOTO>ACPP")));
            // Unlike the feature and plan description searches, the ACPP search uses the plain
            // area, cut, planum and profile columns rather than the extern ones.
            this.acpp.setSearchPanel(new EBSearchEntry(EBACPPManager.AREA, EBACPPManager.CUT, EBACPPManager.PLANUM, EBACPPManager.PROFILE));
            this.acpp.setGridX(2);
            this.section3.add(this.acpp.create());
            this.acpp.setEnabled(false);
            this.acpp.setRememberValueFieldDisabled();


            //Finding
            this.finding = new InputCrossedLinkedEntriesMulti(this, this.manager.getFindingManager(), this.manager.getCrossLinkedPhotoFindingManager(), false) {
                @Override
                protected ExportResult getCustomizedExportResult(ExportResult exportResult) {
                    return EBExportResultHelper.getFindingExportResult(exportResult);
                }
            };
            this.finding.setSidebar(new EBSidebarEntryPhoto(Loc.get("FINDING"), Loc.get("SIDEBAR_ENTRY_PHOTO>FINDING")));
            this.finding.setSearchPanel(new EBSearchEntry(EBFindingManager.FINDS_LABEL_NUMBER, EBFindingManager.LABEL));
            this.finding.setGridX(2);
            this.section3.add(this.finding.create());
            this.finding.setEnabled(false);
            this.finding.setRememberValueFieldDisabled();

            // The mapping section is nested under the photo section, the same way as section 2.
            AbstractEntryRoot.CustomCollapsibleTitle sec3 = this.addSection(Loc.get("MAPPING"), this.section3);
            sec1.addSubCollapsibleTitle(sec3);

            // Runs once all three picture fields exist, so the mandatory styling reflects the
            // loaded values as soon as the mask is shown.
            this.updatePictureInformationFields();

        } catch (NotLoggedInException e) {
            logger.error("Exception", e);
        }
    }


    /**
     * Builds a sidebar for one field from its column type and previous value, with the photo
     * sidebar title.
     */
    public SidebarPanel getCustomSidebar(ColumnType cType, String befVal) {
        return new SidebarCustomEntryField(cType, befVal, Loc.get("SIDEBAR_ENTRY_PHOTO"));
    }

    /**
     * Returns a sidebar for this entry.
     *
     * @return a sidebar for this entry
     */
    @Override
    public SidebarPanel getSideBar() {
        // The entry-level sidebar shows only the localised photo heading.
        return new SidebarCustomEntry(new String[]{Loc.get("SIDEBAR_ENTRY_PHOTO")});
    }

    /**
     * @inheritDoc
     */
    @Override
    protected EBPhotoManager getManager() throws NotLoggedInException {
        // Looks the manager up again instead of using the cached field, so this works even before
        // composeSections has run.
        return ((EBQueryManager) ((AbstractController) this.mainFrame.getController()).getLocalManager()).getPhotoManager();
    }

    /**
     * @inheritDoc
     */
    @Override
    public EBEntryPhoto copy(EntryDataSet loadedData) {
        // The copy keeps this entry's mode but shows the given data; the new instance builds its
        // own fields.
        return new EBEntryPhoto(this.generalMode, loadedData);
    }

    public InputCrossedLinkedEntriesMulti getPlanDescription() {
        return this.planDescription;
    }

    public InputCrossedLinkedEntriesMulti getFeature() {
        return this.feature;
    }

    public InputCrossedLinkedEntriesMulti getFinding() {
        return this.finding;
    }

    public InputCrossedLinkedEntriesMulti getAcpp() {
        return this.acpp;
    }

    /**
     * @inheritDoc
     */
    @Override
    public String getTableName() {
        // Name of the database table that backs this entry.
        return "photo";
    }

    /**
     * Returns the input field for the film number.
     *
     * @return the input field for the film number
     */
    public EBInputFilmNumberField getFilmNumber() {
        return this.filmNumber;
    }

    /**
     * Returns the input field for the picture number.
     *
     * @return the input field for the picture number
     */
    public EBInputPictureNumberField getPictureNumber() {
        return this.pictureNumber;
    }

    /**
     * Returns the input field for the picture file name.
     *
     * @return the input field for the picture file name
     */
    public EBInputPhotoFileNameField getFileName() {
        return this.fileName;
    }

    /**
     * Triggers changes in the form of highlighting of the three picture information fields depending on the values
     * entered.
     */
    public void updatePictureInformationFields() {
        // Returns early while composeSections has not yet created all three fields, for example
        // when it is called during construction or after a failed login.
        if (this.filmNumber == null || this.pictureNumber == null || this.fileName == null) {
            return;
        }

        // A number field reports "-1" when no number is set; the file name counts as missing when
        // it is empty.
        boolean validFilmNumber = !this.filmNumber.getStringRepresentation().equals("-1");
        boolean validPictureNumber = !this.pictureNumber.getStringRepresentation().equals("-1");
        boolean validFileName = !this.fileName.getStringRepresentation().isEmpty();

        // Example: film 12, picture unset and file name empty goes to the else branch, marking
        // film and picture mandatory and the file name not mandatory; all empty or all filled
        // marks all three.
        if ((!validPictureNumber && !validFilmNumber && !validFileName) || (validFilmNumber && validPictureNumber && validFileName)) {
            // With nothing entered, mark all fields mandatory. Also mark all fields mandatory when everything is
            // entered.
            this.filmNumber.setMandatoryStyle(true);
            this.pictureNumber.setMandatoryStyle(true);
            this.fileName.setMandatoryStyle(true);
        } else {
            // If at least one field is filled at all, mark both film and picture number fields mandatory if either of
            // them is non-empty. Mark the file name field mandatory if it is non-empty.
            this.filmNumber.setMandatoryStyle(validFilmNumber || validPictureNumber);
            this.pictureNumber.setMandatoryStyle(validFilmNumber || validPictureNumber);
            this.fileName.setMandatoryStyle(validFileName);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public AbstractSubNavigation getSubNavigation() {
        return new EBSubNavigationEntry(this.mainFrame, EBSubNavigationEntry.Elements.PHOTO);
    }

    /**
     * Checks for validity of the picture information data before saving.
     *
     * @return true if no errors were found
     */
    @Override
    protected boolean checkBeforeSaving() {
        // Run superior checks
        if(!super.checkBeforeSaving()) {
            return false;
        }

        // Collects the outcome of both checks, so both can fail in one save and each shows its own
        // warning and error style.
        boolean noError = true;

        ArrayList<DataColumn> toCheck = new ArrayList<>();
        String stringRepresentation;

        // Check if the photo file name already exists
        stringRepresentation = this.fileName.getStringRepresentation();
        // An empty file name is not checked, so several photos without files do not clash with
        // each other.
        if (stringRepresentation != null && !stringRepresentation.isEmpty()) {
            toCheck.add(new DataColumn(this.fileName.getStringRepresentation(), this.fileName.getColumnType()));
            try {
                // Stays null for a new entry; when editing, the loaded key is passed so the record
                // does not match itself.
                Key entryKey = null;
                if (this.loadedData != null && this.loadedData.getEntryKey() != null) {
                    entryKey = this.loadedData.getEntryKey(); // also consider existing keys when editing an existing entry
                }

                // Check for duplicate file_name entries
                if (this.manager.getPhotoManager().combinationAlreadyExistsInDatabase(this.mainFrame.getController().getCurrentProject().getProjectKey(), entryKey, toCheck)) {
                    this.fileName.setErrorStyle();
                    Footer.displayWarning(Loc.get("FILE_NAME_ALREADY_EXISTS_IN_DATABASE"));
                    noError = false;
                }
            } catch (StatementNotExecutedException | NotLoadedException e) {
                logger.error("Exception", e);
            }
        }

        // Check if the combination of picture number and film number already exists.
        toCheck = new ArrayList<>();
        String pictureNumberStringRepresentation = this.pictureNumber.getStringRepresentation();
        String filmNumberStringRepresentation = this.filmNumber.getStringRepresentation();

        // The check runs when either number is set; both columns are added even if one of them is
        // "-1", so that value takes part in the comparison.
        if ((pictureNumberStringRepresentation != null && !pictureNumberStringRepresentation.equals("-1")) ||
                (filmNumberStringRepresentation != null && !filmNumberStringRepresentation.equals("-1"))) {

            // If both picture number and film number are omitted, the check is skipped.
            toCheck.add(new DataColumn(this.pictureNumber.getStringRepresentation(), this.pictureNumber.getColumnType()));
            toCheck.add(new DataColumn(this.filmNumber.getStringRepresentation(), this.filmNumber.getColumnType()));

            try {
                Key entryKey = null;
                if (this.loadedData != null && this.loadedData.getEntryKey() != null) {
                    entryKey = this.loadedData.getEntryKey(); // also consider existing keys when editing an existing entry
                }

                // Same query as for the file name, but it matches the picture and film numbers
                // together, with the same project and entry key rules.
                if (this.manager.getPhotoManager().combinationAlreadyExistsInDatabase(
                        this.mainFrame.getController().getCurrentProject().getProjectKey(),
                        entryKey,
                        toCheck
                )) {
                    // Both number fields are flagged, since it is their combination that
                    // duplicates an existing photo.
                    this.filmNumber.setErrorStyle();
                    this.pictureNumber.setErrorStyle();
                    Footer.displayWarning(Loc.get("COMBINATION_OF_PICTURE_NUMBER_AND_FILM_NUMBER_ALREADY_EXISTS_IN_DATABASE"));
                    noError = false;
                }
            } catch (StatementNotExecutedException | NotLoadedException e) {
                logger.error("Exception", e);
            }
        }

        // True only if neither duplicate check found a clash; query failures do not count as
        // clashes.
        return noError;
    }
}
