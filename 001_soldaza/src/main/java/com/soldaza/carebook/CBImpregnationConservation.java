/*
 * Persistent record of one impregnation conservation treatment: who performed it, whether and when
 * it was completed, the materials used and the machining before and after. It owns its watering
 * baths and drying steps through cascaded one-to-many lists. Its link to findings is kept from the
 * finding side. It exports only its protocol number and materials.
 */
package com.soldaza.carebook;

import com.fasterxml.jackson.annotation.JsonIncludeProperties;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Formula;

@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
@Entity(name = CBImpregnationConservation.TABLE_NAME)
@Table(name = CBImpregnationConservation.TABLE_NAME)
public class CBImpregnationConservation extends CBAbstractEntity {

	public static final String TABLE_NAME = "impregnation_conservation";

	/**
	 * The database computes this on read and it is never stored. It is 'T' plus the id left-padded
	 * with zeros to three characters, so id 7 gives T007, while id 1234 gives T123 because LPAD
	 * cuts longer values to the length.
	 */
	@Formula("CONCAT('T', LPAD(id, 3, 0))")
	private String protocolNumber;

	private String performedBy;
	private boolean completed;
	private Date completedAt;

	public static final String IMPREGNATION_MATERIAL_TABLE_NAME = "impregnation_conservation_impregnation_material";

	@ElementCollection
	@CollectionTable(name = IMPREGNATION_MATERIAL_TABLE_NAME)
	private List<String> impregnationMaterial = new ArrayList<>();

	@Lob
	private String machiningBeforeConservation;
	@Lob
	private String machiningAfterConservation;

	private String method;

	/**
	 * Because of CascadeType.ALL, saving or deleting this record also saves or deletes its
	 * waterings. The foreign key lives in each watering's impregnationConservation field.
	 */
	@OneToMany(mappedBy = "impregnationConservation", cascade = CascadeType.ALL)
	private List<CBWatering> waterings = new ArrayList<>();

	@OneToMany(mappedBy = "impregnationConservation", cascade = CascadeType.ALL)
	private List<CBDryingImpregnation> dryingImpregnations = new ArrayList<>();

	/**
	 * mappedBy makes CBFinding.impregnationConservations the owning side, so adding to this set
	 * alone is not persisted.
	 */
	@ManyToMany(mappedBy = "impregnationConservations")
	@JsonIncludeProperties({"id", "version", "findLabelNumber", "item"})
	private Set<CBFinding> findings = new HashSet<>();

	public CBImpregnationConservation() {
	}

	public CBImpregnationConservation(Integer id) {
		super(id);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

    public String getExportValue(){
      return joinExportValues(
        getProtocolNumber(),
        String.join(" | ", getImpregnationMaterial())
      );
    }

}
