/*
 * Extends the shared rights row so it also tracks a limited project-edit check box and keeps the
 * row's four boxes consistent when the user clicks them. assignCheckBoxesVariables is handed each
 * right with its box: the parent fills readCheck, writeCheck and projectEditCheck, and this class
 * keeps the limited-edit box. setCheckChangeListener then adds one mouse listener per box.
 * Together the listeners hold the chain full edit implies limited edit implies write implies read.
 * Selecting a box selects every box it implies, and clearing a box clears every box that implies
 * it.
 */
package de.fentalia.vetmed.excabook.gui.project.rights.components;

import de.fentalia.vetmed.excabook.query.EBGroupManager;
import de.fentalia.vetmed.excabook.query.EBProjectRightManager;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.exception.InvalidSelectionException;
import de.fentalia.vetmed.xbook.api.gui.content.rights.RightsCheckBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights.components.RightsLine;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A rights row in which the limited project-edit right sits between write and full project edit.
 */
public class EBRightsLine extends RightsLine {
    /**
     * Box for the limited project-edit right. It stays null until assignCheckBoxesVariables
     * receives a right with one of the two limited-edit column types.
     */
    private RightsCheckBox projectEditLimitedCheck = null;

    public EBRightsLine(final RightsInformation rinfo) {
        super(rinfo);
    }

    @Override
    protected void assignCheckBoxesVariables(final Rights right, final RightsCheckBox check) {
        // The parent's assignment runs first, so the three inherited boxes are filled as the
        // parent decides, and this override only adds the limited-edit box.
        super.assignCheckBoxesVariables(right, check);
        // Both the project-rights and the group-rights column type are accepted, so the same row
        // works whichever manager the rights come from.
        if (right.getColumnType().equals(EBProjectRightManager.PROJECT_RIGHTS_LIMITED_EDIT_PROJECT)
                || right.getColumnType().equals(EBGroupManager.PROJECT_RIGHT_GROUP_LIMITED_EDIT_PROJECT)) {
            projectEditLimitedCheck = check;
        }
    }

    /**
     * Must run after assignCheckBoxesVariables has seen every box, since the listeners are bound
     * to the boxes assigned at this point. Each listener sets every implied box itself instead of
     * relying on the other listeners to carry the change on.
     */
    @Override
    protected void setCheckChangeListener() {
        // If any of the three inherited boxes is missing, no listener is added at all and the
        // row's boxes stay unlinked.
        if (readCheck == null || writeCheck == null || projectEditCheck == null) {
            return;
        }
        // Copied into a final local, so the listeners keep the box assigned at this moment even if
        // the field is reassigned later. The other three boxes are read from their fields on each
        // click.
        final RightsCheckBox projectEditLimitedCheckFinal = projectEditLimitedCheck;
        // Read cleared means every right that needs read is cleared too. Example: with read,
        // write, limited edit and full edit all selected, clearing read leaves all four cleared.
        readCheck.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (readCheck.getCurrentSelection() == de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.DESELECTED) {
                    if (writeCheck.getCurrentSelection() == de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.SELECTED) {
                        // A rejected selection change only prints its stack trace, and the
                        // following checks in this listener still run.
                        try {
                            writeCheck.setSelection(de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.DESELECTED);
                        } catch (InvalidSelectionException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (projectEditLimitedCheckFinal.getCurrentSelection() == de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.SELECTED) {
                        try {
                            projectEditLimitedCheckFinal.setSelection(de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.DESELECTED);
                        } catch (InvalidSelectionException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (projectEditCheck.getCurrentSelection() == de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.SELECTED) {
                        try {
                            projectEditCheck.setSelection(de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.DESELECTED);
                        } catch (InvalidSelectionException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        });
        // Write selected pulls in read. Write cleared drops the two edit rights that depend on it,
        // while read is left as it is.
        writeCheck.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (writeCheck.getCurrentSelection() == de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.SELECTED) {
                    if (readCheck.getCurrentSelection() == de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.DESELECTED) {
                        try {
                            readCheck.setSelection(de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.SELECTED);
                        } catch (InvalidSelectionException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    if (projectEditLimitedCheckFinal.getCurrentSelection() == de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.SELECTED) {
                        try {
                            projectEditLimitedCheckFinal.setSelection(de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.DESELECTED);
                        } catch (InvalidSelectionException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (projectEditCheck.getCurrentSelection() == de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.SELECTED) {
                        try {
                            projectEditCheck.setSelection(de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.DESELECTED);
                        } catch (InvalidSelectionException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        });
        // Limited edit selected needs read and write. Limited edit cleared takes away full edit,
        // which depends on it, and leaves read and write untouched.
        projectEditLimitedCheckFinal.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (projectEditLimitedCheckFinal.getCurrentSelection() == de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.SELECTED) {
                    if (readCheck.getCurrentSelection() == de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.DESELECTED) {
                        try {
                            readCheck.setSelection(de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.SELECTED);
                        } catch (InvalidSelectionException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (writeCheck.getCurrentSelection() == de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.DESELECTED) {
                        try {
                            writeCheck.setSelection(de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.SELECTED);
                        } catch (InvalidSelectionException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else if (projectEditCheck.getCurrentSelection() == de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.SELECTED) {
                    try {
                        projectEditCheck.setSelection(de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.DESELECTED);
                    } catch (InvalidSelectionException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        // Full edit is the top of the chain: selecting it selects read, write and limited edit,
        // and clearing it changes no other box. Example: on a row with only read selected,
        // clicking full edit also sets write and limited edit.
        projectEditCheck.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (projectEditCheck.getCurrentSelection() == de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.SELECTED) {
                    if (readCheck.getCurrentSelection() == de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.DESELECTED) {
                        try {
                            readCheck.setSelection(de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.SELECTED);
                        } catch (InvalidSelectionException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (writeCheck.getCurrentSelection() == de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.DESELECTED) {
                        try {
                            writeCheck.setSelection(de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.SELECTED);
                        } catch (InvalidSelectionException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (projectEditLimitedCheckFinal.getCurrentSelection() == de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.DESELECTED) {
                        try {
                            projectEditLimitedCheckFinal.setSelection(de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox.Selection.SELECTED);
                        } catch (InvalidSelectionException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
