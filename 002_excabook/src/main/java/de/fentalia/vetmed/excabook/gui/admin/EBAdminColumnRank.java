/*
 * Adapts the rank column for the admin area. Both creating a rank and returning to the rights view
 * end on an admin group management screen for the currently selected group.
 */
package de.fentalia.vetmed.excabook.gui.admin;

import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.ColumnRank;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.CreateRank;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.GroupManagement;

public class EBAdminColumnRank extends ColumnRank{

	public EBAdminColumnRank(GroupManagement groupManagement, AbstractMainFrame mainFrame) {
		super(groupManagement, mainFrame);
	}

	@Override
	protected void actionOnCreateRank() {
		// The anonymous CreateRank subclass routes its post-save step back through this column, so
		// saving a rank returns to the admin group screen.
		Content.setContent(new CreateRank(groupManagement) {
			
			@Override
			protected void actionAfterSaving() {
				EBAdminColumnRank.this.displayRightManagementScreen();
			}
		});
	}

	@Override
	protected void displayRightManagementScreen() {
		// The selected group is read when this is called, not when the column was built.
		Content.setContent(new EBAdminGroupManagement(groupManagement.getSelectedGroup()));
	}

}
