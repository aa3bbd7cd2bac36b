/*
 * Supplies the application's own screens to the generic main frame it extends: factory methods
 * return the project, settings, rights, synchronisation, footer, splash and export screens, and
 * display methods put a screen into the shared content area through Content.setContent. Entry
 * masks for eight entry types are created lazily and cached, one single-edit and one multi-edit
 * instance per type. The project listing is cached in the same way. displayLoginScreen resets all
 * of these caches to null, so they are rebuilt after the next login. A typical display call
 * fetches the cached mask, optionally switches it to new-entry mode or loads a data set into it,
 * and then sets it as content. Most other screens are built new on every call, so they keep no
 * state between visits.
 */
package de.fentalia.vetmed.excabook.gui;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.export.EBExportScreen;
import de.fentalia.vetmed.excabook.gui.admin.EBAdminOverview;
import de.fentalia.vetmed.excabook.gui.entry.EBCompanyLogo;
import de.fentalia.vetmed.excabook.gui.entry.EBCoworker;
import de.fentalia.vetmed.excabook.gui.entry.EBEntryACPP;
import de.fentalia.vetmed.excabook.gui.entry.EBEntryDiary;
import de.fentalia.vetmed.excabook.gui.entry.EBEntryDrawingSheets;
import de.fentalia.vetmed.excabook.gui.entry.EBEntryFeature;
import de.fentalia.vetmed.excabook.gui.entry.EBEntryFinding;
import de.fentalia.vetmed.excabook.gui.entry.EBEntryLocationDescription;
import de.fentalia.vetmed.excabook.gui.entry.EBEntryPhoto;
import de.fentalia.vetmed.excabook.gui.entry.EBEntryPlanDescription;
import de.fentalia.vetmed.excabook.gui.footer.EBFooter;
import de.fentalia.vetmed.excabook.gui.footer.EBProgressBar;
import de.fentalia.vetmed.excabook.gui.listing.EBListingButtons;
import de.fentalia.vetmed.excabook.gui.listing.EBProjectListing;
import de.fentalia.vetmed.excabook.gui.navigation.EBNavigation;
import de.fentalia.vetmed.excabook.gui.project.EBProjectEdit;
import de.fentalia.vetmed.excabook.gui.project.EBProjectOverview;
import de.fentalia.vetmed.excabook.gui.project.rights.EBAddGroupRights;
import de.fentalia.vetmed.excabook.gui.project.rights.EBAddUserRights;
import de.fentalia.vetmed.excabook.gui.project.rights.EBGroupRights;
import de.fentalia.vetmed.excabook.gui.project.rights.EBUserRights;
import de.fentalia.vetmed.excabook.gui.register.EBLoginPrivacyPolicy;
import de.fentalia.vetmed.excabook.gui.register.EBRegisterPrivacyPolicy;
import de.fentalia.vetmed.excabook.gui.report.EBAbstractMultiSelectionReport;
import de.fentalia.vetmed.excabook.gui.report.EBMultiSelectionReport;
import de.fentalia.vetmed.excabook.gui.settings.EBSettings;
import de.fentalia.vetmed.excabook.gui.stylesheets.ImagesEB;
import de.fentalia.vetmed.excabook.gui.synchronization.EBSolveConflict;
import de.fentalia.vetmed.excabook.gui.synchronization.EBSyncFilter;
import de.fentalia.vetmed.excabook.gui.synchronization.EBSynchronization;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.EBPlausibilityCheckPanel;
import de.fentalia.vetmed.excabook.import_export.EBImporterErrorScreen;
import de.fentalia.vetmed.excabook.import_export.EBImporterExporterScreen;
import de.fentalia.vetmed.xbook.api.database.manager.ISynchronisationManager;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.ManagerType;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.datatype.right.Group;
import de.fentalia.vetmed.xbook.api.event.EventRegistry;
import de.fentalia.vetmed.xbook.api.exception.SwitchToNewModeImpossibleException;
import de.fentalia.vetmed.xbook.api.gui.AbstractSplashScreen;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.footer.AbstractProgressBar;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.navigation.INavigation;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntry;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.listing.ProjectListing;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.login.RegisterWithPrivacyPolicyForwarding;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.AbstractProjectEdit;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.AbstractProjectOverview;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.AddUserToGroupPrivacyPolicyConform;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.GroupManagement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.Synchronisation;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.filter.SyncFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Binding the base frame to EBController makes getController() return that type, which is what
 * EBImporterExporterScreen and EBPlausibilityCheckPanel are given below.
 */
