package de.fentalia.vetmed.xbook.implementation.xbook.admin;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights.UserRights;

import de.fentalia.vetmed.xbook.implementation.xbook.network.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Administration of the general rights of all users (administrator, super user, login,
 * synchronisation, creating groups, banned), kept on the server.
 */
public class GeneralRights extends UserRights {

    public static final ColumnType ADMIN_RIGHT = right("Admin", "RIGHT_ADMIN");
    public static final ColumnType SUPERUSER = right("SuperUser", "RIGHT_SUPERUSER");
    public static final ColumnType LOGIN_RIGHT = right("LoginRight", "RIGHT_LOGIN");
    public static final ColumnType SYNC_RIGHT = right("SyncRight", "RIGHT_SYNC");
    public static final ColumnType CREATE_GROUPS_RIGHT = right("CreateGroupsRight", "RIGHT_CREATE_GROUPS");
    public static final ColumnType BANNED_STATUS = right("Banned", "RIGHT_BANNED");

    private static ColumnType right(String name, String locKey) {
        return new ColumnType(name, ColumnType.Type.BOOLEAN, ColumnType.ExportType.NONE).setDisplayName(Loc.get(locKey));
    }

    public GeneralRights() {
        super(false);
    }

    @Override
    protected String getTitle() {
        return Loc.get("USER_MANAGEMENT");
    }

    /** The rights shown, in this order. */
    protected ArrayList<ColumnType> getListOfRights() throws NotLoggedInException {
        ArrayList<ColumnType> list = new ArrayList<>();
        list.add(ADMIN_RIGHT);
        list.add(SUPERUSER);
        list.add(LOGIN_RIGHT);
        list.add(SYNC_RIGHT);
        list.add(CREATE_GROUPS_RIGHT);
        list.add(BANNED_STATUS);
        return list;
    }

    /** The users' rights from the server, reduced to the listed rights (with their display names). */
    @Override
    protected ArrayList<RightsInformation> loadRights() throws Exception {
        ArrayList<ColumnType> shown = getListOfRights();
        ArrayList<RightsInformation> result = new ArrayList<>();
        for (RightsInformation info : mainFrame.getController().loadGeneralUserRights()) {
            ArrayList<Rights> rights = new ArrayList<>();
            for (ColumnType column : shown) {
                boolean value = false;
                for (Rights right : info.getRights()) {
                    value |= right.getColumnType().equals(column) && right.getValue();
                }
                rights.add(new Rights(column, value));
            }
            result.add(new RightsInformation(info.getName(), info.getID(), rights));
        }
        return result;
    }

    @Override
    protected void saveRights(List<RightsInformation> rights) throws Exception {
        Message reply = mainFrame.getController().saveNewGeneralRights(rights);
        if (!reply.wasSuccessfull()) {
            throw new IOException(reply.getResult().getErrorMessage());
        }
    }

    @Override
    protected Runnable getAddAction() {
        return null;
    }
}
