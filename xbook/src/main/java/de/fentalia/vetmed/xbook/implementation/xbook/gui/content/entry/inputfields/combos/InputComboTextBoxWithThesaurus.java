package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A text input whose value is chosen from the code table (thesaurus) connected to the column; the
 * text of the value is stored. Other text is not accepted unless allowed.
 */
public class InputComboTextBoxWithThesaurus extends InputComboTextBox {

    private static final Logger logger = LoggerFactory.getLogger(InputComboTextBoxWithThesaurus.class);

    public InputComboTextBoxWithThesaurus(ColumnType columnType) {
        super(columnType);
        // Text not in the code table is removed with a warning on focus loss.
        // setCustomInputAllowed(true) lifts this.
        customInputAllowed = false;
    }

    @Override
    public ArrayList<String> getData() {
        try {
            return new ArrayList<>(apiControllerAccess.getHashedCodeTableEntries(columnType).values());
        } catch (NotLoggedInException | StatementNotExecutedException e) {
            logger.error("Exception", e);
            return new ArrayList<>();
        }
    }
}
