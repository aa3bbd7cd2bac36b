/*
 * Shows the current user's groups as a list column of the group management. Selecting a group
 * passes it to GroupManagement. reload refills the list and reselects the group the management
 * holds. Creating asks for a name, creates the group, reloads and selects it; deleting asks for
 * confirmation, checks edit rights, deletes the group and shows a new group management. list,
 * model, addButton and showError come from GroupManagementColumn.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.right.Group;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;

import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Column of the groups: selecting one shows its ranks and members; groups can be created and
 * deleted.
 */
public class ColumnGroup extends GroupManagementColumn<Group> {

    public ColumnGroup(GroupManagement groupManagement, AbstractMainFrame<?> mainFrame) {
        super(groupManagement, mainFrame, Loc.get("GROUPS"));
        addButton(Loc.get("CREATE_GROUP"), this::createGroup);
        addButton(Loc.get("DELETE_GROUP"), this::deleteGroup);
        list.addListSelectionListener(e -> {
            // Adjusting events, an empty selection and the group already held are skipped, so the
            // list selection set by reload or createGroup does not pass the group back again.
            if (!e.getValueIsAdjusting() && list.getSelectedValue() != null
                    && !list.getSelectedValue().equals(groupManagement.getSelectedGroup())) {
                groupManagement.setSelectedGroup(list.getSelectedValue());
            }
        });
    }

    /** The groups listed. */
    protected ArrayList<Group> getGroups() throws NotLoggedInException, StatementNotExecutedException {
        return mainFrame.getController().getLocalManager().getGroupManager().getGroupsOfCurrentUser();
    }

    @Override
    protected void reload() {
        // The list is cleared first; if loading fails it may stay empty or partly filled.
        model.clear();
        try {
            for (Group group : getGroups()) {
                model.addElement(group);
            }
        } catch (NotLoggedInException e) {
            mainFrame.displayLoginScreen();
        } catch (StatementNotExecutedException e) {
            showError(e);
        }
        // Restores the management's selection; a group no longer listed leaves nothing selected.
        list.setSelectedValue(groupManagement.getSelectedGroup(), true);
    }

    private void createGroup() {
        String name = JOptionPane.showInputDialog(this, Loc.get("GROUP_NAME"), Loc.get("CREATE_GROUP"), JOptionPane.PLAIN_MESSAGE);
        // Cancel (null) or a blank name does nothing; the name is trimmed.
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        try {
            Group group = mainFrame.getController().createGroup(name.trim());
            // Reloading first puts the new group into the list. Setting it on the management
            // before selecting it in the list lets the listener find them equal and skip a second
            // call.
            reload();
            groupManagement.setSelectedGroup(group);
            list.setSelectedValue(group, true);
        } catch (Exception e) {
            showError(e);
        }
    }

    private void deleteGroup() {
        Group group = list.getSelectedValue();
        // The || stops early: with no group selected no dialog opens.
        if (group == null || JOptionPane.showConfirmDialog(this, Loc.get("DELETE_GROUP_QUESTION", group.getName()),
                Loc.get("DELETE_GROUP"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            // Rights are checked only after the user confirmed; without them only a warning is
            // shown.
            if (!mainFrame.getController().hasEditGroupRights(group.getId())) {
                Footer.displayWarning(Loc.get("NO_RIGHTS_FOR_GROUP"));
                return;
            }
            mainFrame.getController().deleteGroup(group);
            actionOnGroupDeleted();
        } catch (Exception e) {
            showError(e);
        }
    }

    /** Shows the group management again after a group was deleted. */
    protected void actionOnGroupDeleted() {
        // The new management is created with no group.
        Content.setContent(new GroupManagement());
    }
}
