package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.right.Group;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;

/**
 * Column of the ranks of the selected group; a rank bundles the rights its members have.
 */
public class ColumnRank extends GroupManagementColumn<String> {

    public ColumnRank(GroupManagement groupManagement, AbstractMainFrame<?> mainFrame) {
        super(groupManagement, mainFrame, Loc.get("RANKS"));
        addButton(Loc.get("CREATE_RANK"), () -> {
            // checkEditRights shows the warning itself when it refuses.
            if (checkEditRights()) {
                actionOnCreateRank();
            }
        });
    }

    @Override
    protected void reload() {
        model.clear();
        Group group = groupManagement.getSelectedGroup();
        // Without a selected group the column stays empty.
        if (group == null) {
            return;
        }
        try {
            for (String rank : mainFrame.getController().getLocalManager().getGroupManager().getRanks(group)) {
                model.addElement(rank);
            }
        } catch (NotLoggedInException e) {
            // Not being logged in leads to the login screen, not an error message.
            mainFrame.displayLoginScreen();
        } catch (Exception e) {
            showError(e);
        }
    }

    /** Opens the screen to create a rank in the selected group. */
    protected void actionOnCreateRank() {
        // Anonymous subclass so that saving returns through displayRightManagementScreen, which
        // subclasses may override.
        Content.setContent(new CreateRank(groupManagement) {
            @Override
            protected void actionAfterSaving() {
                displayRightManagementScreen();
            }
        });
    }

    /** Shows the group management again with the selected group. */
    protected void displayRightManagementScreen() {
        // A new screen with the same group selected, so the ranks are read again.
        Content.setContent(new GroupManagement(groupManagement.getSelectedGroup()));
    }
}
