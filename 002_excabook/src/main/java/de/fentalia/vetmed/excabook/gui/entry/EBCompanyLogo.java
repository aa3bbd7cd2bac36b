package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.navigation.EBSubNavigationEntry;
import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarCompanyLogo;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.EntriesException;
import de.fentalia.vetmed.xbook.api.exception.IsAMandatoryFieldException;
import de.fentalia.vetmed.xbook.api.exception.MissingInputException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.stack.StackTitle;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XImageButton;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Content section for the company logo of the currently loaded project.
 * 
 */
public class EBCompanyLogo extends AbstractContent
{

    private static final Logger logger = LoggerFactory.getLogger(EBCompanyLogo.class);

    /**
     * An InputTextField where the path to the company logo can be entered
     */
    private InputTextField logo;

    /**
     * The currently loaded project data set.
     * 
     */
    private ProjectDataSet projectData;
    
    private XImageButton buttonSave;
    private XImageButton buttonRevert;

    private boolean hasEditRights = false;
    
    /**
     * Creates a new CompanyLogo extending AbstractContent
     */
    public EBCompanyLogo()
    {
        super(true);
        // getContent hides buttonSave and buttonRevert when edit rights are missing, so both must
        // already be assigned by getButtonBar before getContent runs. The logo field must also
        // exist once init returns, because the next line uses it.
        init();
        logo.setText("");
    }


    @Override
    protected JPanel getContent()
    {
        
        // hasEditRights is only ever set to true here, never back to false. If the rights check
        // throws, it keeps its last value, which is false on a first call, so the section stays
        // read-only.
        try {
            if (mainFrame.getController().hasEditRights())
            {
                hasEditRights = true;
            }
        } catch (NotLoggedInException | NotLoadedException | StatementNotExecutedException e) {
            logger.error("Exception", e);
        } catch (NotConnectedException | IOException ex) {
            logger.error("Exception", ex);
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
        }
        // If no project is loaded, projectData keeps its previous value, or null on the first
        // call. That value is what save() and load() hand on.
        try
        {
            projectData = mainFrame.getController().getCurrentProject();
        } catch (NotLoadedException e)
        {
            logger.error("Exception", e);
        }
        
        
        JPanel wrapper = new JPanel(new StackLayout());
        wrapper.setBackground(Colors.CONTENT_BACKGROUND);
        
        wrapper.add(new StackTitle(Loc.get("COMPANY_LOGO")));
        logo = new InputTextField(EBProjectManager.COMPANY_LOGO);
        logo.setRememberValueFieldDisabled();
        wrapper.add(logo);

        // Users without edit rights get a disabled logo field and no save or revert buttons.
        if (!hasEditRights) {
            logo.setEnabled(false);
            buttonRevert.setVisible(false);
            buttonSave.setVisible(false);
        }
        
        return wrapper;
    }

    /**
     * Creates and returns a ButtonPanel for the CompanyLogo section with a
     * Revert and a Save button.
     * 
     * @return The ButtonPanel for the CompanyLogo section
     */
    @Override
    public ButtonPanel getButtonBar()
    {
        ButtonPanel bp = new ButtonPanel();
        // Revert does not restore values locally. It asks the main frame to show the company logo
        // section again.
        buttonRevert = bp.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_REVERT, Loc.get("REVERT"), new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                ((EBMainFrame) mainFrame).displayCompanyLogo();
            }
        });
        buttonSave = bp.addImageButton(ButtonPanel.Position.NORTH_EAST, Images.BUTTONPANEL_SAVE, Loc.get("SAVE"), 1.7, e-> {
            try
            {
                save();
            } catch (IsAMandatoryFieldException ex)
            {
                logger.error("Exception", ex);
            }
        });
        return bp;
    }

    /**
     * Generates and returns an EBSidebarCompanyLogo section
     * 
     * @return The EBSidebarCompanyLogo section to be shown in the MainFrame's
     *         SidebarPanel
     */
    @Override
    public SidebarPanel getSideBar()
    {
        return new EBSidebarCompanyLogo();
    }

    /**
     * Will never force the visibility of the sidebar
     * 
     * @return false
     */
    @Override
    public boolean forceSidebar()
    {
        return false;
    }

    /**
     * Creates an EBSubNavigationEntry navigation section that will be shown in
     * the MainFrames SubNavigationPanel
     * 
     * @return The EBSubNavigationEntry instance
     */
    @Override
    public AbstractSubNavigation getSubNavigation()
    {
        return new EBSubNavigationEntry(mainFrame);
    }

    /**
     * Stores the logo in the currently loaded project and saves the project.
     * 
     * @throws IsAMandatoryFieldException
     */
    public void save() throws IsAMandatoryFieldException
    {
        try
        {
            // The field writes its value into projectData first, so saveProject stores the entered
            // logo path.
            logo.save(projectData);
            mainFrame.getController().saveProject(projectData);
            Footer.displayConfirmation(Loc.get("ENTRY_SUCCESSFULLY_SAVED"));
        } catch (NotLoggedInException | StatementNotExecutedException | NoRightException | EntriesException | MissingInputException e)
        {
            logger.error("Exception", e);
        } catch (NotConnectedException | IOException ex) {
            logger.error("Exception", ex);
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
        }
    }

    /**
     * Loads the company logo from the currently loaded project data set
     */
    public void load()
    {
        logo.load(projectData);
    }

    /**
     * Call the superclasses updateContent and afterwards call load() to
     * keep the logo up to date
     */
    @Override
    public void updateContent()
    {
        // load() runs after the superclass update, so the logo field shows the value held by the
        // current projectData.
        super.updateContent();
        load();
    }
}
