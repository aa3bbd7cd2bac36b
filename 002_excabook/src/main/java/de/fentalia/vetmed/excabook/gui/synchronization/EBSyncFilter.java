/*
 * Defines the project filter rows for the synchronisation panel: a project-name text row, two more
 * text rows and three yes/no rows. getProjectRows creates the rows and keeps references to them.
 * getCurrentSelection reads those rows into a SyncFilterData, and reset clears them.
 */
package de.fentalia.vetmed.excabook.gui.synchronization;

import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractProjectManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.Synchronisation;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.filter.AbstractSyncFilterRow;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.filter.SyncFilter;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.filter.SyncFilterData;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.filter.SyncFilterRowTextField;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.filter.SyncFilterRowYesNo;

import java.util.ArrayList;

public class EBSyncFilter extends SyncFilter {
	/**
	 * These five fields and the inherited rowProjectName are assigned only in getProjectRows. They
	 * stay null until it runs, so getCurrentSelection and reset need that method to have run
	 * first.
	 */
	private AbstractSyncFilterRow<?> activityNumberRow;
	private AbstractSyncFilterRow<?> companyRow;
	private AbstractSyncFilterRow<?> approvedRow;
	private AbstractSyncFilterRow<?> finalizedRow;
	private AbstractSyncFilterRow<?> fisIportCompleteRow;

	public EBSyncFilter(Synchronisation syncPanel) {
		super(syncPanel);
	}

	@Override
	protected ArrayList<AbstractSyncFilterRow> getProjectRows() {
		ArrayList<AbstractSyncFilterRow> rows = new ArrayList<>();

		// Assigns the inherited rowProjectName field; getCurrentSelection sends its value to the
		// dedicated project-name setter rather than to the additional values.
		rows.add(this.rowProjectName = new SyncFilterRowTextField(AbstractProjectManager.PROJECT_PROJECTNAME.getDisplayName()));
		rows.add(this.activityNumberRow = new SyncFilterRowTextField(EBProjectManager.ACTIVITY_NUMBER.getDisplayName()));
		rows.add(this.companyRow = new SyncFilterRowTextField(EBProjectManager.COMPANY_NAME.getDisplayName()));
		rows.add(this.finalizedRow = new SyncFilterRowYesNo(EBProjectManager.FINALISED.getDisplayName()));
		rows.add(this.approvedRow = new SyncFilterRowYesNo(EBProjectManager.APPROVED.getDisplayName()));
		rows.add(this.fisIportCompleteRow = new SyncFilterRowYesNo(EBProjectManager.FIS_IMPORT_COMPLETED.getDisplayName()));
		
		return rows;
	}

	@Override
	public SyncFilterData getCurrentSelection() {
		SyncFilterData data = new SyncFilterData();

		data.setValueProjectName(this.rowProjectName.getCurrentData());
		data.addAdditionalValues(EBProjectManager.ACTIVITY_NUMBER, this.activityNumberRow.getCurrentData());
		data.addAdditionalValues(EBProjectManager.COMPANY_NAME, this.companyRow.getCurrentData());
		data.addAdditionalValues(EBProjectManager.FINALISED, this.finalizedRow.getCurrentData());
		data.addAdditionalValues(EBProjectManager.APPROVED, this.approvedRow.getCurrentData());
		data.addAdditionalValues(EBProjectManager.FIS_IMPORT_COMPLETED, this.fisIportCompleteRow.getCurrentData());
		

		return data;
	}

	@Override
	public void reset() {
		this.rowProjectName.reset();
		this.activityNumberRow.reset();
		this.companyRow.reset();
		this.finalizedRow.reset();
		this.approvedRow.reset();
		this.fisIportCompleteRow.reset();
	}

}
