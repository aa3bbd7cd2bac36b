/*
 * Holds an immutable record of a linked entry's id, database id, feature number and description.
 * Its display form is "featureNumber / description", and it is valid only when all four values are
 * non-null.
 */
package de.fentalia.vetmed.excabook.gui.entry.inputfields;

public class InterData {
	private final String id;
	private final String dbid;
	private final String description;
	private final String featureNumber;

	/**
	 * The feature number is passed before the description, which differs from the order of the
	 * fields.
	 */
	public InterData(String id, final String dbid, final String featureNumber, final String description) {
		this.id = id;
		this.dbid = dbid;
		this.description = description;
		this.featureNumber = featureNumber;
	}

	public String getDbid() {
		return this.dbid;
	}

	public String getDescription() {
		return this.description;
	}

	public String getFeatureNumber() {
		return this.featureNumber;
	}

	public String getId() {
		return this.id;
	}


	@Override
	public String toString() {
		return this.featureNumber + " / " + this.description;
	}

	public boolean isValidData() {
		return this.id != null && this.dbid != null && this.featureNumber != null && this.description != null;
	}
}
