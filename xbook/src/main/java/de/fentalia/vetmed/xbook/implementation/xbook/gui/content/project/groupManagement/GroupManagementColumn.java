/*
 * Base panel of each group management column: a titled border, a scrolling list backed by model in
 * the centre and a stack of buttons below. Subclasses add buttons through addButton and refill
 * model in reload. checkEditRights guards every change to the selected group, and the static
 * helpers createRankBox and showError are also used by the create and edit screens.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.right.Group;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XButton;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.GroupManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One titled column of the group management: a list with buttons below it.
 *
 * @param <T> the type of the listed values
 */
abstract class GroupManagementColumn<T> extends JPanel {

    private static final Logger logger = LoggerFactory.getLogger(GroupManagementColumn.class);

    protected final GroupManagement groupManagement;
    protected final AbstractMainFrame<?> mainFrame;
    /**
     * The list shows this model directly, so subclasses change the list only through model.
     */
    protected final DefaultListModel<T> model = new DefaultListModel<>();
    protected final JList<T> list = new JList<>(model);
    /**
     * Zero rows and one column: each added button takes a new row, four pixels below the previous
     * one.
     */
    private final JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));

    GroupManagementColumn(GroupManagement groupManagement, AbstractMainFrame<?> mainFrame, String title) {
        super(new BorderLayout(0, 6));
        this.groupManagement = groupManagement;
        this.mainFrame = mainFrame;
        setBackground(Colors.CONTENT_BACKGROUND);
        setBorder(BorderFactory.createTitledBorder(title));
        buttons.setOpaque(false);
        add(BorderLayout.CENTER, new JScrollPane(list));
        add(BorderLayout.SOUTH, buttons);
    }

    protected void addButton(String label, Runnable action) {
        XButton button = new XButton(label);
        // Wrapping the Runnable drops the event, so subclasses can pass lambdas or method
        // references such as this::removeUser.
        button.addActionListener(e -> action.run());
        buttons.add(button);
    }

    /** Fills the list anew. */
    protected abstract void reload();

    /** A choice of the group's ranks, for the member screens. */
    static JComboBox<String> createRankBox(AbstractMainFrame<?> mainFrame, Group group) {
        JComboBox<String> box = new JComboBox<>();
        // On failure the box is returned empty or partly filled, after the error is logged and
        // shown in the footer.
        try {
            for (String rank : mainFrame.getController().getLocalManager().getGroupManager().getRanks(group)) {
                box.addItem(rank);
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_IN_GROUP_MANAGEMENT"));
        }
        return box;
    }

    /**
     * Whether the user may change the selected group (as owner, administrator or through the rank);
     * otherwise a warning is shown.
     */
    protected boolean checkEditRights() {
        Group group = groupManagement.getSelectedGroup();
        try {
            // Either the controller's edit-group right or the rank right is enough; the rank right
            // is only asked when the first is false, and with no group neither is asked.
            if (group != null && (mainFrame.getController().hasEditGroupRights(group.getId())
                    || mainFrame.getController().getLocalManager().getGroupManager().hasRankRight(group.getId(), GroupManager.GROUP_RIGHTS_EDIT_GROUP))) {
                return true;
            }
            // The message names the cause: no group selected, or no rights for it.
            Footer.displayWarning(Loc.get(group == null ? "NO_GROUP_SELECTED" : "NO_RIGHTS_FOR_GROUP"));
        } catch (Exception e) {
            // An exception while checking counts as no right and returns false.
            showError(e);
        }
        return false;
    }

    /** Shows the refusal of a change for lack of rights, or the error. */
    static void showError(Exception e) {
        // A refusal for lack of rights is only a warning and is not logged; every other exception
        // is logged and shown as an error.
        if (e instanceof NoRightException) {
            Footer.displayWarning(Loc.get("NO_RIGHTS"));
        } else {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_IN_GROUP_MANAGEMENT"));
        }
    }
}
