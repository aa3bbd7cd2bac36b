/*
 * Builds the main window: the navigation and sub navigation at the top, the current screen in the
 * centre, a scrollable sidebar at the east and the footer at the bottom. A subclass supplies every
 * concrete screen, the navigation and the footer through abstract hooks. Each display method
 * passes a builder to show, which moves to the Swing event thread, builds the screen and hands it
 * to setContent. setContent swaps the content, sub navigation and sidebar together and updates
 * currentContent, which the sidebar visibility then reads. The constructor stores itself in a
 * static field that getMainFrame returns.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.manager.ISynchronisationManager;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.ManagerType;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.datatype.right.Group;
import de.fentalia.vetmed.xbook.api.exception.SwitchToNewModeImpossibleException;
import de.fentalia.vetmed.xbook.api.gui.AbstractSplashScreen;
import de.fentalia.vetmed.xbook.api.gui.IMainFrame;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.footer.AbstractProgressBar;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.api.gui.navigation.INavigation;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntry;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.listing.ProjectListing;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.login.Login;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.login.RegisterWithPrivacyPolicyForwarding;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.AbstractProjectEdit;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.AbstractProjectOverview;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement.GroupManagement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.Synchronisation;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.filter.SyncFilter;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.navigation.AbstractNavigationWithSync;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main window: the navigation at the top, below it the sub navigation of the current screen,
 * the screen (content) in the middle, its sidebar at the right and the footer at the bottom. The
 * book supplies the screens through the hooks; the display methods show them (from any thread).
 * The window is the one instance reachable through {@link #getMainFrame()}.
 */
public abstract class AbstractMainFrame<C extends AbstractController<?, ?>> extends JFrame implements IMainFrame {

    private static final Logger logger = LoggerFactory.getLogger(AbstractMainFrame.class);
    private static final int SIDEBAR_WIDTH = 300;
    /**
     * This field is overwritten by each new frame, so getMainFrame returns the most recently
     * constructed one.
     */
    private static AbstractMainFrame<?> instance;

    protected final C controller;
    protected AbstractNavigationWithSync<?> navigation;
    protected Footer footer;
    /** The synchronisation screen and its filter, kept by the book once built. */
    protected Synchronisation synchronisation;
    protected SyncFilter synchronisationFilter;

    /**
     * These three areas stay in place; setContent and setSidebar only replace what they hold.
     */
    private final JPanel subNavigationArea = new JPanel(new BorderLayout());
    private final JPanel contentArea = new JPanel(new BorderLayout());
    private final JScrollPane sidebarArea = new JScrollPane();
    private AbstractContent currentContent;
    private SidebarPanel currentSidebar;
    private boolean sidebarShown = true;
    private Login loginScreen;

