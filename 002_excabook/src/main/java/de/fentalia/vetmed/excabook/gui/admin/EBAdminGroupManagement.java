/*
 * Group management screen for the admin area that plugs in the admin column subclasses, so each
 * column's follow-up action rebuilds this screen type. The constructor taking a group reopens the
 * screen on that group, which the rank and user columns use after saving.
 */
package de.fentalia.vetmed.excabook.gui.admin;

import de.fentalia.vetmed.xbook.api.datatype.right.Group;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.ColumnGroup;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.ColumnRank;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.ColumnUser;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.GroupManagement;

public class EBAdminGroupManagement extends GroupManagement {
	
	public EBAdminGroupManagement() {
		super();
	}
	
	public EBAdminGroupManagement(Group groupId) {
		super(groupId);
	}
	
	@Override
	protected ColumnGroup getGroupOverview() {
		// mainFrame is cast because the column constructors require an AbstractMainFrame; a main
		// frame of another type would throw ClassCastException here.
		return new EBAdminColumnGroup(this, (AbstractMainFrame) mainFrame);
	}

	@Override
	protected ColumnUser getUserOverview() {
		return new EBAdminColumnUser(this, (AbstractMainFrame) mainFrame);
	}

	@Override
	protected ColumnRank getRankOverview() {
		return new EBAdminColumnRank(this, (AbstractMainFrame) mainFrame);
	}

}
