/*
 * Builds a form with a name field and one check box per rank right for the selected group, and
 * saves them as a new rank of that group. getContent reads the available rights from the group
 * manager and keeps each box under its right. save turns every box into a Rights entry, checked or
 * not, and passes the trimmed name and the list to the controller. After a successful save
 * actionAfterSaving decides which screen follows, while back shows the existing group management
 * again.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates a rank in the selected group: a name and the rights its members have.
 */
public class CreateRank extends AbstractContent {

    private static final Logger logger = LoggerFactory.getLogger(CreateRank.class);

    protected final GroupManagement groupManagement;
    /**
     * Kept in the order the group manager returned the rights, so the saved list follows the order
     * of the boxes.
     */
    private final LinkedHashMap<ColumnType, JCheckBox> checkBoxes = new LinkedHashMap<>();
    private JTextField name;

    public CreateRank(GroupManagement groupManagement) {
        super();
        this.groupManagement = groupManagement;
        init();
    }

    @Override
    protected JPanel getContent() {
        JPanel panel = new JPanel(new StackLayout());
        panel.setBackground(Colors.CONTENT_BACKGROUND);
        panel.add(new XTitle(Loc.get("CREATE_RANK") + ": " + groupManagement.getSelectedGroup()));
        panel.add(new JLabel(Loc.get("RANK_NAME")));
        name = new JTextField(30);
        panel.add(name);
        // If loading the rights fails, the form shows only the name field and saving then sends an
        // empty rights list.
        try {
            for (ColumnType column : mainFrame.getController().getLocalManager().getGroupManager().getRankRights()) {
                JCheckBox check = new JCheckBox(column.getDisplayName());
                check.setOpaque(false);
                checkBoxes.put(column, check);
                panel.add(check);
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_IN_GROUP_MANAGEMENT"));
        }
        return panel;
    }

    private void save() {
        // The name is trimmed here and when saved, so "  " counts as empty and " A " is stored as
        // "A".
        if (name.getText().trim().isEmpty()) {
            Footer.displayWarning(Loc.get("PLEASE_FILL_MANDATORY_FIELDS"));
            return;
        }
        ArrayList<Rights> rights = new ArrayList<>();
        for (Map.Entry<ColumnType, JCheckBox> e : checkBoxes.entrySet()) {
            // Unchecked rights are sent with false, so the rank gets a value for every offered
            // right.
            rights.add(new Rights(e.getKey(), e.getValue().isSelected()));
        }
        try {
            mainFrame.getController().saveRank(groupManagement.getSelectedGroup(), name.getText().trim(), rights);
            // Reached only when saveRank throws nothing; on failure the form stays open with its
            // input.
            actionAfterSaving();
        } catch (Exception e) {
            GroupManagementColumn.showError(e);
        }
    }

    /** Called after the rank was saved: shows the group management again. */
    protected void actionAfterSaving() {
        Content.setContent(new GroupManagement(groupManagement.getSelectedGroup()));
    }

    @Override
    public ButtonPanel getButtonBar() {
        // Back shows the unchanged group management object; only saving builds a new one.
        return ButtonPanel.backAndSave(e -> Content.setContent(groupManagement), e -> save());
    }
}
