package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;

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
            mainFrame.getController().getLocalManager().getGroupManager().saveGroupRights(getProjectKey(), info);
        }
    }

    @Override
    protected Runnable getAddAction() {
        return () -> mainFrame.displayProjectUserRightsAddGroupScreen();
    }

    @Override
    protected String getAddLabel() {
        return Loc.get("ADD_GROUP");
    }
}
