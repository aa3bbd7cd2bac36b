/*
 * Builds and connects the full set of table managers for the excavation database for one login,
 * and hands them out through getters. The constructor first settles which database number the
 * managers get. It then builds the cross-link managers, then the entity managers that take them as
 * arguments, and then calls setManagers on each cross-link manager once both of its sides exist.
 * Finally it registers managers in the inherited syncTables list, in a fixed order, and in
 * managerMapping keyed by table name. The two factory methods run this whole constructor again
 * with the same database name and controller.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.implementation.XBookConfiguration;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInterstratigraphyManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractQueryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.UserManager;

import java.sql.Connection;

/**
 * Query/Manager to access the excavation database.
 */
public final class EBQueryManager extends AbstractQueryManager<EBProjectManager,EBFeatureManager> {

    private final EBCompanyManager companyManager;
    private final EBCoworkerProjectManager coworkerManager;
    private final EBCoworkersDiaryManager coworkersDiaryManager;
    private final EBDraftsmanDrawingSheetManager draftsmanDrawingSheetManager;
    private final EBPlanContentDrawingSheetManager planContentDrawingSheetManager;
    private final EBDiaryManager diaryManager;
    private final EBFindingManager findingManager;
    private final EBACPPManager acppManager;
    private final EBLocationDescriptionManager locationDescriptionManager;
    private final EBPhotoManager photoManager;
    private final EBPlanDescriptionManager planDescriptionManager;
    private final EBDrawingSheetsManager drawingSheetsManager;
    /**
     * Declared with the abstract type but assigned an EBInterstratigraphyTimeManager in the
     * constructor; it is the only interstratigraphy manager not held under its concrete type.
     */
    private final AbstractInterstratigraphyManager layerManager;
    private final EBInterstratigraphyContemporaryManager contemporaryManager;
    private final EBInterstratigraphyEqualManager equalManager;
    private final EBCrossLinkedDrawingSheetsPlanDescriptionManager crossLinkedDrawingSheetsPlanDescriptionManager;
    private final EBCrossLinkedFeatureDrawingSheetsManager crossLinkedFeatureDrawingSheetsManager;
    private final EBCrossLinkedDrawingSheetAcppManager crossLinkedDrawingSheetAcppManager;
    private final EBCrossLinkedFeaturePlanDescriptionManager crossLinkedFeaturePlanDescriptionManager;
    private final EBCrossLinkedPhotoFeatureManager crossLinkedPhotoFeatureManager;
    private final EBCrossLinkedPhotoFindingManager crossLinkedPhotoFindingManager;
    private final EBCrossLinkedPhotoAcppManager crossLinkedPhotoAcppManager;
    private final EBCrossLinkedPhotoPlanDescriptionManager crossLinkedPhotoPlanDescriptionManager;
    private final EBCrossLinkedFeatureFindingManager crossLinkedFeatureFindingManager;
    /**
     * Returned by getProjectRightManager; built from the user manager and connection rather than
     * from the database number.
     */
    private final EBProjectRightManager prManager;
    private final EBGroupManager groupManager;
    /**
     * Kept so that createDBUpdateLocalManager and createNewManager can pass the same controller to
     * the instances they build.
     */
    private final EBController controller;