    public AbstractMainFrame(C controller) {
        // The instance is stored before any hook runs, so code called from createNavigation,
        // getFooter or the login screen can already reach getMainFrame. The hooks run inside this
        // superclass constructor, so fields of the subclass have not been initialised yet when
        // they are called.
        instance = this;
        this.controller = controller;
        setTitle(controller.getBookName());
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setFavicon();

        navigation = createNavigation();
        JPanel top = new JPanel(new BorderLayout());
        top.add(navigation, BorderLayout.NORTH);
        top.add(subNavigationArea, BorderLayout.CENTER);
        contentArea.setBackground(Colors.CONTENT_BACKGROUND);
        sidebarArea.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Colors.INPUT_FIELD_INPUT_BORDER));
        // BorderLayout uses only the preferred width for the EAST area, so the height of 0 has no
        // effect and the sidebar is 300 pixels wide.
        sidebarArea.setPreferredSize(new Dimension(SIDEBAR_WIDTH, 0));
        sidebarArea.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // A unit increment of 16 makes wheel scrolling move by 16 pixels instead of the default
        // small step.
        sidebarArea.getVerticalScrollBar().setUnitIncrement(16);
        sidebarArea.getViewport().setBackground(Colors.SIDEBAR_BACKGROUND);
        // footer is assigned here, before the first setContent, so updateSidebarVisibility can
        // update its button. Its null check covers any sidebar change made before this line.
        footer = getFooter();

        JPanel root = new JPanel(new BorderLayout());
        root.add(top, BorderLayout.NORTH);
        root.add(contentArea, BorderLayout.CENTER);
        root.add(sidebarArea, BorderLayout.EAST);
        root.add(footer, BorderLayout.SOUTH);
        setContentPane(root);
        setSize(1280, 860);
        setMinimumSize(new Dimension(900, 600));
        setLocationRelativeTo(null);
        // When called on the event thread, the login screen is in place before the window becomes
        // visible. Otherwise it is queued and shown after setVisible.
        displayLoginScreen();
        setVisible(true);
    }

    /**
     * The main window of the program.
     */
    public static AbstractMainFrame<?> getMainFrame() {
        return instance;
    }

    @Override
    public C getController() {
        return controller;
    }

    public AbstractNavigationWithSync<?> getNavigation() {
        return navigation;
    }

    /* ------------------------------------------------------------ hooks of the book */

    protected abstract void setFavicon();

    public abstract AbstractNavigationWithSync<?> createNavigation();

    protected abstract Footer getFooter();

    public abstract AbstractProgressBar getProgressBar();

    /** The frames of the working animation in the footer. */
    public abstract ArrayList<Icon> getWorkingIcons();

    public abstract AbstractSplashScreen getSplashScreen();

    public abstract AbstractProjectEdit getNewProjectScreen();

    public abstract AbstractProjectEdit getProjectEditScreen(ProjectDataSet project);

    public abstract AbstractProjectOverview getProjectOverviewScreen();

    protected abstract ProjectListing getProjectListingScreen();

    protected abstract AbstractContent getSettingsScreen();

    /** The import screen, or null if the book has none. */
    public abstract AbstractContent getImportScreen();

    protected abstract AbstractContent getExportScreen();

    public abstract AbstractContent getSynchronisationScreen();

    public abstract SyncFilter getSynchronisationFilterScreen(Synchronisation syncPanel);

    public abstract AbstractContent getSolveConflictScreen(DataSetOld localData, DataSetOld serverData,
            ISynchronisationManager syncInterface, ManagerType managerType);

    public abstract AbstractContent getProjectUserRightsScreen();

    public abstract AbstractContent getProjectGroupRightsScreen();

    public abstract AbstractContent getProjectUserRightsAddUserScreen();

    public abstract AbstractContent getProjectUserRightsAddGroupScreen();

    public abstract AbstractContent getProjectUserRightsAddUserToGroupScreen(GroupManagement rangScreen, Group group);

    /** The entry screen of the input unit in the mode. */
    public abstract AbstractEntry getEntryInputScreen(GeneralInputMaskMode mode);

    /** The single entry screens built so far. */
    public abstract ArrayList<AbstractEntry> getAllAvailableEntryPanels();

    public abstract void displayEntryForManager(AbstractBaseEntryManager entryManager, EntryDataSet data, boolean isEditMode);

    public abstract AbstractEntry getEntryForManager(AbstractBaseEntryManager entryManager);

    public abstract void displayLoginPrivacyPolicyScreen();

    public abstract void displayRegisterPrivacyPolicyScreen(RegisterWithPrivacyPolicyForwarding registerScreen);

    /* ------------------------------------------------------------ content */

    /**
     * Shows the content with its sub navigation and sidebar (on the Swing thread). A content that
     * needs a loaded project gives the project overview if none is loaded.
     */
    public void setContent(AbstractContent content) {
        // Calls from other threads are re-posted to the Swing event thread, so every change to the
        // components below happens there.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> setContent(content));
            return;
        }
        // A null content leaves the current screen unchanged; for example, getImportScreen may
        // return null when the book has no import.
        if (content == null) {
            return;
        }
        // Instead of a screen that needs a project, the user gets an error in the footer and the
        // project overview.
        if (content.needsLoadedProject() && !controller.isProjectLoaded()) {
            Footer.displayError(Loc.get("NO_PROJECT_LOADED"));
            displayProjectOverviewScreen();
            return;
        }
        // currentContent is set before setSidebar because updateSidebarVisibility asks the current
        // content whether it forces the sidebar.
        currentContent = content;
        contentArea.removeAll();
        contentArea.add(content, BorderLayout.CENTER);
        subNavigationArea.removeAll();
        AbstractSubNavigation subNavigation = content.getSubNavigation();
        // A content without a sub navigation leaves the sub navigation area empty, since it was
        // cleared just above.
        if (subNavigation != null) {
            subNavigationArea.add(subNavigation, BorderLayout.CENTER);
        }
        setSidebar(content.getSideBar());
        // The content is refreshed after it and its sidebar are in place and before the layout is
        // redone; it receives focus last, once it is laid out.
        content.updateContent();
        getContentPane().revalidate();
        getContentPane().repaint();
        content.setFocus();
    }

    public AbstractContent getCurrentContent() {
        return currentContent;
    }

    /**
     * Builds the content on the Swing thread and shows it.
     */
    private void show(Supplier<? extends AbstractContent> content) {
        // Posting the whole call means the supplier also runs on the event thread, so screens are
        // built there, and setContent's own thread check then passes directly.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> show(content));
            return;
        }
        // A RuntimeException while building or showing a screen is logged and reported in the
        // footer, and the previous screen stays shown. Checked exceptions are not caught here.
        try {
            setContent(content.get());
        } catch (RuntimeException e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("UNEXPECTED_ERROR"));
        }
    }

    /* ------------------------------------------------------------ sidebar */

    /**
     * Shows the sidebar panel (null: no sidebar available).
     */
    public void setSidebar(SidebarPanel sidebar) {
        currentSidebar = sidebar;
        // A null panel empties the sidebar area, and updateSidebarVisibility then hides it.
        sidebarArea.setViewportView(sidebar);
        updateSidebarVisibility();
    }

    public void toggleSidebar() {
        // This only flips the user's preference. A content that forces its sidebar keeps it
        // visible, and a screen without a sidebar keeps the area hidden.
        sidebarShown = !sidebarShown;
        updateSidebarVisibility();
    }

    public boolean isSidebarShown() {
        // This reports whether the sidebar is actually visible, which may differ from the
        // preference changed by toggleSidebar.
        return sidebarArea.isVisible();
    }

    public boolean isSidebarAvailable() {
        return currentSidebar != null;
    }

    private void updateSidebarVisibility() {
        boolean forced = currentContent != null && currentContent.forceSidebar();
        // Visible only when a sidebar exists and either the user wants it or the content forces
        // it. For example, with a sidebar, sidebarShown false and forceSidebar true, it is
        // visible; with no sidebar, it is hidden whatever the flags say.
        sidebarArea.setVisible(currentSidebar != null && (sidebarShown || forced));
        if (footer != null) {
            footer.updateSidebarButton(false);
        }
        getContentPane().revalidate();
    }

    /* ------------------------------------------------------------ navigation */

    /**
     * Offers the navigation items of the mode.
     */
    public void updateNavigation(INavigation.Mode mode) {
        // The mode is set directly on the event thread and queued from other threads, following
        // the same rule as setContent.
        if (SwingUtilities.isEventDispatchThread()) {
            navigation.setMode(mode);
        } else {
            SwingUtilities.invokeLater(() -> navigation.setMode(mode));
        }
    }

    /* ------------------------------------------------------------ display methods */

    @Override
    public void displayLoginScreen() {
        show(() -> {
            // The login screen is built once and reused. Its password is cleared each time it is
            // shown, so a previous entry is not left in the field.
            if (loginScreen == null) {
                loginScreen = new Login();
            }
            loginScreen.clearPassword();
            return loginScreen;
        });
    }

    public void displayRegisterScreen() {
        // Unlike the login screen, a new register screen is built each time.
        show(RegisterWithPrivacyPolicyForwarding::new);
    }

    @Override
    public void displayProjectOverviewScreen() {
        show(this::getProjectOverviewScreen);
    }

    public void displayNewProjectScreen() {
        show(this::getNewProjectScreen);
    }

    public void displayProjectEditScreen(ProjectDataSet project) {
        show(() -> getProjectEditScreen(project));
    }

    /**
     * The listing of the entries of a manager.
     */
    public ProjectListing getListingScreen() {
        return getProjectListingScreen();
    }

    public void displayListingScreen(AbstractBaseEntryManager manager) {
        show(() -> {
            ProjectListing listing = getListingScreen();
            // The manager is set inside the builder, on the event thread, before setContent calls
            // updateContent, so the listing is refreshed for this manager.
            listing.setManager(manager);
            return listing;
        });
    }

    public void displaySettingsScreen() {
        show(this::getSettingsScreen);
    }

    public void displayImportScreen() {
        show(this::getImportScreen);
    }

    public void displayExportScreen() {
        show(this::getExportScreen);
    }

    public void displaySynchronisationScreen() {
        show(this::getSynchronisationScreen);
    }

    public void displaySynchronisationFilterScreen(Synchronisation syncPanel) {
        show(() -> getSynchronisationFilterScreen(syncPanel));
    }

    public void displaySolveConflictScreen(DataSetOld localData, DataSetOld serverData,
            ISynchronisationManager syncInterface, ManagerType managerType) {
        show(() -> getSolveConflictScreen(localData, serverData, syncInterface, managerType));
    }

    public void displayProjectUserRightsScreen() {
        show(this::getProjectUserRightsScreen);
    }

    public void displayProjectGroupRightsScreen() {
        show(this::getProjectGroupRightsScreen);
    }

    public void displayProjectUserRightsAddUserScreen() {
        show(this::getProjectUserRightsAddUserScreen);
    }

    public void displayProjectUserRightsAddGroupScreen() {
        show(this::getProjectUserRightsAddGroupScreen);
    }

    public void displayProjectUserRightsAddUserToGroupScreen(GroupManagement rangScreen, Group group) {
        show(() -> getProjectUserRightsAddUserToGroupScreen(rangScreen, group));
    }

    /**
     * Shows the entry screen of the input unit; for a new entry it is emptied first.
     */
    public void displayEntryScreenInputUnit(boolean isNewEntry, boolean ignoreRememberValues) {
        show(() -> {
            AbstractEntry entry = getEntryInputScreen(GeneralInputMaskMode.SINGLE);
            if (isNewEntry) {
                try {
                    // If switching to new-entry mode fails, the exception is only logged and the
                    // screen is still shown in its current state.
                    entry.toNewEntryMode(ignoreRememberValues);
                } catch (SwitchToNewModeImpossibleException e) {
                    logger.error("Exception", e);
                }
            }
            return entry;
        });
    }

    /**
     * Shows the entry screen with the data of an entry.
     */
    public void displayEntryScreenInputUnit(AbstractEntry entry, EntryDataSet data, boolean isEditMode) {
        show(() -> {
            // The data is put into the entry on the event thread, before setContent refreshes and
            // shows it.
            entry.setEntryData(data, isEditMode);
            return entry;
        });
    }
}
