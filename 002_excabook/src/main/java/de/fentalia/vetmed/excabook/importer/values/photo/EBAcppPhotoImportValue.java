/*
 * Validates an import row's photo column whose values link one way to another entry. A filled cell
 * is accepted only when the same row's motive type reads exactly "Arbeitsfoto/Sonst". Any other
 * motive type throws before the inherited cross-link check runs.
 */
package de.fentalia.vetmed.excabook.importer.values.photo;

import de.fentalia.vetmed.excabook.importer.objects.EBEntryImportObject;
import de.fentalia.vetmed.excabook.importer.values.EBUnidirectionalCrossLinkedImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBAcppPhotoImportValue extends EBUnidirectionalCrossLinkedImportValue {
    /**
     * Separate column value whose cell in the current row decides whether this column may be
     * filled at all.
     */
    private final EBMotiveTypeImportValue motiveTypeImportValue;

    public EBAcppPhotoImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, EBEntryImportObject linkedEntryImportObject, AbstractCrossLinkedManager crossLinkedManager, EBMotiveTypeImportValue motiveTypeImportValue) {
        super(evaluator, columnType, headlineName, linkedEntryImportObject, crossLinkedManager);
        this.motiveTypeImportValue = motiveTypeImportValue;
    }

    @Override
    public String checkValue(Row row) throws ImportException {
        final String motiveType = motiveTypeImportValue.getCellValue(row);
        // A blank cell passes whatever the motive type is. A filled cell with motive type
        // "Fundfoto" throws. The comparison is exact and case-sensitive.
        if (!StringUtils.isBlank(this.getCellValue(row)) && !motiveType.equals("Arbeitsfoto/Sonst")) {
            throw new ImportException(Loc.get("WRONG_MOTIVE_TYPE_CONNECTION",motiveType,headlineName,getRowNum(row)));
        }
        return super.checkValue(row);
    }
}