    /**
     * Creates a new Query/Manager to access the excavation database.
     *
     * @param name
     *            is the login name of the user.
     * @param password
     *            is the password.
     * @param databaseName
     *            is the database name.
     * @param controller
     *                  the application controller
     * @throws NotLoggedInException
     *             if user has not logged in.
     */
    public EBQueryManager(String name, String password, String databaseName, EBController controller) throws NotLoggedInException {
        // The superclass constructor must run first; conn, userManager, languageManager, dbName
        // and databaseManager used below are inherited, not declared here.
        super(name, password, databaseName);
        // -1 marks "no database number"; every manager built below receives this value.
        int dataBaseNumber = -1;

        try {
            // Any exception from the lookup is swallowed and leaves the value at -1.
            dataBaseNumber = databaseManager.getDatabaseNumber(); 
        } catch (Exception ex) {
            // Ignore Exception. In this case there is no database number available.
        }

        // A number read from the database is kept only when it equals the configured one. Example:
        // configured 5 and read 7 gives -1; configured 5 and read 5 keeps 5.
        if (dataBaseNumber != XBookConfiguration.getInt(XBookConfiguration.DATABASENUMBER)) {
            // the database number is only used if it matches the configured one
            dataBaseNumber = -1;
        }

        this.controller = controller;
        // The project-right and group managers take the user manager and connection but not the
        // database number.
        prManager = new EBProjectRightManager(userManager, conn, databaseName);
        groupManager = new EBGroupManager(userManager, conn, databaseName);
        // Stored in the inherited codeTableManager field, which getCodeTableManager casts back to
        // this type.
        codeTableManager = new EBCodeTableManager(languageManager, conn, dbName);

        // Cross-link managers are created before the entity managers because the entity manager
        // constructors take them as arguments; their links back to the entity managers are set
        // further down.
        crossLinkedDrawingSheetsPlanDescriptionManager = new EBCrossLinkedDrawingSheetsPlanDescriptionManager(dataBaseNumber,
                        conn, databaseName);
        crossLinkedFeatureDrawingSheetsManager = new EBCrossLinkedFeatureDrawingSheetsManager(dataBaseNumber, conn, databaseName);
        crossLinkedDrawingSheetAcppManager = new EBCrossLinkedDrawingSheetAcppManager(dataBaseNumber, conn, databaseName);
        crossLinkedFeaturePlanDescriptionManager = new EBCrossLinkedFeaturePlanDescriptionManager(dataBaseNumber, conn,
                        databaseName);
        crossLinkedPhotoFeatureManager = new EBCrossLinkedPhotoFeatureManager(dataBaseNumber, conn, databaseName);
        crossLinkedPhotoFindingManager = new EBCrossLinkedPhotoFindingManager(dataBaseNumber, conn, databaseName);
        crossLinkedPhotoAcppManager = new EBCrossLinkedPhotoAcppManager(dataBaseNumber, conn, databaseName);
        crossLinkedPhotoPlanDescriptionManager = new EBCrossLinkedPhotoPlanDescriptionManager(dataBaseNumber, conn, databaseName);
        crossLinkedFeatureFindingManager = new EBCrossLinkedFeatureFindingManager(dataBaseNumber, conn, databaseName);

        // Both author managers are local: they are passed only to the project manager and are not
        // kept as fields here.
        EBAuthorPrereportManager authorPrereportManager = new EBAuthorPrereportManager(dataBaseNumber, conn, databaseName);
        EBAuthorDocumentationManager authorDocumentationManager = new EBAuthorDocumentationManager(dataBaseNumber, conn, databaseName);
        projectManager = new EBProjectManager(conn, userManager, dataBaseNumber, dbName, controller, authorPrereportManager,
                        authorDocumentationManager);
        coworkerManager = new EBCoworkerProjectManager(dataBaseNumber, conn, databaseName);
        // The three interstratigraphy managers receive this query manager itself, passed while its
        // constructor is still running. They must exist before the feature manager, which takes
        // all three.
        layerManager = new EBInterstratigraphyTimeManager(this, dataBaseNumber, conn, databaseName);
        equalManager = new EBInterstratigraphyEqualManager(this, dataBaseNumber, conn, databaseName);
        contemporaryManager = new EBInterstratigraphyContemporaryManager(this, dataBaseNumber, conn, databaseName);
        // Stored in the inherited inputUnitManager field; getFeatureManager returns this same
        // object.
        inputUnitManager = new EBFeatureManager(dataBaseNumber, conn, databaseName, userManager, languageManager,
                        crossLinkedFeatureFindingManager, layerManager, equalManager, contemporaryManager, crossLinkedPhotoFeatureManager,
                        crossLinkedFeaturePlanDescriptionManager, crossLinkedFeatureDrawingSheetsManager);
        // Shares crossLinkedFeatureFindingManager with the feature manager, so both ends of that
        // link use one instance.
        findingManager = new EBFindingManager(dataBaseNumber, conn, databaseName, userManager, crossLinkedFeatureFindingManager);
        acppManager = new EBACPPManager(controller, dataBaseNumber, conn, databaseName, userManager, crossLinkedPhotoAcppManager,
                        crossLinkedDrawingSheetAcppManager);
        locationDescriptionManager = new EBLocationDescriptionManager(dataBaseNumber, conn, databaseName, userManager);

        // Local like the author managers: only the photo manager holds it.
        EBPhotographersManager photographersManager = new EBPhotographersManager(dataBaseNumber, conn, databaseName);
        photoManager = new EBPhotoManager(dataBaseNumber, conn, databaseName, userManager, photographersManager,
                        crossLinkedPhotoFeatureManager, crossLinkedPhotoFindingManager, crossLinkedPhotoAcppManager,
                        crossLinkedPhotoPlanDescriptionManager);
        // Also receives this query manager, like the interstratigraphy managers.
        planDescriptionManager = new EBPlanDescriptionManager(this, dataBaseNumber, conn, databaseName, userManager,
                        crossLinkedDrawingSheetsPlanDescriptionManager, crossLinkedFeaturePlanDescriptionManager,
                        crossLinkedPhotoPlanDescriptionManager);
        // The draftsman and plan-content managers must be built before drawingSheetsManager, which
        // takes both as arguments.
        draftsmanDrawingSheetManager = new EBDraftsmanDrawingSheetManager(dataBaseNumber, conn, databaseName);
        planContentDrawingSheetManager = new EBPlanContentDrawingSheetManager(dataBaseNumber, conn, databaseName);
        drawingSheetsManager = new EBDrawingSheetsManager(dataBaseNumber, conn, databaseName, userManager,
                        crossLinkedDrawingSheetsPlanDescriptionManager, crossLinkedFeatureDrawingSheetsManager,
                        draftsmanDrawingSheetManager, crossLinkedDrawingSheetAcppManager, 
                        planContentDrawingSheetManager);
        // Built before diaryManager, which takes it as an argument.
        coworkersDiaryManager = new EBCoworkersDiaryManager(dataBaseNumber, conn, databaseName);
        diaryManager = new EBDiaryManager(dataBaseNumber, conn, databaseName, userManager, coworkersDiaryManager);
        companyManager = new EBCompanyManager(dataBaseNumber, conn, databaseName, userManager);

        // set managers
        crossLinkedDrawingSheetsPlanDescriptionManager.setManagers(drawingSheetsManager, planDescriptionManager);
        // Each cross-link manager is given its two entity managers only here, because those did
        // not yet exist when it was constructed. A cross-link manager created without this call
        // would have no entity managers set.
        crossLinkedFeatureDrawingSheetsManager.setManagers(inputUnitManager, drawingSheetsManager);
        crossLinkedFeaturePlanDescriptionManager.setManagers(inputUnitManager, planDescriptionManager);
        crossLinkedPhotoFeatureManager.setManagers(photoManager, inputUnitManager);
        crossLinkedPhotoFindingManager.setManagers(photoManager, findingManager);
        crossLinkedPhotoAcppManager.setManagers(photoManager, acppManager);
        crossLinkedDrawingSheetAcppManager.setManagers(drawingSheetsManager, acppManager);
        crossLinkedPhotoPlanDescriptionManager.setManagers(photoManager, planDescriptionManager);
        crossLinkedFeatureFindingManager.setManagers(inputUnitManager, findingManager);

        // The project manager is registered first, ahead of every feature and entity table.
        syncTables.add(projectManager);
        syncTables.add(inputUnitManager);       // table "Feature" is added BEFORE table "InterstratigraphyContemporary"
        syncTables.add(diaryManager);
        syncTables.add(findingManager);
        syncTables.add(acppManager);
        syncTables.add(locationDescriptionManager);
        syncTables.add(photoManager);
        syncTables.add(planDescriptionManager);
        syncTables.add(drawingSheetsManager);
        syncTables.add(layerManager);           // table "InterstratigraphyTime" is added BEFORE tables "InterstratigraphyContemporary" and "InterstratigraphyEqual"
        syncTables.add(contemporaryManager);
        syncTables.add(equalManager);
        // All cross-link managers are registered after every entity manager whose tables they
        // join.
        syncTables.add(crossLinkedDrawingSheetsPlanDescriptionManager);
        syncTables.add(crossLinkedFeatureDrawingSheetsManager);
        syncTables.add(crossLinkedFeaturePlanDescriptionManager);
        syncTables.add(crossLinkedPhotoFeatureManager);
        syncTables.add(crossLinkedPhotoPlanDescriptionManager);
        syncTables.add(crossLinkedFeatureFindingManager);
        syncTables.add(crossLinkedPhotoAcppManager);
        syncTables.add(crossLinkedDrawingSheetAcppManager);
        syncTables.add(crossLinkedPhotoFindingManager);
        // Not all managers are registered for sync: the company, coworker-diary, draftsman,
        // plan-content, project-right and group managers are never added.
        syncTables.add(coworkerManager);

        // Keys are each manager's own table name. Only these thirteen managers are mapped; the
        // cross-link managers are added to syncTables but not to this mapping.
        managerMapping.put(projectManager.getTableName(), projectManager);
        managerMapping.put(inputUnitManager.getTableName(), inputUnitManager);
        managerMapping.put(diaryManager.getTableName(), diaryManager);
        managerMapping.put(findingManager.getTableName(), findingManager);
        managerMapping.put(acppManager.getTableName(), acppManager);
        managerMapping.put(locationDescriptionManager.getTableName(), locationDescriptionManager);
        managerMapping.put(photoManager.getTableName(), photoManager);
        managerMapping.put(planDescriptionManager.getTableName(), planDescriptionManager);
        managerMapping.put(drawingSheetsManager.getTableName(), drawingSheetsManager);
        managerMapping.put(layerManager.getTableName(), layerManager);
        managerMapping.put(equalManager.getTableName(), equalManager);
        managerMapping.put(contemporaryManager.getTableName(), contemporaryManager);
        managerMapping.put(coworkerManager.getTableName(), coworkerManager);
    }


