/*
 * Form that gives one user rights on the loaded project. getContent lays out a title, the
 * selection component and one check box per right from getRightColumns; save turns every box into
 * a Rights entry and hands them with the current project key to saveRights, then confirms and
 * returns through displayRightsScreen. Subclasses replace the title, the offered rights, the
 * selection component, the storage and the return screen, as AddGroupRights does for groups. The
 * boxes for read, write and project edit are bound to fields and linked so that a higher right
 * implies the lower ones.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.User;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.framework.swing.component.MultiLineTextLabel;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.GroupManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.ProjectRightManager;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives a user rights on the loaded project. In keeping with the privacy policy no list of users
 * is shown: the exact user name has to be entered.
 */
public class AddUserRightsPrivacyPolicyConform extends AbstractContent {

    private static final Logger logger = LoggerFactory.getLogger(AddUserRightsPrivacyPolicyConform.class);

    /**
     * These three stay null until getContent meets the matching right, and stay null if that right
     * is not offered.
     */
    protected JCheckBox readCheck;
    protected JCheckBox writeCheck;
    protected JCheckBox projectEditCheck;
    /**
     * Keyed by right in the order getRightColumns returned, so save sends the rights in that
     * order.
     */
    protected final LinkedHashMap<ColumnType, JCheckBox> checkBoxes = new LinkedHashMap<>();
    private JTextField userName;

    public AddUserRightsPrivacyPolicyConform() {
        super(true);
        init();
    }

    protected String getTitle() {
        return Loc.get("ADD_USER");
    }

    /** The rights that can be given. */
    protected ArrayList<ColumnType> getRightColumns() throws Exception {
        return mainFrame.getController().getLocalManager().getProjectRightManager().getRights();
    }

    /** The input that names who gets the rights. */
    protected JComponent getSelectionComponent() {
        JPanel panel = new JPanel(new StackLayout());
        panel.setBackground(Colors.CONTENT_BACKGROUND);
        panel.add(new MultiLineTextLabel(Loc.get("ENTER_EXACT_USER_NAME")));
        userName = new JTextField(30);
        panel.add(userName);
        return panel;
    }

    /** Stores the selected rights for the entered user. */
    protected void saveRights(Key project, ArrayList<Rights> rights) throws Exception {
        // The name is trimmed and must match exactly; there is no search or list of users.
        User user = mainFrame.getController().findUser(userName.getText().trim());
        if (user == null) {
            // save shows this message as a warning and the form stays open.
            throw new IllegalArgumentException(Loc.get("USER_NOT_FOUND"));
        }
        mainFrame.getController().saveProjectRights(mainFrame.getController().getLocalManager().getProjectRightManager(), project,
                new RightsInformation(user.getName(), user.getId(), rights));
    }

    /** Back to the list of rights. */
    protected void displayRightsScreen() {
        mainFrame.displayProjectUserRightsScreen();
    }

    /** Binds the boxes of the read, write and project edit rights to their fields. */
    protected void assignCheckBoxesVariables(ColumnType rightColumnType, JCheckBox check) {
        // Each right is compared with both the user and the group constants, so the same binding
        // serves AddGroupRights, whose rights come from the group manager.
        if (rightColumnType.equals(ProjectRightManager.PROJECT_RIGHTS_READ) || rightColumnType.equals(GroupManager.PROJECT_RIGHT_GROUP_READ)) {
            readCheck = check;
        } else if (rightColumnType.equals(ProjectRightManager.PROJECT_RIGHTS_WRITE) || rightColumnType.equals(GroupManager.PROJECT_RIGHT_GROUP_WRITE)) {
            writeCheck = check;
        } else if (rightColumnType.equals(ProjectRightManager.PROJECT_RIGHTS_EDIT_PROJECT) || rightColumnType.equals(GroupManager.PROJECT_RIGHT_GROUP_EDIT_PROJECT)) {
            projectEditCheck = check;
        }
    }

    /** Keeps read, write and project edit nested. */
    protected void setCheckChangeListener() {
        // The boxes are linked only when all three exist; with any one missing, no box affects
        // another.
        if (readCheck == null || writeCheck == null || projectEditCheck == null) {
            return;
        }
        // Unchecking read clears write and project edit, since neither is meaningful without read.
        readCheck.addChangeListener(e -> {
            if (!readCheck.isSelected()) {
                writeCheck.setSelected(false);
                projectEditCheck.setSelected(false);
            }
        });
        // Checking write sets read, and unchecking write clears project edit.
        writeCheck.addChangeListener(e -> {
            if (writeCheck.isSelected()) {
                readCheck.setSelected(true);
            } else {
                projectEditCheck.setSelected(false);
            }
        });
        // Checking project edit sets read and write; those calls fire the other listeners, which
        // only set values already reached, so the chain ends.
        projectEditCheck.addChangeListener(e -> {
            if (projectEditCheck.isSelected()) {
                readCheck.setSelected(true);
                writeCheck.setSelected(true);
            }
        });
    }

    @Override
    protected JPanel getContent() {
        JPanel wrapper = new JPanel(new StackLayout());
        wrapper.setBackground(Colors.CONTENT_BACKGROUND);
        wrapper.add(new XTitle(getTitle()));
        wrapper.add(getSelectionComponent());
        JPanel boxes = new JPanel(new FlowLayout(FlowLayout.LEFT));
        boxes.setBackground(Colors.CONTENT_BACKGROUND);
        try {
            // The boxes are put in the map and bound before setCheckChangeListener, which needs
            // the bound fields.
            for (ColumnType column : getRightColumns()) {
                JCheckBox check = new JCheckBox(column.getDisplayName());
                check.setOpaque(false);
                checkBoxes.put(column, check);
                assignCheckBoxesVariables(column, check);
                boxes.add(check);
            }
            setCheckChangeListener();
        } catch (NotLoggedInException e) {
            boxes.add(new JLabel(Loc.get("NOT_LOGGED_IN")));
        } catch (Exception e) {
            logger.error("Exception", e);
            boxes.add(new JLabel(Loc.get("ERROR_WHILE_LOADING_RIGHTS")));
        }
        wrapper.add(boxes);
        return wrapper;
    }

    private void save() {
        ArrayList<Rights> rights = new ArrayList<>();
        for (Map.Entry<ColumnType, JCheckBox> e : checkBoxes.entrySet()) {
            // Unchecked boxes are sent with false, so every offered right gets an explicit value.
            rights.add(new Rights(e.getKey(), e.getValue().isSelected()));
        }
        try {
            saveRights(mainFrame.getController().getCurrentProject().getProjectKey(), rights);
            // Confirmation and return happen only when saveRights throws nothing.
            Footer.displayConfirmation(Loc.get("RIGHTS_SAVED"));
            displayRightsScreen();
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException carries a ready localized message from saveRights, such as
            // an unknown user or no group.
            Footer.displayWarning(e.getMessage());
        } catch (Exception e) {
            // Any other failure leads to the login screen, a rights warning or a logged error, as
            // showSavingError decides.
            UserRights.showSavingError(mainFrame, e);
        }
    }

    @Override
    public ButtonPanel getButtonBar() {
        // Back leaves without saving and discards the form.
        return ButtonPanel.backAndSave(e -> displayRightsScreen(), e -> save());
    }
}