public class EBMainFrame extends AbstractMainFrame<EBController> {

    /**
     * Used here only to record a SwitchToNewModeImpossibleException from the single-edit display
     * methods; the failure is logged and not rethrown.
     */
    private static final Logger logger = LoggerFactory.getLogger(EBMainFrame.class);

    /**
     * Cached listing, built by the first getProjectListingScreen call and refilled on later calls;
     * it goes back to null in displayLoginScreen.
     */
    private EBProjectListing projectListing;

    /**
     * Single-edit mask for Finding entries, created by getEntryInputScreenFinding on first request
     * and reused afterwards; it stays null until then and becomes null again after logout.
     */
    private AbstractEntry entryFinding;

    //this panels will be used if you start an edit process with more than one selection
    private AbstractEntry entryFindingMultiEdit;

    /**
     * Each entry type has a pair of masks with its own lazy getter; only the first field of each
     * pair is reported by getAllAvailableEntryPanels.
     */
    private AbstractEntry entryPlanDescription;
    private AbstractEntry entryPlanDescriptionMultiEdit;
    private AbstractEntry entryLocationDescription;
    private AbstractEntry entryLocationDescriptionMultiEdit;

    private AbstractEntry entryDiary;
    private AbstractEntry entryDiaryMultiEdit;

    /**
     * The Feature pair is the one served by the overridden getEntryInputScreen, so it is the mask
     * reachable through the base class's generic entry getter; the other types have their own
     * public getters.
     */
    private AbstractEntry entryFeature;
    private AbstractEntry entryFeatureMultiEdit;

    private AbstractEntry entryAcpp;
    private AbstractEntry entryAcppMultiEdit;

    private AbstractEntry entryPhoto;
    private AbstractEntry entryPhotoMultiEdit;

    private AbstractEntry entryDrawingSheets;
    private AbstractEntry entryDrawingSheetsMultiEdit;


    /**
     * Only hands the controller to the base frame; no screen or mask is built here, all are
     * created on demand.
     */
    public EBMainFrame(EBController controller) {
        super(controller);
    }


    /**
     * The masks and the listing keep the query manager of the user logged in when they were built.
     * Logging out closes it, so they are built again after the next login, and the fields of the
     * dropped masks stop listening for saved values.
     */
    @Override
    public void displayLoginScreen() {
        // Nulling the cached fields makes every lazy getter and getProjectListingScreen construct
        // a new instance on the next use; until then getAllAvailableEntryPanels returns an empty
        // list.
        projectListing = null;
        entryFinding = entryFindingMultiEdit = entryPlanDescription = entryPlanDescriptionMultiEdit = null;
        entryLocationDescription = entryLocationDescriptionMultiEdit = entryDiary = entryDiaryMultiEdit = null;
        entryFeature = entryFeatureMultiEdit = entryAcpp = entryAcppMultiEdit = null;
        entryPhoto = entryPhotoMultiEdit = entryDrawingSheets = entryDrawingSheetsMultiEdit = null;
        // Done before the base class switches to the login screen, so the listeners are already
        // gone by the time that screen is shown.
        EventRegistry.clearValueListeners();
        super.displayLoginScreen();
    }

    @Override
    protected void setFavicon() {
        // Window.setIconImages takes several sizes so the platform can pick the best fit for each
        // place the icon appears; the list runs from 16 to 128 pixels.
        setIconImages(Arrays.asList(ImagesEB.FAVICON_16.getImage(),
                ImagesEB.FAVICON_24.getImage(),
                ImagesEB.FAVICON_32.getImage(),
                ImagesEB.FAVICON_48.getImage(),
                ImagesEB.FAVICON_64.getImage(),
                ImagesEB.FAVICON_96.getImage(),
                ImagesEB.FAVICON_128.getImage()));
    }