    /**
     * Builds a complete new query manager, with its own new set of managers, logged in with a
     * fixed "root" name and the same database name and controller.
     */
    @Override
    public EBQueryManager createDBUpdateLocalManager() throws NotLoggedInException {
        // Any NotLoggedInException from that constructor passes straight to the caller.
        return new EBQueryManager("root", "", dbName, controller);
    }


    /**
     * Each call runs the full constructor again for the given credentials, so the result shares no
     * manager instances with this object.
     */
    @Override
    public EBQueryManager createNewManager(String userName, String password) throws NotLoggedInException {
        return new EBQueryManager(userName, password, dbName, controller);
    }


    /**
     * The cast matches what the constructor stores in codeTableManager, an EBCodeTableManager.
     */
    @Override
    public EBCodeTableManager getCodeTableManager() {
        return (EBCodeTableManager) super.getCodeTableManager();
    }


    /**
     * Overrides the inherited accessor to return the EB-specific subclass built in the
     * constructor.
     */
    @Override
    public EBProjectRightManager getProjectRightManager() {
        return prManager;
    }


    /**
     * Same pattern as getProjectRightManager, returning the group manager built from the user
     * manager.
     */
    @Override
    public EBGroupManager getGroupManager() {
        return groupManager;
    }


    /**
     * @return the EXCABOOK location description manager.
     */
    public EBLocationDescriptionManager getLocationDescriptionManager() {
        // Registered for sync and in managerMapping.
        return locationDescriptionManager;
    }


