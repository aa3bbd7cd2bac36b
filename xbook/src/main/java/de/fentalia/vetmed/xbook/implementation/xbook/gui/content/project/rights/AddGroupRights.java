/*
 * Variant of the add-rights form that gives rights to a group instead of a user: the typed user
 * name is replaced by a combo box of the controller's groups, the offered rights come from the
 * group manager, and saving goes through the group manager. The inherited form builds the layout,
 * collects the check boxes and calls these overrides.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.right.Group;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;

import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives a group rights on the loaded project; the group is chosen from the known groups.
 */
public class AddGroupRights extends AddUserRightsPrivacyPolicyConform {

    private static final Logger logger = LoggerFactory.getLogger(AddGroupRights.class);

    private JComboBox<Group> groups;

    @Override
    protected String getTitle() {
        return Loc.get("ADD_GROUP");
    }

    @Override
    protected ArrayList<ColumnType> getRightColumns() throws Exception {
        return mainFrame.getController().getLocalManager().getGroupManager().getProjectRights();
    }

    @Override
    protected JComponent getSelectionComponent() {
        // Filled once when the content is built; groups added later elsewhere appear only after
        // the screen is rebuilt.
        groups = new JComboBox<>();
        try {
            for (Group group : mainFrame.getController().getGroups()) {
                groups.addItem(group);
            }
        } catch (Exception e) {
            // A failure only logs; the box stays empty and saving then warns that no group is
            // selected.
            logger.error("Exception", e);
        }
        return groups;
    }

    @Override
    protected void saveRights(Key project, ArrayList<Rights> rights) throws Exception {
        Group group = (Group) groups.getSelectedItem();
        if (group == null) {
            // The base save shows the message of an IllegalArgumentException as a warning and
            // keeps the form open.
            throw new IllegalArgumentException(Loc.get("NO_GROUP_SELECTED"));
        }
        // The rights are stored under the group's name and id.
        mainFrame.getController().saveProjectRights(mainFrame.getController().getLocalManager().getGroupManager(), project,
                new RightsInformation(group.getName(), group.getId(), rights));
    }

    @Override
    protected void displayRightsScreen() {
        mainFrame.displayProjectGroupRightsScreen();
    }
}