    /**
     * ****************************************************************************************************************
     * PROJECT SCREEN
     * ****************************************************************************************************************
     */

    @Override
    public AbstractProjectEdit getNewProjectScreen() {
        // Returns a fresh edit screen with no project loaded, used for creating a project;
        // getProjectEditScreen below builds the same class with an existing project.
        return new EBProjectEdit();
    }

    @Override
    public EBNavigation createNavigation() {
        // The navigation gets a reference to this frame; updateNavigation later casts the
        // inherited navigation field to EBNavigation, which holds as long as that field is filled
        // from this method.
        return new EBNavigation(this);
    }

    @Override
    public AbstractProjectEdit getProjectEditScreen(ProjectDataSet project) {
        return new EBProjectEdit(project);
    }

    /**
     * ****************************************************************************************************************
     * ENTRY SCREEN
     * ****************************************************************************************************************
     */

    @Override
    public AbstractEntry getEntryInputScreen(GeneralInputMaskMode m) {
        // SINGLE and MULTI_EDIT each get their own lazily created EBEntryFeature, and the mode is
        // passed to the constructor so each instance knows which one it is. Example: the first
        // SINGLE call builds the mask, a second SINGLE call returns the same object with whatever
        // it still holds. Any other mode returns null, and a null mode throws NullPointerException
        // from the enum switch.
        switch (m) {
            case SINGLE:
                if (entryFeature == null) {
                    entryFeature = new EBEntryFeature(m);
                }
                return entryFeature;
            case MULTI_EDIT:
                if (entryFeatureMultiEdit == null) {
                    entryFeatureMultiEdit = new EBEntryFeature(m);
                }
                return entryFeatureMultiEdit;
            default:
                return null;
        }
    }

    /**
     * Same lazy pair pattern as getEntryInputScreen, but not an override: callers in the display
     * methods reach the ACPP masks only through this getter. Other modes yield null.
     */
    public AbstractEntry getEntryACPP(GeneralInputMaskMode m) {
        switch (m) {
            case SINGLE:
                if (entryAcpp == null) {
                    entryAcpp = new EBEntryACPP(m);
                }
                return entryAcpp;
            case MULTI_EDIT:
                if (entryAcppMultiEdit == null) {
                    entryAcppMultiEdit = new EBEntryACPP(m);
                }
                return entryAcppMultiEdit;
            default:
                return null;
        }
    }

    /**
     * Lazy SINGLE/MULTI_EDIT pair for Diary masks; other modes yield null.
     */
    public AbstractEntry getEntryDiary(GeneralInputMaskMode m) {
        switch (m) {
            case SINGLE:
                if (entryDiary == null) {
                    entryDiary = new EBEntryDiary(m);
                }
                return entryDiary;
            case MULTI_EDIT:
                if (entryDiaryMultiEdit == null) {
                    entryDiaryMultiEdit = new EBEntryDiary(m);
                }
                return entryDiaryMultiEdit;
            default:
                return null;
        }
    }

    /**
     * Lazy SINGLE/MULTI_EDIT pair for LocationDescription masks; other modes yield null.
     */
    public AbstractEntry getEntryInputScreenLocationDescription(GeneralInputMaskMode m) {
        switch (m) {
            case SINGLE:
                if (entryLocationDescription == null) {
                    entryLocationDescription = new EBEntryLocationDescription(m);
                }
                return entryLocationDescription;
            case MULTI_EDIT:
                if (entryLocationDescriptionMultiEdit == null) {
                    entryLocationDescriptionMultiEdit = new EBEntryLocationDescription(m);
                }
                return entryLocationDescriptionMultiEdit;
            default:
                return null;
        }
    }

    /**
     * Lazy SINGLE/MULTI_EDIT pair for PlanDescription masks; other modes yield null.
     */
    public AbstractEntry getEntryInputScreenPlanDescription(GeneralInputMaskMode m) {
        switch (m) {
            case SINGLE:
                if (entryPlanDescription == null) {
                    entryPlanDescription = new EBEntryPlanDescription(m);
                }
                return entryPlanDescription;
            case MULTI_EDIT:
                if (entryPlanDescriptionMultiEdit == null) {
                    entryPlanDescriptionMultiEdit = new EBEntryPlanDescription(m);
                }
                return entryPlanDescriptionMultiEdit;
            default:
                return null;
        }
    }

