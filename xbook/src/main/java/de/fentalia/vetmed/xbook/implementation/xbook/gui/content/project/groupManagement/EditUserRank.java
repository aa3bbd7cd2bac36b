/*
 * Lets a member of a group be given another rank: a choice of the group's ranks, with the member's
 * current rank preselected, whose selection is stored through the controller's setUserRank. After
 * saving, the group management is rebuilt for the group passed in; back returns to the given group
 * management object.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.User;
import de.fentalia.vetmed.xbook.api.datatype.right.Group;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Gives a member of a group another rank.
 */
public class EditUserRank extends AbstractContent {

    protected final GroupManagement groupManagement;
    protected final Group group;
    protected final User user;
    private final String currentRank;
    private JComboBox<String> ranks;

    public EditUserRank(GroupManagement groupManagement, Group group, User user, String currentRank) {
        super();
        this.groupManagement = groupManagement;
        this.group = group;
        this.user = user;
        this.currentRank = currentRank;
        init();
    }

    @Override
    protected JPanel getContent() {
        JPanel panel = new JPanel(new StackLayout());
        panel.setBackground(Colors.CONTENT_BACKGROUND);
        panel.add(new XTitle(Loc.get("EDIT_RANK") + ": " + user + " (" + group + ")"));
        panel.add(new JLabel(Loc.get("RANK")));
        // If no rank could be loaded the box is empty.
        ranks = GroupManagementColumn.createRankBox(mainFrame, group);
        // On a non-editable JComboBox a value that is not among the items leaves the selection
        // unchanged, so the first rank stays selected if the current rank is missing.
        ranks.setSelectedItem(currentRank);
        panel.add(ranks);
        return panel;
    }

    private void save() {
        try {
            // The selected item is null when the box is empty, and that null is passed on.
            mainFrame.getController().setUserRank(group, user, (String) ranks.getSelectedItem());
            actionAfterSaving();
        } catch (Exception e) {
            GroupManagementColumn.showError(e);
        }
    }

    /** Called after the rank was saved: shows the group management again. */
    protected void actionAfterSaving() {
        // Uses the group given to the constructor, not the current selection of groupManagement.
        Content.setContent(new GroupManagement(group));
    }

    @Override
    public ButtonPanel getButtonBar() {
        return ButtonPanel.backAndSave(e -> Content.setContent(groupManagement), e -> save());
    }
}
