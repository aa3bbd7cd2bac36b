/*
 * Builds the settings screen as a stacked panel: a title, an auto-save checkbox with its
 * description, and a grid holding one button that prints the sidebar texts. Each click on the
 * checkbox writes the auto-save property to the configuration at once, so there is no separate
 * save step. The print button passes the work to the main frame's controller together with the
 * navigation.
 */
package de.fentalia.vetmed.excabook.gui.settings;

import de.fentalia.vetmed.excabook.EBConfiguration;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.navigation.EBNavigation;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.swing.component.BigButton;
import de.fentalia.vetmed.xbook.api.framework.swing.component.MultiLineTextLabel;
import de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.DynamicGridLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.implementation.XBookConfiguration;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Settings screen of the program: switches auto-save of the entry masks on and off (stored in the
 * user's settings, read by the masks whenever they would save) and prints all sidebar help texts
 * into one PDF file.
 */
public class EBSettings extends AbstractContent {

    public EBSettings() {
        super();
        init();
    }

    @Override
    protected JPanel getContent() {
        JPanel content = new JPanel(new StackLayout());
        content.setBackground(Colors.CONTENT_BACKGROUND);
        content.add(new XTitle(Loc.get("SETTINGS")));

        ModernCheckbox autoSave = new ModernCheckbox(Loc.get("AUTO_SAVE"));
        // An unset property reads as false, so auto-save stays off until the user turns it on.
        autoSave.setSelected(XBookConfiguration.getBoolean(EBConfiguration.AUTO_SAVE, false));
        autoSave.addActionListener(e -> {
            // Stores the state as the text "true" or "false" and shows the confirmation in the
            // footer on every click, including when auto-save is switched off.
            XBookConfiguration.setProperty(EBConfiguration.AUTO_SAVE, String.valueOf(autoSave.isSelected()));
            Footer.displayConfirmation(Loc.get("SETTINGS_SAVED"));
        });
        content.add(autoSave);
        MultiLineTextLabel description = new MultiLineTextLabel(Loc.get("AUTO_SAVE_DESCRIPTION"));
        description.setBackground(Colors.CONTENT_BACKGROUND);
        // The empty border adds 22 pixels on the left and 12 pixels below the description, setting
        // it apart from the checkbox above and the buttons below.
        description.setBorder(BorderFactory.createEmptyBorder(0, 22, 12, 0));
        content.add(description);

        JPanel buttons = new JPanel(new DynamicGridLayout(200, 100));
        buttons.setBackground(Colors.CONTENT_BACKGROUND);
        BigButton print = new BigButton(Loc.get("PRINT_SIDEBAR_TEXTS"), Loc.get("PRINT_SIDEBAR_TEXTS_DESCRIPTION"));
        // The two casts require that this screen runs in an EBMainFrame whose navigation is an
        // EBNavigation; otherwise a click throws ClassCastException.
        print.addActionListener(e -> ((EBMainFrame) mainFrame).getController().printSidebarTextsToPDF((EBNavigation) mainFrame.getNavigation()));
        buttons.add(print);
        content.add(buttons);
        return content;
    }
}
