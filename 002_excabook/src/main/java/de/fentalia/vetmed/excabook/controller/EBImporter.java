/*
 * Hooks into AbstractImporter without dependencies or sheet definitions, both returned as null,
 * and isValidValueForColumn rejects every value for every column. The controller is passed
 * straight to the superclass.
 */
package de.fentalia.vetmed.excabook.controller;

import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.importer2.AbstractImporter;
import de.fentalia.vetmed.xbook.implementation.xbook.importer2.filewrapper.dependencies.Dependencies;

import java.util.HashMap;

public class EBImporter extends AbstractImporter
{

    public EBImporter(AbstractController controller)
    {
        super(controller);
    }

    @Override
    protected Dependencies getDependencies()
    {
        return null;
    }

    @Override
    protected HashMap<String, HashMap<String, ColumnInformation>> getSheets()
    {
        return null;
    }

    @Override
    protected boolean isValidValueForColumn(String contents, String columnName)
    {
        return false;
    }
}
