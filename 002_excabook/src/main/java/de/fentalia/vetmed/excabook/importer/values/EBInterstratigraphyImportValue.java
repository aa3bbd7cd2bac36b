/*
 * Linked-ids column for interstratigraphy links. It keeps the semicolon-separated id parsing and
 * checks of EBLinkedIdsImportValue and adds nothing to the data set itself. It carries the manager
 * and hierarchy given at construction so that callers can read them back through the two getters.
 */
package de.fentalia.vetmed.excabook.importer.values;

import de.fentalia.vetmed.excabook.importer.objects.EBEntryImportObject;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInterstratigraphyManager;

import org.apache.poi.ss.usermodel.FormulaEvaluator;

public class EBInterstratigraphyImportValue extends EBLinkedIdsImportValue
{
    private final AbstractInterstratigraphyManager interstratigraphyManager;
    private final AbstractInterstratigraphyManager.Hierarchy hierarchy;

    // <editor-fold defaultstate="collapsed" desc="Constructor">

    public EBInterstratigraphyImportValue(FormulaEvaluator evaluator, ColumnType columnType, String headlineName, EBEntryImportObject entryImportObject, AbstractInterstratigraphyManager interstratigraphyManager, AbstractInterstratigraphyManager.Hierarchy hierarchy)
    {
        // The given entry import object becomes the linked sheet whose ids this column's cells
        // refer to.
        super(evaluator, columnType, headlineName, entryImportObject);
        this.interstratigraphyManager = interstratigraphyManager;
        this.hierarchy = hierarchy;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">

    public AbstractInterstratigraphyManager getInterstratigraphyManager()
    {
        return interstratigraphyManager;
    }
    public AbstractInterstratigraphyManager.Hierarchy getHierarchy()
    {
        return hierarchy;
    }
    // </editor-fold>
}
