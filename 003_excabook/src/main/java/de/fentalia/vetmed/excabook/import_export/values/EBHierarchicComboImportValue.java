/*
 * Resolves a hierarchical thesaurus path written in one cell, levels separated by ">", to the id
 * of the single matching entry. checkValueForDataType returns "-1" for a blank cell and otherwise
 * passes the split levels to getIdForValues, which asks the code table manager for the ids
 * matching the whole path in the column's connected table. The controller must be an EBController,
 * since the lookup goes through its local manager.
 */
package de.fentalia.vetmed.excabook.import_export.values;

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

    public EBHierarchicComboImportValue(FormulaEvaluator formulaEvaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller) {
        this(formulaEvaluator, columnType, headlineName, controller, "");
    }

    public EBHierarchicComboImportValue(FormulaEvaluator formulaEvaluator, ColumnType columnType, String headlineName, ApiControllerAccess controller, String columnDescription) {
        super(formulaEvaluator, columnType, headlineName, controller, columnDescription);
    }

    @Override
    protected String checkValueForDataType(Row row) throws ImportException {
        String value = getCellValue(row);
        if (StringUtils.isBlank(value)) {
            return "-1";
        }

        return getIdForValues(split(">", value), getRowNum(row));
    }

    protected String getIdForValues(String[] values, int rowNumber) throws ImportException {
        try {
            ArrayList<String> ids = ((EBController) controller).getLocalManager().getCodeTableManager().getHierarchicIdsByValues(columnType.getConnectedTableName(), values);

            // Exactly one id must match: none means the path is unknown, more than one means it is
            // ambiguous, and both stop the row with the levels rejoined by " > " in the message.
            if (ids.isEmpty()) {
                throw new ImportException(Loc.get("MISSING_THESAURUS", String.join(" > ", Arrays.asList(values)), rowNumber, headlineName));
            } else if (ids.size() > 1) {
                throw new ImportException(Loc.get("FOUND_MULTIPLE_THESAURUS", String.join(" > ", Arrays.asList(values)), rowNumber, headlineName));
            }
            return ids.get(0);
        } catch (StatementNotExecutedException | NotLoggedInException e) {
            logger.error("Exception", e);
            // Database and login failures keep only their message in the import error.
            throw new ImportException(e.getMessage());
        }
    }
}
