/*
 * Logs in through the base query manager and builds every EB table manager on one connection, one
 * database name and one checked database number. The construction order follows the dependencies:
 * first the right, group and code table managers, then the cross-linked managers, then the entity
 * managers that take them as arguments, and last the setManagers calls that give each cross-linked
 * manager its two entity managers. The entity managers and the cross-linked managers are then
 * registered in syncTables, and the entity managers plus the coworker manager go into
 * managerMapping under their table names. The getters return the managers with their EB types, and
 * both factory methods build fresh instances by running this wiring again.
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
 * The type arguments give the inherited projectManager and inputUnitManager their EB types, so
 * getFeatureManager returns inputUnitManager without a cast.
 */
public final class EBQueryManager extends AbstractQueryManager <EBProjectManager, EBFeatureManager> {
	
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
	 * Declared with the abstract type but holds an EBInterstratigraphyTimeManager, so its getter
	 * exposes only the abstract interface.
	 */
	private final AbstractInterstratigraphyManager layerManager;
	private final EBInterstratigraphyContemporaryManager contemporaryManager;
	private final EBInterstratigraphyEqualManager equalManager;
	
	// cross linked managers
	private final EBCrossLinkedDrawingSheetsPlanDescriptionManager crossLinkedDrawingSheetsPlanDescriptionManager;
	private final EBCrossLinkedFeatureDrawingSheetsManager crossLinkedFeatureDrawingSheetsManager;
	private final EBCrossLinkedDrawingSheetAcppManager crossLinkedDrawingSheetAcppManager;
	private final EBCrossLinkedFeaturePlanDescriptionManager crossLinkedFeaturePlanDescriptionManager;
	private final EBCrossLinkedPhotoFeatureManager crossLinkedPhotoFeatureManager;
	private final EBCrossLinkedPhotoFindingManager crossLinkedPhotoFindingManager;
	private final EBCrossLinkedPhotoAcppManager crossLinkedPhotoAcppManager;
	private final EBCrossLinkedPhotoPlanDescriptionManager crossLinkedPhotoPlanDescriptionManager;
	private final EBCrossLinkedFeatureFindingManager crossLinkedFeatureFindingManager;

	private final EBProjectRightManager prManager;
	private final EBGroupManager groupManager;
	/**
	 * Kept so that createDBUpdateLocalManager and createNewManager can pass the same controller on
	 * to the new instance.
	 */
	private final EBController controller;
	
