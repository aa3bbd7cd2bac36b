/*
 * Connects the ExcaBook screens to its local query managers and to the synchronisation server, as
 * a subclass of the shared synchronisation controller. The constructor builds the main frame
 * around this controller, createLocalManager supplies the EBQueryManager for the base class, and
 * most methods then work through getLocalManager() and the loaded project's key. Rights checks are
 * widened so that admins and superusers pass before the inherited rules run. Plausibility checks
 * each verify read rights and hand one query to a table manager. Rights lists, user deletion and
 * project search travel as Message objects through sendMessage.
 */
package de.fentalia.vetmed.excabook.controller;

import de.fentalia.vetmed.excabook.EBFeatureConfiguration;
import de.fentalia.vetmed.excabook.datatype.ACPPEntry;
import de.fentalia.vetmed.excabook.datatype.EBInterstratigraphyData;
import de.fentalia.vetmed.excabook.datatype.FeatureACCPEntry;
import de.fentalia.vetmed.excabook.datatype.LocationDescriptionEntry;
import de.fentalia.vetmed.excabook.datatype.PhotonumberFilmnumberEntry;
import de.fentalia.vetmed.excabook.export.EBExport;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.footer.EBFooter;
import de.fentalia.vetmed.excabook.gui.navigation.EBNavigation;
import de.fentalia.vetmed.excabook.gui.settings.EBSidebarTextsPrinter;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.EBKeyBriefDescription;
import de.fentalia.vetmed.excabook.network.EBSerializableFactory;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBAuthorDocumentationManager;
import de.fentalia.vetmed.excabook.query.EBAuthorPrereportManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeatureFindingManager;
import de.fentalia.vetmed.excabook.query.EBDiaryManager;
import de.fentalia.vetmed.excabook.query.EBDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.excabook.query.EBInterstratigraphyManager;
import de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBPhotographersManager;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.excabook.query.IScrollableManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.manager.BaseEntryManager;
import de.fentalia.vetmed.xbook.api.database.manager.IBaseManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.CrossLinkedEntry;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.InterstratigraphyEntry;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.exception.EntryInUseException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.helper.DatabaseType;
import de.fentalia.vetmed.xbook.api.helper.EntryModeHelper;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.api.network.Commands;
import de.fentalia.vetmed.xbook.api.network.Serialisable;
import de.fentalia.vetmed.xbook.api.network.SerialisableArrayList;
import de.fentalia.vetmed.xbook.api.network.SerialisableInt;
import de.fentalia.vetmed.xbook.api.network.SerialisableString;
import de.fentalia.vetmed.xbook.api.network.SerializableMap;
import de.fentalia.vetmed.xbook.api.plugin.PluginInformation;
import de.fentalia.vetmed.xbook.implementation.FeatureConfiguration;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractSynchronisationController;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInputUnitManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInterstratigraphyManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.history.BaseEntryHistoryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntry;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.projectsearch.SearchData;
import de.fentalia.vetmed.xbook.implementation.xbook.network.AbstractSerialisableFactory;
import de.fentalia.vetmed.xbook.implementation.xbook.network.Message;
import de.fentalia.vetmed.xbook.implementation.xbook.network.Result;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents the link between the data and the users interface
 */
public class EBController extends AbstractSynchronisationController<EBQueryManager, EBExport> {

    /**
     * Used where a failure is logged and then shown on screen instead of being rethrown, as in
     * entry scrolling, admin activity polling and PDF printing.
     */
    private static final Logger logger = LoggerFactory.getLogger(EBController.class);


    /**
     * The export object and the version string go to the base class. The database name is kept for
     * createLocalManager, which needs it once credentials are known.
     */
    public EBController(String databaseName) {
        super(new EBExport(), "5.18");
        this.databaseName = databaseName;
        // Starts with an empty plugin map. Plugins are later filtered by isPluginValidForBook.
        this.plugins = new HashMap<>();
        // Every cast of mainFrame to EBMainFrame in this class depends on this assignment creating
        // an EBMainFrame. The frame receives this controller before the constructor returns.
        mainFrame = new EBMainFrame(this);
        // Registers this instance with the EBAdminChecker singleton, so a newer controller
        // replaces the one set there before.
        EBAdminChecker.getInstance().setController(this);
    }



    /**
     * Combines the login credentials with the database name stored by the constructor. This
     * controller is passed along so the query manager can reach it.
     */
    @Override
    protected EBQueryManager createLocalManager(String name, String password) throws NotLoggedInException {
        return new EBQueryManager(name, password, databaseName, this);
    }

    /**
     * Returns a new EBSerializableFactory on every call instead of caching one.
     */
    @Override
    protected AbstractSerialisableFactory getSerialisationFactory() {
        return new EBSerializableFactory();
    }

    /**
     * No accountable mail addresses are supplied, so callers always get an empty, modifiable list.
     */
    @Override
    protected ArrayList<String> getAccountableMail() {
        return new ArrayList<>();
    }

    /**
     * Identifies this controller to the shared network layer as the EXCABOOK book type.
     */
    @Override
    protected Commands getType() {
        return Commands.EXCABOOK;
    }

    @Override
    public String getBookName() {
        return "ExcaBook";
    }

