/*
 * Rights screen for the admin area. It limits the listed rights to six general columns, builds
 * each row with the application's own rights line, and notifies the admin checker after a
 * successful save.
 */
package de.fentalia.vetmed.excabook.gui.admin;

import de.fentalia.vetmed.excabook.controller.EBAdminChecker;
import de.fentalia.vetmed.excabook.gui.project.rights.components.EBRightsLine;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.implementation.xbook.admin.GeneralRights;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights.components.RightsLine;

import java.util.ArrayList;

public class EBGeneralRights extends GeneralRights {
	
	@Override
	protected void doAfterSuccessfulSaving() {
		super.doAfterSuccessfulSaving();
		
		// This runs after the inherited post-save step, so the checker is told only once saving
		// has gone through.
		EBAdminChecker.getInstance().userRightsSaved();
	}
	
	@Override
	protected RightsLine getRightsLine(RightsInformation rinfo) {
		return new EBRightsLine(rinfo);
	}

	@Override
	protected ArrayList<ColumnType> getListOfRights() throws NotLoggedInException {
		// Only these six columns are returned, in this order; a new general right must be added
		// here to be part of the list.
		ArrayList<ColumnType> list = new ArrayList<>();
		list.add(ADMIN_RIGHT);
		list.add(SUPERUSER);
		list.add(LOGIN_RIGHT);
		list.add(SYNC_RIGHT);
		list.add(CREATE_GROUPS_RIGHT);
		list.add(BANNED_STATUS);
		return list;
	}
}
