/*
 * Persistent record of one drying step, stored in the drying_impregnation table and linked
 * many-to-one to the impregnation conservation it belongs to. That parent holds these records in a
 * cascaded list. getExportValue flattens the fields into one value through the inherited
 * joinExportValues.
 */
package com.soldaza.carebook;

import com.fasterxml.jackson.annotation.JsonIncludeProperties;
import com.soldaza.carebook.code_tables.CBDryingAtmosphere;
import com.soldaza.carebook.code_tables.CBDryingMethod;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
@Entity(name = CBDryingImpregnation.TABLE_NAME)
@Table(name = CBDryingImpregnation.TABLE_NAME)
public class CBDryingImpregnation extends CBAbstractEntity {

	public static final String TABLE_NAME = "drying_impregnation";

	private String find;

	@ManyToOne
	private CBDryingMethod dryingMethod;
	@ManyToOne
	private CBDryingAtmosphere dryingAtmosphere;

	private String dryingAgent;
	private Double weight;
	/**
	 * from and to are reserved SQL words, so the column names are quoted with backticks.
	 */
	@Column(name = "`from`")
	private Date from;
	@Column(name = "`to`")
	private Date to;
	private Integer dataloggerNr;
	private Double weightLoss;

	@Lob
	private String comments;

	@ManyToOne
	@JoinColumn(name = "impregnation_conservation_id")
	@JsonIncludeProperties({"id", "version", "protocolNumber", "impregnationMaterial"})
	private CBImpregnationConservation impregnationConservation;

	public CBDryingImpregnation() {
	}

	public CBDryingImpregnation(Integer id) {
		super(id);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

    public String getExportValue(){
      // The argument order fixes the order of values in the export, and a new field is exported
      // only once it is listed here.
      return joinExportValues(
        getFind(),
        getDryingMethod(),
        getDryingAtmosphere(),
        getDryingAgent(),
        getWeight(),
        getFrom(),
        getTo(),
        getDataloggerNr(),
        getWeightLoss(),
        getComments()
      );
    }

}