    /**
     * Lazy SINGLE/MULTI_EDIT pair for Photo masks; other modes yield null.
     */
    public AbstractEntry getEntryInputScreenPhoto(GeneralInputMaskMode m) {
        switch (m) {
            case SINGLE:
                if (entryPhoto == null) {
                    entryPhoto = new EBEntryPhoto(m);
                }
                return entryPhoto;
            case MULTI_EDIT:
                if (entryPhotoMultiEdit == null) {
                    entryPhotoMultiEdit = new EBEntryPhoto(m);
                }
                return entryPhotoMultiEdit;
            default:
                return null;
        }
    }

    /**
     * Lazy SINGLE/MULTI_EDIT pair for Finding masks; other modes yield null.
     */
    public AbstractEntry getEntryInputScreenFinding(GeneralInputMaskMode m) {
        switch (m) {
            case SINGLE:
                if (entryFinding == null) {
                    entryFinding = new EBEntryFinding(m);
                }
                return entryFinding;
            case MULTI_EDIT:
                if (entryFindingMultiEdit == null) {
                    entryFindingMultiEdit = new EBEntryFinding(m);
                }
                return entryFindingMultiEdit;
            default:
                return null;
        }
    }

    /**
     * Lazy SINGLE/MULTI_EDIT pair for DrawingSheets masks; other modes yield null.
     */
    public AbstractEntry getEntryInputScreenDrawingSheets(GeneralInputMaskMode m) {
        switch (m) {
            case SINGLE:
                if (entryDrawingSheets == null) {
                    entryDrawingSheets = new EBEntryDrawingSheets(m);
                }
                return entryDrawingSheets;
            case MULTI_EDIT:
                if (entryDrawingSheetsMultiEdit == null) {
                    entryDrawingSheetsMultiEdit = new EBEntryDrawingSheets(m);
                }
                return entryDrawingSheetsMultiEdit;
            default:
                return null;
        }
    }

    /**
     * With isNewEntry true the cached single mask is switched to new-entry mode, passing
     * ignoreRememberValues through; with false the mask is shown exactly as it was left, including
     * any data from the last visit.
     */
    public void displayEntryScreenACPP(boolean isNewEntry, boolean ignoreRememberValues) {
        AbstractEntry entry = getEntryACPP(GeneralInputMaskMode.SINGLE);
        if (isNewEntry) {
            try {
                entry.toNewEntryMode(ignoreRememberValues);
            } catch (SwitchToNewModeImpossibleException e) {
                logger.error("Exception", e);
            }
        }
        // Runs even when the switch failed, so the mask is then shown in whatever state it had
        // before.
        Content.setContent(entry);
    }

    /**
     * Loads the given data set into the cached single mask, with isEditMode passed to
     * setEntryData, before showing it; no new-entry switch happens on this path.
     */
    public void displayEntryScreenACPP(EntryDataSet data, boolean isEditMode) {
        AbstractEntry entry = getEntryACPP(GeneralInputMaskMode.SINGLE);
        entry.setEntryData(data, isEditMode);
        Content.setContent(entry);
    }

    /**
     * Loads nothing and changes no mode: the cached multi-edit mask is shown in its current state.
     */
    public void displayMultiEditEntryScreenACPP() {
        AbstractEntry entry = getEntryACPP(GeneralInputMaskMode.MULTI_EDIT);
        Content.setContent(entry);
    }

    /**
     * Same flow as displayEntryScreenACPP, on the single Diary mask.
     */
    public void displayEntryScreenDiary(boolean isNewEntry, boolean ignoreRememberValues) {
        AbstractEntry entry = getEntryDiary(GeneralInputMaskMode.SINGLE);
        if (isNewEntry) {
            try {
                entry.toNewEntryMode(ignoreRememberValues);
            } catch (SwitchToNewModeImpossibleException e) {
                logger.error("Exception", e);
            }
        }
        Content.setContent(entry);
    }

