/*
 * Builds the program's top navigation bar. The constructor creates the fixed main items and their
 * popup entries, each tied to a main-frame screen or a local action, and then calls
 * addCustomItems. Every main item goes into elements, which is kept sorted by priority and
 * mirrored into the items panel, so display order follows prio rather than creation order. setMode
 * stores the current mode and passes it to every element, and each new element receives the stored
 * mode when it is created, so items added at any time match the bar's state.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.navigation;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.navigation.INavigation;
import de.fentalia.vetmed.xbook.api.gui.navigation.MainNavigationElement;
import de.fentalia.vetmed.xbook.api.gui.navigation.Prio;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.AbstractImages;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static de.fentalia.vetmed.xbook.api.gui.navigation.INavigation.Mode.*;

/**
 * The main navigation bar: the framework's items (projects, data entry, tools with export and
 * settings, synchronisation, help, logout) and those a book adds in {@link #addCustomItems()}.
 * Each item is shown only in its modes.
 */
public abstract class AbstractNavigationWithSync<M extends AbstractMainFrame<?>> extends JPanel implements INavigation {

    private static final Logger logger = LoggerFactory.getLogger(AbstractNavigationWithSync.class);

    protected M mainFrame;

    /** The popups of the data entry screens, the tools and the help. */
    protected MainNavigationElement dataEntry, tools, help;

    /**
     * All main items, sorted by prio; the items panel is rebuilt from this list.
     */
    private final List<MainNavigationElement> elements = new ArrayList<>();
    private final JPanel items = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    /**
     * Starts as NOT_LOGGED_IN; each newly created element is given this value.
     */
    private Mode mode = NOT_LOGGED_IN;

    public AbstractNavigationWithSync(M mainFrame) {
        super(new BorderLayout());
        this.mainFrame = mainFrame;
        setBackground(Colors.BOOK_COLOR);
        // Transparent so the bar's background colour and image show behind the items.
        items.setOpaque(false);
        add(items, BorderLayout.CENTER);
        // Called from the constructor, as is addCustomItems below; a subclass's own field
        // initialisers have not run yet at that point, so these overrides cannot rely on them.
        JLabel logo = new JLabel(getApplicationLogo());
        logo.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
        add(logo, BorderLayout.EAST);

        // A null action makes the item open its popup when clicked; the modes passed last are
        // those in which the item applies.
        MainNavigationElement projects = createMainNavigationElement(Prio.M_PROJECT, getProjectsLabel(),
                Images.NAVIGATION_ICON_PROJECT, null, NO_PROJECT_LOADED, STANDARD);
        createNavigationPopupElement(projects, Prio.P_PROJECT_OVERVIEW, getProjectsOverviewLabel(),
                mainFrame::displayProjectOverviewScreen, NO_PROJECT_LOADED, STANDARD);
        createNavigationPopupElement(projects, Prio.P_PROJECT_NEW, getCreateNewProjectLabel(),
                mainFrame::displayNewProjectScreen, NO_PROJECT_LOADED, STANDARD);
        // Unlike the other project entries, the rights entry is given only STANDARD.
        createNavigationPopupElement(projects, Prio.P_PROJECT_RIGHTS, getProjectRightsLabel(),
                mainFrame::displayProjectUserRightsScreen, STANDARD);

        dataEntry = createMainNavigationElement(Prio.M_DATA_ENTRY, Loc.get("DATA_ENTRY"),
                Images.NAVIGATION_ICON_DATA_ENTRY, null, STANDARD);

        tools = createMainNavigationElement(Prio.M_TOOLS, Loc.get("TOOLS"), Images.NAVIGATION_ICON_TOOLS, null,
                NO_PROJECT_LOADED, STANDARD);
        createNavigationPopupElement(tools, Prio.P_TOOLS_EXPORT, Loc.get("EXPORT"), mainFrame::displayExportScreen,
                STANDARD);
        createNavigationPopupElement(tools, Prio.P_TOOLS_SETTINGS, Loc.get("SETTINGS"), mainFrame::displaySettingsScreen,
                NO_PROJECT_LOADED, STANDARD);

        createMainNavigationElement(Prio.M_SYNC, Loc.get("SYNCHRONISATION"), Images.NAVIGATION_ICON_SYNC,
                mainFrame::displaySynchronisationScreen, NO_PROJECT_LOADED, STANDARD);

        // Of the items created here, help is the only one that also lists NOT_LOGGED_IN, so it
        // applies before login as well.
        help = createMainNavigationElement(Prio.M_HELP, Loc.get("HELP"), Images.NAVIGATION_ICON_HELP, null,
                NOT_LOGGED_IN, NO_PROJECT_LOADED, STANDARD);
        createNavigationPopupElement(help, Prio.P_HELP_ABOUT, Loc.get("ABOUT"), Images.NAVIGATION_ICON_SMALL_INFO,
                () -> mainFrame.getSplashScreen().showSplash(), NOT_LOGGED_IN, NO_PROJECT_LOADED, STANDARD);
        createNavigationPopupElement(help, Prio.P_HELP_ISSUE_TRACKER, Loc.get("ISSUE_TRACKER"), this::openIssueTracker,
                NOT_LOGGED_IN, NO_PROJECT_LOADED, STANDARD);

        // Logout has no icon, and its action runs directly instead of opening a popup.
        createMainNavigationElement(Prio.M_LOGOUT, Loc.get("LOGOUT"), null, this::logout, NO_PROJECT_LOADED, STANDARD);

        // Runs last, so custom items are sorted in among the built-in ones by their prio.
        addCustomItems();
    }

