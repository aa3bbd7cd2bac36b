package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.right.Group;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Group management in three columns: the groups, the ranks of the selected group and its members
 * with their ranks. Every change rebuilds the screen with the selected group.
 */
public class GroupManagement extends AbstractContent {

    private Group selectedGroup;
    private ColumnGroup groupColumn;
    private ColumnRank rankColumn;
    private ColumnUser userColumn;

    public GroupManagement() {
        // With no group selected the rank and member columns stay empty.
        this(null);
    }

    /** Group management with the given group selected. */
    public GroupManagement(Group group) {
        super();
        this.selectedGroup = group;
        init();
    }

    /** The selected group, or null. */
    public Group getSelectedGroup() {
        return selectedGroup;
    }

    /** Selects a group and shows its ranks and members. */
    public void setSelectedGroup(Group group) {
        // Reloads ranks and members only; the group column keeps its own selection.
        this.selectedGroup = group;
        // The columns exist only once getContent has run, so this must not be called earlier.
        rankColumn.reload();
        userColumn.reload();
    }

    /**
     * These factories can be overridden to put other columns in place.
     */
    protected ColumnGroup getGroupOverview() {
        return new ColumnGroup(this, mainFrame);
    }

    protected ColumnUser getUserOverview() {
        return new ColumnUser(this, mainFrame);
    }

    protected ColumnRank getRankOverview() {
        return new ColumnRank(this, mainFrame);
    }

    @Override
    protected JPanel getContent() {
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.setBackground(Colors.CONTENT_BACKGROUND);
        wrapper.add(BorderLayout.NORTH, new XTitle(Loc.get("GROUP_MANAGEMENT")));
        // One row of three equal columns with a 10 px gap between them.
        JPanel columns = new JPanel(new GridLayout(1, 3, 10, 0));
        columns.setBackground(Colors.CONTENT_BACKGROUND);
        // Adding them in this order places groups, ranks and members from left to right.
        groupColumn = getGroupOverview();
        rankColumn = getRankOverview();
        userColumn = getUserOverview();
        columns.add(groupColumn);
        columns.add(rankColumn);
        columns.add(userColumn);
        wrapper.add(BorderLayout.CENTER, columns);
        return wrapper;
    }

    @Override
    public void updateContent() {
        super.updateContent();
        // The group column goes first; its reload selects the stored group again before ranks and
        // members follow.
        groupColumn.reload();
        rankColumn.reload();
        userColumn.reload();
    }
}
