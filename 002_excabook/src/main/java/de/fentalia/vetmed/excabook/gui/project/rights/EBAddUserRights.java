/*
 * Adds a limited project-edit checkbox to the privacy-policy-conforming user-rights dialog and
 * links it with read, write and full project edit as a strict hierarchy. assignCheckBoxesVariables
 * stores the limited box first, and setCheckChangeListener then attaches one listener per box.
 * Raising a right switches on all weaker rights, and lowering one switches off all stronger
 * rights.
 */
package de.fentalia.vetmed.excabook.gui.project.rights;

import de.fentalia.vetmed.excabook.query.EBGroupManager;
import de.fentalia.vetmed.excabook.query.EBProjectRightManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights.AddUserRightsPrivacyPolicyConform;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EBAddUserRights extends AddUserRightsPrivacyPolicyConform {

  /**
   * Null until assignCheckBoxesVariables receives one of the three limited-edit column types.
   */
  protected JCheckBox projectEditCheckLimited = null;

  @Override
  protected void assignCheckBoxesVariables(ColumnType rightColumnType, JCheckBox check) {
    super.assignCheckBoxesVariables(rightColumnType, check);

    // The project-right, group-right and project-right-group variants all share this field, and a
    // later match overwrites an earlier one.
    if (rightColumnType.equals(EBProjectRightManager.PROJECT_RIGHTS_LIMITED_EDIT_PROJECT) || rightColumnType.equals(EBGroupManager.GROUP_RIGHTS_LIMITED_EDIT_PROJECT) || rightColumnType.equals(EBGroupManager.PROJECT_RIGHT_GROUP_LIMITED_EDIT_PROJECT))
      projectEditCheckLimited = check;

  }

  @Override
  protected void setCheckChangeListener() {
    // Skips all wiring when read or write has not been assigned.
    if ((readCheck == null) || (writeCheck == null)) {
      return;
    }
    // Fixes the box reference used by all four listeners at wiring time.
    final JCheckBox projectEditCheckLimitedFinal = projectEditCheckLimited;
    readCheck.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // Removing read strips write, limited edit and full edit. Each change triggers that box's
        // own listener, which finds nothing left to do thanks to the selection checks.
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
        // Selecting write forces read on. Deselecting write strips both edit rights.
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
        // Limited edit forces read and write on. Turning it off turns full edit off.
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
        // Full edit switches on read, write and limited edit. Switching full edit off changes no
        // other box.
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
