/*
 * Maps a cell's text to the id of a code table entry for this column. Blank cells give "-1", and
 * text with no matching entry raises an ImportException. The table is fetched from the controller
 * on the first lookup and kept by this instance, so later rows reuse it without another query.
 */
package de.fentalia.vetmed.excabook.importer.values;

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
     * Stays null until a fetch succeeds; after a failed fetch it is still null, so the next lookup
     * tries again.
     */
    private CodeTableHashMap cachedCodeTableEntries;

    public EBComboIdImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller) {
        super(evaluator, columnType, headlineName);
        this.controller = controller;
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        String value = getCellValue(row);
        // Blank cells skip the lookup and are stored as "-1".
        if (StringUtils.isBlank(value)) {
            return "-1";
        }
        String id = convertValueToId(value);
        // A null result means either that no entry matched or that the table could not be loaded;
        // both are reported as a missing thesaurus entry.
        if (id == null) {
            throw new ImportException(Loc.get("MISSING_THESAURUS", value, getRowNum(row), headlineName));
        }
        return id;
    }

    protected String convertValueToId(String value) {
        if (cachedCodeTableEntries == null) {
            try {
                cachedCodeTableEntries = controller.getHashedCodeTableEntries(columnType);
            } catch (NotLoggedInException | StatementNotExecutedException e) {
                // The failure is logged and shown in the footer instead of being thrown, which
                // leaves the cache null.
                logger.error("Exception", e);
                Footer.displayError(e.getMessage());
            }
        }
        if (cachedCodeTableEntries == null) {
            return null;
        }
        return cachedCodeTableEntries.convertStringToIdAsString(value);
    }
}
