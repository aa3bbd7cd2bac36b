/*
 * Maps a spreadsheet cell holding a thesaurus text to the id stored for that entry.
 * checkValueForDataType turns a blank cell into "-1" and otherwise asks convertValueToId, which
 * loads the code table for the column type once per instance and then resolves each text in
 * memory. A null id, whether the text is unknown or the table could not be loaded, becomes an
 * import error naming the value, row and column.
 */
package de.fentalia.vetmed.excabook.import_export.values;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.controller.ApiControllerAccess;
import de.fentalia.vetmed.xbook.api.datatype.CodeTableHashMap;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBComboIdImportValue extends EBImportValue {

    private static final Logger logger = LoggerFactory.getLogger(EBComboIdImportValue.class);

    protected final ApiControllerAccess controller;
    /**
     * Stays null until the first successful load and is never reloaded afterwards, so every later
     * row of this column reuses the same table.
     */
    private CodeTableHashMap cachedCodeTableEntries;

    public EBComboIdImportValue(FormulaEvaluator formulaEvaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller) {
        // Without an explicit description the column is described as "Thesaurus".
        this(formulaEvaluator, columnType, headlineName, controller, "Thesaurus");
    }

    public EBComboIdImportValue(FormulaEvaluator formulaEvaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller, String columnDescription) {
        super(formulaEvaluator, columnType, headlineName, columnDescription);
        this.controller = controller;
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        String value = getCellValue(row);
        if (StringUtils.isBlank(value)) {
            return "-1";
        }

        String id = convertValueToId(value);
        if (id == null) {
            throw new ImportException(Loc.get("MISSING_THESAURUS", value, getRowNum(row), headlineName));
        }

        return id;
    }

    protected String convertValueToId(String value) {
        // A failed load leaves the cache null, so the next row tries again; this call returns
        // null, which the caller reports as a missing thesaurus entry.
        if (cachedCodeTableEntries == null) {
            try {
                cachedCodeTableEntries = controller.getHashedCodeTableEntries(columnType);
            } catch (NotLoggedInException | StatementNotExecutedException e) {
                logger.error("Exception", e);
                Footer.displayError(e.getMessage());
                return null;
            }
        }
        return cachedCodeTableEntries.convertStringToIdAsString(value);
    }
}