    /**
     * Callers on the import path get an unchecked UnsupportedOperationException, not an empty
     * list.
     */
    @Override
    public ArrayList<ColumnType> getImportColumnLabels() {
        //Not supported yet.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Edit permission passes up to three gates. A finalised project blocks non-owners, a completed
     * import blocks everyone, and otherwise the inherited check decides. Because of
     * short-circuiting, the finalised state is only queried for non-owners. Example: the owner of
     * a finalised project whose import is not completed reaches super.canEditEntry().
     */
    @Override
    public boolean canEditEntry() throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NotConnectedException, IOException {
        //The project was finalized and I am not the project owner
        if ((!isProjectOwner() && queryManager.getProjectManager().isProjectFinalised(loadedProject))) {
            return false;
        } else if (queryManager.getProjectManager().isImportCompleted(loadedProject)) {
            return false;
        }

        return super.canEditEntry();

    }

    /**
     * Maps a table manager to the entry screen that edits its rows. The first matching instanceof
     * wins. Any manager that is an AbstractInputUnitManager gets the generic input screen before
     * the specific checks run. A manager that matches nothing yields null, and callers such as
     * loadNextEntry pass that value straight on to the frame.
     */
    @Override
    public AbstractEntry getEntryForManager(GeneralInputMaskMode m, BaseEntryManager manager) {
        if (manager instanceof AbstractInputUnitManager) {
            return mainFrame.getEntryInputScreen(m);
        } else if (manager instanceof EBACPPManager) {
            // The cast depends on the constructor having created an EBMainFrame. The mode m passes
            // through unchanged to choose single or multi entry layout.
            return ((EBMainFrame)mainFrame).getEntryACPP(m);
        } else if (manager instanceof EBDiaryManager) {
            return ((EBMainFrame)mainFrame).getEntryDiary(m);
        } else if (manager instanceof EBDrawingSheetsManager) {
            return ((EBMainFrame)mainFrame).getEntryInputScreenDrawingSheets(m);
        } else if (manager instanceof EBFindingManager) {
            return ((EBMainFrame)mainFrame).getEntryInputScreenFinding(m);
        } else if (manager instanceof EBLocationDescriptionManager) {
            return ((EBMainFrame)mainFrame).getEntryInputScreenLocationDescription(m);
        } else if (manager instanceof EBPhotoManager) {
            return ((EBMainFrame)mainFrame).getEntryInputScreenPhoto(m);
        } else if (manager instanceof EBPlanDescriptionManager) {
            return ((EBMainFrame)mainFrame).getEntryInputScreenPlanDescription(m);
        }
        //TODO throw exception
        System.out.println("no entry found for " + manager);
        // The only trace of the missing mapping is the console line above, and the caller receives
        // null.
        return null;

    }

    
  

    /**
     * Gathers person names from four code-table columns of the loaded project: diary excavation
     * lead, feature person in charge, finding excavator and photographer, in that order. They go
     * into a UniqueArrayList, which is returned as a plain ArrayList. Without a loaded project it
     * throws NotLoadedException before any query runs.
     */
    public ArrayList<String> getAllUsers() throws NotLoggedInException, NotLoadedException, StatementNotExecutedException {
        UniqueArrayList<String> userList = new UniqueArrayList<>();
        if (isProjectLoaded) {
            userList.addAll(getLocalManager().getCodeTableManager().getInformation(EBDiaryManager.EXCAVATION_LEAD, loadedProject.getProjectKey()));
            userList.addAll(getLocalManager().getCodeTableManager().getInformation(EBFeatureManager.PERSON_IN_CHARGE, loadedProject.getProjectKey()));
            userList.addAll(getLocalManager().getCodeTableManager().getInformation(EBFindingManager.EXCAVATOR, loadedProject.getProjectKey()));
            userList.addAll(getLocalManager().getCodeTableManager().getInformation(EBPhotographersManager.PHOTOGRAPHER, loadedProject.getProjectKey()));
        } else {
            throw new NotLoadedException();
        }
        return userList;
    }


    /**
     * Read rights are checked before anything is loaded. The input-unit manager's currently loaded
     * entry then serves as the reference, and the interstratigraphy information for the given ACPP
     * key is built relative to it. The LinkedHashMap keeps the order in which the manager inserts
     * its results.
     */
    public LinkedHashMap<String, EBInterstratigraphyData> getInterstratigraphyData(Key acpp) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights();
        EntryDataSet loadedFeatureEntry = getLoadedEntry(getLocalManager().getAbstractInputUnitManager());
        return getLocalManager().getAbstractInputUnitManager().getInterstratigraphyInformation(loadedProject.getProjectKey(), acpp, loadedFeatureEntry);
    }

    /**
     * Throws EntryInUseException when other rows still point at the entry, and otherwise returns
     * normally. An ACPP entry is looked up first in plan descriptions, then in features. A
     * location description is looked up only in features. A feature counts as in use if any
     * feature/finding cross-link table holds links for it. Entries of any other manager are never
     * treated as in use here.
     */
    @Override
    protected void checkUsageOfEntry(BaseEntryManager manager, Key key) throws NotLoggedInException, StatementNotExecutedException, EntryInUseException {
        if (manager instanceof EBACPPManager) {
            // checkLinkedEntries receives the referencing column pair (ID and database number) of
            // the plan description table, together with the key being deleted.
            if(EBPlanDescriptionManager.getInstance().checkLinkedEntries(EBPlanDescriptionManager.ACPP_ID, EBPlanDescriptionManager.ACPP_DATABASE_NUMBER, key, loadedProject.getProjectKey())) {
                throw new EntryInUseException();
            } else if(EBFeatureManager.getInstance().checkLinkedEntries(EBFeatureManager.ACPP_ID, EBFeatureManager.ACPP_DATABASE_NUMBER, key, loadedProject.getProjectKey())) {
                throw new EntryInUseException();
            }
        } else if (manager instanceof EBLocationDescriptionManager) {
            if(EBFeatureManager.getInstance().checkLinkedEntries(EBFeatureManager.LOCATION_DESCRIPTION_ID, EBFeatureManager.LOCATION_DESCRIPTION_DATABASE_NUMBER, key, loadedProject.getProjectKey())) {
                throw new EntryInUseException();
            }
        } else if (manager instanceof EBFeatureManager) {
            // Only the EBCrossLinkedFeatureFindingManager sync tables that involve the feature
            // manager are consulted. Other cross-link tables do not block deletion.
            for (IBaseManager iBaseManager : getLocalManager().getSyncTables()) {
                if (iBaseManager instanceof EBCrossLinkedFeatureFindingManager) {
                    EBCrossLinkedFeatureFindingManager crossLinkedManager = (EBCrossLinkedFeatureFindingManager) iBaseManager;
                    if (crossLinkedManager.hasManager(manager)) {
                        // Loads the linked keys of this feature in the loaded project, under the
                        // table name that getManager returns for the feature table with the flag
                        // false. One linked key is enough to block deletion.
                        ArrayList<Key> load = crossLinkedManager.load(loadedProject.getProjectKey(), key, crossLinkedManager.getManager(manager.getTableName(), false).getTableName());
                        if (!load.isEmpty()) {
                            throw new EntryInUseException();
                        }
                    }
                }
            }
        }
    }

    /**
     * For each cross-link sync table involving this manager, removes all links of the entry within
     * the loaded project. Cross-link tables that do not involve the manager are left untouched.
     */
    @Override
    protected void deleteCrossLinksOfEntry(BaseEntryManager manager, Key key) throws NotLoggedInException, StatementNotExecutedException {
        for (IBaseManager iBaseManager : getLocalManager().getSyncTables()) {
            if (iBaseManager instanceof AbstractCrossLinkedManager) {
                AbstractCrossLinkedManager crossLinkedManager = (AbstractCrossLinkedManager) iBaseManager;
                if (crossLinkedManager.hasManager(manager)) {
                    crossLinkedManager.deleteCrossLinksForEntry(key, loadedProject.getProjectKey(), manager.getTableName());
                }
            }
        }
    }

    @Override
    protected boolean isPluginValidForBook(PluginInformation.Book book) {
        // A plugin is accepted when it targets all books or this book in particular. Any other
        // book value is rejected.
        return book == PluginInformation.Book.ALL || book == PluginInformation.Book.EXCABOOK;
    }

