/*
 * Converts drying-impregnation records between the "drying_impregnation" row of an EntryDataSet,
 * the entity and an export row. Reading copies text columns as they are and parses the others with
 * the inherited helpers into integers, doubles and dates. The drying method and atmosphere become
 * code-table objects only when their stored value passes isValueValid. Both public write methods
 * go through one private routine, which writes the plain columns first and then the two code-table
 * columns. A boolean flag decides whether those two columns are filled by id (true) or by value
 * (false). The export row carries the plain fields only.
 */
package com.soldaza.carebook.database.services.mapper;

import com.soldaza.carebook.CBDryingImpregnation;
import com.soldaza.carebook.code_tables.CBDryingAtmosphere;
import com.soldaza.carebook.code_tables.CBDryingMethod;
import com.soldaza.carebook.database.managers.tables.CBDryingImpregnationTableManager;

import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;

public class CBDryingImpregnationMapper extends CBMapper<CBDryingImpregnation> {
    
	@Override
	public CBDryingImpregnation mapFromDataSetToEntity(EntryDataSet dataSet) {
		// Every column below is read from this single row, so the data set must already hold a row
		// for this table.
		DataRow dataRow = dataSet.getDataRowForTable("drying_impregnation");
		
		CBDryingImpregnation entity = new CBDryingImpregnation();
        setStandardValues(entity, dataSet);
        
        // The ID column becomes the entity id, while DATABASE_ID becomes its version. A missing or
        // empty DATABASE_ID skips the setter, so the version keeps whatever value a new entity
        // starts with.
        entity.setId(getIntegerFromString(dataRow.get(CBDryingImpregnationTableManager.ID)));
        if (dataRow.get(CBDryingImpregnationTableManager.DATABASE_ID) != null 
        		&& !dataRow.get(CBDryingImpregnationTableManager.DATABASE_ID).isEmpty()) {
            entity.setVersion(getIntegerFromString(dataRow.get(CBDryingImpregnationTableManager.DATABASE_ID)));
        }
        
        entity.setFind(dataRow.get(CBDryingImpregnationTableManager.FIND));
        entity.setDryingAgent(dataRow.get(CBDryingImpregnationTableManager.DRYING_AGENT));
        entity.setComments(dataRow.get(CBDryingImpregnationTableManager.COMMENTS));
        // Weight and weight loss are parsed as doubles, the datalogger number as an integer, and
        // the from/to columns as dates.
        entity.setWeight(getDoubleFromString(dataRow.get(CBDryingImpregnationTableManager.WEIGHT)));
        entity.setDataloggerNr(getIntegerFromString(dataRow.get(CBDryingImpregnationTableManager.DATALOGGER_NR)));
        entity.setWeightLoss(getDoubleFromString(dataRow.get(CBDryingImpregnationTableManager.WEIGHT_LOSS)));
        entity.setFrom(getDateFromString(dataRow.get(CBDryingImpregnationTableManager.FROM)));
        entity.setTo(getDateFromString(dataRow.get(CBDryingImpregnationTableManager.TO)));
        
        // An invalid or absent method value leaves the entity's drying method unset rather than
        // wrapping the raw string.
        if (isValueValid(dataRow.get(CBDryingImpregnationTableManager.METHOD))) {
        	entity.setDryingMethod(new CBDryingMethod(dataRow.get(CBDryingImpregnationTableManager.METHOD)));
        }
        
        if (isValueValid(dataRow.get(CBDryingImpregnationTableManager.ATMOSPHERE))) {
        	entity.setDryingAtmosphere(new CBDryingAtmosphere(dataRow.get(CBDryingImpregnationTableManager.ATMOSPHERE)));
        }
        
        return entity;
	}

	/**
	 * The flag is false, so the method and atmosphere columns are filled by value.
	 */
	@Override
	public void mapFromEntityToDataSetWithValues(CBDryingImpregnation entity, EntryDataSet dataSet) {
		mapFromEntityToDataSet(entity, dataSet, false);
	}

	@Override
	public void mapFromEntityToDataSetWithIds(CBDryingImpregnation entity, EntryDataSet dataSet) {
		mapFromEntityToDataSet(entity, dataSet, true);
	}

	/**
	 * Only the eight plain fields are exported. Method, atmosphere, id and version are not written
	 * to the export row.
	 */
	@Override
	public void mapFromEntityToExportRowWithValues(CBDryingImpregnation entity, ExportRow exportRow) {
		addValueToExportRow(exportRow, CBDryingImpregnationTableManager.FIND, entity.getFind());
        addValueToExportRow(exportRow, CBDryingImpregnationTableManager.DRYING_AGENT, entity.getDryingAgent());
        addValueToExportRow(exportRow, CBDryingImpregnationTableManager.COMMENTS, entity.getComments());
        addValueToExportRow(exportRow, CBDryingImpregnationTableManager.WEIGHT, entity.getWeight());
        addValueToExportRow(exportRow, CBDryingImpregnationTableManager.DATALOGGER_NR, entity.getDataloggerNr());
        addValueToExportRow(exportRow, CBDryingImpregnationTableManager.WEIGHT_LOSS, entity.getWeightLoss());
        addValueToExportRow(exportRow, CBDryingImpregnationTableManager.FROM, entity.getFrom());
        addValueToExportRow(exportRow, CBDryingImpregnationTableManager.TO, entity.getTo());
	}
	
	/**
	 * Writes the same eight plain columns that the export uses. Id, version and the code-table
	 * columns are not touched here.
	 */
	private void mapStandardValuesFromEntityToDataSet(CBDryingImpregnation entity, EntryDataSet dataSet) {
		DataRow dataRow = dataSet.getDataRowForTable("drying_impregnation");
		
        fillDataRow(dataRow, CBDryingImpregnationTableManager.FIND, entity.getFind());
        fillDataRow(dataRow, CBDryingImpregnationTableManager.DRYING_AGENT, entity.getDryingAgent());
        fillDataRow(dataRow, CBDryingImpregnationTableManager.COMMENTS, entity.getComments());
        fillDataRow(dataRow, CBDryingImpregnationTableManager.WEIGHT, entity.getWeight());
        fillDataRow(dataRow, CBDryingImpregnationTableManager.DATALOGGER_NR, entity.getDataloggerNr());
        fillDataRow(dataRow, CBDryingImpregnationTableManager.WEIGHT_LOSS, entity.getWeightLoss());
        fillDataRow(dataRow, CBDryingImpregnationTableManager.FROM, entity.getFrom());
        fillDataRow(dataRow, CBDryingImpregnationTableManager.TO, entity.getTo());
	}
	
	/**
	 * The plain columns are written first and the code-table columns second, both into the same
	 * table row. The id flag reaches only the two code-table fillDataRow calls: for example,
	 * WithIds passes true, so the method column is filled by id.
	 */
	private void mapFromEntityToDataSet(CBDryingImpregnation entity, EntryDataSet dataSet, boolean id) {
		mapStandardValuesFromEntityToDataSet(entity, dataSet);
        
		DataRow dataRow = dataSet.getDataRowForTable("drying_impregnation");
        fillDataRow(dataRow, CBDryingImpregnationTableManager.METHOD, entity.getDryingMethod(), id);
        fillDataRow(dataRow, CBDryingImpregnationTableManager.ATMOSPHERE, entity.getDryingAtmosphere(), id);
	}
}
