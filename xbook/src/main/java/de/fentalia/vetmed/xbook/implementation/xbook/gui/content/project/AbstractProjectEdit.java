package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.IsAMandatoryFieldException;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XImageButton;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractProjectManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextField;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mask to create a project or to edit the project row of an existing one. The program supplies the
 * input fields (top, centre, below); saving goes through the controller.
 */
public abstract class AbstractProjectEdit extends AbstractContent {

    private static final Logger logger = LoggerFactory.getLogger(AbstractProjectEdit.class);

    /** The project edited, or null when a new project is created. */
    protected ProjectDataSet projectToEdit;
    /** All input fields of the mask, the project name first. */
    protected ArrayList<AbstractInputElement> fields;
    protected InputTextField projectName;
    protected XImageButton saveAndBackButton;
    protected XImageButton saveButton;
    protected XImageButton deleteGlobalButton;
    protected XImageButton resetOrClearButton;

    /** A mask for a new project. */
    public AbstractProjectEdit() {
        // A null project means a new one.
        this(null);
    }

    /** A mask for the given project, or for a new one if it is null. */
    public AbstractProjectEdit(ProjectDataSet projectToEdit) {
        super();
        this.projectToEdit = projectToEdit;
        init();
    }

    /** True if an existing project is edited. */
    protected boolean isEditMode() {
        return projectToEdit != null;
    }

    protected abstract ArrayList<AbstractInputElement> addCustomContentTop();

    protected abstract ArrayList<AbstractInputElement> addCustomContentCenter();

    protected abstract ArrayList<AbstractInputElement> addCustomContentBelow();

    /** The field of the project name. */
    protected InputTextField getProjectNameField() {
        return new InputTextField(AbstractProjectManager.PROJECT_PROJECTNAME);
    }

    @Override
    protected JPanel getContent() {
        JPanel panel = new JPanel(new StackLayout());
        panel.setBackground(Colors.CONTENT_BACKGROUND);
        panel.add(new XTitle(isEditMode() ? Loc.get("EDIT_PROJECT") : Loc.get("CREATE_NEW_PROJECT")));
        fields = new ArrayList<>();
        projectName = getProjectNameField();
        // The name is mandatory even when a subclass supplies its own name field.
        projectName.setMandatory(true);
        // This order decides the order on screen and in which field saving stops first.
        fields.add(projectName);
        fields.addAll(addCustomContentTop());
        fields.addAll(addCustomContentCenter());
        fields.addAll(addCustomContentBelow());
        for (AbstractInputElement field : fields) {
            field.setRememberValueFieldDisabled();
            panel.add(field.create());
        }
        return panel;
    }

    @Override
    public ButtonPanel getButtonBar() {
        ButtonPanel panel = new ButtonPanel();
        panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_BACK, Loc.get("BACK"),
                e -> mainFrame.displayProjectOverviewScreen());
        resetOrClearButton = panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_REVERT,
                isEditMode() ? Loc.get("RESET") : Loc.get("CLEAR"), e -> loadFields());
        deleteGlobalButton = panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_DELETE,
                Loc.get("DELETE_GLOBALLY"), e -> deleteGlobally());
        // Global deletion is offered only for an existing project.
        deleteGlobalButton.setVisible(isEditMode());
        saveButton = panel.addImageButton(ButtonPanel.Position.NORTH_EAST, Images.BUTTONPANEL_SAVE, Loc.get("SAVE"),
                e -> saveProject(false));
        saveAndBackButton = panel.addImageButton(ButtonPanel.Position.NORTH_EAST, Images.BUTTONPANEL_SAVE,
                Loc.get("SAVE_AND_BACK"), 1.7, e -> saveProject(true));
        return panel;
    }

    @Override
    public void updateContent() {
        // Reloads the fields each time the content is updated, so unsaved input is dropped.
        super.updateContent();
        loadFields();
        if (isEditMode()) {
            applyUserRights();
        }
    }

    /** Fills the fields from the edited project, or clears them for a new project. */
    protected void loadFields() {
        for (AbstractInputElement field : fields) {
            // Cleared first so no value from a previous load remains. A new project ends with
            // empty fields.
            field.clear();
            if (projectToEdit != null) {
                field.load(projectToEdit);
            }
        }
    }

    /** Without edit rights on the project the mask is read only. */
    protected void applyUserRights() {
        try {
            // Without edit rights, the fields are disabled and the save and delete buttons hidden.
            if (!mainFrame.getController().hasEditRights(projectToEdit.getProjectKey())) {
                disableInputFields();
                saveButton.setVisible(false);
                deleteGlobalButton.setVisible(false);
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            // If the rights cannot be checked, the fields are disabled but the buttons stay as
            // they are.
            disableInputFields();
        }
    }

    protected void disableInputFields() {
        for (AbstractInputElement field : fields) {
            field.setEnabled(false);
        }
    }

    /** Checks done before saving; the program adds its own. */
    protected boolean checkBeforeSaving() {
        return true;
    }

    /**
     * Saves the project through the controller and, if wanted, returns to the project overview.
     *
     * @return the saved project, or null if nothing was saved
     */
    public ProjectDataSet saveProject(boolean backToProjectOverview) {
        if (!checkBeforeSaving()) {
            return null;
        }
        try {
            // A new project gets no key and owner -1. An edited one keeps its key and owner.
            ProjectDataSet data = new ProjectDataSet(isEditMode() ? projectToEdit.getProjectKey() : null,
                    mainFrame.getController().getDbName(), projectName.getText(),
                    isEditMode() ? projectToEdit.getProjectOwnerId() : -1, false);
            for (AbstractInputElement input : fields) {
                // Fields are checked while they are saved into data. The first invalid mandatory
                // field is marked and aborts, and nothing is sent to the controller.
                if (input.isMandatory() && !input.isValidInput()) {
                    input.setErrorStyle();
                    throw new IsAMandatoryFieldException(input.getColumnType());
                }
                input.save(data);
            }
            mainFrame.getController().saveProject(data);
            // Taken before projectToEdit is set, since isEditMode() is true afterwards. Later
            // saves then update the same project.
            boolean wasNew = !isEditMode();
            projectToEdit = data;
            if (wasNew) {
                applyUserRights(); // from now on the mask edits the saved project
            }
            Footer.displayConfirmation(Loc.get("PROJECT_SAVED"));
            // Returns to the overview only after a successful save.
            if (backToProjectOverview) {
                mainFrame.displayProjectOverviewScreen();
            }
            return data;
        } catch (IsAMandatoryFieldException e) {
            Footer.displayWarning(Loc.get("PLEASE_FILL_MANDATORY_FIELDS"));
        } catch (Exception e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_WHILE_SAVING_PROJECT"));
        }
        return null;
    }

    private void deleteGlobally() {
        if (JOptionPane.showConfirmDialog(null, Loc.get("DELETE_PROJECT_QUESTION"), Loc.get("DELETE_GLOBALLY"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            // Only reachable through the button that is visible in edit mode, so projectToEdit is
            // set.
            mainFrame.getController().deleteProjectGlobally(projectToEdit);
            mainFrame.displayProjectOverviewScreen();
        } catch (Exception e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_WHILE_DELETING_PROJECT"));
        }
    }
}
