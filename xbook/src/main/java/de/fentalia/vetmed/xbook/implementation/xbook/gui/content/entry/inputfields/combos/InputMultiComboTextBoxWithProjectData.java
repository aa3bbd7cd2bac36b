package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An input of several values chosen from what the project holds in another column, e.g. the names
 * of its coworkers.
 */
public class InputMultiComboTextBoxWithProjectData extends InputMultiComboTextBox {

    private static final Logger logger = LoggerFactory.getLogger(InputMultiComboTextBoxWithProjectData.class);

    private final ColumnType dataFromColumnType;

    public InputMultiComboTextBoxWithProjectData(ColumnType columnType, ColumnType dataFromColumnType, String tableName) {
        super(columnType, tableName);
        this.dataFromColumnType = dataFromColumnType;
    }

    public ColumnType getDataFromColumnType() {
        return dataFromColumnType;
    }

    @Override
    public ArrayList<String> getData() {
        try {
            return apiControllerAccess.getInputUnitInformation(dataFromColumnType, apiControllerAccess.getCurrentProject().getProjectKey());
        } catch (NotLoggedInException | StatementNotExecutedException | NotLoadedException e) {
            logger.error("Exception", e);
            return new ArrayList<>();
        }
    }
}
