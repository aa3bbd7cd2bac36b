/*
 * Shows a project data page: a heading and a grid of three large buttons that open the ACPP entry
 * screen, the location description entry screen and the coworker screen. Each button's click
 * handler casts the stored main frame to EBMainFrame, so this page expects to run inside that
 * frame type. The page has no button bar and no sidebar, and its sub-navigation marks the project
 * data entry.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.navigation.EBSubNavigationEntry;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.swing.component.BigButton;
import de.fentalia.vetmed.xbook.api.framework.swing.component.MultiLineTextLabel;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.DynamicGridLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.gui.IMainFrame;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.helper.ComponentHelper;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class ProjectDataButtons extends AbstractContent {

    /**
     * Assigned in the constructor before init() runs; the click handlers and getSubNavigation read
     * it later.
     */
    private IMainFrame mainFrame;

    public ProjectDataButtons(IMainFrame mainFrame) {
        this.mainFrame = mainFrame;
        init();
    }

    @Override
    protected JPanel getContent() {
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.setBackground(Colors.CONTENT_BACKGROUND);

        // StackLayout stacks the heading above the button grid.
        JPanel p = new JPanel(new StackLayout());
        p.setBackground(Colors.CONTENT_BACKGROUND);

        MultiLineTextLabel mltl = new MultiLineTextLabel("Weitere Eingabefelder:");
        mltl.setBackground(Colors.CONTENT_BACKGROUND);

        p.add(ComponentHelper.wrapComponent(mltl, Colors.CONTENT_BACKGROUND, 0, 0, 4, 0));

        JPanel buttonPanel = new JPanel(new DynamicGridLayout(200, 100));
        buttonPanel.setBackground(Colors.CONTENT_BACKGROUND);
        BigButton buttonACPP = new BigButton(Loc.get("ACPP"));
        buttonACPP.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                ((EBMainFrame) mainFrame).displayEntryScreenACPP(false, false);
            }
        });
        buttonPanel.add(buttonACPP);
        BigButton buttonLocationDescription = new BigButton(Loc.get("LOCATION_DESCRIPTION"));
        buttonLocationDescription.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                ((EBMainFrame) mainFrame).displayEntryScreenLocationDescription(true, false);
            }
        });
        buttonPanel.add(buttonLocationDescription);
        BigButton buttonCoworker = new BigButton(Loc.get("COWORKER"));
        buttonCoworker.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                ((EBMainFrame) mainFrame).displayCoworker();
            }
        });
        buttonPanel.add(buttonCoworker);
        p.add(buttonPanel);

        // Placed at WEST so that the stacked panel keeps its preferred width at the left edge
        // instead of stretching across the whole content area.
        wrapper.add(BorderLayout.WEST, p);
        return wrapper;
    }

    @Override
    public ButtonPanel getButtonBar() {
        // Returns null because this page has no button bar.
        return null;
    }

    @Override
    public SidebarPanel getSideBar() {
        // Returns null for the sidebar, and forceSidebar returns false, so no sidebar is shown for
        // this page.
        return null;
    }

    @Override
    public boolean forceSidebar() {
        return false;
    }

    /**
     * Left empty because no field on this page takes the focus.
     */
    @Override
    public void setFocus() {

    }

    /**
     * Left empty because the page holds no state that needs handling on disconnect.
     */
    @Override
    public void actionOnDisconnect() {

    }

    @Override
    public AbstractSubNavigation getSubNavigation() {
        // Highlights the project data element in the entry sub-navigation.
        return new EBSubNavigationEntry(mainFrame, EBSubNavigationEntry.Elements.PROJECTDATA);
    }

}
