/*
 * Specialises the shared conflict-solving view: the constructor hands both data sets, the sync
 * manager and the manager type to SolveConflict unchanged.
 */
package de.fentalia.vetmed.excabook.gui.synchronization;

import de.fentalia.vetmed.xbook.api.database.manager.ISynchronisationManager;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.ManagerType;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.SolveConflict;

public class EBSolveConflict extends SolveConflict {

	public EBSolveConflict(DataSetOld localData, DataSetOld serverData, ISynchronisationManager syncInterface, ManagerType managerType) {
		super(localData, serverData, syncInterface, managerType);
	}

	@Override
	protected void doSolvingConflict() {
		// Runs the base solving routine with its boolean flag set to false.
		super.doSolvingConflict(false);
	}
}
