/*
 * Lists the members of the group selected in the group management, each with their rank, and
 * offers buttons to add a member, give a member another rank or remove one. reload fills the list
 * model and the shown map together, so each displayed text leads back to its user and rank, and
 * the buttons look up the selected text in that map. Adding and editing open another screen whose
 * actionAfterSaving rebuilds the group management with the same group. Removing asks for
 * confirmation, calls the controller and then rebuilds the screen the same way.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.User;
import de.fentalia.vetmed.xbook.api.datatype.right.Group;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Column of the members of the selected group with their ranks: members can be added, get another
 * rank or be removed.
 */
public class ColumnUser extends GroupManagementColumn<String> {

    /**
     * Maps each list text to the member and rank it shows, in list order; because it is keyed by
     * text, two members that render to the same text keep only the later entry.
     */
    private final LinkedHashMap<String, Map.Entry<User, String>> shown = new LinkedHashMap<>();

    public ColumnUser(GroupManagement groupManagement, AbstractMainFrame<?> mainFrame) {
        super(groupManagement, mainFrame, Loc.get("MEMBERS"));
        addButton(Loc.get("ADD_USER"), () -> {
            if (checkEditRights()) {
                onAddUserToGroupClicked();
            }
        });
        addButton(Loc.get("EDIT_RANK"), () -> {
            // Null when nothing is selected; the selection is tested before checkEditRights, so
            // with no selection no rights warning appears.
            Map.Entry<User, String> member = shown.get(list.getSelectedValue());
            if (member != null && checkEditRights()) {
                onEditoUserRankClicked(member.getKey(), member.getValue());
            }
        });
        // removeUser checks selection, rights and confirmation itself.
        addButton(Loc.get("REMOVE_USER"), this::removeUser);
    }

    @Override
    protected void reload() {
        // Model and map are cleared together so the map never holds texts that are no longer
        // listed.
        model.clear();
        shown.clear();
        Group group = groupManagement.getSelectedGroup();
        if (group == null) {
            return;
        }
        try {
            for (Map.Entry<User, String> member : mainFrame.getController().getLocalManager().getGroupManager().getUsersOfGroup(group).entrySet()) {
                // A user whose text is "u1" with rank "r1" is listed as "u1 (r1)".
                String text = member.getKey() + " (" + member.getValue() + ")";
                shown.put(text, member);
                model.addElement(text);
            }
        } catch (NotLoggedInException e) {
            // A missing login leads to the login screen instead of an error message.
            mainFrame.displayLoginScreen();
        } catch (Exception e) {
            showError(e);
        }
    }

    private void removeUser() {
        Map.Entry<User, String> member = shown.get(list.getSelectedValue());
        // Short-circuit order: no selection returns silently, missing rights return after the
        // warning from checkEditRights, and only then the dialog is shown, where any answer but
        // Yes aborts.
        if (member == null || !checkEditRights() || JOptionPane.showConfirmDialog(this, Loc.get("REMOVE_USER_QUESTION", member.getKey()),
                Loc.get("REMOVE_USER"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            mainFrame.getController().removeUserFromGroup(groupManagement.getSelectedGroup(), member.getKey());
            // Rebuilds the whole group management instead of reloading only this column.
            actionToReloadPanel();
        } catch (Exception e) {
            showError(e);
        }
    }

    /** Opens the screen to add a member to the selected group. */
    protected void onAddUserToGroupClicked() {
        Content.setContent(new AddUserToGroupPrivacyPolicyConform(groupManagement, groupManagement.getSelectedGroup()) {
            @Override
            protected void actionAfterSaving() {
                actionToReloadPanel();
            }
        });
    }

    /** Opens the screen to give a member another rank. */
    protected void onEditoUserRankClicked(User user, String currentRank) {
        Content.setContent(new EditUserRank(groupManagement, groupManagement.getSelectedGroup(), user, currentRank) {
            @Override
            protected void actionAfterSaving() {
                actionToReloadPanel();
            }
        });
    }

    /** Shows the group management again with the selected group. */
    protected void actionToReloadPanel() {
        Content.setContent(new GroupManagement(groupManagement.getSelectedGroup()));
    }
}
