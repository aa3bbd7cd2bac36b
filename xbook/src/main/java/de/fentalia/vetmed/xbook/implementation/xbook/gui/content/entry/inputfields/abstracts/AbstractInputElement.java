package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.controller.ApiControllerAccess;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of all input fields of an input mask. An element shows the display name of its column as
 * title, an optional "remember value" box and the input itself (built by {@link #createFieldInput()}
 * of the subclass, which passes it to {@link #setContent(JComponent)}). It loads its value from and
 * saves it into the data row of its column's table, and shows its sidebar text while focused.
 */
public abstract class AbstractInputElement extends JPanel {

    private static final Logger logger = LoggerFactory.getLogger(AbstractInputElement.class);

    /**
     * STANDARD: title above the input, as in the entry masks. STACK: title left of the input, as
     * in one-column screens.
     */
    public enum Mode {
        STANDARD, STACK
    }

    /** Height of one grid row of an entry mask. */
    public static final int ROW_HEIGHT = 62;

    /**
     * Can be null; then there is no controller and no sidebar is shown.
     */
    protected AbstractMainFrame<?> mainFrame = AbstractMainFrame.getMainFrame();

    protected ColumnType columnType;
    protected ApiControllerAccess apiControllerAccess;
    protected JLabel firstLineLabel;
    protected String titleString;
    protected SidebarPanel sidebar;
    /** False while the element is disabled; kept apart from Swing's state of the panel. */
    protected boolean isEnabled = true;
    protected Mode mode = Mode.STANDARD;
    protected int gridX = 1;
    protected int gridY = 1;

    private boolean mandatory;
    private boolean created;
    private boolean multiEdit;
    private boolean rememberValueFieldEnabled = true;
    private JCheckBox rememberValue;
    private JPanel header;
    private final JPanel contentWrapper = new JPanel(new BorderLayout());

    public AbstractInputElement(ColumnType columnType) {
        this.columnType = columnType;
        // A null column type gives an empty title, no mandatory flag and multi edit allowed;
        // getTableName needs a column type.
        this.titleString = columnType == null || columnType.getDisplayName() == null ? "" : columnType.getDisplayName();
        this.mandatory = columnType != null && columnType.isMandatory();
        if (mainFrame != null) {
            apiControllerAccess = mainFrame.getController();
        }
    }

    /**
     * Builds the element, once; later calls return it unchanged.
     *
     * @return this element
     */
    public AbstractInputElement create() {
        // Building twice would duplicate the components and the focus listeners.
        if (created) {
            return this;
        }
        created = true;
        // The controller is fetched again in case the frame did not exist at construction.
        if (apiControllerAccess == null && mainFrame != null) {
            apiControllerAccess = mainFrame.getController();
        }
        removeAll();
        setLayout(new BorderLayout());
        firstLineLabel = new JLabel(titleString);
        header = new JPanel(new BorderLayout());
        header.add(firstLineLabel, BorderLayout.CENTER);
        rememberValue = new JCheckBox(Loc.get("REMEMBER_VALUE"));
        rememberValue.setFont(rememberValue.getFont().deriveFont(Font.PLAIN, 10f));
        rememberValue.setOpaque(false);
        rememberValue.setFocusable(false);
        rememberValue.setToolTipText(Loc.get("REMEMBER_VALUE_TOOLTIP"));
        // The box shows only in STANDARD mode, outside multi edit and unless disabled.
        // setMultiEdit must come before create for this to apply.
        rememberValue.setVisible(rememberValueFieldEnabled && !multiEdit && mode == Mode.STANDARD);
        header.add(rememberValue, BorderLayout.EAST);
        if (mode == Mode.STACK) {
            header.setPreferredSize(new Dimension(220, 30));
            header.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
            add(header, BorderLayout.WEST);
        } else {
            add(header, BorderLayout.NORTH);
        }
        add(contentWrapper, BorderLayout.CENTER);
        // The subclass builds its input here, after the wrapper is placed; listeners are then
        // attached to its components, with null entries skipped.
        createFieldInput();
        for (Component c : getMyFocusableComponents()) {
            if (c != null) {
                c.addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusGained(FocusEvent e) {
                        actionOnFocusGain();
                    }

                    @Override
                    public void focusLost(FocusEvent e) {
                        actionOnFocusLost();
                    }
                });
            }
        }
        // Styled after the input exists, so the mandatory tint also reaches the panels inside it.
        setDefaultStyle(false);
        // An earlier setEnabled(false) only set the flag; the components are disabled now that
        // they exist.
        if (!isEnabled || (multiEdit && !isMultiEditAllowed())) {
            setEnabled(false);
        }
        return this;
    }

    public boolean isCreated() {
        return created;
    }

    /**
     * Builds the input components and passes them to {@link #setContent(JComponent)}.
     */
    protected abstract void createFieldInput();

    /**
     * Writes the value of the element into the data set.
     */
    public abstract void save(DataSetOld data);

    /**
     * Shows the value held in the data set.
     */
    public abstract void load(DataSetOld data);

    /**
     * Empties the input.
     */
    public abstract void clear();

    /**
     * @return the value as stored, e.g. "12" or "2024-05-17"
     */
    public abstract String getStringRepresentation();

    /**
     * @return the components the user types or clicks into
     */
    public abstract ArrayList<Component> getMyFocusableComponents();

    /**
     * @return true if the element holds a value that may be saved
     */
    public abstract boolean isValidInput();

    /**
     * @return the focusable components, e.g. to attach listeners to all of them
     */
    public ArrayList<Component> getFocusableComponents() {
        ArrayList<Component> components = new ArrayList<>();
        for (Component c : getMyFocusableComponents()) {
            if (c != null) {
                components.add(c);
            }
        }
        return components;
    }

    /**
     * Puts the input components below (or beside) the title.
     */
    protected void setContent(JComponent content) {
        contentWrapper.removeAll();
        contentWrapper.add(content, BorderLayout.CENTER);
        contentWrapper.revalidate();
    }

    /**
     * Colours the element and the plain panels inside it, not the inputs.
     */
    protected void colorizeBackground(Color color) {
        setBackground(color);
        colorPanels(this, color);
    }

    private static void colorPanels(Container container, Color color) {
        // Only JPanels and their nested JPanels are coloured; other components and their children
        // keep their colour.
        for (Component c : container.getComponents()) {
            if (c instanceof JPanel) {
                c.setBackground(color);
                colorPanels((Container) c, color);
            }
        }
    }

    /**
     * @return the data row of this element's table in the data set, created if missing
     */
    protected DataRow getDataRow(DataSetOld data) {
        return data.getDataRowForTable(getTableName());
    }

    /**
     * @return the table the column belongs to, e.g. "inputunit"
     */
    public String getTableName() {
        return ColumnHelper.getTableName(columnType.getColumnName());
    }

    public ColumnType getColumnType() {
        return columnType;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        // Before create only the flag changes; create applies the style.
        if (created) {
            setMandatoryStyle(mandatory);
        }
    }

    /**
     * Shows the element as mandatory (tinted, bold title) or not, without changing
     * {@link #isMandatory()}.
     */
    public void setMandatoryStyle(boolean isMandatory) {
        setMandatoryStyle(isMandatory, true);
    }

    public void setMandatoryStyle(boolean isMandatory, boolean updateView) {
        // Nothing is styled before create, since the label does not exist yet.
        if (!created) {
            return;
        }
        colorizeBackground(isMandatory ? Colors.INPUT_FIELD_MANDATORY_BACKGROUND : Colors.INPUT_FIELD_BACKGROUND);
        // The title is inserted into the HTML as it stands.
        firstLineLabel.setText(isMandatory ? "<html><b>" + titleString + "</b></html>" : titleString);
        if (updateView) {
            revalidate();
            repaint();
        }
    }

    /**
     * Frames the element red, e.g. for a missing mandatory value.
     */
    public void setErrorStyle() {
        setBorder(BorderFactory.createLineBorder(Colors.ERROR_COLOR, 2));
        repaint();
    }

    public void setDefaultStyle(boolean updateView) {
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Colors.CONTENT_BACKGROUND, 2),
                BorderFactory.createEmptyBorder(3, 5, 5, 5)));
        setMandatoryStyle(isMandatory(), updateView);
    }

    /**
     * The sidebar shown while the element has the focus.
     */
    public void setSidebar(SidebarPanel sidebar) {
        this.sidebar = sidebar;
    }

    /**
     * A sidebar with the display name of the column and the given text.
     */
    public void setSidebar(String sidebarText) {
        SidebarPanel panel = new SidebarPanel();
        panel.addTitle(titleString);
        panel.addTextBlock(sidebarText);
        setSidebar(panel);
    }

    /**
     * Shows the sidebar of the element.
     */
    public void actionOnFocusGain() {
        if (sidebar != null && mainFrame != null) {
            mainFrame.setSidebar(sidebar);
        }
    }

    /**
     * Removes an error frame once the input is valid.
     */
    public void actionOnFocusLost() {
        // Removes an error frame once the input is valid; invalid input keeps it.
        if (created && isValidInput()) {
            setDefaultStyle(true);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The flag survives until create, which applies it to the components built there.
        isEnabled = enabled;
        super.setEnabled(enabled);
        if (created) {
            for (Component c : getFocusableComponents()) {
                c.setEnabled(enabled);
            }
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setGridX(int gridX) {
        this.gridX = gridX;
    }

    public void setGridY(int gridY) {
        this.gridY = gridY;
    }

    public int getGridX() {
        return gridX;
    }

    public int getGridY() {
        return gridY;
    }

    /**
     * Hides the "remember value" box; the value is then always cleared for a new entry.
     */
    public void setRememberValueFieldDisabled() {
        rememberValueFieldEnabled = false;
        // Works before or after create; create then keeps the box hidden.
        if (rememberValue != null) {
            rememberValue.setSelected(false);
            rememberValue.setVisible(false);
        }
    }

    /**
     * @return true if the user wants the value kept for the next new entry
     */
    public boolean isRememberValueSelected() {
        // A hidden box counts as not selected, so values are always cleared in multi edit, STACK
        // mode or after the box is disabled.
        return rememberValue != null && rememberValue.isVisible() && rememberValue.isSelected();
    }

    /**
     * Readies the element for a new entry: the value is kept if the user asked to remember it (and
     * remembered values are not to be ignored), otherwise it is cleared.
     */
    public void prepareForNewEntry(boolean ignoreRememberValues) {
        if (ignoreRememberValues || !isRememberValueSelected()) {
            clear();
        }
        setDefaultStyle(true);
    }

    /**
     * Marks the element as part of a mask that edits several entries at once.
     */
    public void setMultiEdit(boolean multiEdit) {
        this.multiEdit = multiEdit;
        // After create only the change to multi edit is applied; setting it false neither shows
        // the box nor enables the element again.
        if (created && multiEdit) {
            rememberValue.setVisible(false);
            if (!isMultiEditAllowed()) {
                setEnabled(false);
            }
        }
    }

    public boolean isMultiEdit() {
        return multiEdit;
    }

    public boolean isMultiEditAllowed() {
        return columnType == null || columnType.isMultiEditAllowed();
    }

    /**
     * @return true if the element holds a value; empty fields are left out when several entries are
     *         edited at once
     */
    public boolean hasData() {
        String value = getStringRepresentation();
        // null, "" and "-1" all count as no value.
        return value != null && !value.isEmpty() && !value.equals("-1");
    }

    /**
     * Loads the offered values again, e.g. after a code table changed.
     */
    public void reload() {
    }

    /**
     * The same as {@link #reload()}.
     */
    public void reloadInputField() {
        reload();
    }

    /**
     * @return the elements whose state depends on this one; they are saved and cleared with it
     */
    public ArrayList<AbstractInputElement> getDirectDependInputFields() {
        return new ArrayList<>();
    }

    /**
     * @return the values the entries of the loaded project hold in the column; none if they cannot
     *         be read
     */
    protected ArrayList<String> getProjectValues(ColumnType column) {
        try {
            // A missing login, a failed statement or no loaded project is logged and gives an
            // empty list.
            return apiControllerAccess.getInputUnitInformation(column, apiControllerAccess.getCurrentProject().getProjectKey());
        } catch (NotLoggedInException | StatementNotExecutedException | NotLoadedException e) {
            logger.error("Exception", e);
            return new ArrayList<>();
        }
    }

    /**
     * @return the keys as text, e.g. "12-1,13-1"
     */
    protected static String toText(List<Key> keys) {
        StringBuilder text = new StringBuilder();
        for (Key key : keys) {
            // The comma goes only between keys: (12,1) and (13,1) give "12-1,13-1", and an empty
            // list gives "".
            text.append(text.length() == 0 ? "" : ",").append(key.getID()).append('-').append(key.getDBID());
        }
        return text.toString();
    }

    /**
     * @return the value as stored
     */
    @Override
    public String toString() {
        // Before create the subclass is not asked, as its components are not built yet; null also
        // becomes "".
        String value = created ? getStringRepresentation() : "";
        return value == null ? "" : value;
    }
}
