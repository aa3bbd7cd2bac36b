/*
 * Resolves a cell written as a path of code table values separated by '>' to the single id of the
 * matching hierarchical entry. The path parts go to the code table manager reached through the
 * controller. No match, or more than one, raises an ImportException; blank cells give "-1".
 */
package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.controller.ApiControllerAccess;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBHierarchicComboImportValue extends EBComboIdImportValue {

    private static final Logger logger = LoggerFactory.getLogger(EBHierarchicComboImportValue.class);

    public EBHierarchicComboImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller) {
        super(evaluator, columnType, headlineName, controller);
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        String value = getCellValue(row);
        if (StringUtils.isBlank(value)) {
            return "-1";
        }
        return getIdForValues(split('>', value), getRowNum(row));
    }

    protected String getIdForValues(String[] values, int rowNumber) throws ImportException {
        try {
            // The controller must be an EBController, otherwise this cast throws a
            // ClassCastException.
            ArrayList<String> ids = ((EBController) controller).getLocalManager().getCodeTableManager().getHierarchicIdsByValues(columnType.getConnectedTableName(), values);
            if (ids.isEmpty()) {
                // The message joins the parts again with " > ", so parts [A, B] are shown as "A >
                // B".
                throw new ImportException(Loc.get("MISSING_THESAURUS", String.join(" > ", Arrays.asList(values)), rowNumber, headlineName));
            } else if (ids.size() > 1) {
                throw new ImportException(Loc.get("FOUND_MULTIPLE_THESAURUS", String.join(" > ", Arrays.asList(values)), rowNumber, headlineName));
            } else {
                return ids.get(0);
            }
        } catch (StatementNotExecutedException | NotLoggedInException e) {
            logger.error("Exception", e);
            return "-1";
        }
    }
}
