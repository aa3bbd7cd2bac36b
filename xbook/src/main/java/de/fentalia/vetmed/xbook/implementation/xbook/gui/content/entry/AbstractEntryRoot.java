package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.SwitchToNewModeImpossibleException;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of input masks: the input fields, composed by {@link #composeSections()} in collapsible
 * sections, which can be nested. The fields of a section are laid out in a grid of
 * {@link #COLUMNS} columns; a field takes {@code gridX} columns and {@code gridY} rows. The mask
 * loads all fields from a data set, saves them into one, clears them and checks the mandatory
 * ones.
 */
public abstract class AbstractEntryRoot extends AbstractContent {

    private static final Logger logger = LoggerFactory.getLogger(AbstractEntryRoot.class);

    /** Number of grid columns of a section. */
    public static final int COLUMNS = 3;
    /** Width of one grid column. */
    private static final int COLUMN_WIDTH = 260;

    protected GeneralInputMaskMode generalMode;
    /** The entry shown, null for a new one. */
    protected EntryDataSet loadedData;
    /**
     * The fields in adding order; loading, saving, checking and focusing all follow this order.
     */
    private final ArrayList<AbstractInputElement> inputElements = new ArrayList<>();
    private JPanel sectionsPanel;
    private boolean readOnly;
    /** Whether the offered values were just loaded with the entry, so showing the mask need not. */
    private boolean valuesFresh;
    /** The project whose data the fields hold. */
    private Key projectKey;

    public AbstractEntryRoot(GeneralInputMaskMode generalMode, boolean doInit) {
        super(true);
        this.generalMode = generalMode;
        initialise(doInit);
    }

    /**
     * Builds the mask if wanted (button bar, then the sections); a new mask shows a new entry.
     */
    protected void initialise(boolean doInit) {
        if (doInit) {
            init();
            try {
                toNewEntryMode(true);
            } catch (SwitchToNewModeImpossibleException e) {
                logger.error("Exception", e);
            }
        }
    }

    /**
     * Builds the input fields and adds them with {@link #addSection}.
     */
    public abstract void composeSections();

    @Override
    protected JPanel getContent() {
        // The panel must exist before composeSections runs, because every addSection call adds its
        // section to it.
        sectionsPanel = new JPanel(new StackLayout());
        sectionsPanel.setBackground(Colors.CONTENT_BACKGROUND);
        // addSection only appends, so the list is emptied first; composing again would otherwise
        // list every field twice and load, save and check it twice.
        inputElements.clear();
        composeSections();
        return sectionsPanel;
    }

    public CustomCollapsibleTitle addSection(String title, ArrayList<AbstractInputElement> elements) {
        return addSection(title, elements, true);
    }

    /**
     * @param isSubSection whether the section is shown as part of another (smaller title)
     */
    public CustomCollapsibleTitle addSection(String title, ArrayList<AbstractInputElement> elements, boolean isSubSection) {
        return addSection(title, elements, isSubSection, false);
    }

    /**
     * Adds a section with the fields, below the sections added before; a section passed to
     * {@link CustomCollapsibleTitle#addSubCollapsibleTitle} moves into that one.
     *
     * @param isSubSection whether the section is shown as part of another (smaller title)
     * @param isContainer whether the section only holds other sections
     * @return the section
     */
    public CustomCollapsibleTitle addSection(String title, ArrayList<AbstractInputElement> elements, boolean isSubSection,
            boolean isContainer) {
        for (AbstractInputElement element : elements) {
            // Set before create, which reads it to hide the remember box and to disable fields not
            // allowed for multi edit.
            element.setMultiEdit(isMultiEditMode());
            element.create();
            inputElements.add(element);
        }
        CustomCollapsibleTitle section = new CustomCollapsibleTitle(title, isSubSection);
        // A container without fields gets no grid at all; any other section gets one, even an
        // empty one, which still takes the full strut width.
        if (!isContainer || !elements.isEmpty()) {
            section.setFields(elements);
        }
        sectionsPanel.add(section);
        return section;
    }

    /**
     * @return all input fields of the mask, in the order they were added
     */
    public ArrayList<AbstractInputElement> getInputElements() {
        return inputElements;
    }

    public boolean isMultiEditMode() {
        return generalMode == GeneralInputMaskMode.MULTI_EDIT;
    }

    public GeneralInputMaskMode getGeneralMode() {
        return generalMode;
    }

    /**
     * Empties all fields; the mask then shows no entry.
     */
    public void clearFields() {
        loadedData = null;
        for (AbstractInputElement element : inputElements) {
            element.clear();
            element.setDefaultStyle(true);
        }
    }

    /**
     * Shows the values of the data set in all fields.
     */
    protected void loadFields(DataSetOld data) {
        // The offered values are reloaded before loading, and the flag lets the next updateContent
        // skip reloading them once more.
        reloadFields();
        valuesFresh = true;
        // Every field is emptied before any is loaded, so no value of the previous entry stays
        // where the data set holds none; the views are refreshed once at the end.
        for (AbstractInputElement element : inputElements) {
            element.clear();
            element.setDefaultStyle(false);
        }
        for (AbstractInputElement element : inputElements) {
            element.load(data);
        }
        revalidate();
        repaint();
    }

    /**
     * Writes the values of all fields into the data set.
     */
    protected void saveFields(DataSetOld data) {
        for (AbstractInputElement element : inputElements) {
            element.save(data);
        }
    }

    /**
     * Marks the mandatory fields without valid input.
     *
     * @return true if all mandatory fields hold valid input
     */
    protected boolean checkMandatoryFields() {
        // All fields are checked without stopping at the first failure, so every missing value is
        // framed at once.
        boolean valid = true;
        for (AbstractInputElement element : inputElements) {
            if (element.isMandatory() && !element.isValidInput()) {
                element.setErrorStyle();
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Checks done before saving; subclasses add their own after calling this one. Several entries
     * edited at once need no mandatory values, as only the filled fields are written.
     *
     * @return true if the entry may be saved
     */
    protected boolean checkBeforeSaving() {
        // In multi edit the mandatory check is skipped entirely, so no field is framed there.
        if (isMultiEditMode() || checkMandatoryFields()) {
            return true;
        }
        Footer.displayWarning(Loc.get("PLEASE_FILL_MANDATORY_FIELDS"));
        return false;
    }

    /**
     * Shows the entry, editable or not.
     */
    public void setEntryData(EntryDataSet data, boolean isEditMode) {
        loadedData = data;
        // data must not be null; a null data set would fail here before anything changes.
        projectKey = data.getProjectKey();
        setReadOnly(!isEditMode);
        try {
            // A failed switch is only logged; the entry is still loaded and shown.
            toUpdateEntryMode();
        } catch (SwitchToNewModeImpossibleException e) {
            logger.error("Exception", e);
        }
        loadFields(data);
        // setReadOnly never disables fields, so a read only mask disables them here, after
        // loading.
        if (readOnly) {
            for (AbstractInputElement element : inputElements) {
                element.setEnabled(false);
            }
        }
    }

    /**
     * Switches the mask between read only and editable; the fields are enabled again only when
     * leaving read only, so the enabling done by the fields themselves is kept.
     */
    protected void setReadOnly(boolean readOnly) {
        if (this.readOnly && !readOnly) {
            for (AbstractInputElement element : inputElements) {
                // In multi edit, fields whose column forbids multi edit stay disabled.
                element.setEnabled(!isMultiEditMode() || element.isMultiEditAllowed());
            }
        }
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * The mask shows a stored entry.
     */
    protected void toUpdateEntryMode() throws SwitchToNewModeImpossibleException {
    }

    /**
     * The mask is emptied for a new entry; values the user asked to remember are kept unless they
     * are to be ignored.
     */
    public void toNewEntryMode(boolean ignoreRememberValues) throws SwitchToNewModeImpossibleException {
        // Re-enables the fields if the mask was read only before.
        setReadOnly(false);
        loadedData = null;
        for (AbstractInputElement element : inputElements) {
            // In multi edit, remembered values are always dropped.
            element.prepareForNewEntry(ignoreRememberValues || isMultiEditMode());
        }
    }

    /**
     * Loads the values offered by the fields again, e.g. the coworkers of the project.
     */
    public void reloadFields() {
        for (AbstractInputElement element : inputElements) {
            element.reload();
        }
    }

    /**
     * A mask still holding the values of another project (the user loaded another one since) is
     * emptied for a new entry of the loaded project.
     */
    @Override
    public void updateContent() {
        super.updateContent();
        try {
            Key current = mainFrame.getController().getCurrentProject().getProjectKey();
            // On the first call projectKey is null, so the mask is not emptied and only the
            // project is recorded. If no project is loaded, the key stays as it was.
            if (projectKey != null && !projectKey.equals(current)) {
                toNewEntryMode(true);
            }
            projectKey = current;
        } catch (NotLoadedException | SwitchToNewModeImpossibleException e) {
            logger.debug("Exception", e);
        }
        // valuesFresh saves exactly one reload after loadFields and is reset on every call.
        if (!valuesFresh) {
            reloadFields();
        }
        valuesFresh = false;
    }

    @Override
    public void setFocus() {
        for (AbstractInputElement element : inputElements) {
            for (Component component : element.getFocusableComponents()) {
                // isShowing skips fields in folded sections; if no component qualifies, the focus
                // is left where it is.
                if (component.isEnabled() && component.isShowing()) {
                    component.requestFocusInWindow();
                    return;
                }
            }
        }
    }

    /**
     * A section of the mask: a title that folds the section in and out, the fields below it in a
     * grid, and the sections nested in it.
     */
    public class CustomCollapsibleTitle extends JPanel {

        private final JLabel titleLabel;
        private final String title;
        private final JPanel body = new JPanel(new StackLayout());
        private boolean collapsed;

        public CustomCollapsibleTitle(String title, boolean isSubSection) {
            super(new BorderLayout());
            this.title = title;
            setBackground(Colors.CONTENT_BACKGROUND);
            body.setBackground(Colors.CONTENT_BACKGROUND);
            titleLabel = new JLabel();
            titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, isSubSection ? 14f : 17f));
            titleLabel.setForeground(Colors.BOOK_COLOR);
            titleLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            titleLabel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 0, 1, 0, Colors.BOOK_COLOR),
                    BorderFactory.createEmptyBorder(isSubSection ? 10 : 4, 0, 2, 0)));
            titleLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    setCollapsed(!collapsed);
                }
            });
            setBorder(BorderFactory.createEmptyBorder(0, isSubSection ? 10 : 0, 6, 0));
            add(titleLabel, BorderLayout.NORTH);
            add(body, BorderLayout.CENTER);
            updateTitle();
        }

        private void updateTitle() {
            titleLabel.setText((collapsed ? "\u25B8 " : "\u25BE ") + title);
        }

        /**
         * Lays the fields out in the grid: each takes the first free place, row by row.
         */
        void setFields(ArrayList<AbstractInputElement> elements) {
            JPanel grid = new JPanel(new GridBagLayout());
            grid.setBackground(Colors.CONTENT_BACKGROUND);
            ArrayList<boolean[]> used = new ArrayList<>();
            for (AbstractInputElement element : elements) {
                // Width is clamped to 1..COLUMNS, so gridX 5 takes 3 columns and 0 takes 1; height
                // is at least 1.
                int width = Math.max(1, Math.min(element.getGridX(), COLUMNS));
                int height = Math.max(1, element.getGridY());
                int row = 0;
                int column = 0;
                search:
                for (row = 0;; row++) {
                    for (column = 0; column + width <= COLUMNS; column++) {
                        if (isFree(used, row, column, width, height)) {
                            break search;
                        }
                    }
                }
                for (int r = row; r < row + height; r++) {
                    // Grows the occupancy table to cover the rows the field now takes.
                    while (used.size() <= r) {
                        used.add(new boolean[COLUMNS]);
                    }
                    for (int c = column; c < column + width; c++) {
                        used.get(r)[c] = true;
                    }
                }
                element.setPreferredSize(new Dimension(COLUMN_WIDTH * width, AbstractInputElement.ROW_HEIGHT * height));
                // weightx equals the width, so spare width is shared in proportion to the columns
                // taken; weighty 0 keeps the rows from stretching.
                GridBagConstraints constraints = new GridBagConstraints(column, row, width, height, width, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0);
                grid.add(element, constraints);
            }
            // A row is 62 + 4 = 66 high: one field row plus the 2 + 2 insets.
            int[] rowHeights = new int[used.size()];
            java.util.Arrays.fill(rowHeights, AbstractInputElement.ROW_HEIGHT + 4);
            ((GridBagLayout) grid.getLayout()).rowHeights = rowHeights;
            // One strut per column in an extra row below the last, so empty columns keep 260 and
            // the grid is at least 3 × 260 = 780 wide.
            for (int c = 0; c < COLUMNS; c++) {
                Component strut = Box.createHorizontalStrut(COLUMN_WIDTH);
                grid.add(strut, new GridBagConstraints(c, used.size(), 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            }
            body.add(grid);
        }

        private boolean isFree(ArrayList<boolean[]> used, int row, int column, int width, int height) {
            // Rows not yet in the table are free, which is why the search above ends.
            for (int r = row; r < row + height && r < used.size(); r++) {
                for (int c = column; c < column + width; c++) {
                    if (used.get(r)[c]) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Moves the section into this one, below its fields.
         */
        public void addSubCollapsibleTitle(CustomCollapsibleTitle section) {
            // addSection put the section into the sections panel; it is taken out so it shows only
            // nested here.
            if (section.getParent() != null) {
                section.getParent().remove(section);
            }
            body.add(section);
            revalidate();
        }

        public void setCollapsed(boolean collapsed) {
            this.collapsed = collapsed;
            // Hiding the body hides both the fields and the nested sections.
            body.setVisible(!collapsed);
            updateTitle();
            revalidate();
            repaint();
        }

    }
}
