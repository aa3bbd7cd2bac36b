/*
 * Column importer for whole numbers: a non-blank cell must parse with Integer.parseInt, and a
 * blank cell yields "-1" instead, which the single linked-id importer treats as no value.
 */
package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class EBIntegerImportValue extends EBImportValue
{

    // <editor-fold defaultstate="collapsed" desc="Constructor">

    public EBIntegerImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName)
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
            this.checkValueForInteger(value, row);
            // The text is returned as read, not normalized: "12" passes, while "12.5" or "1 000"
            // throws WRONG_INTEGER_VALUE.
            return value;
        }
        else
            return "-1";
    }

    // <editor-fold defaultstate="collapsed" desc="Check value">

    protected void checkValueForInteger(String value, Row row) throws ImportException
    {
        // Parsing serves only as a check; the parsed number is discarded.
        try
        { Integer.parseInt(value); }
        catch (NumberFormatException e)
        {
            throw new ImportException(Loc.get("WRONG_INTEGER_VALUE", value, this.getRowNum(row), this.headlineName));
        }
    }

    // </editor-fold>

    // </editor-fold>
}
