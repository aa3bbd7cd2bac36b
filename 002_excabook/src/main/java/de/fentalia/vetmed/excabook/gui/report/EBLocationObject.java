/*
 * A mutable county, community and district triple whose natural order compares county first, then
 * community, then district. All three fields stay null until their setters are called.
 */
package de.fentalia.vetmed.excabook.gui.report;

public class EBLocationObject implements Comparable<EBLocationObject> {

    private String county;

    private String community;

    private String district;


    public void setCounty(String county) {
        this.county = county;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCounty() {
        return county;
    }

    public String getCommunity() {
        return community;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * Each level uses case-sensitive String.compareTo, and a level is consulted only when every
     * earlier level is equal. Both objects need all three fields set, or a NullPointerException is
     * thrown.
     */
    public int compareTo(EBLocationObject o) {
        int resultCounty = this.county.compareTo(o.county);
        if (resultCounty != 0) return resultCounty;

        int resultCommunity = this.community.compareTo(o.community);
        if (resultCommunity != 0) return resultCommunity;

        return this.district.compareTo(o.district);
    }
}
