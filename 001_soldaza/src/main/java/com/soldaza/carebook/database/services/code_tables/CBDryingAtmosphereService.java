/*
 * Tells the base service how to handle drying-atmosphere code-table entries: it supplies Jackson
 * type references for one entry and for a list of entries, and the table name "drying_atmosphere".
 */
package com.soldaza.carebook.database.services.code_tables;

import com.fasterxml.jackson.core.type.TypeReference;
import com.soldaza.carebook.code_tables.CBDryingAtmosphere;
import com.soldaza.xbook_spring.services.AbstractBaseService;
import com.soldaza.xbook_spring.services.mapper.AbstractMapper;

import java.util.List;

public class CBDryingAtmosphereService extends AbstractBaseService<CBDryingAtmosphere> {

	/**
	 * The empty anonymous subclass keeps the generic argument at runtime, which is how a Jackson
	 * TypeReference carries it.
	 */
	@Override
	public TypeReference getTypeReference() {
		return new TypeReference<CBDryingAtmosphere>() {
		};
	}

	@Override
	public TypeReference getListTypeReference() {
		return new TypeReference<List<CBDryingAtmosphere>>() {
		};
	}

	@Override
	public String getTableName() {
		return "drying_atmosphere";
	}

	@Override
	public AbstractMapper getMapper() {
		return null;
	}

}