    /**
     * @return the EXCABOOK acppManager.
     */
    public EBACPPManager getAcppManager() {
        // The same instance that is linked to both the photo and drawing-sheet cross-link
        // managers.
        return acppManager;
    }


    /**
     * @return the EXCABOOK coworkerManager.
     */
    public EBCoworkerProjectManager getCoworkerManager() {
        // Registered last in syncTables.
        return coworkerManager;
    }

    /**
     * @return the EXCABOOK coworkersDiaryManager.
     */
    public EBCoworkersDiaryManager getCoworkersDiaryManager() {
        // Not registered for sync; diaryManager uses this instance.
        return coworkersDiaryManager;
    }

    /**
     * @return the EXCABOOK draftsmanDrawingSheetManager
     */
    public EBDraftsmanDrawingSheetManager getDraftsmanDrawingSheetManager() {
        // Not registered for sync; only the drawing-sheets manager and this getter use it.
        return draftsmanDrawingSheetManager;
    }
    
    /**
     * @return the EXCABOOK planContentDrawingSheetManager
     */
    public EBPlanContentDrawingSheetManager getPlanContentDrawingSheetManager() {
        // Not registered for sync; passed only to the drawing-sheets manager.
        return planContentDrawingSheetManager;
    }


    /**
     * @return the companyManager
     */
    public EBCompanyManager getCompanyManager() {
        // Not registered for sync or in managerMapping.
        return companyManager;
    }


    /**
     * @return the diaryManager
     */
    public EBDiaryManager getDiaryManager() {
        // Holds the coworkers-diary manager passed at construction.
        return diaryManager;
    }


    /**
     * @return the drawingSheetsManager
     */
    public EBDrawingSheetsManager getDrawingSheetsManager() {
        // Linked through setManagers to the plan-description, feature and ACPP cross-link
        // managers.
        return drawingSheetsManager;
    }


    /**
     * @return the photoManager
     */
    public EBPhotoManager getPhotoManager() {
        // Linked through setManagers to four cross-link managers: feature, finding, ACPP and plan
        // description.
        return photoManager;
    }


