package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

import java.util.ArrayList;

/**
 * A text input with a list of values that the project holds in another column, e.g. the names of
 * its coworkers.
 */
public class InputComboTextBoxWithProjectData extends InputComboTextBox {

    /**
     * The column the offered values come from; the text is still stored under columnType.
     */
    private final ColumnType dataFromColumnType;

    public InputComboTextBoxWithProjectData(ColumnType columnType, ColumnType dataFromColumnType) {
        super(columnType);
        this.dataFromColumnType = dataFromColumnType;
    }

    public ColumnType getDataFromColumnType() {
        return dataFromColumnType;
    }

    @Override
    public ArrayList<String> getData() {
        // Offers the values used in the other column, while the text is saved under columnType.
        return getProjectValues(dataFromColumnType);
    }
}
