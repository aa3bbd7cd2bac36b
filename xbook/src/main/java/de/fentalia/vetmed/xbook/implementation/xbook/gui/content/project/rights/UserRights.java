/*
 * Shows a table with one line per entry from loadRights, each line a RightsLine of check boxes,
 * under a header naming the rights. updateContent rebuilds the table and the lines list on each
 * call; save reads each line's RightsInformation back and hands all of them to saveRights.
 * Subclasses change what is listed through the load and save hooks, the add action and label, the
 * line type and the navigation buttons. getButtonBar puts the add, navigation and save buttons
 * together.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights.components.RightsLine;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Table of the rights the users have on the loaded project: one line per user with a check box per
 * right. Subclasses list other rights (of groups, or the general rights of all users) through the
 * load and save hooks.
 */
public class UserRights extends AbstractContent {

    private static final Logger logger = LoggerFactory.getLogger(UserRights.class);

    /**
     * The same RightsLine objects that sit in table, so save reads what the user ticked.
     */
    protected final ArrayList<RightsLine> lines = new ArrayList<>();
    /**
     * Created in getContent; updateContent uses it, so it needs getContent to have run.
     */
    private JPanel table;

    public UserRights() {
        this(true);
    }

    /** @param needsLoadedProject whether the rights belong to the loaded project */
    protected UserRights(boolean needsLoadedProject) {
        super(needsLoadedProject);
        init();
    }

    protected String getTitle() {
        return Loc.get("USER_RIGHTS");
    }

    /** The key of the loaded project. */
    protected Key getProjectKey() throws Exception {
        // The key comes from the controller's current project each time, not from a stored value.
        return mainFrame.getController().getCurrentProject().getProjectKey();
    }

    /** The rights shown, one information per user. */
    protected ArrayList<RightsInformation> loadRights() throws Exception {
        // Returns the user rights stored for the current project key.
        return mainFrame.getController().getLocalManager().getProjectRightManager().getUserRights(getProjectKey());
    }

    /** Stores the rights of the lines. */
    protected void saveRights(List<RightsInformation> rights) throws Exception {
        for (RightsInformation info : rights) {
            // Each line is saved separately; a failure stops the loop after the earlier lines were
            // passed on.
            mainFrame.getController().saveProjectRights(mainFrame.getController().getLocalManager().getProjectRightManager(), getProjectKey(), info);
        }
    }

    /** Opens the screen to add a line; null hides the add button. */
    protected Runnable getAddAction() {
        // Return null in a subclass to leave out the add button.
        return () -> mainFrame.displayProjectUserRightsAddUserScreen();
    }

    protected String getAddLabel() {
        return Loc.get("ADD_USER");
    }

    protected RightsLine getRightsLine(RightsInformation rinfo) {
        return new RightsLine(rinfo);
    }

    protected void doAfterSuccessfulSaving() {
        Footer.displayConfirmation(Loc.get("RIGHTS_SAVED"));
    }

    @Override
    protected JPanel getContent() {
        JPanel wrapper = new JPanel(new StackLayout());
        wrapper.setBackground(Colors.CONTENT_BACKGROUND);
        wrapper.add(new XTitle(getTitle()));
        table = new JPanel(new StackLayout());
        table.setBackground(Colors.CONTENT_BACKGROUND);
        wrapper.add(table);
        return wrapper;
    }

    @Override
    public void updateContent() {
        super.updateContent();
        // Table and lines are cleared together so save never sends lines that are no longer shown.
        table.removeAll();
        lines.clear();
        try {
            ArrayList<RightsInformation> rights = loadRights();
            if (rights.isEmpty()) {
                // With no entries there is no header and no line, and save then sends an empty
                // list.
                table.add(new JLabel(Loc.get("NO_RIGHTS_GIVEN")));
            } else {
                JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
                header.setBackground(Colors.CONTENT_BACKGROUND);
                // An empty label as wide as a line's name cell keeps the right headers above their
                // boxes.
                header.add(sized(new JLabel(""), RightsLine.NAME_WIDTH));
                // The header's columns come from the first entry, so they line up only if every
                // entry lists its rights in the same order.
                for (Rights right : rights.get(0).getRights()) {
                    header.add(sized(new JLabel("<html><b>" + right.getColumnType().getDisplayName() + "</b></html>"), RightsLine.RIGHT_WIDTH));
                }
                table.add(header);
                for (RightsInformation info : rights) {
                    RightsLine line = getRightsLine(info);
                    lines.add(line);
                    table.add(line);
                }
            }
        } catch (NotLoggedInException e) {
            // Without login the login screen is shown; other failures are logged, and any lines
            // added before the failure stay in the table.
            mainFrame.displayLoginScreen();
        } catch (Exception e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_WHILE_LOADING_RIGHTS"));
        }
        // Components were changed after layout, so the table is laid out and painted again.
        table.revalidate();
        table.repaint();
    }

    private static JLabel sized(JLabel label, int width) {
        // Fixed height of 32 pixels; only the width varies between name and right cells.
        label.setPreferredSize(new Dimension(width, 32));
        return label;
    }

    /** Saves the rights of all lines. */
    protected void save() {
        ArrayList<RightsInformation> rights = new ArrayList<>();
        for (RightsLine line : lines) {
            rights.add(line.getRightsInformation());
        }
        try {
            saveRights(rights);
            // The confirmation appears only when saveRights throws nothing.
            doAfterSuccessfulSaving();
        } catch (Exception e) {
            showSavingError(mainFrame, e);
        }
    }

    /**
     * Reports why the rights could not be saved: without login the login screen, else a message.
     */
    static void showSavingError(AbstractMainFrame<?> mainFrame, Exception e) {
        // Also used by the add form, so both screens report failures the same way.
        if (e instanceof NotLoggedInException) {
            mainFrame.displayLoginScreen();
        } else if (e instanceof NoRightException) {
            Footer.displayWarning(Loc.get("NO_RIGHTS"));
        } else {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_WHILE_SAVING_RIGHTS"));
        }
    }

    @Override
    public ButtonPanel getButtonBar() {
        ButtonPanel panel = new ButtonPanel();
        // Called once; a null action means no add button.
        Runnable add = getAddAction();
        if (add != null) {
            panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_ADD, getAddLabel(), e -> add.run());
        }
        // Navigation buttons go between add and save; subclasses replace them.
        addNavigationButtons(panel);
        panel.addImageButton(ButtonPanel.Position.NORTH_EAST, Images.BUTTONPANEL_SAVE, Loc.get("SAVE"), 1.7, e -> save());
        return panel;
    }

    /** Adds the buttons to the neighbouring screens: the rights of the groups. */
    protected void addNavigationButtons(ButtonPanel panel) {
        // Links to the group rights screen; GroupRights overrides this to link back to the user
        // rights.
        panel.addImageButton(ButtonPanel.Position.NORTH_CENTER, Images.BUTTONPANEL_LOAD, Loc.get("GROUP_RIGHTS"), 1.7, e -> mainFrame.displayProjectGroupRightsScreen());
    }
}
