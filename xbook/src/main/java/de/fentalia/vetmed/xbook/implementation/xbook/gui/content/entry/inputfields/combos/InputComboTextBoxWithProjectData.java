package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A text input with a list of values that the project holds in another column, e.g. the names of
 * its coworkers.
 */
public class InputComboTextBoxWithProjectData extends InputComboTextBox {

    private static final Logger logger = LoggerFactory.getLogger(InputComboTextBoxWithProjectData.class);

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
        try {
            return apiControllerAccess.getInputUnitInformation(dataFromColumnType, apiControllerAccess.getCurrentProject().getProjectKey());
        } catch (NotLoggedInException | StatementNotExecutedException | NotLoadedException e) {
            logger.error("Exception", e);
            return new ArrayList<>();
        }
    }
}
