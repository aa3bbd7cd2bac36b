/*
 * Holds a county, community and district as three strings and orders such triples by county first,
 * then community, then district. It also exposes two fixed one-character strings through getters,
 * which this class does not use itself.
 */
package com.soldaza.carebook.reports;

public class CBFindingListLocation implements Comparable<CBFindingListLocation> {

    private String county;
    private String community;
    private String district;

    private final String placeholder = "»";
    private final String separator = "#";

    public CBFindingListLocation(String county, String community, String district) {
        this.county = county;
        this.community = community;
        this.district = district;
    }

    @Override
    public int compareTo(CBFindingListLocation o) {
        int countyComparison = this.county.compareTo(o.county);
        if (countyComparison != 0) {
            return countyComparison;
        } else {
            int communityComparison = this.community.compareTo(o.community);
            if (communityComparison != 0) {
                return communityComparison;
            } else {
                return this.district.compareTo(o.district);
            }
        }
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

    public String getPlaceholder() {
        return this.placeholder;
    }

    public String getSeparator() {
        return this.separator;
    }

    public void setCounty(final String county) {
        this.county = county;
    }

    public void setCommunity(final String community) {
        this.community = community;
    }

    public void setDistrict(final String district) {
        this.district = district;
    }
    /**
     * Leaves all three fields null, so the setters must fill them before compareTo is called.
     */
    public CBFindingListLocation() {
    }
}
