/*
 * Builds the listing start screen: a title above a grid of big buttons, one for each manager the
 * controller returns from getListingManager, ordered by display name. A click hands that manager
 * to the main frame, which shows its listing. The screen carries the entry sub navigation.
 */
package de.fentalia.vetmed.excabook.gui.listing;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.navigation.EBSubNavigationEntry;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.swing.component.BigButton;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.DynamicGridLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;

import java.awt.BorderLayout;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;

/**
 * Screen shown after an activity is loaded: one button per listing manager, each opening the
 * listing of that manager's entries.
 */
public class EBListingButtons extends AbstractContent {

    public EBListingButtons() {
        super();
        init();
    }

    @Override
    protected JPanel getContent() {
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.setBackground(Colors.CONTENT_BACKGROUND);
        wrapper.add(BorderLayout.NORTH, new XTitle(Loc.get("LISTING")));
        JPanel buttons = new JPanel(new DynamicGridLayout(200, 100));
        buttons.setBackground(Colors.CONTENT_BACKGROUND);
        List<AbstractBaseEntryManager> managers = ((EBController) mainFrame.getController()).getListingManager();
        // Sorts the controller's list in place, so the buttons appear alphabetically by display
        // name whatever order the managers come in.
        managers.sort(Comparator.comparing(AbstractBaseEntryManager::getDisplayName));
        for (AbstractBaseEntryManager manager : managers) {
            BigButton button = new BigButton(manager.getDisplayName());
            // The lambda captures this iteration's manager, so every button opens the listing of
            // its own manager and not the last one.
            button.addActionListener(e -> mainFrame.displayListingScreen(manager));
            buttons.add(button);
        }
        wrapper.add(BorderLayout.CENTER, buttons);
        return wrapper;
    }

    @Override
    public AbstractSubNavigation getSubNavigation() {
        // A new sub navigation object is made on each call.
        return new EBSubNavigationEntry(mainFrame);
    }
}
