/*
 * Validates a photo column that cross-links to another entry. When its cell is filled, the row's
 * motive type must be one of three accepted values. Otherwise an ImportException names the motive
 * type, the column headline and the row number. Only a row passing this test reaches the inherited
 * cross-link check.
 */
package de.fentalia.vetmed.excabook.importer.values.photo;

import de.fentalia.vetmed.excabook.importer.objects.EBEntryImportObject;
import de.fentalia.vetmed.excabook.importer.values.EBCrossLinkedImportValue;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBFeaturePhotoImportValue extends EBCrossLinkedImportValue {

    private final EBMotiveTypeImportValue motiveTypeImportValue;

    public EBFeaturePhotoImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, EBEntryImportObject linkedEntryImportObject, AbstractCrossLinkedManager crossLinkedManager, EBMotiveTypeImportValue motiveTypeImportValue) {
        super(evaluator, columnType, headlineName, linkedEntryImportObject, crossLinkedManager);
        this.motiveTypeImportValue = motiveTypeImportValue;
    }

    @Override
    public String checkValue(Row row) throws ImportException {
        final String motiveType = motiveTypeImportValue.getCellValue(row);
        // Blank cells skip the motive check entirely. A filled cell with "Befundübersicht" passes,
        // while one with "Fundfoto" throws. Matching is exact, so other casing or extra spaces
        // fail.
        if (!StringUtils.isBlank(this.getCellValue(row)) &&
                !motiveType.equals("Befundfoto") && !motiveType.equals("Befundübersicht") && !motiveType.equals("Arbeitsfoto/Sonst")) {
            throw new ImportException(Loc.get("WRONG_MOTIVE_TYPE_CONNECTION",motiveType,headlineName,getRowNum(row)));
        }
        // Reached for blank cells as well, so the inherited check alone rules on empty values.
        return super.checkValue(row);
    }
}
