/*
 * Persistent record of one watering bath within an impregnation conservation, holding the bath
 * contents, timing, agent, concentration, solvent, volume, temperature and pH. It is the child
 * side of the parent's cascaded waterings list and flattens its fields for export.
 */
package com.soldaza.carebook;

import com.fasterxml.jackson.annotation.JsonIncludeProperties;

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
@Entity(name = CBWatering.TABLE_NAME)
@Table(name = CBWatering.TABLE_NAME)
public class CBWatering extends CBAbstractEntity {

	public static final String TABLE_NAME = "watering";

	private Integer bathNumber;

	@Lob
	private String content;
	private Integer impregnationUnit;
	/**
	 * The names are backtick-quoted because from and to are reserved SQL words.
	 */
	@Column(name = "`from`")
	private Date from;
	@Column(name = "`to`")
	private Date to;
	private String impregnationAgent;
	private Integer concentration;
	private String solvent;
	private Double volume;
	private String temperature;
	private Double phValue;

	@Lob
	private String comments;

	@ManyToOne
	@JoinColumn(name = "impregnation_conservation_id")
	@JsonIncludeProperties({"id", "version", "protocolNumber", "impregnationMaterial"})
	private CBImpregnationConservation impregnationConservation;

	public CBWatering() {
		super();
	}

	public CBWatering(Integer id) {
		super(id);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

  public String getExportValue(){
    // Values are exported in this argument order, and a field added to the entity is not exported
    // until it is listed here.
    return joinExportValues(
      getBathNumber(),
      getContent(),
      getImpregnationUnit(),
      getFrom(),
      getTo(),
      getImpregnationAgent(),
      getConcentration(),
      getSolvent(),
      getVolume(),
      getTemperature(),
      getPhValue(),
      getComments()
    );
  }

}
