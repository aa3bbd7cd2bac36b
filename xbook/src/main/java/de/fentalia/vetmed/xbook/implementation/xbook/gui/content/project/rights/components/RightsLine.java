package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights.components;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.gui.content.rights.RightsCheckBox;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.GroupManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.ProjectRightManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * One row of a rights table: the name of a user or group and one check box per right. Read, write
 * and project edit stay nested: a higher right selects the lower ones, clearing a lower right
 * clears the higher ones.
 */
public class RightsLine extends javax.swing.JPanel {

    /** Width of the name column and of each right column, shared with the table header. */
    public static final int NAME_WIDTH = 260;
    /**
     * The header of UserRights uses the same widths, so headings and boxes share one grid.
     */
    public static final int RIGHT_WIDTH = 110;

    protected final RightsInformation rightsInformation;
    protected final ArrayList<RightsCheckBox> checkBoxes = new ArrayList<>();
    protected RightsCheckBox readCheck;
    protected RightsCheckBox writeCheck;
    protected RightsCheckBox projectEditCheck;

    public RightsLine(RightsInformation rinfo) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 2));
        this.rightsInformation = rinfo;
        setBackground(Colors.CONTENT_BACKGROUND);
        JLabel name = new JLabel(rinfo.getName());
        name.setPreferredSize(new Dimension(NAME_WIDTH, 32));
        add(name);
        for (Rights right : rinfo.getRights()) {
            RightsCheckBox check = new RightsCheckBox(right);
            check.setPreferredSize(new Dimension(RIGHT_WIDTH, 32));
            checkBoxes.add(check);
            // Both the user and the group column constants are matched, so one line class serves
            // both tables.
            assignCheckBoxesVariables(right, check);
            add(check);
        }
        // This is called after the loop because the coupling needs all three boxes to exist.
        setCheckChangeListener();
    }

    /** Binds the boxes of the read, write and project edit rights to their fields. */
    protected void assignCheckBoxesVariables(Rights right, RightsCheckBox check) {
        ColumnType column = right.getColumnType();
        if (column.equals(ProjectRightManager.PROJECT_RIGHTS_READ) || column.equals(GroupManager.PROJECT_RIGHT_GROUP_READ)) {
            readCheck = check;
        } else if (column.equals(ProjectRightManager.PROJECT_RIGHTS_WRITE) || column.equals(GroupManager.PROJECT_RIGHT_GROUP_WRITE)) {
            writeCheck = check;
        } else if (column.equals(ProjectRightManager.PROJECT_RIGHTS_EDIT_PROJECT) || column.equals(GroupManager.PROJECT_RIGHT_GROUP_EDIT_PROJECT)) {
            projectEditCheck = check;
        }
    }

    /** Keeps read, write and project edit nested (only if all three boxes exist). */
    protected void setCheckChangeListener() {
        // If any of the three rights is missing, the boxes stay independent.
        if (readCheck == null || writeCheck == null || projectEditCheck == null) {
            return;
        }
        readCheck.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                // Unticking read clears write and project edit. Their own listeners fire, but any
                // further change they make finds the box already in that state.
                writeCheck.setSelected(false);
                projectEditCheck.setSelected(false);
            }
        });
        writeCheck.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                // Write needs read. Unticking write also clears project edit, which needs write.
                readCheck.setSelected(true);
            } else {
                projectEditCheck.setSelected(false);
            }
        });
        projectEditCheck.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                // Ticking project edit ticks read and write. The write listener then selects read
                // again, which is already ticked.
                readCheck.setSelected(true);
                writeCheck.setSelected(true);
            }
        });
    }

    /** The rights of this line with the values currently selected. */
    public RightsInformation getRightsInformation() {
        ArrayList<Rights> rights = new ArrayList<>();
        for (RightsCheckBox check : checkBoxes) {
            // The rights keep the order of the loaded information, which is the order of the
            // header columns.
            rights.add(check.getRight());
        }
        // Name and id are taken unchanged from the loaded information; only the rights reflect the
        // boxes.
        return new RightsInformation(rightsInformation.getName(), rightsInformation.getID(), rights);
    }
}
