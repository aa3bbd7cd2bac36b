/*
 * Shows the general rights of all users as editable lines and adds a delete button to each user's
 * line. loadRights fetches every user's rights through the controller and maps them onto the six
 * fixed columns. saveRights sends the edited list back and turns a failed reply into an
 * IOException. Deleting a user first asks for confirmation, then calls the controller and rebuilds
 * the lines through updateContent.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.admin;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XButton;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights.UserRights;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights.components.RightsLine;
import de.fentalia.vetmed.xbook.implementation.xbook.network.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Administration of the general rights of all users (administrator, super user, login,
 * synchronisation, creating groups, banned), kept on the server; users can be deleted there too.
 */
public class GeneralRights extends UserRights {

    private static final Logger logger = LoggerFactory.getLogger(GeneralRights.class);

    public static final ColumnType ADMIN_RIGHT = right("Admin", "RIGHT_ADMIN");
    public static final ColumnType SUPERUSER = right("SuperUser", "RIGHT_SUPERUSER");
    public static final ColumnType LOGIN_RIGHT = right("LoginRight", "RIGHT_LOGIN");
    public static final ColumnType SYNC_RIGHT = right("SyncRight", "RIGHT_SYNC");
    public static final ColumnType CREATE_GROUPS_RIGHT = right("CreateGroupsRight", "RIGHT_CREATE_GROUPS");
    public static final ColumnType BANNED_STATUS = right("Banned", "RIGHT_BANNED");

    /**
     * Each right is a boolean column that is excluded from export and labelled with the localised
     * text of its key.
     */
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
        // A right counts as granted only if one of the user's entries has the same column with the
        // value true. Rights the server does not send come out as false, and extra rights are
        // dropped. Example: Admin true and SyncRight false from the server give Admin true and the
        // other five false.
        ArrayList<ColumnType> shown = getListOfRights();
        ArrayList<RightsInformation> result = new ArrayList<>();
        for (RightsInformation info : mainFrame.getController().loadGeneralUserRights()) {
            ArrayList<Rights> rights = new ArrayList<>();
            for (ColumnType column : shown) {
                boolean value = false;
                for (Rights right : info.getRights()) {
                    // The |= keeps the value true once it is found, so a later false entry for the
                    // same column cannot reset it.
                    value |= right.getColumnType().equals(column) && right.getValue();
                }
                rights.add(new Rights(column, value));
            }
            // The user's name and id are kept; only the rights list is replaced.
            result.add(new RightsInformation(info.getName(), info.getID(), rights));
        }
        return result;
    }

    @Override
    protected void saveRights(List<RightsInformation> rights) throws Exception {
        Message reply = mainFrame.getController().saveNewGeneralRights(rights);
        // A failed reply becomes an IOException carrying the server's error message, so the
        // failure reaches the caller instead of passing silently.
        if (!reply.wasSuccessfull()) {
            throw new IOException(reply.getResult().getErrorMessage());
        }
    }

    @Override
    protected Runnable getAddAction() {
        return null;
    }

    @Override
    protected void addNavigationButtons(ButtonPanel panel) {
    }

    /** Adds to each user's line the button that deletes the user. */
    @Override
    public void updateContent() {
        // The parent rebuilds the lines first, so the delete buttons must be added afterwards to
        // the lines it has just made.
        super.updateContent();
        for (RightsLine line : lines) {
            XButton delete = new XButton(Loc.get("DELETE_USER"));
            delete.addActionListener(e -> deleteUser(line.getRightsInformation()));
            line.add(delete);
        }
    }

    /** Deletes the user at the server after asking. */
    private void deleteUser(RightsInformation user) {
        // Removes a line break with everything after it, plus any remaining HTML tags, so the
        // dialog and footer show the plain name: "<b>Ann</b><br>admin" gives "Ann".
        String name = user.getName().replaceAll("<br>.*|<[^>]*>", "");
        // Any answer other than Yes, including closing the dialog, cancels the deletion.
        if (JOptionPane.showConfirmDialog(this, Loc.get("DELETE_USER_CONFIRMATION", name), Loc.get("DELETE_USER"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            // A false result is reported as an unknown user; in both cases the lines are reloaded
            // afterwards.
            if (mainFrame.getController().deleteUserById(user.getID())) {
                Footer.displayConfirmation(Loc.get("USER_DELETED", name));
            } else {
                Footer.displayError(Loc.get("USER_NOT_FOUND"));
            }
            // Reloading rebuilds the lines together with their delete buttons, so they reflect the
            // server's state.
            updateContent();
        } catch (NoRightException e) {
            // A missing right only shows a warning, a lost login leads to the login screen, and
            // any other failure is logged and reported.
            Footer.displayWarning(Loc.get("NO_RIGHTS"));
        } catch (NotLoggedInException e) {
            mainFrame.displayLoginScreen();
        } catch (Exception e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_WHILE_SAVING_RIGHTS"));
        }
    }
}
