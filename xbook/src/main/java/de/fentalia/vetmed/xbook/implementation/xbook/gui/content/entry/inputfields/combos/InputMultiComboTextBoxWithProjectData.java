package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

import java.util.ArrayList;

/**
 * An input of several values chosen from what the project holds in another column, e.g. the names
 * of its coworkers.
 */
public class InputMultiComboTextBoxWithProjectData extends InputMultiComboTextBox {

    private final ColumnType dataFromColumnType;

    public InputMultiComboTextBoxWithProjectData(ColumnType columnType, ColumnType dataFromColumnType, String tableName) {
        super(columnType, tableName);
        this.dataFromColumnType = dataFromColumnType;
    }

    public ColumnType getDataFromColumnType() {
        return dataFromColumnType;
    }

    /**
     * Values are offered from dataFromColumnType but saved under columnType.
     */
    @Override
    public ArrayList<String> getData() {
        return getProjectValues(dataFromColumnType);
    }
}
