/*
 * Extends the group-rights dialog with a limited project-edit checkbox and chains four checkboxes
 * into a hierarchy: read, write, limited edit, full project edit. assignCheckBoxesVariables
 * captures the limited box, and setCheckChangeListener must run afterwards to wire the listeners.
 * Selecting a right selects every lower right, and clearing a right clears every higher one.
 */
package de.fentalia.vetmed.excabook.gui.project.rights;

import de.fentalia.vetmed.excabook.query.EBGroupManager;
import de.fentalia.vetmed.excabook.query.EBProjectRightManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights.AddGroupRights;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EBAddGroupRights extends AddGroupRights {

  /**
   * Stays null until a matching right column type has been assigned.
   */
  protected JCheckBox projectEditCheckLimited = null;

  @Override
  protected void assignCheckBoxesVariables(ColumnType rightColumnType, JCheckBox check) {
    super.assignCheckBoxesVariables(rightColumnType, check);

    // Any of three column types routes to this one field, so if several match, the last box passed
    // in wins.
    if (rightColumnType.equals(EBProjectRightManager.PROJECT_RIGHTS_LIMITED_EDIT_PROJECT) || rightColumnType.equals(EBGroupManager.GROUP_RIGHTS_LIMITED_EDIT_PROJECT) || rightColumnType.equals(EBGroupManager.PROJECT_RIGHT_GROUP_LIMITED_EDIT_PROJECT))
      projectEditCheckLimited = check;

  }

  @Override
  protected void setCheckChangeListener() {
    // Without a read or write box, no listener is registered at all.
    if ((readCheck == null) || (writeCheck == null)) {
      return;
    }
    // Captures the box assigned at this moment, and the listeners keep this reference.
    final JCheckBox projectEditCheckLimitedFinal = projectEditCheckLimited;
    readCheck.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // Clearing read clears every higher right. Each setSelected fires that box's own listener,
        // and the isSelected guards stop redundant updates. For example, with all four selected,
        // clearing read clears write, and write's listener then clears limited and full edit.
        if (!readCheck.isSelected()) {
          if (writeCheck.isSelected()) {
            writeCheck.setSelected(false);
          }
          if (projectEditCheckLimitedFinal.isSelected()) {
            projectEditCheckLimitedFinal.setSelected(false);
          }
          if (projectEditCheck.isSelected()) {
            projectEditCheck.setSelected(false);
          }
        }
      }
    });

    writeCheck.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // Write requires read. Clearing write removes both edit rights but leaves read alone.
        if (writeCheck.isSelected()) {
          if (!readCheck.isSelected()) {
            readCheck.setSelected(true);
          }
        } else {
          if (projectEditCheckLimitedFinal.isSelected()) {
            projectEditCheckLimitedFinal.setSelected(false);
          }
          if (projectEditCheck.isSelected()) {
            projectEditCheck.setSelected(false);
          }
        }
      }
    });

    projectEditCheckLimited.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // Limited edit requires read and write. Clearing it clears only full edit.
        if (projectEditCheckLimitedFinal.isSelected()) {
          if (!readCheck.isSelected()) {
            readCheck.setSelected(true);
          }
          if (!writeCheck.isSelected()) {
            writeCheck.setSelected(true);
          }
        } else if (projectEditCheck.isSelected()) {
          projectEditCheck.setSelected(false);
        }
      }
    });

    projectEditCheck.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // Full edit pulls in all three lower rights. Clearing it leaves the others unchanged.
        if (projectEditCheck.isSelected()) {
          if (!readCheck.isSelected()) {
            readCheck.setSelected(true);
          }
          if (!writeCheck.isSelected()) {
            writeCheck.setSelected(true);
          }
          if (!projectEditCheckLimitedFinal.isSelected()) {
            projectEditCheckLimitedFinal.setSelected(true);
          }
        }
      }
    });
  }
}
