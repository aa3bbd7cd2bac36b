/*
 * Adapts the user column for the admin area. Adding a user to a group and editing a user's rank
 * each open a form as the current content. After saving, both forms hand control back to
 * actionToReloadPanel, which rebuilds the admin group management screen for the selected group.
 */
package de.fentalia.vetmed.excabook.gui.admin;

import de.fentalia.vetmed.xbook.api.datatype.User;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.AddUserToGroupPrivacyPolicyConform;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.ColumnUser;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.EditUserRank;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.GroupManagement;

public class EBAdminColumnUser extends ColumnUser {

	public EBAdminColumnUser(GroupManagement rangScreen, AbstractMainFrame mainFrame) {
		super(rangScreen, mainFrame);
	}

	@Override
	protected void onAddUserToGroupClicked() {
		// The selected group is read at click time and passed to the form together with the owning
		// screen.
		Content.setContent(new AddUserToGroupPrivacyPolicyConform(groupManagement, groupManagement.getSelectedGroup()) {

			@Override
			protected void actionAfterSaving() {
				EBAdminColumnUser.this.actionToReloadPanel();
			}

		});
	}

	@Override
	protected void onEditoUserRankClicked(User user, String currentRank) {
		// The rank the column shows for this user is handed to the form as currentRank.
		Content.setContent(new EditUserRank(groupManagement, groupManagement.getSelectedGroup(), user, currentRank) {

			@Override
			protected void actionAfterSaving() {
				EBAdminColumnUser.this.actionToReloadPanel();
			}
		});
	}

	@Override
	protected void actionToReloadPanel() {
		// Reloading replaces the whole content with a new screen rather than refreshing this
		// column in place, and it keeps the selected group.
		Content.setContent(new EBAdminGroupManagement(groupManagement.getSelectedGroup()));
	}

}