	public EBQueryManager(String name, String password, String databaseName, EBController controller) throws NotLoggedInException {
		super(name, password, databaseName);
		// -1 marks an unknown or rejected database number; an exception from getDatabaseNumber is
		// swallowed and leaves this value.
		int dataBaseNumber = -1;
		try {
			dataBaseNumber = databaseManager.getDatabaseNumber();
		}
		catch(Exception e) {			
		}
		
		// A number that differs from the configured DATABASENUMBER is discarded: for example, 3
		// read against a configured 5 becomes -1. Every manager below receives the resulting
		// value.
		if(dataBaseNumber != XBookConfiguration.getInt(XBookConfiguration.DATABASENUMBER)) {
			dataBaseNumber = -1;
		}
		this.controller = controller;
		
		// The right and group managers share the logged-in user manager and the connection, but
		// they do not receive the database number.
		prManager = new EBProjectRightManager(userManager, conn, databaseName);
		groupManager = new EBGroupManager(userManager, conn, databaseName);
		//code table manager
		codeTableManager = new EBCodeTableManager(languageManager, conn, dbName);
		
		//cross linked managers
		crossLinkedDrawingSheetsPlanDescriptionManager = new EBCrossLinkedDrawingSheetsPlanDescriptionManager(dataBaseNumber, conn, databaseName);
		// All nine cross-linked managers are built before any entity manager because the entity
		// constructors take them as arguments; their own entity references are filled in later by
		// setManagers.
		crossLinkedFeatureDrawingSheetsManager = new EBCrossLinkedFeatureDrawingSheetsManager(dataBaseNumber, conn, databaseName);
		crossLinkedDrawingSheetAcppManager = new EBCrossLinkedDrawingSheetAcppManager(dataBaseNumber, conn, databaseName);
		crossLinkedFeaturePlanDescriptionManager = new EBCrossLinkedFeaturePlanDescriptionManager(dataBaseNumber, conn, databaseName);
		crossLinkedPhotoFeatureManager = new EBCrossLinkedPhotoFeatureManager(dataBaseNumber, conn, databaseName);
		crossLinkedPhotoFindingManager = new EBCrossLinkedPhotoFindingManager(dataBaseNumber, conn, databaseName);
		crossLinkedPhotoAcppManager = new EBCrossLinkedPhotoAcppManager(dataBaseNumber, conn, databaseName);
		crossLinkedPhotoPlanDescriptionManager = new EBCrossLinkedPhotoPlanDescriptionManager(dataBaseNumber, conn, databaseName);
		crossLinkedFeatureFindingManager = new EBCrossLinkedFeatureFindingManager(dataBaseNumber, conn, databaseName);
		
		//these two managers are only passed to the project manager, they are neither in the managermapping
		//nor in the synctables
		EBAuthorPrereportManager authorPrereportManager = new EBAuthorPrereportManager(dataBaseNumber, conn, databaseName);
		EBAuthorDocumentationManager authorDocumentationManager = new EBAuthorDocumentationManager(dataBaseNumber, conn, databaseName);
		// The project manager is the only holder of the two author managers and the only manager
		// here that receives the controller.
		projectManager = new EBProjectManager(conn, userManager, dataBaseNumber, dbName, controller, authorPrereportManager, authorDocumentationManager);
		
		coworkerManager=new EBCoworkerProjectManager(dataBaseNumber, conn, databaseName);
		
		//create contemporarymanager before unitManager, since unit has reference to these managers
		layerManager = new EBInterstratigraphyTimeManager(this, dataBaseNumber, conn, databaseName);
		equalManager = new EBInterstratigraphyEqualManager(this, dataBaseNumber, conn, databaseName);
		contemporaryManager = new EBInterstratigraphyContemporaryManager(this, dataBaseNumber, conn, databaseName);
		
		// Built after the three interstratigraphy managers and after the four cross-linked
		// managers involving features, all of which it takes as arguments.
		inputUnitManager = new EBFeatureManager(dataBaseNumber, conn, databaseName, userManager, languageManager, crossLinkedFeatureFindingManager, layerManager, equalManager, contemporaryManager, crossLinkedPhotoFeatureManager, crossLinkedFeaturePlanDescriptionManager, crossLinkedFeatureDrawingSheetsManager);
		// Receives the same crossLinkedFeatureFindingManager instance as the feature manager, so
		// both sides of that link work through one object.
		findingManager = new EBFindingManager(dataBaseNumber, conn, databaseName, userManager, crossLinkedFeatureFindingManager);
		
		acppManager = new EBACPPManager(dataBaseNumber, conn, databaseName, userManager, crossLinkedPhotoAcppManager, crossLinkedDrawingSheetAcppManager);
		locationDescriptionManager = new EBLocationDescriptionManager(dataBaseNumber, conn, databaseName, userManager);
		
		// A local variable only: it is reachable solely through the photo manager and has no
		// field, getter, sync entry or mapping entry here.
		EBPhotographersManager photographersManager = new EBPhotographersManager(dataBaseNumber, conn, databaseName);
		
		photoManager = new EBPhotoManager(dataBaseNumber, conn, databaseName, userManager, photographersManager, crossLinkedPhotoFeatureManager, crossLinkedPhotoFindingManager, crossLinkedPhotoAcppManager, crossLinkedPhotoPlanDescriptionManager);
		
		// this is passed while the draftsman, plan content, drawing sheet, diary and company
		// managers are still unassigned.
		planDescriptionManager = new EBPlanDescriptionManager(this, dataBaseNumber, conn, databaseName, userManager, crossLinkedDrawingSheetsPlanDescriptionManager, crossLinkedFeaturePlanDescriptionManager, crossLinkedPhotoPlanDescriptionManager);
		
		// drawing sheets managers
		draftsmanDrawingSheetManager = new EBDraftsmanDrawingSheetManager(dataBaseNumber, conn, databaseName);
		planContentDrawingSheetManager = new EBPlanContentDrawingSheetManager(dataBaseNumber, conn, databaseName);
		// Needs the draftsman and plan content managers created on the two lines above, as well as
		// three cross-linked managers.
		drawingSheetsManager = new EBDrawingSheetsManager(dataBaseNumber, conn, databaseName, userManager, crossLinkedDrawingSheetsPlanDescriptionManager, crossLinkedFeatureDrawingSheetsManager, draftsmanDrawingSheetManager, crossLinkedDrawingSheetAcppManager, planContentDrawingSheetManager);
		
		coworkersDiaryManager = new EBCoworkersDiaryManager(dataBaseNumber, conn, databaseName);
		// The coworkers diary manager is created first because the diary manager takes it as an
		// argument.
		diaryManager = new EBDiaryManager(dataBaseNumber, conn, databaseName, userManager, coworkersDiaryManager);

		companyManager = new EBCompanyManager(dataBaseNumber, conn, databaseName, userManager);
		
		
		//set managers in the crosslinkedmanagers, since the crosslinkedmanagers need references to the foreign managers
		crossLinkedDrawingSheetsPlanDescriptionManager.setManagers(drawingSheetsManager, planDescriptionManager);
		// Each setManagers call must come after both of its entity managers exist. The arguments
		// follow the order of the entities in the class name; for example, PhotoFeature receives
		// (photoManager, inputUnitManager).
		crossLinkedFeatureDrawingSheetsManager.setManagers(inputUnitManager, drawingSheetsManager);
		crossLinkedFeaturePlanDescriptionManager.setManagers(inputUnitManager, planDescriptionManager);
		crossLinkedPhotoFeatureManager.setManagers(photoManager, inputUnitManager);
		crossLinkedPhotoFindingManager.setManagers(photoManager, findingManager);
		crossLinkedPhotoAcppManager.setManagers(photoManager, acppManager);
		crossLinkedDrawingSheetAcppManager.setManagers(drawingSheetsManager, acppManager);
		crossLinkedPhotoPlanDescriptionManager.setManagers(photoManager, planDescriptionManager);
		crossLinkedFeatureFindingManager.setManagers(inputUnitManager, findingManager);
		
		// Twelve entity managers are registered first, followed by the nine cross-linked managers
		// and the coworker manager. The company, coworkers diary, draftsman, plan content,
		// photographers and author managers are not added.
		syncTables.add(projectManager);
		syncTables.add(inputUnitManager);
		syncTables.add(diaryManager);
		syncTables.add(findingManager);
		syncTables.add(acppManager);
		syncTables.add(locationDescriptionManager);
		syncTables.add(photoManager);
		syncTables.add(planDescriptionManager);
		syncTables.add(drawingSheetsManager);
		syncTables.add(layerManager);
		syncTables.add(contemporaryManager);
		syncTables.add(equalManager);
		
		syncTables.add(crossLinkedDrawingSheetsPlanDescriptionManager);
		syncTables.add(crossLinkedFeatureDrawingSheetsManager);
		syncTables.add(crossLinkedFeaturePlanDescriptionManager);
		syncTables.add(crossLinkedPhotoFeatureManager);
		syncTables.add(crossLinkedPhotoPlanDescriptionManager);
		syncTables.add(crossLinkedFeatureFindingManager);
		syncTables.add(crossLinkedPhotoAcppManager);
		syncTables.add(crossLinkedDrawingSheetAcppManager);
		syncTables.add(crossLinkedPhotoFindingManager);
		syncTables.add(coworkerManager);
		
		
		// Keys are the managers' table names, and the thirteen entries include no cross-linked
		// manager; if two managers reported the same table name, the later put would replace the
		// earlier entry.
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

	@Override
	public EBQueryManager createDBUpdateLocalManager() throws NotLoggedInException {
		// Logs in as root with an empty password on the same database and controller, and repeats
		// the entire construction wiring for the new instance.
		return new EBQueryManager("root", "", dbName, controller);
	}

	/** {@inheritDoc} */
	@Override
	public EBQueryManager createNewManager(String userName, String password) throws NotLoggedInException {
		// Returns a separate, fully wired instance for other credentials; a failed login surfaces
		// as NotLoggedInException.
		return new EBQueryManager(userName, password, dbName, controller);
	}

	//getter
	@Override
	public EBCodeTableManager getCodeTableManager() {
		// The cast relies on the constructor having stored an EBCodeTableManager as the code table
		// manager.
		return (EBCodeTableManager)super.getCodeTableManager();
	}
	
	@Override
	public EBProjectRightManager getProjectRightManager(){
		// Returns the EB subtype so that callers can reach hasLimitedEditProjectRight without a
		// cast.
		return prManager;
	}
	
	@Override
	public EBGroupManager getGroupManager(){
		return groupManager;
	}

	public EBLocationDescriptionManager getLocationDescriptionManager() {
		return locationDescriptionManager;
	}
	
	public EBACPPManager getAcppManager() {
		return acppManager;
	}
	
	public EBCoworkerProjectManager getCoworkerManager() {
		return coworkerManager;
	}
	
	public EBCoworkersDiaryManager getCoworkersDiaryManager() {
		return coworkersDiaryManager;
	}
	
	public EBDraftsmanDrawingSheetManager getDraftsmanDrawingSheetManager() {
		return draftsmanDrawingSheetManager;
	}
	
	public EBPlanContentDrawingSheetManager getPlanContentDrawingSheetManager() {
		return planContentDrawingSheetManager;
	}
	
	public EBCompanyManager getCompanyManager() {
		return companyManager;
	}
	
	public EBDiaryManager getDiaryManager() {
		return diaryManager;
	}

	public EBDrawingSheetsManager getDrawingSheetsManager() {
		return drawingSheetsManager;
	}

	public EBPhotoManager getPhotoManager () {
		return photoManager;
	}
	
	public EBFindingManager getFindingManager() {
		return findingManager;
	}
	
	public EBPlanDescriptionManager getPlanDescriptionManager() {
		return planDescriptionManager;
	}
	
	public EBInterstratigraphyEqualManager getEqualManager() {
		return equalManager;
	}
	
	public EBInterstratigraphyContemporaryManager getContemporaryManager() {
		return contemporaryManager;
	}
	
	/**
	 * Returns the EBInterstratigraphyTimeManager instance typed as
	 * AbstractInterstratigraphyManager.
	 */
	public AbstractInterstratigraphyManager getInterstartigraphyLayerManager() {
		return layerManager;
	}
	
	public EBCrossLinkedDrawingSheetsPlanDescriptionManager getCrossLinkedDrawingSheetsPlanDescriptionManager() {
		return crossLinkedDrawingSheetsPlanDescriptionManager;
	}

	public EBCrossLinkedFeatureFindingManager getCrossLinkedFeatureFindingManager() {
		return crossLinkedFeatureFindingManager;
	}
	
	public EBCrossLinkedFeatureDrawingSheetsManager getCrossLinkedFeatureDrawingSheetsManager() {
		return crossLinkedFeatureDrawingSheetsManager;
	}

	public EBCrossLinkedFeaturePlanDescriptionManager getCrossLinkedFeaturePlanDescriptionManager() {
		return crossLinkedFeaturePlanDescriptionManager;
	}

	public EBCrossLinkedPhotoFeatureManager getCrossLinkedPhotoFeatureManager() {
		return crossLinkedPhotoFeatureManager;
	}

	public EBCrossLinkedPhotoFindingManager getCrossLinkedPhotoFindingManager() {
		return crossLinkedPhotoFindingManager;
	}

	public EBCrossLinkedPhotoAcppManager getCrossLinkedPhotoAcppManager() {
		return crossLinkedPhotoAcppManager;
	}

	public EBCrossLinkedPhotoPlanDescriptionManager getCrossLinkedPhotoPlanDescriptionManager() {
		return crossLinkedPhotoPlanDescriptionManager;
	}
	
	public EBCrossLinkedDrawingSheetAcppManager getCrossLinkedDrawingSheetAcppManager() {
		return crossLinkedDrawingSheetAcppManager;
	}
	
	@Override
	protected UserManager createUserManager(Connection conn, String dbName) {
		// Supplies an EBUserManager, which adds the super-user check, wherever the base class
		// creates its user manager.
		return new EBUserManager(conn, dbName);
	}

	
	public EBFeatureManager getFeatureManager() {
		// Works without a cast because the class's second type argument is EBFeatureManager.
		return inputUnitManager;
	}
}
