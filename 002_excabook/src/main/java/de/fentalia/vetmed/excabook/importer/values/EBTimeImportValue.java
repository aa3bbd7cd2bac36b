/*
 * Column importer for times: a non-blank value must be an integer once all colons are removed and
 * is returned as read, while a blank cell yields "00:00:00".
 */
package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBTimeImportValue extends EBImportValue
{

    // <editor-fold defaultstate="collapsed" desc="Constructor">

    public EBTimeImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName)
    {
        super(evaluator, columnType, headlineName);
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Methods">

    @Override
    protected String checkValueForDataType(Row row) throws ImportException
    {
        String value = this.getCellValue(row);
        if (StringUtils.isNotBlank(value))
        {
            // Example: "08:30:00" becomes "083000" and passes, while "8.30" or "8 h" throws
            // WRONG_TIME_VALUE.
            try
            { Integer.parseInt(value.replace(":", "")); }
            catch (NumberFormatException e)
            {
                throw new ImportException(Loc.get("WRONG_TIME_VALUE", value, this.getRowNum(row), this.headlineName));
            }
            return value;
        }
        else
            return "00:00:00";
    }

    // </editor-fold>
}
