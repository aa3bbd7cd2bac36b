/*
 * Content screen that lists import errors, one "- " line each, under a title and an introduction.
 * Its back button enables the given screen's run button again and switches the content back to
 * that screen.
 */
package de.fentalia.vetmed.excabook.import_export;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTextBlock;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.api.helper.ComponentHelper;

import java.util.List;

import javax.swing.JPanel;

public class EBImporterErrorScreen extends AbstractContent {

    private final List<String> errors;
    private final EBImporterExporterScreen importerScreen;

    /**
     * errors and importerScreen are assigned before init(), because getContent reads errors.
     */
    public EBImporterErrorScreen(List<String> errors, EBImporterExporterScreen importerScreen) {
        this.errors = errors;
        this.importerScreen = importerScreen;
        init();
    }

    @Override
    protected JPanel getContent() {
        JPanel panel = new JPanel(new StackLayout());
        panel.add(new XTitle(Loc.get("ERROR")));
        panel.add(new XTextBlock(Loc.get("FOUND_FOLLOWING_ERRORS_IN_EXCEL")));

        // Example: errors ["A", "B"] become "- A\n- B\n". An empty list gives an empty text block.
        StringBuilder allErrors = new StringBuilder();
        for (String error : errors) {
            allErrors.append("- ").append(error).append("\n");
        }

        panel.add(ComponentHelper.wrapComponent(new XTextBlock(allErrors.toString()), 12, 0, 0, 0));

        ComponentHelper.colorAllChildren(panel, Colors.CONTENT_BACKGROUND, true);
        return panel;
    }

    @Override
    public ButtonPanel getButtonBar() {
        ButtonPanel buttonBar = new ButtonPanel();
        buttonBar.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_BACK, Loc.get("BACK"), 0, e -> {
            backToImportScreen();
        });
        return buttonBar;
    }

    /**
     * The run button is enabled again before switching back, so the user can retry after
     * correcting the file.
     */
    private void backToImportScreen() {
        importerScreen.getRunButton().setEnabled(true);
        Content.setContent(importerScreen);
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
