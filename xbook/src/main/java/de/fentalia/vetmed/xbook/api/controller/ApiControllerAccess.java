package de.fentalia.vetmed.xbook.api.controller;

import de.fentalia.vetmed.xbook.api.datatype.CodeTableHashMap;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.util.ArrayList;

/**
 * What input fields and import values may ask the controller: the loaded project, the database
 * and the values of code tables and of the project.
 */
public interface ApiControllerAccess {

    ProjectDataSet getCurrentProject() throws NotLoadedException;

    String getDbName();

    /**
     * The values of the code table of the column, by id.
     */
    CodeTableHashMap getHashedCodeTableEntries(ColumnType column) throws NotLoggedInException, StatementNotExecutedException;

    /**
     * The values of the column that the entries of the project use.
     */
    ArrayList<String> getInputUnitInformation(ColumnType column, Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NotLoadedException;

    /**
     * The values of the hierarchic code table of the column directly below the parent ("0" for the
     * top level), by id.
     */
    CodeTableHashMap getCodeTableChildren(ColumnType column, String parentId) throws NotLoggedInException, StatementNotExecutedException;

    /**
     * The ids of a value of a hierarchic code table and of all its parents.
     */
    ArrayList<String> getMultiComboBoxDataParents(String tableName, String id) throws NotLoggedInException, StatementNotExecutedException;
}