    /**
     * Loads the data set into the single Diary mask, then shows it.
     */
    public void displayEntryScreenDiary(EntryDataSet data, boolean isEditMode) {
        AbstractEntry entry = getEntryDiary(GeneralInputMaskMode.SINGLE);
        entry.setEntryData(data, isEditMode);
        Content.setContent(entry);
    }

    public void displayMultiEditEntryScreenDiary() {
        AbstractEntry entry = getEntryDiary(GeneralInputMaskMode.MULTI_EDIT);
        Content.setContent(entry);
    }

    /**
     * Same flow as displayEntryScreenACPP, on the single LocationDescription mask.
     */
    public void displayEntryScreenLocationDescription(boolean isNewEntry, boolean ignoreRememberValues) {
        AbstractEntry entry = getEntryInputScreenLocationDescription(GeneralInputMaskMode.SINGLE);
        if (isNewEntry) {
            try {
                entry.toNewEntryMode(ignoreRememberValues);
            } catch (SwitchToNewModeImpossibleException e) {
                logger.error("Exception", e);
            }
        }
        Content.setContent(entry);
    }

    public void displayEntryScreenLocationDescription(EntryDataSet data, boolean isEditMode) {
        AbstractEntry entry = getEntryInputScreenLocationDescription(GeneralInputMaskMode.SINGLE);
        entry.setEntryData(data, isEditMode);
        Content.setContent(entry);
    }

    public void displayMultiEditEntryScreenLocationDescription() {
        AbstractEntry entry = getEntryInputScreenLocationDescription(GeneralInputMaskMode.MULTI_EDIT);
        Content.setContent(entry);
    }

    /**
     * Same flow as displayEntryScreenACPP, on the single PlanDescription mask.
     */
    public void displayEntryScreenPlanDescription(boolean isNewEntry, boolean ignoreRememberValues) {
        AbstractEntry entry = getEntryInputScreenPlanDescription(GeneralInputMaskMode.SINGLE);
        if (isNewEntry) {
            try {
                entry.toNewEntryMode(ignoreRememberValues);
            } catch (SwitchToNewModeImpossibleException e) {
                logger.error("Exception", e);
            }
        }
        Content.setContent(entry);
    }

    public void displayEntryScreenPlanDescription(EntryDataSet data, boolean isEditMode) {
        AbstractEntry entry = getEntryInputScreenPlanDescription(GeneralInputMaskMode.SINGLE);
        entry.setEntryData(data, isEditMode);
        Content.setContent(entry);
    }

    public void displayMultiEditEntryScreenPlanDescription() {
        AbstractEntry entry = getEntryInputScreenPlanDescription(GeneralInputMaskMode.MULTI_EDIT);
        Content.setContent(entry);
    }

    /**
     * Same flow as displayEntryScreenACPP, on the single Photo mask.
     */
    public void displayEntryScreenPhoto(boolean isNewEntry, boolean ignoreRememberValues) {
        AbstractEntry entry = getEntryInputScreenPhoto(GeneralInputMaskMode.SINGLE);
        if (isNewEntry) {
            try {
                entry.toNewEntryMode(ignoreRememberValues);
            } catch (SwitchToNewModeImpossibleException e) {
                logger.error("Exception", e);
            }
        }
        Content.setContent(entry);
    }

    public void displayEntryScreenPhoto(EntryDataSet data, boolean isEditMode) {
        AbstractEntry entry = getEntryInputScreenPhoto(GeneralInputMaskMode.SINGLE);
        entry.setEntryData(data, isEditMode);
        Content.setContent(entry);
    }

    /**
     * Unlike the other multi-edit display methods this one takes the two flags of the single-edit
     * variant.
     */
    public void displayMultiEditEntryScreenPhoto(boolean isNewEntry, boolean ignoreRememberValues) {
        //TODO: ignoreRememberValues and isNewEntry irrelevant for this screen? see others
        AbstractEntry entry = getEntryInputScreenPhoto(GeneralInputMaskMode.MULTI_EDIT);
        // Neither flag is read; the multi-edit Photo mask is shown as it stands.
        Content.setContent(entry);
    }