    /**
     * @return the findingManager
     */
    public EBFindingManager getFindingManager() {
        // Shares crossLinkedFeatureFindingManager with the feature manager.
        return findingManager;
    }


    /**
     * @return the planDescriptionManager
     */
    public EBPlanDescriptionManager getPlanDescriptionManager() {
        // Linked to the drawing-sheet, feature and photo cross-link managers.
        return planDescriptionManager;
    }


    /**
     * @return the equalManager
     */
    public EBInterstratigraphyEqualManager getEqualManager() {
        // Also passed to the feature manager at construction.
        return equalManager;
    }


    /**
     * @return the contemporaryManager
     */
    public EBInterstratigraphyContemporaryManager getContemporaryManager() {
        // Registered for sync after the time manager and the feature manager.
        return contemporaryManager;
    }


    /**
     * @return the layerManager
     */
    public AbstractInterstratigraphyManager getInterstartigraphyLayerManager() {
        // Returns the EBInterstratigraphyTimeManager built in the constructor, typed as the
        // abstract base.
        return layerManager;
    }


    /**
     * @return the crossLinkedDrawingSheetsPlanDescriptionManager
     */
    public EBCrossLinkedDrawingSheetsPlanDescriptionManager getCrossLinkedDrawingSheetsPlanDescriptionManager() {
        // This and the getters below return the cross-link instances that the entity managers also
        // hold, not copies.
        return crossLinkedDrawingSheetsPlanDescriptionManager;
    }


    /**
     * @return the crossLinkedFeatureFindingManager
     */
    public EBCrossLinkedFeatureFindingManager getCrossLinkedFeatureFindingManager() {
        // The same instance held by both the feature and the finding managers.
        return crossLinkedFeatureFindingManager;
    }


    /**
     * @return the crossLinkedFeatureDrawingSheetsManager
     */
    public EBCrossLinkedFeatureDrawingSheetsManager getCrossLinkedFeatureDrawingSheetsManager() {
        // Held by the feature and drawing-sheets managers.
        return crossLinkedFeatureDrawingSheetsManager;
    }


    /**
     * @return the crossLinkedFeaturePlanDescriptionManager
     */
    public EBCrossLinkedFeaturePlanDescriptionManager getCrossLinkedFeaturePlanDescriptionManager() {
        // Held by the feature and plan-description managers.
        return crossLinkedFeaturePlanDescriptionManager;
    }

    /**
     * @return the crossLinkedPhotoFeatureManager
     */
    public EBCrossLinkedPhotoFeatureManager getCrossLinkedPhotoFeatureManager() {
        // Held by the photo and feature managers.
        return crossLinkedPhotoFeatureManager;
    }

    /**
     * @return the crossLinkedPhotoFindingManager
     */
    public EBCrossLinkedPhotoFindingManager getCrossLinkedPhotoFindingManager() {
        // Held by the photo and finding managers.
        return crossLinkedPhotoFindingManager;
    }

    /**
     * @return the crossLinkedPhotoAcppManager
     */
    public EBCrossLinkedPhotoAcppManager getCrossLinkedPhotoAcppManager() {
        // Held by the photo and ACPP managers.
        return crossLinkedPhotoAcppManager;
    }

    /**
     * @return the crossLinkedPhotoPlanDescriptionManager
     */
    public EBCrossLinkedPhotoPlanDescriptionManager getCrossLinkedPhotoPlanDescriptionManager() {
        // Held by the photo and plan-description managers.
        return crossLinkedPhotoPlanDescriptionManager;
    }

    /**
     * @return the crossLinkedDrawingSheetAcppManager
     */
    public EBCrossLinkedDrawingSheetAcppManager getCrossLinkedDrawingSheetAcppManager() {
        // Held by the drawing-sheets and ACPP managers.
        return crossLinkedDrawingSheetAcppManager;
    }
    
    
    /**
     * Overrides the inherited factory method so that an EBUserManager is used in place of the
     * default user manager.
     */
    @Override
    protected UserManager createUserManager( Connection conn, String dbName ) {
        // Built from the connection and database name passed in, not from this object's fields.
        return new EBUserManager( conn, dbName );
    }
    
    
    /**
     * @return the feature manager of this database
     */
    public EBFeatureManager getFeatureManager() {
        // Returns the inherited inputUnitManager, the same object registered in syncTables and
        // managerMapping.
        return this.inputUnitManager;
    }
}