    /**
     * The three sources are ORed with short-circuiting. The project right is asked first, then
     * group rights, then ownership, so later queries run only when earlier ones return false.
     */
    public boolean hasLimitedProjectEditRights(ProjectDataSet project) throws NotLoggedInException, StatementNotExecutedException {
        //Only the project owner or a user with the right to edit projects can mark a project as final

        EBQueryManager m = getLocalManager();
        return m.getProjectRightManager().hasLimitedEditProjectRight(project.getProjectKey())
                || m.getGroupManager().hasLimitedEditProjectRights(project.getProjectKey())
                || isProjectOwner(project);

    }

    public boolean isProjectFinalised(ProjectDataSet projectToEdit) throws StatementNotExecutedException, NotLoadedException, NotLoggedInException {
        // Delegates directly to the project manager without a rights check, for any project, not
        // only the loaded one.
        return getLocalManager().getProjectManager().isProjectFinalised(projectToEdit);
    }

    @Override
    protected boolean hasSaveProjectRights(ProjectDataSet projectDataSet) throws NotLoggedInException, StatementNotExecutedException, NotConnectedException, IOException {
        // Full edit rights (always true for admins and superusers through the override of
        // hasEditRights below) or the limited finalise right is enough to save the project.
        return hasEditRights(projectDataSet.getProjectKey()) || hasLimitedProjectEditRights(projectDataSet);
    }

    /**
     * Only a holder of limited edit rights may change the finalised state. Without them a
     * NoRightException with NOPROJECTOWNER is thrown and nothing is saved.
     */
    public void updateFinalised(ProjectDataSet projectDataSet) throws NotLoggedInException, StatementNotExecutedException, NoRightException {
        if (hasLimitedProjectEditRights(projectDataSet)) {
            // The project is saved locally and confirmed in the footer before the remote update. A
            // failing sync therefore leaves the local change in place.
            getLocalManager().getProjectManager().save(projectDataSet);
            Footer.displayConfirmation(Loc.get("PROJECT_EDITED_SUCCESSFULLY", projectDataSet.getProjectName()));

            //update remote
            ArrayList<ProjectDataSet> list = new ArrayList<>();
            list.add(projectDataSet);
            // The remote update takes a list, so the single project is wrapped in a one-element
            // list.
            sync.update(list, false);
        } else {
            throw new NoRightException(NoRightException.Rights.NOPROJECTOWNER);
        }
    }





    @Override
    public DatabaseType getDatabaseType() {
        // Always reports MySQL as the database type of this book.
        return DatabaseType.MYSQL;
    }


    /**
     * Shows the entry after the given one in single-entry mode. A user with neither read nor write
     * rights gets a silent return. Edit mode is granted only with write rights. If a rights query
     * fails because no project is loaded or the connection or I/O fails, the error is logged and
     * the login screen is shown instead.
     */
    public void loadNextEntry(EntryDataSet entryDataSet, AbstractBaseEntryManager manager) throws StatementNotExecutedException, NotLoggedInException, NoRightException {
        boolean isEditMode = false;
        try {
            if(hasReadRights() || hasWriteRights()) {
                // Read-only users still see the entry, with isEditMode staying false.
                isEditMode = hasWriteRights();
            } else {
                return;
            }
        } catch (NotLoadedException | NotConnectedException | IOException e) {
            logger.error("Exception", e);
            mainFrame.displayLoginScreen();
            return;
        }
        // Single-entry mode is set before the manager type check, so it is switched even when the
        // manager cannot scroll.
        EntryModeHelper.setToSingleEntryMode();
        if (manager instanceof IScrollableManager) {
            EntryDataSet loadedEntry = ((IScrollableManager) manager).loadNextEntry(entryDataSet);
            // Records the newly shown entry under its manager in loadedEntries, replacing the
            // previous entry of that manager.
            loadedEntries.put(manager, loadedEntry);
            // The screen is looked up in SINGLE mode to match the entry mode set above.
            AbstractEntry entry = getEntryForManager(GeneralInputMaskMode.SINGLE, manager);
            mainFrame.displayEntryScreenInputUnit(entry, loadedEntry, isEditMode);
        } else {
            logger.warn(manager + " not instance of IScrollableManager");
        }
    }

    /**
     * Same gate and flow as loadNextEntry. The only difference is that the manager is asked for
     * the entry before the given one.
     */
    public void loadPreviousEntry(EntryDataSet entryDataSet, AbstractBaseEntryManager manager) throws StatementNotExecutedException, NotLoggedInException, NoRightException {
        boolean isEditMode = false;
        try {
            if(hasReadRights() || hasWriteRights()) {
                isEditMode = hasWriteRights();
            } else {
                return;
            }
        } catch (NotLoadedException | NotConnectedException | IOException e) {
            logger.error("Exception", e);
            mainFrame.displayLoginScreen();
            return;
        }
        // As in loadNextEntry, the mode changes even if the manager is not an IScrollableManager.
        EntryModeHelper.setToSingleEntryMode();
        if (manager instanceof IScrollableManager) {
            EntryDataSet loadedEntry = ((IScrollableManager) manager).loadPreviousEntry(entryDataSet);
            loadedEntries.put(manager, loadedEntry);
            AbstractEntry entry = getEntryForManager(GeneralInputMaskMode.SINGLE, manager);
            mainFrame.displayEntryScreenInputUnit(entry, loadedEntry, isEditMode);
        } else {
            logger.warn(manager + " not instance of IScrollableManager");
        }
    }




    @Override
    public Message saveNewGeneralRights(List<RightsInformation> currentValues) throws NotConnectedException, IOException, NotLoggedInException {
        SerialisableArrayList<RightsInformation> information = new SerialisableArrayList<>();
        information.addAll(currentValues);
        return sendMessage(new Message(Commands.CHANGE_GENERAL_RIGHTS, information));
    }