    /**
     * Same flow as displayEntryScreenACPP, on the single Finding mask.
     */
    public void displayEntryScreenFinding(boolean isNewEntry, boolean ignoreRememberValues) {
        AbstractEntry entry = getEntryInputScreenFinding(GeneralInputMaskMode.SINGLE);
        if (isNewEntry) {
            try {
                entry.toNewEntryMode(ignoreRememberValues);
            } catch (SwitchToNewModeImpossibleException e) {
                logger.error("Exception", e);
            }
        }
        Content.setContent(entry);
    }

    public void displayEntryScreenFinding(EntryDataSet data, boolean isEditMode) {
        AbstractEntry entry = getEntryInputScreenFinding(GeneralInputMaskMode.SINGLE);
        entry.setEntryData(data, isEditMode);
        Content.setContent(entry);
    }

    public void displayMultiEditEntryScreenFinding() {
        AbstractEntry entry = getEntryInputScreenFinding(GeneralInputMaskMode.MULTI_EDIT);
        Content.setContent(entry);
    }

    /**
     * Same flow as displayEntryScreenACPP, on the single DrawingSheets mask.
     */
    public void displayEntryScreenDrawingSheets(boolean isNewEntry, boolean ignoreRememberValues) {
        AbstractEntry entry = getEntryInputScreenDrawingSheets(GeneralInputMaskMode.SINGLE);
        if (isNewEntry) {
            try {
                entry.toNewEntryMode(ignoreRememberValues);
            } catch (SwitchToNewModeImpossibleException e) {
                logger.error("Exception", e);
            }
        }
        Content.setContent(entry);
    }

    public void displayEntryScreenDrawingSheets(EntryDataSet data, boolean isEditMode) {
        AbstractEntry entry = getEntryInputScreenDrawingSheets(GeneralInputMaskMode.SINGLE);
        entry.setEntryData(data, isEditMode);
        Content.setContent(entry);
    }

    public void displayMultiEditEntryScreenDrawingSheets() {
        AbstractEntry entry = getEntryInputScreenDrawingSheets(GeneralInputMaskMode.MULTI_EDIT);
        Content.setContent(entry);
    }

    /**
     * ****************************************************************************************************************
     * COWORKER SCREEN
     * ****************************************************************************************************************
     */
    public void displayCoworker() {
        // getCoworker builds a new screen, so each visit starts without state from a previous one.
        Content.setContent(getCoworker());
    }

    /**
     * ****************************************************************************************************************
     * COMPANY LOGO SCREEN
     * ****************************************************************************************************************
     */

    public void displayCompanyLogo() {
        Content.setContent(getCompanyLogo());
    }

    /**
     * Public, so code outside this frame can obtain a fresh coworker screen without displaying it.
     */
    public EBCoworker getCoworker() {
        return new EBCoworker();
    }

    /**
     * Protected, so a subclass of this frame can supply a different logo screen while
     * displayCompanyLogo stays unchanged.
     */
    protected EBCompanyLogo getCompanyLogo() {
        return new EBCompanyLogo();
    }


    @Override
    protected AbstractContent getSettingsScreen() {
        // A new settings screen on every call.
        return new EBSettings();
    }

    @Override
    public AbstractContent getImportScreen() {
        // Returns null rather than a screen; the importer screen in this class is built by
        // displayImporterScreen, which needs a file name.
        return null;
    }

    @Override
    public AbstractProjectOverview getProjectOverviewScreen() {
        return new EBProjectOverview();
    }

    /**
     * ****************************************************************************************************************
     * SYNCHRONISATION PANEL
     * ****************************************************************************************************************
     */
    @Override
    public AbstractContent getSynchronisationScreen() {
        // The panel lives in a field declared in the base frame and is created once. Registering
        // it with the synchroniser only at creation keeps a single registration; registering on
        // every call would add the same listener again, and each property change would reach the
        // panel once per registration.
        if (synchronisation == null) {
            synchronisation = new EBSynchronization(this);
            //bind the Synchronisation instance as property listener of the synchroniser
            getController().getSynchroniser().addPropertyChangeListener(synchronisation);
        }
        return synchronisation;
    }


