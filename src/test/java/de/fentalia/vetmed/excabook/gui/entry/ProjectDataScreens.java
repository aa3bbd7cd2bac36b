package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.footer.EBFooter;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.navigation.MainNavigationElement;
import de.fentalia.vetmed.xbook.api.gui.navigation.SubNavigationElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntryRoot;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboIdSearchBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboTextBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputMultiComboTextBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Drives the entry screens of the loaded activity as a user does: opens them through the data
 * entry menu or the entry sub-navigation, types into their fields and presses their buttons.
 * Every method runs on the Swing thread.
 */
final class ProjectDataScreens {

    private ProjectDataScreens() {
    }

    static EBMainFrame frame() {
        return (EBMainFrame) AbstractMainFrame.getMainFrame();
    }

    /** The screen shown in the main window. */
    static AbstractContent current() {
        return Program.onEdt(() -> frame().getCurrentContent());
    }

    /** Clicks the item of the data entry menu with the localised label. */
    static void openFromMenu(String key) {
        Program.onEdt(() -> {
            MainNavigationElement menu = (MainNavigationElement) withLabel(frame().getNavigation(), MainNavigationElement.class,
                    Loc.get("DATA_ENTRY"));
            menu.showPopup();
            JMenuItem item = (JMenuItem) withLabel(null, JMenuItem.class, Loc.get(key));
            MenuSelectionManager.defaultManager().clearSelectedPath();
            item.doClick();
            return null;
        });
    }

    /** Clicks the tab of the sub-navigation with the localised label. */
    static void openFromSubNavigation(String key) {
        Program.onEdt(() -> {
            Component tab = withLabel(frame().getContentPane(), SubNavigationElement.class, Loc.get(key));
            tab.dispatchEvent(new MouseEvent(tab, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
            return null;
        });
    }

    /** The field of the mask for the column. */
    static AbstractInputElement field(AbstractEntryRoot mask, ColumnType column) {
        return Program.onEdt(() -> {
            for (AbstractInputElement element : mask.getInputElements()) {
                if (element.getColumnType() != null && column.getColumnName().equals(element.getColumnType().getColumnName())) {
                    return element;
                }
            }
            throw new AssertionError("no field " + column + " in " + mask.getClass().getSimpleName());
        });
    }

    /**
     * Enters the value as a user types or chooses it: a code table field chooses the value with
     * that text, a list field adds it to its list, any other field gets it typed into its first
     * text input; then the field loses the focus.
     */
    static void type(AbstractInputElement element, String value) {
        Program.onEdt(() -> {
            if (element instanceof InputComboIdSearchBox) {
                JComboBox<?> combo = (JComboBox<?>) components(element, JComboBox.class).get(0);
                for (int i = 0; i < combo.getItemCount(); i++) {
                    if (combo.getItemAt(i).toString().equals(value)) {
                        combo.setSelectedIndex(i);
                    }
                }
            } else if (element instanceof InputComboTextBox) {
                ((InputComboTextBox) element).setSelectedValue(value);
            } else if (element instanceof InputMultiComboTextBox) {
                JComboBox<?> combo = ((InputMultiComboTextBox) element).getMultiComboBox().getComboBox();
                combo.getEditor().setItem(value);
                ((javax.swing.JTextField) combo.getEditor().getEditorComponent()).postActionEvent();
            } else {
                ((JTextComponent) components(element, JTextComponent.class).get(0)).setText(value);
            }
            element.actionOnFocusLost();
            return null;
        });
    }

    /** Presses the button of the screen with the localised label. */
    static void press(Container screen, String key) {
        Program.onEdt(() -> {
            ((AbstractButton) withLabel(screen, AbstractButton.class, Loc.get(key))).doClick();
            return null;
        });
    }

    /** Presses the button of the screen with the localised label and answers its question with yes. */
    static void pressAndConfirm(Container screen, String key) {
        AbstractButton button = Program.onEdt(() -> (AbstractButton) withLabel(screen, AbstractButton.class, Loc.get(key)));
        SwingUtilities.invokeLater(button::doClick);
        Program.waitFor(() -> optionPane() != null, "the question of " + key);
        Program.onEdt(() -> {
            optionPane().setValue(JOptionPane.YES_OPTION);
            return null;
        });
    }

    /** The message the footer shows. */
    static String footer() {
        Program.onEdt(() -> null);
        return Program.onEdt(() -> Program.find(Program.find(frame().getContentPane(), EBFooter.class), JLabel.class).getText());
    }

    private static JOptionPane optionPane() {
        for (Window window : Window.getWindows()) {
            List<Component> panes = components(window, JOptionPane.class);
            if (window.isShowing() && !panes.isEmpty()) {
                return (JOptionPane) panes.get(0);
            }
        }
        return null;
    }

    /** The showing component of the type whose text is the label, searched below root (or in all windows). */
    private static Component withLabel(Container root, Class<?> type, String label) {
        List<Component> found = new ArrayList<>();
        for (Container c : root == null ? List.<Container>of(Window.getWindows()) : List.of(root)) {
            found.addAll(components(c, type));
        }
        for (Component c : found) {
            String text = c instanceof AbstractButton ? ((AbstractButton) c).getText()
                    : components((Container) c, JLabel.class).isEmpty() ? null : ((JLabel) components((Container) c, JLabel.class).get(0)).getText();
            if (label.equals(text) && c.isShowing()) {
                return c;
            }
        }
        assertNotNull(null, "no " + type.getSimpleName() + " " + label);
        return null;
    }

    private static List<Component> components(Container root, Class<?> type) {
        List<Component> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(c);
            }
            if (c instanceof Container) {
                found.addAll(components((Container) c, type));
            }
        }
        return found;
    }
}
