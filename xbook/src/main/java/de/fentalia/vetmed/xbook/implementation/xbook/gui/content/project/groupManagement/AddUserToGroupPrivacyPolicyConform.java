/*
 * Adds a user to a group with a chosen rank. save looks the user up by the trimmed name entered,
 * checks that a rank is chosen, sets the rank and then calls actionAfterSaving. By default
 * actionAfterSaving shows a new group management for the group. Back returns to the group
 * management passed in, or to a new one when it is null.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.User;
import de.fentalia.vetmed.xbook.api.datatype.right.Group;
import de.fentalia.vetmed.xbook.api.framework.swing.component.MultiLineTextLabel;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Adds a user to a group with a rank. In keeping with the privacy policy no list of users is
 * shown: the exact user name has to be entered.
 */
public class AddUserToGroupPrivacyPolicyConform extends AbstractContent {

    protected final GroupManagement groupManagement;
    protected final Group group;
    private JTextField userName;
    private JComboBox<String> ranks;

    public AddUserToGroupPrivacyPolicyConform(GroupManagement groupManagement, Group group) {
        super();
        this.groupManagement = groupManagement;
        this.group = group;
        init();
    }

    @Override
    protected JPanel getContent() {
        JPanel panel = new JPanel(new StackLayout());
        panel.setBackground(Colors.CONTENT_BACKGROUND);
        panel.add(new XTitle(Loc.get("ADD_USER") + ": " + group));
        panel.add(new MultiLineTextLabel(Loc.get("ENTER_EXACT_USER_NAME")));
        userName = new JTextField(30);
        panel.add(userName);
        panel.add(new JLabel(Loc.get("RANK")));
        ranks = GroupManagementColumn.createRankBox(mainFrame, group);
        panel.add(ranks);
        return panel;
    }

    private void save() {
        try {
            // Surrounding spaces are ignored; an unknown name only warns and the screen stays
            // open.
            User user = mainFrame.getController().findUser(userName.getText().trim());
            if (user == null) {
                Footer.displayWarning(Loc.get("USER_NOT_FOUND"));
                return;
            }
            // Both checks return before anything is changed.
            if (ranks.getSelectedItem() == null) {
                Footer.displayWarning(Loc.get("NO_RANK_SELECTED"));
                return;
            }
            // The box holds Strings, so the cast matches its items.
            mainFrame.getController().setUserRank(group, user, (String) ranks.getSelectedItem());
            actionAfterSaving();
        } catch (Exception e) {
            // Errors from the lookup or the rank change are reported and the screen stays open.
            GroupManagementColumn.showError(e);
        }
    }

    /** Called after the user was added: shows the group management again. */
    protected void actionAfterSaving() {
        // A new GroupManagement for the group, not the stored groupManagement instance.
        Content.setContent(new GroupManagement(group));
    }

    @Override
    public ButtonPanel getButtonBar() {
        return ButtonPanel.backAndSave(e -> Content.setContent(groupManagement != null ? groupManagement : new GroupManagement(group)),
                e -> save());
    }
}