    @Override
    public SyncFilter getSynchronisationFilterScreen(Synchronisation syncPanel) {
        // Created once from the first syncPanel passed in; later calls return that filter and
        // ignore their argument, so a second, different panel gets the filter bound to the first.
        if (synchronisationFilter == null) {
            synchronisationFilter = new EBSyncFilter(syncPanel);
        }
        return synchronisationFilter;
    }

    /**
     * ****************************************************************************************************************
     * FOOTER
     * ****************************************************************************************************************
     */
    @Override
    public AbstractProgressBar getProgressBar() {
        // A new progress bar on every call.
        return new EBProgressBar();
    }

    @Override
    public ArrayList<Icon> getWorkingIcons() {
        // A new list is built on each call, holding the twelve footer icons in order 01 to 12, so
        // a caller can change its copy without affecting later callers.
        ArrayList<Icon> icons = new ArrayList<>();
        icons.add(ImagesEB.FOOTER_LOADING_ICON_01);
        icons.add(ImagesEB.FOOTER_LOADING_ICON_02);
        icons.add(ImagesEB.FOOTER_LOADING_ICON_03);
        icons.add(ImagesEB.FOOTER_LOADING_ICON_04);
        icons.add(ImagesEB.FOOTER_LOADING_ICON_05);
        icons.add(ImagesEB.FOOTER_LOADING_ICON_06);
        icons.add(ImagesEB.FOOTER_LOADING_ICON_07);
        icons.add(ImagesEB.FOOTER_LOADING_ICON_08);
        icons.add(ImagesEB.FOOTER_LOADING_ICON_09);
        icons.add(ImagesEB.FOOTER_LOADING_ICON_10);
        icons.add(ImagesEB.FOOTER_LOADING_ICON_11);
        icons.add(ImagesEB.FOOTER_LOADING_ICON_12);
        return icons;
    }

    @Override
    public AbstractSplashScreen getSplashScreen() {
        return new EBSplashScreen(true);
    }

    /**
     * This method summarize all instances of single entry panels which have been created
     */
    @Override
    public ArrayList<AbstractEntry> getAllAvailableEntryPanels() {
        // Collects only single-edit masks that have been created, in fixed order: Finding,
        // PlanDescription, LocationDescription, Diary, Feature, Acpp, Photo, DrawingSheets.
        // Example: if only the Diary and Photo masks were ever opened, the list holds those two in
        // that order; right after logout it is empty. Multi-edit masks are never included.
        ArrayList<AbstractEntry> list = new ArrayList<>();
        if (entryFinding != null) {
            list.add(entryFinding);
        }
        if (entryPlanDescription != null) {
            list.add(entryPlanDescription);
        }
        if (entryLocationDescription != null) {
            list.add(entryLocationDescription);
        }
        if (entryDiary != null) {
            list.add(entryDiary);
        }
        if (entryFeature != null) {
            list.add(entryFeature);
        }
        if (entryAcpp != null) {
            list.add(entryAcpp);
        }
        if (entryPhoto != null) {
            list.add(entryPhoto);
        }
        if (entryDrawingSheets != null) {
            list.add(entryDrawingSheets);
        }
        return list;
    }

    @Override
    public void displayEntryForManager(AbstractBaseEntryManager entryManager, EntryDataSet data, boolean isEditMode) {
        // Throws for every call; entry masks in this frame are opened through the type-specific
        // display methods instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public AbstractEntry getEntryForManager(AbstractBaseEntryManager entryManager) {
        // Returns null for every manager, so no mask is looked up through this route.
        return null;
    }

    @Override
    public void updateNavigation(INavigation.Mode mode) {
        // The admin element visibility is adjusted after the base update, on each mode change; the
        // cast relies on navigation having been built by createNavigation.
        super.updateNavigation(mode);
        ((EBNavigation) navigation).updateAdminElementVisibility();
    }

    public void displayAdminPanel() {
        // Builds a new admin overview on each display.
        Content.setContent(getAdminOverview());
    }

    public void displayPlausibilityCheckPanel() {
        Content.setContent(getPlausibilityCheck());
    }

    public AbstractContent getAdminOverview() {
        return new EBAdminOverview();
    }

