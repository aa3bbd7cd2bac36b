/*
 * Converts watering records between the "watering" row of an EntryDataSet, the entity and an
 * export row. Reading copies the text columns and parses the others into integers, doubles and
 * dates, and it takes the id and version from the ID and DATABASE_ID columns. Writing and export
 * use the same twelve value columns in the same order, and neither one writes the id or the
 * version. There are no code-table columns, so both public write methods reach the same private
 * routine and write identical columns.
 */
package com.soldaza.carebook.database.services.mapper;

import com.soldaza.carebook.CBWatering;
import com.soldaza.carebook.database.managers.tables.CBWateringTableManager;

import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;

public class CBWateringMapper extends CBMapper<CBWatering> {

	@Override
	public CBWatering mapFromDataSetToEntity(EntryDataSet dataSet) {
        // Every column is read from this one row, so the data set must already contain a watering
        // row.
        DataRow dataRow = dataSet.getDataRowForTable("watering");

        CBWatering entity = new CBWatering();
        setStandardValues(entity, dataSet);

        // DATABASE_ID is stored as the version, and only when it is present and non-empty.
        // Otherwise the version keeps the new entity's default.
        entity.setId(getIntegerFromString(dataRow.get(CBWateringTableManager.ID)));
        if (dataRow.get(CBWateringTableManager.DATABASE_ID) != null 
        		&& !dataRow.get(CBWateringTableManager.DATABASE_ID).isEmpty()) {
            entity.setVersion(getIntegerFromString(dataRow.get(CBWateringTableManager.DATABASE_ID)));
        }

        entity.setImpregnationAgent(dataRow.get(CBWateringTableManager.IMPREGNATION_AGENT));
        // Bath number, impregnation unit and concentration are parsed as integers, and pH value
        // and volume as doubles.
        entity.setBathNumber(getIntegerFromString(dataRow.get(CBWateringTableManager.BATH_NUMBER)));
        entity.setContent(dataRow.get(CBWateringTableManager.CONTENT));
        entity.setImpregnationUnit(getIntegerFromString(dataRow.get(CBWateringTableManager.IMPREGNATION_UNIT)));
        entity.setPhValue(getDoubleFromString(dataRow.get(CBWateringTableManager.PH_VALUE)));
        entity.setVolume(getDoubleFromString(dataRow.get(CBWateringTableManager.VOLUME)));
        entity.setConcentration(getIntegerFromString(dataRow.get(CBWateringTableManager.CONCENTRATION)));
        entity.setComments(dataRow.get(CBWateringTableManager.COMMENTS));
        // Temperature stays a string and is not parsed as a number.
        entity.setTemperature(dataRow.get(CBWateringTableManager.TEMPERATURE));
        entity.setFrom(getDateFromString(dataRow.get(CBWateringTableManager.FROM)));
        entity.setTo(getDateFromString(dataRow.get(CBWateringTableManager.TO)));
        entity.setSolvent(dataRow.get(CBWateringTableManager.SOLVENT));

        return entity;
	}

	/**
	 * Passes false, but the private routine writes the same columns whichever flag it gets.
	 */
	@Override
	public void mapFromEntityToDataSetWithValues(CBWatering entity, EntryDataSet dataSet) {
		mapFromEntityToDataSet(entity, dataSet, false);		
	}

	@Override
	public void mapFromEntityToDataSetWithIds(CBWatering entity, EntryDataSet dataSet) {
		mapFromEntityToDataSet(entity, dataSet, true);
	}

	/**
	 * Exports the twelve value columns in the same order in which they are written to the data
	 * set.
	 */
	@Override
	public void mapFromEntityToExportRowWithValues(CBWatering entity, ExportRow exportRow) {
		addValueToExportRow(exportRow, CBWateringTableManager.IMPREGNATION_AGENT, entity.getImpregnationAgent());
        addValueToExportRow(exportRow, CBWateringTableManager.BATH_NUMBER, entity.getBathNumber());
        addValueToExportRow(exportRow, CBWateringTableManager.CONTENT, entity.getContent());
        addValueToExportRow(exportRow, CBWateringTableManager.IMPREGNATION_UNIT, entity.getImpregnationUnit());
        addValueToExportRow(exportRow, CBWateringTableManager.PH_VALUE, entity.getPhValue());
        addValueToExportRow(exportRow, CBWateringTableManager.VOLUME, entity.getVolume());
        addValueToExportRow(exportRow, CBWateringTableManager.CONCENTRATION, entity.getConcentration());
        addValueToExportRow(exportRow, CBWateringTableManager.COMMENTS, entity.getComments());
        addValueToExportRow(exportRow, CBWateringTableManager.TEMPERATURE, entity.getTemperature());
        addValueToExportRow(exportRow, CBWateringTableManager.FROM, entity.getFrom());
        addValueToExportRow(exportRow, CBWateringTableManager.TO, entity.getTo());
        addValueToExportRow(exportRow, CBWateringTableManager.SOLVENT, entity.getSolvent());		
	}
	
	/**
	 * Writes all twelve value columns into the watering row. Id and version are left to the shared
	 * standard handling.
	 */
	private void mapStandardValuesFromEntityToDataSet(CBWatering entity, EntryDataSet dataSet) {
		DataRow dataRow = dataSet.getDataRowForTable("watering");

        fillDataRow(dataRow, CBWateringTableManager.IMPREGNATION_AGENT, entity.getImpregnationAgent());
        fillDataRow(dataRow, CBWateringTableManager.BATH_NUMBER, entity.getBathNumber());
        fillDataRow(dataRow, CBWateringTableManager.CONTENT, entity.getContent());
        fillDataRow(dataRow, CBWateringTableManager.IMPREGNATION_UNIT, entity.getImpregnationUnit());
        fillDataRow(dataRow, CBWateringTableManager.PH_VALUE, entity.getPhValue());
        fillDataRow(dataRow, CBWateringTableManager.VOLUME, entity.getVolume());
        fillDataRow(dataRow, CBWateringTableManager.CONCENTRATION, entity.getConcentration());
        fillDataRow(dataRow, CBWateringTableManager.COMMENTS, entity.getComments());
        fillDataRow(dataRow, CBWateringTableManager.TEMPERATURE, entity.getTemperature());
        fillDataRow(dataRow, CBWateringTableManager.FROM, entity.getFrom());
        fillDataRow(dataRow, CBWateringTableManager.TO, entity.getTo());
        fillDataRow(dataRow, CBWateringTableManager.SOLVENT, entity.getSolvent());	
	}
	
	/**
	 * The flag is received here, but the only write step is the standard-values pass, so rows from
	 * both public paths come out the same.
	 */
	private void mapFromEntityToDataSet(CBWatering entity, EntryDataSet dataSet, boolean id) {
		mapStandardValuesFromEntityToDataSet(entity, dataSet);
		
		dataSet.getDataRowForTable("watering");
	}
	
}