    /** The logo of the book, shown at the right. */
    protected abstract Icon getApplicationLogo();

    /** Adds the book's own items. */
    protected abstract void addCustomItems();

    /** The address of the book's issue tracker. */
    protected abstract String getBookSpecificIssueTrackerURL();

    protected String getProjectsLabel() {
        return Loc.get("PROJECTS");
    }

    protected String getProjectsOverviewLabel() {
        return Loc.get("PROJECT_OVERVIEW");
    }

    protected String getCreateNewProjectLabel() {
        return Loc.get("CREATE_NEW_PROJECT");
    }

    protected String getProjectRightsLabel() {
        return Loc.get("PROJECT_RIGHTS");
    }

    /**
     * Adds an item to the bar; with no action a click opens its popup.
     */
    protected MainNavigationElement createMainNavigationElement(int prio, String label, Icon icon, Runnable action,
            Mode... modes) {
        MainNavigationElement element = new MainNavigationElement(prio, label, icon, action, modes);
        elements.add(element);
        // List.sort is stable, so items with equal prio keep their creation order.
        elements.sort(Comparator.comparingInt(MainNavigationElement::getPrio));
        // The panel is cleared and refilled on every insertion so that its children follow the
        // sorted list; e.g. adding prio 5 to existing items with prio 3 and 8 places it second.
        items.removeAll();
        for (MainNavigationElement e : elements) {
            items.add(e);
        }
        // Brings the new element to the current mode, which matters for items added after setMode
        // was last called.
        element.setMode(mode);
        items.revalidate();
        return element;
    }

    /**
     * Adds an item without icon to the popup of the parent.
     */
    protected JMenuItem createNavigationPopupElement(MainNavigationElement parent, int prio, String label, Runnable action,
            Mode... modes) {
        return createNavigationPopupElement(parent, prio, label, null, action, modes);
    }

    /**
     * Adds an item to the popup of the parent.
     */
    protected JMenuItem createNavigationPopupElement(MainNavigationElement parent, int prio, String label, Icon icon,
            Runnable action, Mode... modes) {
        JMenuItem item = new JMenuItem(label, icon);
        // Each click runs the given Runnable; the event itself is not passed on.
        item.addActionListener(e -> action.run());
        parent.addPopupItem(prio, item, modes);
        return item;
    }

    /**
     * Adds a separator to the popup of the parent.
     */
    protected void addPopupSeparator(MainNavigationElement parent, int prio) {
        parent.addPopupItem(prio, new JPopupMenu.Separator());
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        for (MainNavigationElement element : elements) {
            element.setMode(mode);
        }
        // Revalidate and repaint only after all elements have changed, since what they show may
        // differ between modes.
        items.revalidate();
        items.repaint();
    }

    public Mode getMode() {
        return mode;
    }

    private void logout() {
        mainFrame.getController().logout();
        mainFrame.displayLoginScreen();
        Footer.displayConfirmation(Loc.get("LOGOUT_SUCCESSFUL"));
    }

    private void openIssueTracker() {
        try {
            // Any exception, from an invalid address to a platform without browsing support, is
            // logged, and the address is shown as an error in the footer instead.
            Desktop.getDesktop().browse(new URI(getBookSpecificIssueTrackerURL()));
        } catch (Exception e) {
            logger.error("Exception", e);
            Footer.displayError(getBookSpecificIssueTrackerURL());
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Drawn after super.paintComponent has filled the background colour, and stretched to the
        // full bar size; without an image only the colour shows.
        if (AbstractImages.NAVIGATION_BACKGROUND != null) {
            g.drawImage(AbstractImages.NAVIGATION_BACKGROUND.getImage(), 0, 0, getWidth(), getHeight(), this);
        }
    }
}