    public AbstractContent getPlausibilityCheck() {
        // The plausibility panel receives the controller, typed as EBController through the
        // class's generic parameter; a new panel is built on each call.
        return new EBPlausibilityCheckPanel<EBController>(getController());
    }

    @Override
    protected Footer getFooter() {
        return new EBFooter(getMainFrame());
    }

    /**
     * The four rights screens are built new on each call and take no arguments.
     */
    @Override
    public AbstractContent getProjectUserRightsScreen() {
        return new EBUserRights();
    }

    @Override
    public AbstractContent getProjectGroupRightsScreen() {
        return new EBGroupRights();
    }

    @Override
    public AbstractContent getProjectUserRightsAddUserScreen() {
        return new EBAddUserRights();
    }

    @Override
    public AbstractContent getProjectUserRightsAddGroupScreen() {
        return new EBAddGroupRights();
    }

    @Override
    public AbstractContent getProjectUserRightsAddUserToGroupScreen(GroupManagement rangScreen, Group group) {
        // Uses the shared implementation class, handing it the group management screen and the
        // group the user is to be added to.
        return new AddUserToGroupPrivacyPolicyConform(rangScreen, group);
    }

    @Override
    public AbstractContent getSolveConflictScreen(DataSetOld localData, DataSetOld serverData,
                                                  ISynchronisationManager syncInterface, ManagerType managerType) {
        // Gives the conflict screen the local and server versions of the data set together with
        // the synchronisation manager and its type; a new screen per conflict.
        return new EBSolveConflict(localData, serverData, syncInterface, managerType);
    }

    @Override
    protected ProjectListing getProjectListingScreen() {
        // The first call constructs the listing; later calls keep the same object and call
        // fillTableWithData so its table is refilled each time the screen is requested. After
        // logout the field is null again, so the next call constructs a new listing.
        if (projectListing == null) {
            projectListing = new EBProjectListing();
        } else {
            projectListing.fillTableWithData();
        }
        return projectListing;
    }

    @Override
    public void displayLoginPrivacyPolicyScreen() {
        // A new login privacy policy screen on each display.
        Content.setContent(getLoginPrivacyPolicyScreen());
    }

    protected EBLoginPrivacyPolicy getLoginPrivacyPolicyScreen() {
        return new EBLoginPrivacyPolicy();
    }

    @Override
    public void displayRegisterPrivacyPolicyScreen(RegisterWithPrivacyPolicyForwarding registerScreen) {
        // The register screen is passed into the new policy screen built by
        // getRegisterPrivacyPolicyScreen.
        Content.setContent(getRegisterPrivacyPolicyScreen(registerScreen));
    }

    protected EBRegisterPrivacyPolicy getRegisterPrivacyPolicyScreen(RegisterWithPrivacyPolicyForwarding registerScreen) {
        return new EBRegisterPrivacyPolicy(registerScreen);
    }

    private EBImporterExporterScreen getImporterScreen(String fileName) {
        // Private; in this class it is reached only through displayImporterScreen, which supplies
        // the file name.
        return new EBImporterExporterScreen(getController(), fileName);
    }

    public void displayImporterScreen(String fileName) {
        Content.setContent(getImporterScreen(fileName));
    }

    public void displayImporterErrorScreen(List<String> errors, EBImporterExporterScreen importerScreen) {
        // The error screen gets the error list and the importer screen instance that produced it.
        Content.setContent(new EBImporterErrorScreen(errors, importerScreen));
    }

    public void displayMultiSelectionReportScreen() {
        Content.setContent(getMultiSelectionReportScreen());
    }

    /**
     * A new report screen on each call, returned as the abstract report type.
     */
    public EBAbstractMultiSelectionReport getMultiSelectionReportScreen() {
        return new EBMultiSelectionReport();
    }

    public void displayListingButtonsScreen() {
        Content.setContent(getListingButtonsScreen());
    }

    /**
     * A new listing buttons screen on each call.
     */
    public EBListingButtons getListingButtonsScreen() {
        return new EBListingButtons();
    }

    @Override
    protected AbstractContent getExportScreen() {
        // A new export screen on each call.
        return new EBExportScreen();
    }
}
