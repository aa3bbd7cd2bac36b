package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.entry.stack.EBStackCoworkerField;
import de.fentalia.vetmed.excabook.gui.navigation.EBSubNavigationEntry;
import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarCoworker;
import de.fentalia.vetmed.excabook.query.EBCoworkerProjectManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.stack.StackTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Content section that allows users to enter the coworkers of a project. The
 * data is stored with the currently loaded project and loaded again when the
 * content is updated.
 */
public class EBCoworker extends AbstractContent
{
    private static final Logger logger = LoggerFactory.getLogger(EBCoworker.class);
    
    /**
     * The field used to enter the coworkers
     */
    private EBStackCoworkerField coworker;

    /**
     * Creates the coworker content section
     */
    public EBCoworker() {
        super(true);
        init();
    }

    @Override
    protected JPanel getContent()
    {
        JPanel wrapper = new JPanel(new StackLayout());
        wrapper.setBackground(Colors.CONTENT_BACKGROUND);
        
        wrapper.add(new StackTitle(Loc.get("COWORKER")));

        // The coworker field is only created here. save() and load() therefore need getContent to
        // have run first.
        coworker = new EBStackCoworkerField((EBMainFrame) mainFrame);

        wrapper.add(coworker);

        return wrapper;
    }

    /**
     * Creates, composes and returns a ButtonPanel for the coworker section.
     * 
     * @return The created and composed ButtonPanel
     */
    @Override
    public ButtonPanel getButtonBar()
    {
        ButtonPanel bp = new ButtonPanel();
        bp.addImageButton(ButtonPanel.Position.NORTH_EAST, Images.BUTTONPANEL_SAVE, Loc.get("SAVE"), 1.7, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        return bp;
    }

    /**
     * Creates a new EBSidebarCoworker section
     */
    @Override
    public SidebarPanel getSideBar()
    {
        return new EBSidebarCoworker();
    }

    /**
     * Does not force the sidebar to be visible or not
     */
    @Override
    public boolean forceSidebar()
    {
        return false;
    }

    /**
     * Creates an EBSubNavigation section and returns it.
     */
    @Override
    public AbstractSubNavigation getSubNavigation()
    {
        return new EBSubNavigationEntry(mainFrame);
    }

    /**
     * Saves the entries in the coworker field to the currently loaded project
     */
    public void save()
    {
        ProjectDataSet ds;
        try
        {
            // A new ProjectDataSet is built from just the current project key and the database
            // name. The other arguments are passed as null, -1 and false, and the loaded project
            // object is not reused.
            ds = new ProjectDataSet(mainFrame.getController().getCurrentProject().getProjectKey(),
                                    mainFrame.getController().getDbName(),
                                    null,
                                    -1,
                                    false);
            // The field fills the data set first and the manager then persists it. load() uses the
            // opposite order.
            coworker.save(ds);
            EBCoworkerProjectManager.getInstance().save(ds);
            Footer.displayConfirmation(Loc.get("ENTRY_SUCCESSFULLY_SAVED"));
        } catch (StatementNotExecutedException | NotLoggedInException
                | NotLoadedException e)
        {
            logger.error("Exception", e);
        }

    }

    /**
     * Loads the coworker entries from the currently loaded project
     */
    public void load()
    {
        ProjectDataSet ds;
        try
        {
            ds = new ProjectDataSet(mainFrame.getController().getCurrentProject().getProjectKey(),
                                    mainFrame.getController().getDbName(),
                                    null,
                                    -1,
                                    false);
            // The manager fills the data set from storage before the field reads from it. Swapping
            // these two calls would show an empty data set.
            EBCoworkerProjectManager.getInstance().load(ds);
            coworker.load(ds);
        } catch (StatementNotExecutedException | NotLoggedInException
                | NotLoadedException e)
        {
            logger.error("Exception", e);
        }

    }

    /**
     * Calls the super classes updateContent() method and calls load() afterwards
     * to load the newest included coworker entries
     */
    @Override
    public void updateContent()
    {
        super.updateContent();
        load();
    }
}
