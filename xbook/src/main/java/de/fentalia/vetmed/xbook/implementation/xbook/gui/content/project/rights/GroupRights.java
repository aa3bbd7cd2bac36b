/*
 * Reuses the rights table of UserRights for groups: rights are loaded and saved through the group
 * manager for the current project key, and the add button and navigation lead to the group
 * screens. Building the header and lines and collecting them for saving are inherited unchanged.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.GroupManagement;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of the rights the groups have on the loaded project; every member of a group has the
 * group's rights.
 */
public class GroupRights extends UserRights {

    @Override
    protected String getTitle() {
        return Loc.get("GROUP_RIGHTS");
    }

    @Override
    protected ArrayList<RightsInformation> loadRights() throws Exception {
        return mainFrame.getController().getLocalManager().getGroupManager().getGroupRights(getProjectKey());
    }

    @Override
    protected void saveRights(List<RightsInformation> rights) throws Exception {
        for (RightsInformation info : rights) {
            // Each group's rights are saved separately; if one call throws, the loop stops and the
            // earlier groups have already been passed to the controller.
            mainFrame.getController().saveProjectRights(mainFrame.getController().getLocalManager().getGroupManager(), getProjectKey(), info);
        }
    }

    /** Adds the buttons to the rights of the users and to the group management. */
    @Override
    protected void addNavigationButtons(ButtonPanel panel) {
        // The image buttons are scaled by 1.7, like the save button in UserRights.
        panel.addImageButton(ButtonPanel.Position.NORTH_CENTER, Images.BUTTONPANEL_LOAD, Loc.get("USER_RIGHTS"), 1.7, e -> mainFrame.displayProjectUserRightsScreen());
        // Opens the group management with no group selected.
        panel.addImageButton(ButtonPanel.Position.NORTH_CENTER, Images.BUTTONPANEL_EDIT, Loc.get("GROUP_MANAGEMENT"), 1.7, e -> Content.setContent(new GroupManagement()));
    }

    @Override
    protected Runnable getAddAction() {
        // Leads to the form where a group is chosen and given rights.
        return () -> mainFrame.displayProjectUserRightsAddGroupScreen();
    }

    @Override
    protected String getAddLabel() {
        return Loc.get("ADD_GROUP");
    }
}
