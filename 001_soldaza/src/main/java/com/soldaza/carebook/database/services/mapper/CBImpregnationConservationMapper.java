/*
 * Maps impregnation-conservation records, which own several child collections: waterings and
 * drying impregnations in their own tables, impregnation materials in a link table, and findings
 * in a cross-link table. Reading fills the scalar fields from the "impregnation_conservation" row,
 * then hands the watering and drying-impregnation tables to those services' mappers, and then
 * collects material values and finding ids row by row. Writing puts the scalar columns and the
 * material list into the data set. Child rows are added only on the id-based path, where each
 * child is mapped by its own mapper and its row is copied over. The export covers the scalar
 * fields and the materials, but not the children or findings.
 */
package com.soldaza.carebook.database.services.mapper;

import com.soldaza.carebook.CBDryingImpregnation;
import com.soldaza.carebook.CBFinding;
import com.soldaza.carebook.CBImpregnationConservation;
import com.soldaza.carebook.CBWatering;
import com.soldaza.carebook.database.managers.CBImpregnationConservationManager;
import com.soldaza.carebook.database.managers.cross_link.CBCrossLinkedFindingImpregnationConservationManager;
import com.soldaza.carebook.database.managers.multi_combo.CBImpregnationMaterialManager;
import com.soldaza.carebook.database.services.CBDryingImpregnationService;
import com.soldaza.carebook.database.services.CBWateringService;

import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;

import java.util.ArrayList;

public class CBImpregnationConservationMapper extends CBMapper<CBImpregnationConservation> {
    
	/**
	 * These services are used only to reach the mappers for watering and drying-impregnation rows.
	 */
	private final CBWateringService wateringService = new CBWateringService();
	private final CBDryingImpregnationService dryingImpregnationService = new CBDryingImpregnationService();
	
	@Override
	public CBImpregnationConservation mapFromDataSetToEntity(EntryDataSet dataSet) {
		DataRow dataRow = dataSet.getDataRowForTable("impregnation_conservation");

        CBImpregnationConservation entity = new CBImpregnationConservation();
        setStandardValues(entity, dataSet);

        entity.setProtocolNumber(dataRow.get(CBImpregnationConservationManager.PROTOCOL_NUMBER));
        entity.setPerformedBy(dataRow.get(CBImpregnationConservationManager.PERFORMED_BY));
        // The stored value is parsed to a boolean, and the completion date to a date.
        entity.setCompleted(getBooleanFromString(dataRow.get(CBImpregnationConservationManager.COMPLETED)));
        entity.setCompletedAt(getDateFromString(dataRow.get(CBImpregnationConservationManager.COMPLETED_AT)));
        entity.setMachiningAfterConservation(dataRow.get(CBImpregnationConservationManager.MACHINING_AFTER_CONSERVATION));
        entity.setMachiningBeforeConservation(dataRow.get(CBImpregnationConservationManager.MACHINING_BEFORE_CONSERVATION));
        entity.setMethod(dataRow.get(CBImpregnationConservationManager.METHOD));

        // Children are read from tables of the same data set, after the scalar fields, and
        // appended to the entity's existing lists.
        mapFromDataSetToEntityWatering(entity, dataSet);
        mapFromDataSetToEntityDryingImpregnations(entity, dataSet);
        
        DataTableOld materialTable = dataSet.getOrCreateDataTable("impregnation_conservation_impregnation_material");
        // Each row of the link table adds one material value, in row order.
        for (DataRow materialRow : materialTable) {
            String material = materialRow.get(CBImpregnationMaterialManager.IMPREGNATION_MATERIAL);
            entity.getImpregnationMaterial().add(material);
        }
        
        DataTableOld findingDataTable = dataSet.getOrCreateDataTable("finding_impregnation_conservation");
        // Each cross-link row yields a CBFinding built from its id alone. A missing or non-numeric
        // id makes Integer.valueOf throw NumberFormatException.
        for (DataRow findingDataRow : findingDataTable) {
        	String id = findingDataRow.get(CBCrossLinkedFindingImpregnationConservationManager.FINDING_ID);
        	CBFinding find = new CBFinding(Integer.valueOf(id));
        	entity.getFindings().add(find);
        }
        
        return entity;
	}
	
	private void mapFromDataSetToEntityWatering(CBImpregnationConservation entity, EntryDataSet dataSet) {
		DataTableOld dataTable = dataSet.getOrCreateDataTable("watering");
		// The whole watering table is passed to the watering mapper's list overload, and every
		// entity it returns is appended.
		ArrayList<CBWatering> waterings = wateringService.getMapper().mapFromDataSetToEntity(dataSet, dataTable);
		entity.getWaterings().addAll(waterings);
	}
	
	private void mapFromDataSetToEntityDryingImpregnations(CBImpregnationConservation entity, EntryDataSet dataSet) {
		DataTableOld dataTable = dataSet.getOrCreateDataTable("drying_impregnation");
		// Works the same way as for waterings, but on the "drying_impregnation" table and its
		// mapper.
		ArrayList<CBDryingImpregnation> dryingImpregnations = dryingImpregnationService.getMapper().mapFromDataSetToEntity(dataSet, dataTable);
		entity.getDryingImpregnations().addAll(dryingImpregnations);
	}