    @Override
    public ArrayList<RightsInformation> loadGeneralUserRights() throws NotConnectedException, IOException, NotLoggedInException {
        Message message = sendMessage(new Message(Commands.GET_GENERAL_RIGHTS));
        if (message.wasSuccessfull()) {
            ArrayList<RightsInformation> rightsInformation = new ArrayList<>();
            ArrayList<Serialisable> data = message.getData();
            int size = data.size();
            // A reply with no data elements gives an empty list, not an error.
            if (size > 0) {
                ArrayList<String> rights = new ArrayList<>();
                ArrayList<Serialisable> data1 = ((SerialisableArrayList) data.get(0)).getData();
                for (Serialisable right : data1) {
                    rights.add(((SerialisableString) right).getString());
                }

                // Starts at 1 because element 0 is the header row of right names.
                for (int i = 1; i < size; i++) {
                    ArrayList<Serialisable> rightLine = ((SerialisableArrayList) data.get(i)).getData();
                    int userID = ((SerialisableInt) rightLine.get(0)).getValue();
                    String userName = ((SerialisableString) rightLine.get(1)).getString();
                    String displayName = ((SerialisableString) rightLine.get(2)).getString();

                    ArrayList<Rights> rightList = new ArrayList<>();
                    for (int rightIndex = 0; rightIndex < rights.size(); rightIndex++) {
                        // The right values start after the three leading user columns, hence the
                        // offset 3. Only the value 1 counts as granted. Example: names [read,
                        // write] and the row (7, u1, User One, 1, 0) give read=true and
                        // write=false.
                        rightList.add(new Rights(rights.get(rightIndex), ((SerialisableInt) rightLine.get(rightIndex + 3)).getValue() == 1));
                    }

                    // The label is HTML so list cells can show the user name with the display name
                    // in smaller type underneath.
                    rightsInformation.add(new RightsInformation("<html>" + userName + "<br><small>" + displayName + "</small></html>", userID, rightList));
                }
            }
            return rightsInformation;

        } else {
            Result result = message.getResult();
            logger.error(result.getErrorMessage());
            Footer.displayError(result.getErrorMessage());
            throw new IOException(result.getErrorMessage());
        }
    }


