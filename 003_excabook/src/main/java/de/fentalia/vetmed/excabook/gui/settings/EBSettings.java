package de.fentalia.vetmed.excabook.gui.settings;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.navigation.EBNavigation;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.swing.component.BigButton;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.DynamicGridLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Settings screen of the program; it offers to print all sidebar help texts into one PDF file.
 */
public class EBSettings extends AbstractContent {

    public EBSettings() {
        super();
        init();
    }

    @Override
    protected JPanel getContent() {
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.setBackground(Colors.CONTENT_BACKGROUND);
        wrapper.add(BorderLayout.NORTH, new XTitle(Loc.get("SETTINGS")));
        JPanel buttons = new JPanel(new DynamicGridLayout(200, 100));
        buttons.setBackground(Colors.CONTENT_BACKGROUND);
        BigButton print = new BigButton(Loc.get("PRINT_SIDEBAR_TEXTS"), Loc.get("PRINT_SIDEBAR_TEXTS_DESCRIPTION"));
        print.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                EBMainFrame frame = (EBMainFrame) mainFrame;
                ((EBController) frame.getController()).printSidebarTextsToPDF((EBNavigation) frame.getNavigation());
            }
        });
        buttons.add(print);
        wrapper.add(BorderLayout.CENTER, buttons);
        return wrapper;
    }

    @Override
    public ButtonPanel getButtonBar() {
        return null;
    }

    @Override
    public SidebarPanel getSideBar() {
        return null;
    }

    @Override
    public boolean forceSidebar() {
        return false;
    }
}
