package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.footer.EBFooter;
import de.fentalia.vetmed.excabook.gui.entry.stack.EBStackCoworkerField;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.framework.swing.component.BigButton;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.navigation.MainNavigationElement;
import de.fentalia.vetmed.xbook.api.gui.navigation.SubNavigationElement;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntryRoot;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboTextBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputMultiComboTextBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCrossedLinkedEntriesMulti;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.search.SearchEntry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the entry screens of the loaded activity as a user does: opens them through the data
 * entry menu or the entry sub-navigation, types into their fields, links entries through the
 * search mask and presses their buttons; reads back what the managers stored.
 */
final class ProjectDataScreens {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private ProjectDataScreens() {
    }

    /** The screen shown in the main window. */
    static AbstractContent current() {
        // Swing state is read on the event dispatch thread, like every other screen access here.
        return Program.onEdt(() -> AbstractMainFrame.getMainFrame().getCurrentContent());
    }

    /** Clicks the item of the data entry menu with the localised label; returns the screen shown then. */
    static AbstractContent openFromMenu(String key) {
        Program.onEdt(() -> {
            Container navigation = AbstractMainFrame.getMainFrame().getNavigation();
            ((MainNavigationElement) withLabel(navigation, MainNavigationElement.class, Loc.get("DATA_ENTRY"))).showPopup();
            // A null root searches every window, since the popup of the menu need not lie inside
            // the navigation.
            JMenuItem item = (JMenuItem) withLabel(null, JMenuItem.class, Loc.get(key));
            item.doClick();
            return null;
        });
        return current();
    }

    /** Clicks the tab of the sub-navigation with the localised label; returns the screen shown then. */
    static AbstractContent openFromSubNavigation(String key) {
        Program.onEdt(() -> click(withLabel(AbstractMainFrame.getMainFrame().getContentPane(), SubNavigationElement.class, Loc.get(key))));
        return current();
    }

    /** Clicks the big button of the screen with the localised title; returns the screen shown then. */
    static AbstractContent click(Container screen, String key) {
        // A big button's text is its title wrapped in this exact HTML, so the label must carry the
        // same markup.
        Program.onEdt(() -> click(withLabel(screen, BigButton.class, "<html><center><b>" + Loc.get(key) + "</b></center></html>")));
        return current();
    }

    private static Object click(Component c) {
        // Tabs and big buttons get a synthetic click at (1, 1), with click count 1 and no
        // modifiers. Returning null lets this fit a Program.onEdt callable.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
        return null;
    }

    /** The field of the mask for the column. */
    static AbstractInputElement field(AbstractEntryRoot mask, ColumnType column) {
        // Fields match by column name, not by ColumnType identity, and fields without a column
        // type are skipped. get() throws when the mask has no such field.
        return Program.onEdt(() -> mask.getInputElements().stream().filter(e -> e.getColumnType() != null
                && column.getColumnName().equals(e.getColumnType().getColumnName())).findFirst().get());
    }

    /** The value the field of the mask holds, as it is stored. */
    static String value(AbstractEntryRoot mask, ColumnType column) {
        AbstractInputElement field = field(mask, column);
        return Program.onEdt(field::getStringRepresentation);
    }

