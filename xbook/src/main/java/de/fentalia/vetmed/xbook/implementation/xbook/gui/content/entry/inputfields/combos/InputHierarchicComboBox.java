package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.framework.swing.component.HierarchicComboBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;

import java.awt.Component;
import java.util.ArrayList;

/**
 * Choice of a value of a hierarchic code table, one box per level; the id of the deepest choice is
 * stored ("-1" for none).
 */
public class InputHierarchicComboBox extends AbstractInputElement {

    protected HierarchicComboBox dynamicComboBox;
    protected int comboHeight = 25;
    protected ArrayList<HierarchicComboBox.Box> allComboBoxes = new ArrayList<>();
    protected String[] labels;

    public InputHierarchicComboBox(ColumnType columnType) {
        super(columnType);
    }

    /**
     * The names of the levels, shown beside the boxes; as many boxes as labels are always shown.
     */
    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void setComboHeight(int comboHeight) {
        this.comboHeight = comboHeight;
        // Before the boxes are built, the height is only kept and is applied when they are built.
        if (dynamicComboBox != null) {
            dynamicComboBox.setComboHeight(comboHeight);
        }
    }

    public int getNumberOfAlwaysDisplayedBoxes() {
        // Without labels, one box is always shown.
        return labels == null ? 1 : labels.length;
    }

    /**
     * @return the boxes, built on the first call
     */
    public HierarchicComboBox getDynamicComboBox(boolean orderByValue, String[] labels) {
        // The boxes are built once. Later calls ignore their arguments, and allComboBoxes only
        // receives the boxes that exist at this point.
        if (dynamicComboBox == null) {
            dynamicComboBox = newDynamicComboBox(orderByValue, labels);
            dynamicComboBox.setComboHeight(comboHeight);
            dynamicComboBox.setNumberOfAlwaysDisplayedBoxes(getNumberOfAlwaysDisplayedBoxes());
            allComboBoxes.addAll(dynamicComboBox.getAllBoxes());
        }
        return dynamicComboBox;
    }

    protected HierarchicComboBox newDynamicComboBox(boolean orderByValue, String[] labels) {
        return new HierarchicComboBox(apiControllerAccess, columnType, orderByValue, labels);
    }

    @Override
    protected void createFieldInput() {
        // Values are ordered by value.
        setContent(getDynamicComboBox(true, labels));
    }

    /**
     * Chooses the value with the id, together with its parents.
     */
    public void setSelectedValue(String id) {
        // Builds the boxes first, so an id can be set before the input is shown.
        create();
        dynamicComboBox.setSelectedId(id);
    }

    @Override
    public void load(DataSetOld data) {
        // Requires the boxes to be built.
        dynamicComboBox.setSelectedId(getDataRow(data).get(columnType));
    }

    @Override
    public void save(DataSetOld data) {
        getDataRow(data).put(columnType, getStringRepresentation());
    }

    @Override
    public void clear() {
        dynamicComboBox.clear();
    }

    @Override
    public String getStringRepresentation() {
        // Before the boxes are built, and with no choice, NO_ID is stored.
        String id = dynamicComboBox == null ? null : dynamicComboBox.getSelectedId();
        return id == null ? InputComboIdSearchBox.NO_ID : id;
    }

    /**
     * The boxes are rebuilt with every choice; the panel holding them passes their focus events on
     * to its own listeners, so listeners are added to the panel.
     */
    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        ArrayList<Component> components = new ArrayList<>();
        components.add(dynamicComboBox);
        return components;
    }

    @Override
    public boolean isValidInput() {
        // Requires the boxes to be built. No choice is invalid.
        return dynamicComboBox.getSelectedId() != null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Once the boxes are built, they are enabled and disabled together with the input.
        if (dynamicComboBox != null) {
            dynamicComboBox.setEnabled(enabled);
        }
    }
}