    /**
     * Admins and superusers pass without the inherited check. isSuperUser is only asked when
     * isAdmin is false. Everyone else gets the base rules, which may throw NoRightException.
     */
    @Override
    protected void checkEditRights(ProjectDataSet project) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        if(isAdmin() || isSuperUser()) {
            //User has super rights
        } else {
            super.checkEditRights(project);
        }
    }

    @Override
    public boolean hasReadRights(Key project) throws NotLoggedInException, StatementNotExecutedException, NotConnectedException, IOException {
        // The admin and superuser shortcuts come before the project-specific rights query, so for
        // those users the project key is not consulted.
        return isAdmin() || isSuperUser() || super.hasReadRights(project);
    }

    @Override
    public boolean hasWriteRights(Key project) throws NotLoggedInException, StatementNotExecutedException, NotConnectedException, IOException {
        // Uses the same shortcut order as hasReadRights.
        return isAdmin() || isSuperUser() || super.hasWriteRights(project);
    }

    /**
     * Mirrors checkEditRights for reading. Every keyed plausibility check below goes through this
     * method, so admins and superusers can run them on any project.
     */
    @Override
    protected void checkReadRights(Key projectkey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        if(isAdmin() || isSuperUser()) {
            //User has super rights
        } else {
            super.checkReadRights(projectkey);
        }
    }

    /**
     * Same pattern for write checks on a whole project data set.
     */
    @Override
    protected void checkWriteRights(ProjectDataSet project) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        if(isAdmin() || isSuperUser()) {
            //User has super rights
        } else {
            super.checkWriteRights(project);
        }
    }

    @Override
    public boolean hasEditRights(Key project) throws NotLoggedInException, StatementNotExecutedException, NotConnectedException, IOException {
        // Because this override returns true for admins and superusers, hasSaveProjectRights also
        // grants them the right to save.
        return isAdmin() || isSuperUser() || super.hasEditRights(project);
    }
  
    /**
     * Turns every failure of the admin query into false. A lost connection therefore looks like a
     * non-admin user instead of raising an error.
     */
    public boolean isCurrentUserAdmin() {
        try {
            return isAdmin();
        } catch (NotConnectedException | NotLoggedInException | IOException | StatementNotExecutedException ex) {
            return false;
        }
    }
  
      /**
       * Reads the count from the first data element of a successful reply. Every unsuccessful
       * reply becomes a NoRightException with NOADMIN, whatever the server's actual result was.
       */
      public int getNumberOfUnactivatedUsers() throws NotConnectedException, IOException, NotLoggedInException, NoRightException {
        Message message = sendMessage(Commands.GET_NUMBER_OF_UNACTIVATED_USERS);
        if (message.wasSuccessfull()) {
            return ((SerialisableInt) message.getData().get(0)).getValue();
        } else {
            //only admins can access this call and therefore it should not be thrown
            throw new NoRightException(NoRightException.Rights.NOADMIN);
        }
    }

    /**
     * Shows the footer admin button only when at least one unactivated user exists, and returns
     * that same flag. Example: a count of 0 hides the button and returns false, a count of 3 shows
     * it and returns true. Any failure hides it and returns false, because the flag is only
     * assigned after a successful count.
     */
    public boolean updateAdminActivityInformation() {
        boolean activityInformationAvailable = false;
        try {
            activityInformationAvailable = getNumberOfUnactivatedUsers() > 0;
            EBFooter.setAdminButtonVisible(activityInformationAvailable);
        } catch (NotConnectedException e) {
            // A lost connection additionally sends the user back to the login screen, which the
            // other failure types do not do.
            mainFrame.displayLoginScreen();
            logger.error("Exception", e);
            EBFooter.setAdminButtonVisible(false);
        } catch (IOException | NotLoggedInException | NoRightException e) {
            logger.error("Exception", e);
            EBFooter.setAdminButtonVisible(false);
        }
        return activityInformationAvailable;
    }

  

    
     @Override
    public boolean hasEditGroupRights(int groupId) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NotConnectedException, IOException {
        // Same admin and superuser shortcut as the other rights overrides, applied to editing a
        // group.
        return isAdmin() || isSuperUser() || super.hasEditGroupRights(groupId);
    }
    


    
   @Override
    public void login(String name, String password) {
        super.login(name, password);
    }
    
     /**
      * Plausibility run for the loaded project. It stops at the first check that reports findings
      * and returns true only when every check comes back empty. Compared with the keyed variant
      * below, it also checks drawing sheet file names. It leaves out the brief description,
      * deleted reference, interstratigraphy and project-field checks. NoRightException from any
      * check's read-rights test propagates to the caller.
      */
     public boolean isPlausibilityCheckSuccessful() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        if(!checkForDuplicatedFeatureNumbers().isEmpty()) {
            return false;
        }
        if(!checkForDuplicatedFindLabelNumbers().isEmpty()) {
            return false;
        }
        if(!checkForDuplicatedLocationDescriptionValues().isEmpty()) {
            return false;
        }
        if(!checkForDuplicatedPictureFilmNumbers().isEmpty()) {
            return false;
        }
        if(!checkForDuplicatedPhotoFileNames().isEmpty()) {
            return false;
        }
        if(!checkForDuplicatedDrawingSheetFileNames().isEmpty()) {
            return false;
        }
        if(!checkForDuplicatedPlanDescriptionNumbers().isEmpty()) {
            return false;
        }
        if(!checkForDuplicatedDrawingSheetNumbers().isEmpty()) {
            return false;
        }
        if(!checkForDuplicatedAcppValues().isEmpty()) {
            return false;
        }
        if(!checkMissingInterpretation().isEmpty()) {
            return false;
        }
        if(!checkForMissingDateValues().isEmpty()) {
            return false;
        }
        if(!checkForWrongDatationReason().isEmpty()) {
            return false;
        }
        if(!checkForWrongFindingGroup().isEmpty()) {
            return false;
        }
        if(!checkForWrongFormat().isEmpty()) {
            return false;
        }
        if(!checkForWrongMaterial().isEmpty()) {
            return false;
        }
        if(!checkForWrongMotiveType().isEmpty()) {
            return false;
        }
        if(!checkForWrongLocation().isEmpty()) {
            return false;
        }
        if(!checkForWrongPositionInPlanum().isEmpty()) {
            return false;
        }
        if(!checkForWrongPositionInProfile().isEmpty()) {
            return false;
        }
        if(!checkForWrongRecordingDirection().isEmpty()) {
            return false;
        }
        if(!checkDeletedCrossLinks().isEmpty()) {
            return false;
        }
        return true;
    }


    /**
     * Plausibility run for an explicitly given project, in fixed order and stopping at the first
     * failure. The collection checks fail when their result is not empty. The project-field checks
     * at the end return true when the value is present, which is why they are negated. Example: a
     * project without an excavation permission date passes every collection check, then returns
     * false at checkMissingExcavationPermissionDate.
     */
    public boolean isPlausibilityCheckSuccessful(Key projectKey) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        if(!checkForDuplicatedFeatureNumbers(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForDuplicatedFindLabelNumbers(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForDuplicatedLocationDescriptionValues(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForDuplicatedPictureFilmNumbers(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForDuplicatedPhotoFileNames(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForDuplicatedPlanDescriptionNumbers(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForDuplicatedDrawingSheetNumbers(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForDuplicatedAcppValues(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForDifferentBriefDescriptionsForSameFeatureNumber(projectKey).isEmpty()) {
            return false;
        }
        if(!checkMissingInterpretation(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForMissingDateValues(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForWrongDatationReason(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForWrongFindingGroup(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForWrongFormat(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForWrongMaterial(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForWrongMotiveType(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForWrongLocation(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForWrongPositionInPlanum(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForWrongPositionInProfile(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForWrongRecordingDirection(projectKey).isEmpty()) {
            return false;
        }
        if(!checkDeletedCrossLinks(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForDeletedLocationInFeature(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForDeletedACPPInPlandescription(projectKey).isEmpty()) {
            return false;
        }
        if(!checkForDeletedACPPInFeature(projectKey).isEmpty()) {
            return false;
        }
        if(!checkDeletedInterstratigraphyEntries(projectKey).isEmpty()) {
            return false;
        }



        // From here on each check returns a boolean that is true when the project holds the value,
        // unlike the earlier checks, which return their findings.
        if(!checkMissingExcavationDate(projectKey)) {
            return false;
        }
        if(!checkMissingExcavationPermission(projectKey)) {
            return false;
        }

        if(!checkMissingExcavationPermissionDate(projectKey)) {
            return false;
        }



        if(!checkMissingCompletenessCheckedBy(projectKey)) {
            return false;
        }


        if(!checkMissingAuthorTechnicalDocumentation(projectKey)) {
            return false;
        }

        if(!checkMissingAuthorPrereport(projectKey)) {
            return false;
        }

        return true;
    }


    /**
     * Every no-argument check in this group resolves the key of the currently loaded project and
     * calls its keyed variant, which performs the read-rights test. Behaviour and results are
     * therefore identical to calling the keyed method with loadedProject's key.
     */
    public HashMap<FeatureACCPEntry, ArrayList<Key>> checkForDuplicatedFeatureNumbers() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForDuplicatedFeatureNumbers(loadedProject.getProjectKey());
    }


    public HashMap<String, ArrayList<Key>> checkForDuplicatedFindLabelNumbers() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForDuplicatedFindLabelNumbers(loadedProject.getProjectKey());
    }

    public HashMap<String, ArrayList<EBKeyBriefDescription>> checkForDifferentBriefDescriptionsForSameFeatureNumber() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForDifferentBriefDescriptionsForSameFeatureNumber(loadedProject.getProjectKey());
    }

    public HashMap<LocationDescriptionEntry, ArrayList<Key>> checkForDuplicatedLocationDescriptionValues() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForDuplicatedLocationDescriptionValues(loadedProject.getProjectKey());
    }

    public HashMap<PhotonumberFilmnumberEntry, ArrayList<Key>> checkForDuplicatedPictureFilmNumbers() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForDuplicatedPictureFilmNumbers(loadedProject.getProjectKey());
    }

    public HashMap<String, ArrayList<Key>> checkForDuplicatedPhotoFileNames() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForDuplicatedPhotoFileNames(loadedProject.getProjectKey());
    }

    public HashMap<String, ArrayList<Key>> checkForDuplicatedDrawingSheetFileNames() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForDuplicatedDrawingSheetFileNames(loadedProject.getProjectKey());
    }

    public HashMap<Integer, ArrayList<Key>> checkForDuplicatedDrawingSheetNumbers() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForDuplicatedDrawingSheetNumbers(loadedProject.getProjectKey());
    }

    public HashMap<Integer, ArrayList<Key>> checkForDuplicatedPlanDescriptionNumbers() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForDuplicatedPlanDescriptionNumbers(loadedProject.getProjectKey());
    }

    public HashMap<ACPPEntry, ArrayList<Key>> checkForDuplicatedAcppValues() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForDuplicatedAcppValues(loadedProject.getProjectKey());
    }


    public HashMap<Key, ArrayList<Key>> checkForMissingDateValues() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForMissingDateValues(loadedProject.getProjectKey());
    }


    public HashMap<String, ArrayList<Key>> checkForWrongDatationReason() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForWrongDatationReason(loadedProject.getProjectKey());
    }

    public HashMap<String, ArrayList<Key>> checkForWrongFindingGroup() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForWrongFindingGroup(loadedProject.getProjectKey());
    }

    public HashMap<String, ArrayList<Key>> checkForWrongFormat() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForWrongFormat(loadedProject.getProjectKey());
    }

    public HashMap<String, ArrayList<Key>> checkForWrongMaterial() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForWrongMaterial(loadedProject.getProjectKey());
    }

    public HashMap<String, ArrayList<Key>> checkForWrongMotiveType() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForWrongMotiveType(loadedProject.getProjectKey());
    }

    public HashMap<String, ArrayList<Key>> checkForWrongLocation() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForWrongLocation(loadedProject.getProjectKey());
    }

    public HashMap<String, ArrayList<Key>> checkForWrongPositionInPlanum() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForWrongPositionInPlanum(loadedProject.getProjectKey());
    }

    public HashMap<String, ArrayList<Key>> checkForWrongPositionInProfile() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForWrongPositionInProfile(loadedProject.getProjectKey());
    }

    public HashMap<String, ArrayList<Key>> checkForWrongRecordingDirection() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForWrongRecordingDirection(loadedProject.getProjectKey());
    }

    public ArrayList<CrossLinkedEntry> checkDeletedCrossLinks() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkDeletedCrossLinks(loadedProject.getProjectKey());
    }

    public ArrayList<InterstratigraphyEntry> checkDeletedInterstratigraphyEntries() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkDeletedInterstratigraphyEntries(loadedProject.getProjectKey());
    }

    public List<Key> checkForDeletedACPPInFeature() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForDeletedACPPInFeature(loadedProject.getProjectKey());
    }

    public List<Key> checkForDeletedACPPInPlandescription() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForDeletedACPPInPlandescription(loadedProject.getProjectKey());
    }

     public List<Key> checkForDeletedLocationInFeature() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkForDeletedLocationInFeature(loadedProject.getProjectKey());
    }
     
     /**
      * Declares fewer exceptions than its neighbours because its keyed variant makes no rights
      * call.
      */
     public boolean checkMissingExcavationDate() throws NotLoggedInException, StatementNotExecutedException, NoRightException {
        return checkMissingExcavationDate(loadedProject.getProjectKey());
    }
     
     

    public boolean checkMissingExcavationPermission() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkMissingExcavationPermission(loadedProject.getProjectKey());
    }

    public boolean checkMissingExcavationPermissionDate() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkMissingExcavationPermissionDate(loadedProject.getProjectKey());
    }

    public boolean checkMissingAuthorTechnicalDocumentation() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkMissingAuthorTechnicalDocumentation(loadedProject.getProjectKey());
    }

     public boolean checkMissingAuthorPrereport() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkMissingAuthorPrereport(loadedProject.getProjectKey());
    }

    public boolean checkMissingCompletenessCheckedBy() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkMissingCompletenessCheckedBy(loadedProject.getProjectKey());
    }


    /**
     * Each keyed duplicate check first runs checkReadRights on the given project and then
     * delegates a single query to the manager of the table concerned. An empty map means nothing
     * was found, which is how isPlausibilityCheckSuccessful reads it.
     */
    public HashMap<FeatureACCPEntry, ArrayList<Key>> checkForDuplicatedFeatureNumbers(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        // Feature numbers are checked through the input-unit manager, with results keyed by
        // FeatureACCPEntry.
        return getLocalManager().getAbstractInputUnitManager().checkForDuplicatedFeatureNumbers(projectKey);
    }

    public HashMap<String, ArrayList<Key>> checkForDuplicatedFindLabelNumbers(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        return getLocalManager().getFindingManager().checkForDuplicatedFindlabelNumbers(projectKey);
    }

    public HashMap<String, ArrayList<EBKeyBriefDescription>> checkForDifferentBriefDescriptionsForSameFeatureNumber(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        // The result is keyed by a String and lists the differing EBKeyBriefDescription values
        // found for it.
        return getLocalManager().getFeatureManager().checkForDifferentBriefDescriptionsForSameFeatureNumber(projectKey);
    }

    public HashMap<LocationDescriptionEntry, ArrayList<Key>> checkForDuplicatedLocationDescriptionValues(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        return getLocalManager().getLocationDescriptionManager().checkForDuplicatedLocationDescriptionValues(projectKey);
    }

    public HashMap<PhotonumberFilmnumberEntry, ArrayList<Key>> checkForDuplicatedPictureFilmNumbers(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        // Photo and film number pairs are checked together, keyed by PhotonumberFilmnumberEntry.
        return getLocalManager().getPhotoManager().checkForDuplicatedPictureFilmNumber(projectKey);
    }

    public HashMap<String, ArrayList<Key>> checkForDuplicatedPhotoFileNames(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        return getLocalManager().getPhotoManager().checkForDuplicatedPhotoFileNames(projectKey);
    }

    public HashMap<String, ArrayList<Key>> checkForDuplicatedDrawingSheetFileNames(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        return getLocalManager().getDrawingSheetsManager().checkForDuplicatedDrawingSheetFileNames(projectKey);
    }

    public HashMap<Integer, ArrayList<Key>> checkForDuplicatedDrawingSheetNumbers(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        // Drawing sheet numbers are keyed by Integer here, while drawing sheet file names above
        // are keyed by String.
        return getLocalManager().getDrawingSheetsManager().checkForDuplicatedDrawingSheetNumber(projectKey);
    }

    public HashMap<Integer, ArrayList<Key>> checkForDuplicatedPlanDescriptionNumbers(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        return getLocalManager().getPlanDescriptionManager().checkForDuplicatedPlanDescriptionNumber(projectKey);
    }

    public HashMap<ACPPEntry, ArrayList<Key>> checkForDuplicatedAcppValues(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        return getLocalManager().getAcppManager().checkForDuplicatedAcppValues(projectKey);
    }


    public HashMap<Key, ArrayList<Key>> checkForMissingDateValues(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        // Checks dates in the finding table. checkMissingDateInFeature below runs the input-unit
        // manager's check of the same name instead.
        return getLocalManager().getFindingManager().checkForMissingDateValues(projectKey);
    }

    public HashMap<Key, ArrayList<Key>> checkMissingInterpretation() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkMissingInterpretation(loadedProject.getProjectKey());
    }


    public HashMap<Key, ArrayList<Key>> checkMissingInterpretation(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        // The presence check runs on the input-unit manager for the INTERPRETATION column. As
        // elsewhere, a non-empty map counts as a failure in isPlausibilityCheckSuccessful.
        return getLocalManager().getAbstractInputUnitManager().hasColumnValue(projectKey, EBFeatureManager.INTERPRETATION);
    }

    public HashMap<Key, ArrayList<Key>> checkMissingDateInFeature() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkMissingDateInFeature(loadedProject.getProjectKey());
    }

    public HashMap<Key, ArrayList<Key>> checkMissingDateInFeature(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        // Same read-rights-then-delegate pattern as the other checks, aimed at the input-unit
        // table's date columns.
        return getLocalManager().getAbstractInputUnitManager().checkForMissingDateValues(projectKey);
    }

    public HashMap<Key, ArrayList<Key>> checkDescriptionInFeatureLength() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkDescriptionInFeatureLength(loadedProject.getProjectKey());
    }

    public HashMap<Key, ArrayList<Key>> checkDescriptionInFeatureLength(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        // Descriptions longer than a spreadsheet cell can hold would be cut off by the Excel export.
        return getLocalManager().getAbstractInputUnitManager().checkForTooLongValues(projectKey, EBFeatureManager.DESCRIPTION, EBFeatureManager.MAX_EXPORTABLE_TEXT_LENGTH);
    }

    public HashMap<Key, ArrayList<Key>> checkMissingPersonInChargeInFeature() throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        return checkMissingPersonInChargeInFeature(loadedProject.getProjectKey());
    }

    public HashMap<Key, ArrayList<Key>> checkMissingPersonInChargeInFeature(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        // Looks for input units with no PERSON_IN_CHARGE value, the same column that getAllUsers
        // reads names from.
        return getLocalManager().getAbstractInputUnitManager().checkForMissingValues(projectKey, EBFeatureManager.PERSON_IN_CHARGE);
    }

    /**
     * Each wrong-value check from here to checkForWrongRecordingDirection asks the code table
     * manager's getEntriesUsingDeletedValues about one code column. They differ only in the column
     * constant passed, which also names the owning table manager.
     */
    public HashMap<String, ArrayList<Key>> checkForWrongDatationReason(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        return getLocalManager().getCodeTableManager().getEntriesUsingDeletedValues(projectKey, EBFeatureManager.DATATION_REASON);
    }

    public HashMap<String, ArrayList<Key>> checkForWrongFindingGroup(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        return getLocalManager().getCodeTableManager().getEntriesUsingDeletedValues(projectKey, EBFindingManager.FINDING_GROUP);
    }

    public HashMap<String, ArrayList<Key>> checkForWrongFormat(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        return getLocalManager().getCodeTableManager().getEntriesUsingDeletedValues(projectKey, EBDrawingSheetsManager.FORMAT);
    }

    public HashMap<String, ArrayList<Key>> checkForWrongMaterial(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        return getLocalManager().getCodeTableManager().getEntriesUsingDeletedValues(projectKey, EBFindingManager.MATERIAL);
    }

    public HashMap<String, ArrayList<Key>> checkForWrongMotiveType(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        return getLocalManager().getCodeTableManager().getEntriesUsingDeletedValues(projectKey, EBPhotoManager.MOTIVE_TYPE);
    }

    public HashMap<String, ArrayList<Key>> checkForWrongLocation(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        return getLocalManager().getCodeTableManager().getEntriesUsingDeletedValues(projectKey, EBLocationDescriptionManager.LOCATION);
    }

    public HashMap<String, ArrayList<Key>> checkForWrongPositionInPlanum(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        return getLocalManager().getCodeTableManager().getEntriesUsingDeletedValues(projectKey, EBFindingManager.POSITION_PLANUM);
    }

    public HashMap<String, ArrayList<Key>> checkForWrongPositionInProfile(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        return getLocalManager().getCodeTableManager().getEntriesUsingDeletedValues(projectKey, EBFindingManager.POSITION_PROFILE);
    }

    public HashMap<String, ArrayList<Key>> checkForWrongRecordingDirection(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        return getLocalManager().getCodeTableManager().getEntriesUsingDeletedValues(projectKey, EBPhotoManager.RECORDING_DIRECTION);
    }

    public List<Key> checkForDeletedACPPInFeature(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        // Returns the keys of input units whose ACPP reference fails the input-unit manager's
        // check. The plan description variant below runs the same check on that table.
        return getLocalManager().getAbstractInputUnitManager().checkForDeletedACPP(projectKey);
    }

     public List<Key> checkForDeletedACPPInPlandescription(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        return getLocalManager().getPlanDescriptionManager().checkForDeletedACPP(projectKey);
    }

     public List<Key> checkForDeletedLocationInFeature(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        // Location references of input units are checked through the input-unit manager, not
        // through the location description manager.
        return getLocalManager().getAbstractInputUnitManager().checkForDeletedLocation(projectKey);
    }

    /**
     * Runs through every cross-link sync table and gathers broken links from both linked sides,
     * manager one and manager two. The results are concatenated in sync-table order, side one
     * before side two for each table.
     */
    public ArrayList<CrossLinkedEntry> checkDeletedCrossLinks(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        EBQueryManager localManager = getLocalManager();
        ArrayList<CrossLinkedEntry> crossLinkedEntries = new ArrayList<>();
        for (IBaseManager syncTable : localManager.getSyncTables()) {
            if (syncTable instanceof AbstractCrossLinkedManager) {
                AbstractCrossLinkedManager linkedManager = (AbstractCrossLinkedManager) syncTable;
                crossLinkedEntries.addAll(linkedManager.checkForCrossLinksNotWorkingManagerOne(projectKey));
                crossLinkedEntries.addAll(linkedManager.checkForCrossLinksNotWorkingManagerTwo(projectKey));
            }
        }
        return crossLinkedEntries;
    }

    public ArrayList<InterstratigraphyEntry> checkDeletedInterstratigraphyEntries(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        EBQueryManager localManager = getLocalManager();
        ArrayList<InterstratigraphyEntry> crossLinkedEntries = new ArrayList<>();
        for (IBaseManager syncTable : localManager.getSyncTables()) {
            // Only EBInterstratigraphyManager tables are matched, but the manager is used through
            // its AbstractInterstratigraphyManager type. The list collects interstratigraphy
            // entries despite its variable name.
            if (syncTable instanceof EBInterstratigraphyManager) {
                AbstractInterstratigraphyManager linkedManager = (AbstractInterstratigraphyManager) syncTable;
                crossLinkedEntries.addAll(linkedManager.checkInterstratigraphyValid(projectKey));
            }
        }
        return crossLinkedEntries;
    }

    public boolean checkMissingExcavationDate(Key projectKey) throws NotLoggedInException, StatementNotExecutedException {
        // True only when both excavation start and end hold a value. The end column is queried
        // only when the start has one.
        return getLocalManager().getProjectManager().hasColumnValue(projectKey, EBProjectManager.EXCAVATION_START) && getLocalManager().getProjectManager().hasColumnValue(projectKey, EBProjectManager.EXCAVATION_END);
    }

    public boolean checkMissingExcavationPermission(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        // True when the permission authority column holds a value, after read rights on the
        // project have been checked.
        return getLocalManager().getProjectManager().hasColumnValue(projectKey, EBProjectManager.EXCAVATION_PERMISSION_AUTHORITY);
    }

    public boolean checkMissingExcavationPermissionDate(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        return getLocalManager().getProjectManager().hasColumnValue(projectKey, EBProjectManager.EXCAVATION_PERMISSION_DATE);
    }

    public boolean checkMissingAuthorTechnicalDocumentation(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        // This overload also passes the table name "author_documentation", next to the author
        // column of the documentation author manager.
        return getLocalManager().getProjectManager().hasColumnValue(projectKey, "author_documentation", EBAuthorDocumentationManager.AUTHOR);
    }

    public boolean checkMissingAuthorPrereport(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        // Same as above for the "author_prereport" table and the prereport author column.
        return getLocalManager().getProjectManager().hasColumnValue(projectKey, "author_prereport", EBAuthorPrereportManager.AUTHOR);
    }

   public boolean checkMissingCompletenessCheckedBy(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(projectKey);
        // True when the project records who checked completeness.
        return getLocalManager().getProjectManager().hasColumnValue(projectKey, EBProjectManager.COMPLETENESS_CHECKED_BY);
    }

    @Override
    public FeatureConfiguration getFeatureConfiguration() {
        // Created on first use and reused afterwards. Nothing outside this method needs to
        // initialise the field.
        if(featureConfiguration == null) {
            featureConfiguration = new EBFeatureConfiguration();
        }
        return featureConfiguration;
    }

    /**
     * After a project loads, the listing buttons screen is shown in place of whatever screen the
     * base class would choose.
     */
    @Override
    protected void loadScreenAfterProjectLoad() {
        ((EBMainFrame)mainFrame).displayListingButtonsScreen();
    }

    /**
     * Sends the search criteria, keyed by field name, as GLOBAL_PROJECT_SEARCH. On success each
     * returned element is cast to ProjectDataSet. On failure the error is logged and shown in the
     * footer, and an empty list is returned. Callers therefore cannot tell a failed search from
     * one with no hits, except through the footer message.
     */
    public List<ProjectDataSet> getServerProjectSearchResult(Map<SerialisableString, SerialisableArrayList<SearchData>> projectData) throws NotLoggedInException, NotConnectedException, IOException {
        Message message = new Message(Commands.GLOBAL_PROJECT_SEARCH, new SerializableMap(projectData));
        Message message1 = sendMessage(message);
        if(message1.wasSuccessfull()) {
            ArrayList<ProjectDataSet> projectDataSets = new ArrayList<>();
            for (Serialisable datum : message1.getData()) {
                projectDataSets.add((ProjectDataSet) datum);
            }
           return projectDataSets;
        } else {
            logger.error(message1.getResult().getErrorMessage());
            Footer.displayError(message1.getResult().getErrorMessage());
        }
        return new ArrayList<>();
    }

    /**
     * Loads the project with the given activity number unless it is already the loaded one. With
     * no project loaded, the swallowed NotLoadedException leaves the compared number as "", so any
     * other number triggers a load. Example: with A-12 loaded, requesting A-12 does nothing, while
     * requesting B-3 looks up its key and calls loadProject with false.
     */
    public void loadProjectByActivityNumber(String activityNumber) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NotConnectedException, IOException, NoRightException {
        String loadedActivityNumber = "";
        try {
            loadedActivityNumber = getCurrentProject().getProjectRow().get(EBProjectManager.ACTIVITY_NUMBER);
        } catch (NotLoadedException ignored) {
        }

        if(!loadedActivityNumber.equals(activityNumber)) {
            loadProject(getLocalManager().getProjectManager().getProjectKeyByActivityNumber(activityNumber), false);
        }
    }

    /**
     * Lists the entry managers that should appear in listings, in sync-table order. It takes
     * BaseEntryManager tables, skips history managers and keeps those whose isShowInListing is
     * true. If the local manager cannot be obtained because nobody is logged in, the list is
     * empty.
     */
    public List<AbstractBaseEntryManager> getListingManager() {
        List<AbstractBaseEntryManager> listingManager = new ArrayList<>();
        try {
            for (IBaseManager baseManager : ((EBQueryManager) mainFrame.getController().getLocalManager()).getSyncTables()) {
                if (baseManager instanceof BaseEntryManager && !(baseManager instanceof BaseEntryHistoryManager)) {
                    AbstractBaseEntryManager abm = (AbstractBaseEntryManager) baseManager;
                    if (abm.isShowInListing()) {
                        listingManager.add(abm);
                    }
                }
            }
        } catch (NotLoggedInException ignored) {
            //should not be throwng a exception
        }
        return listingManager;
    }

    @Override
    public String getProjectSynchronisationInformationString(ProjectDataSet projectDataSet) {
        // Produces the activity number, a dash and the project name, e.g. "A-12 - North Trench".
        return projectDataSet.getProjectRow().get(EBProjectManager.ACTIVITY_NUMBER) + " - " + projectDataSet.getProjectName();
    }

    /**
     * If the navigation returns no file, nothing happens. Otherwise the PDF is written and opened
     * on a separate thread, so the calling thread returns at once.
     */
    public void printSidebarTextsToPDF(EBNavigation navigation) {
        File localFile = navigation.getLocalHelpFile("<html><body><b>PDF</b> [Adobe PDF]</body><html>", "pdf", Loc.get("EXCABOOK_HELP_TEXTS") + ".pdf");
        if(localFile == null) {
            return;
        }

        new Thread(
                () -> {
                    
                    // The finally block hides the progress bar even if printing throws. The
                    // confirmation only appears after the system viewer has opened the file, and a
                    // failure to open it shows an error instead.
                    try {
                        Footer.showProgressBar();
                        EBSidebarTextsPrinter sidebarPrinter = new EBSidebarTextsPrinter(this, localFile);
                        sidebarPrinter.printSidebarTextsToPDF();
                        try {
                            Desktop.getDesktop().open(localFile);
                            Footer.displayConfirmation(Loc.get("FILE_SAVED_LOCALLY"));
                        } catch (IOException ioEx) {
                            Footer.displayError(Loc.get("ERROR_CREATING_FILE"));
                            logger.error("Exception", ioEx);
                        }
                    } finally {
                        Footer.hideProgressBar();
                    }
                }
        ).start();
        
    }

       /**
        * Admin rights are checked locally before anything is sent, so non-admins never reach the
        * server. A successful reply returns true. A reply with status 14 becomes a
        * NoRightException with NOADMIN. Any other unsuccessful reply returns false.
        */
       public boolean deleteUserById(int id) throws NotConnectedException, IOException, NotLoggedInException, StatementNotExecutedException, NoRightException {
        //check if user has admin rights
        if(!isAdmin()) {
            //has no admin rights
            throw new NoRightException(NoRightException.Rights.NOADMIN);
        } else {
            Message message = new Message(Commands.DELETE_USER_BY_ID, new SerialisableInt(id));
            Message response = sendMessage(message);
            if(response.wasSuccessfull()) {
                return true;
            } else if(response.getResult().getStatus() == 14) {
                throw new NoRightException(NoRightException.Rights.NOADMIN);
            }

        }
        return false;
    }


}
