/*
 * Adapts the group column of the group management screen for the admin area. After a group is
 * deleted it replaces the current content with a new admin group management screen, and it fetches
 * the group list through the main frame's controller.
 */
package de.fentalia.vetmed.excabook.gui.admin;

import de.fentalia.vetmed.xbook.api.datatype.right.Group;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.ColumnGroup;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.GroupManagement;

import java.util.ArrayList;

public class EBAdminColumnGroup extends ColumnGroup {

	public EBAdminColumnGroup(GroupManagement rangScreen, AbstractMainFrame mainFrame) {
		super(rangScreen, mainFrame);
	}

	@Override
	protected void actionOnGroupDeleted() {
		// This uses the constructor without a group, unlike the rank and user columns, which
		// rebuild the screen with the selected group.
		Content.setContent(new EBAdminGroupManagement());
	}

	@Override
	protected ArrayList<Group> getGroups() throws NotLoggedInException, StatementNotExecutedException {
		// Any not-logged-in or statement failure from the controller propagates to the caller
		// unchanged.
		return mainFrame.getController().getGroups();
	}
}
