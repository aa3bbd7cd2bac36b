/*
 * Column importer that maps a cell to one of the three state ids of IYesNoField.State and throws
 * WRONG_YES_NO_VALUE for any other text.
 */
package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.gui.content.entry.inputfields.miscellaneous.IYesNoField;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBYesNoImportValue extends EBImportValue
{
    // <editor-fold defaultstate="collapsed" desc="Constructor">

    public EBYesNoImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName)
    {
        super(evaluator, columnType, headlineName);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">

    @Override
    protected String checkValueForDataType(Row row) throws ImportException
    {
        String none = IYesNoField.State.NONE.getId();
        String yes = IYesNoField.State.YES.getId();
        String no = IYesNoField.State.NO.getId();
        String value = this.getCellValue(row);
        // Any empty value is stored as 'none'.
        if (StringUtils.isBlank(value) || none.equals(value))
            return none;

        // Yes is tested before no. Each accepts the localized word or the English word in any
        // case, or the state id exactly, so "YES" and "yes" both give the yes id.
        if (Loc.get("YES").equalsIgnoreCase(value) || "Yes".equalsIgnoreCase(value) || yes.equals(value))
            return yes;
        if (Loc.get("NO").equalsIgnoreCase(value) || "No".equalsIgnoreCase(value) || no.equals(value))
            return no;
        // Text such as "maybe" matches none of these forms and stops the import.
        throw new ImportException(Loc.get("WRONG_YES_NO_VALUE", value, this.getRowNum(row), this.headlineName));
    }
    // </editor-fold>
}