	@Override
	public void mapFromEntityToDataSetWithValues(CBImpregnationConservation entity, EntryDataSet dataSet) {
		mapFromEntityToDataSet(entity, dataSet, false);
	}

	@Override
	public void mapFromEntityToDataSetWithIds(CBImpregnationConservation entity, EntryDataSet dataSet) {
		mapFromEntityToDataSet(entity, dataSet, true);
	}

	private void mapStandardValuesFromEntityToDataSet(CBImpregnationConservation entity, EntryDataSet dataSet) {
		DataRow dataRow = dataSet.getDataRowForTable("impregnation_conservation");
		
		fillDataRow(dataRow, CBImpregnationConservationManager.PROTOCOL_NUMBER, entity.getProtocolNumber());
	    fillDataRow(dataRow, CBImpregnationConservationManager.PERFORMED_BY, entity.getPerformedBy());
	    // The completed flag is written as a boolean here, while the export turns it into yes or
	    // no.
	    fillDataRow(dataRow, CBImpregnationConservationManager.COMPLETED, entity.isCompleted());
	    fillDataRow(dataRow, CBImpregnationConservationManager.COMPLETED_AT, entity.getCompletedAt());
	    fillDataRow(dataRow, CBImpregnationConservationManager.MACHINING_AFTER_CONSERVATION, entity.getMachiningAfterConservation());
	    fillDataRow(dataRow, CBImpregnationConservationManager.MACHINING_BEFORE_CONSERVATION, entity.getMachiningBeforeConservation());
	    fillDataRow(dataRow, CBImpregnationConservationManager.METHOD, entity.getMethod());
	}
	
	/**
	 * The scalar columns are written first, then the material link table, then the child tables.
	 * The id flag controls only whether child rows are added.
	 */
	private void mapFromEntityToDataSet(CBImpregnationConservation entity, EntryDataSet dataSet, boolean id) {
		mapStandardValuesFromEntityToDataSet(entity, dataSet);
		
		dataSet.getDataRowForTable("impregnation_conservation");
		
		// The material list is written into the link table under its IMPREGNATION_MATERIAL column.
		mapFromCodeTableEntityListToDataTable(dataSet, entity.getImpregnationMaterial(), 
				"impregnation_conservation_impregnation_material", CBImpregnationMaterialManager.IMPREGNATION_MATERIAL);
		
		// A null or empty watering list creates no table. Otherwise rows are copied only when id
		// is true, so the value-based path leaves the watering table without added rows.
		if (entity.getWaterings() != null && entity.getWaterings().size() > 0 ) {
			DataTableOld dataTable = dataSet.getOrCreateDataTable("watering");
			for (CBWatering watering : entity.getWaterings()) {
				if (id) {
					// Each watering is mapped into its own fresh EntryDataSet, and only its
					// "watering" row is taken over into this data set's table.
					EntryDataSet entryDataSet = wateringService.getMapper().mapFromEntityToDataSet(watering);
					DataRow wateringDataRow = entryDataSet.getDataRowForTable("watering");
					dataTable.add(wateringDataRow);
				}
			}
		}
		
		// This mirrors the watering branch: each drying impregnation is mapped separately, and its
		// row is added only when id is true.
		if (entity.getDryingImpregnations() != null && entity.getDryingImpregnations().size() > 0) {
			DataTableOld dataTable = dataSet.getOrCreateDataTable("drying_impregnation");
			for (CBDryingImpregnation dryingImpregnation : entity.getDryingImpregnations()) {
				if (id) {
					EntryDataSet entryDataSet = dryingImpregnationService.getMapper().mapFromEntityToDataSet(dryingImpregnation);
					DataRow dryingImpregnationDataRow = entryDataSet.getDataRowForTable("drying_impregnation");
					dataTable.add(dryingImpregnationDataRow);
				}
			}
		}
	}

	@Override
	public void mapFromEntityToExportRowWithValues(CBImpregnationConservation entity, ExportRow exportRow) {
		addValueToExportRow(exportRow, CBImpregnationConservationManager.PROTOCOL_NUMBER, entity.getProtocolNumber());
		addValueToExportRow(exportRow, CBImpregnationConservationManager.PERFORMED_BY, entity.getPerformedBy());
		// Completed is exported as yes or no through getYesOrNoFromBoolean rather than as a raw
		// boolean.
		addValueToExportRow(exportRow, CBImpregnationConservationManager.COMPLETED, getYesOrNoFromBoolean(entity.isCompleted()));
		addValueToExportRow(exportRow, CBImpregnationConservationManager.COMPLETED_AT, entity.getCompletedAt());
		addValueToExportRow(exportRow, CBImpregnationConservationManager.MACHINING_AFTER_CONSERVATION, entity.getMachiningAfterConservation());
		addValueToExportRow(exportRow, CBImpregnationConservationManager.MACHINING_BEFORE_CONSERVATION, entity.getMachiningBeforeConservation());
		addValueToExportRow(exportRow, CBImpregnationConservationManager.METHOD, entity.getMethod());
		// Materials go out as a code-table value list. Waterings, drying impregnations and
		// findings are not exported.
		addCodeTableValueToExportRow(exportRow, CBImpregnationMaterialManager.IMPREGNATION_MATERIAL, entity.getImpregnationMaterial());
	}

}