    /** Enters the values into the fields of the mask: column, value, column, value, ... */
    static void fill(AbstractEntryRoot mask, Object... columnsAndValues) {
        // Arguments come in pairs (column, value). An odd count throws
        // ArrayIndexOutOfBoundsException on the last column.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            type(field(mask, (ColumnType) columnsAndValues[i]), (String) columnsAndValues[i + 1]);
        }
    }

    /**
     * Enters the value as a user does (a list field adds it with "+", a choice takes the item with
     * that text, "parent>child" in a hierarchy); then the inputs of the field lose the focus.
     */
    static void type(AbstractInputElement element, String value) {
        Program.onEdt(() -> {
            if (element instanceof InputMultiComboTextBox) {
                JComboBox<?> combo = ((InputMultiComboTextBox) element).getMultiComboBox().getComboBox();
                // Both the selected item and the editor text are set, so "+" adds the value
                // whichever of the two it reads.
                combo.setSelectedItem(value);
                combo.getEditor().setItem(value);
                ((AbstractButton) withLabel(element, AbstractButton.class, "+")).doClick();
            } else if (element instanceof InputComboTextBox) {
                ((InputComboTextBox) element).setSelectedValue(value);
            } else if (!components(element, JComboBox.class).isEmpty()) {
                // Each part of "parent>child" is looked for in every combo box of the field, and
                // the parent part is chosen before the child part is searched. A text without ">"
                // is one part. Where several items match, the last one stays selected.
                for (String part : value.split(">")) {
                    for (Component c : components(element, JComboBox.class)) {
                        JComboBox<?> combo = (JComboBox<?>) c;
                        for (int i = 0; i < combo.getItemCount(); i++) {
                            if (String.valueOf(combo.getItemAt(i)).equals(part)) {
                                combo.setSelectedIndex(i);
                            }
                        }
                    }
                }
            } else {
                ((JTextComponent) components(element, JTextComponent.class).get(0)).setText(value);
            }
            // The listeners are called directly because the field never held real focus. Whatever
            // the field does on leaving it happens here.
            for (Component c : element.getFocusableComponents()) {
                for (FocusListener listener : c.getFocusListeners()) {
                    listener.focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
                }
            }
            return null;
        });
    }

    /** Links the entries showing the texts (e.g. feature numbers) through the search mask of the field. */
    static void link(InputCrossedLinkedEntriesMulti field, String... shown) {
        // "+" opens the search mask, which then is the current screen.
        press(field, "+");
        SearchEntry search = (SearchEntry) current();
        Program.onEdt(() -> {
            @SuppressWarnings("unchecked")
            JList<ExportResult> results = (JList<ExportResult>) components(search, JList.class).get(0);
            List<Integer> chosen = new ArrayList<>();
            for (int i = 0; i < results.getModel().getSize(); i++) {
                // A result reads as cells joined by " | ". A shown text must equal one whole cell;
                // all matching rows are selected, and none if nothing matches.
                List<String> values = Arrays.asList(InputCrossedLinkedEntriesMulti.describe(results.getModel().getElementAt(i)).split(" \\| "));
                if (Arrays.stream(shown).anyMatch(values::contains)) {
                    chosen.add(i);
                }
            }
            results.setSelectedIndices(chosen.stream().mapToInt(Integer::intValue).toArray());
            return null;
        });
        press(search, "LINK_SELECTED");
    }

    /** Presses the button of the screen with the localised label (or "+", "-"). */
    static void press(Container screen, String key) {
        Program.onEdt(() -> {
            ((AbstractButton) withLabel(screen, AbstractButton.class, key.length() == 1 ? key : Loc.get(key))).doClick();
            return null;
        });
    }

    /** Presses the button of the screen with the localised label and answers its question with yes. */
    static void pressAndConfirm(Container screen, String key) {
        AbstractButton button = Program.onEdt(() -> (AbstractButton) withLabel(screen, AbstractButton.class, Loc.get(key)));
        // The click is queued rather than run inside Program.onEdt, because a modal question would
        // block that call until answered.
        SwingUtilities.invokeLater(button::doClick);
        Program.waitFor(() -> optionPane() != null, "the question of " + key);
        Program.onEdt(() -> {
            optionPane().setValue(JOptionPane.YES_OPTION);
            return null;
        });
        // Waits until the question is gone, so the next step does not find a stale pane.
        Program.waitFor(() -> optionPane() == null, "the answer to " + key);
    }

    /** The message the footer shows. */
    static String footer() {
        // An empty round trip lets the events queued before it, such as those of a save, run
        // before the footer is read.
        Program.onEdt(() -> null);
        return Program.onEdt(() -> Program.find(Program.find(AbstractMainFrame.getMainFrame().getContentPane(), EBFooter.class), JLabel.class).getText());
    }

    /** Saves the coworkers of the loaded activity through the coworkers screen of the data entry menu. */
    static void saveCoworkers(String... names) {
        AbstractContent screen = openFromMenu("COWORKER");
        for (String name : names) {
            type(Program.onEdt(() -> Program.find(screen, EBStackCoworkerField.class)), name);
        }
        press(screen, "SAVE");
    }

    /** Saves an ACPP entry of the loaded activity (the ACPP mask is another screen's job). */
    static Key acpp(String area, String cut, String planum, String profile) {
        return save(EBACPPManager.TABLENAME_ACPP, EBACPPManager.AREA, area, EBACPPManager.CUT, cut, EBACPPManager.PLANUM, planum,
                EBACPPManager.PROFILE, profile);
    }

    /** Saves a feature of the loaded activity in the ACPP entry (the feature mask is another screen's job). */
    static Key feature(String number, Key acpp) {
        // The feature refers to its ACPP entry by two columns, the ID and the database number.
        return save("inputunit", EBFeatureManager.FEATURE_NUMBER, number, EBFeatureManager.ACPP_ID, acpp.getID(),
                EBFeatureManager.ACPP_DATABASE_NUMBER, acpp.getDBID());
    }

    private static Key save(String table, Object... columnsAndValues) {
        EBController controller = Program.controller();
        return Program.onEdt(() -> {
            // The null entry key makes this a new entry; the key is read from the data set after
            // saving.
            EntryDataSet data = new EntryDataSet(null, controller.getCurrentProject().getProjectKey(), controller.getDbName(), table);
            for (int i = 0; i < columnsAndValues.length; i += 2) {
                data.getDataRowForTable(table).put((ColumnType) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
            }
            controller.saveEntry(data);
            return data.getEntryKey();
        });
    }

    /** The keys of the entries of the loaded activity in the manager whose column holds the value. */
    static List<Key> keys(AbstractBaseEntryManager manager, ColumnType column, String value) {
        List<Key> keys = new ArrayList<>();
        export(manager).getEntries().forEach((key, row) -> {
            // A missing column compares as the text "null", so only a value of "null" would match
            // it.
            if (value.equals(String.valueOf(row.getExportColumn(column) == null ? null : row.getExportColumn(column).getStringData()))) {
                keys.add(key.getEntryKey());
            }
        });
        return keys;
    }

    static Key key(AbstractBaseEntryManager manager, ColumnType column, String value) {
        // Takes the first match and throws IndexOutOfBoundsException when there is none.
        return keys(manager, column, value).get(0);
    }

    /** The stored values of the column in the entries of the loaded activity, sorted. */
    static List<String> stored(AbstractBaseEntryManager manager, ColumnType column) {
        List<String> values = new ArrayList<>();
        for (ExportRow row : export(manager).getEntries().values()) {
            ExportColumn value = row.getExportColumn(column);
            values.add(value == null ? null : value.getStringData());
        }
        // Natural order, so the assertions do not depend on the order the manager returns.
        values.sort(null);
        return values;
    }

    private static ExportResult export(AbstractBaseEntryManager manager) {
        EBController controller = Program.controller();
        // Reads every entry of the current project with export type ALL.
        return Program.onEdt(() -> manager.getEntries(controller.getCurrentProject(), new ArrayList<>(), ColumnType.ExportType.ALL, false, 0, 0,
                null, null, false));
    }

    /** Shows the entry in its mask for editing, as the listing does; returns the mask. */
    static AbstractContent edit(AbstractBaseEntryManager manager, Key key) {
        EBController controller = Program.controller();
        Program.onEdt(() -> {
            controller.loadAndDisplayEntry(manager, key, true);
            return null;
        });
        return current();
    }

    private static JOptionPane optionPane() {
        for (Window window : Window.getWindows()) {
            List<Component> panes = components(window, JOptionPane.class);
            // Windows stay in Window.getWindows after closing, so only a showing one counts.
            if (window.isShowing() && !panes.isEmpty()) {
                return (JOptionPane) panes.get(0);
            }
        }
        return null;
    }

    /** The showing component of the type with the text (on it or its first label), below root or in any window. */
    private static Component withLabel(Container root, Class<?> type, String label) {
        List<Component> found = new ArrayList<>();
        // A null root stands for every window.
        for (Container c : root == null ? List.<Container>of(Window.getWindows()) : List.of(root)) {
            found.addAll(components(c, type));
        }
        for (Component c : found) {
            List<Component> labels = components((Container) c, JLabel.class);
            // Buttons match by their own text, other components by their first label. A component
            // without a label never matches.
            String text = c instanceof AbstractButton ? ((AbstractButton) c).getText() : labels.isEmpty() ? null : ((JLabel) labels.get(0)).getText();
            // Only showing components count, so a hidden screen with the same label is passed
            // over. The first match in tree order wins.
            if (label.equals(text) && c.isShowing()) {
                return c;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + label);
    }

    /**
     * Depth first, each parent before its children. The root itself is not included.
     */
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
