/*
 * An immutable ACPP value made of an area number and cut, planum and profile strings, so it can
 * serve as a set element or map key. equals and hashCode use the same four fields, so equal
 * entries always hash alike.
 */
package de.fentalia.vetmed.excabook.datatype;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores an ACPP (Area, Cut, Planum, Profile) entry.
 */
public class ACPPEntry
{
    private final static Logger logger = LoggerFactory.getLogger(ACPPEntry.class);

    private final int area;
    private final String cut;
    private final String planum;
    private final String profile;


    public ACPPEntry(int area, String cut, String planum, String profile)
    {
        this.area = area;
        this.cut = cut;
        this.planum = planum;
        this.profile = profile;
    }

    public int getArea()
    {
        return area;
    }



    public String getCut()
    {
        return cut;
    }



    public String getPlanum()
    {
        return planum;
    }



    public String getProfile()
    {
        return profile;
    }



    @Override
    public int hashCode()
    {
        return Objects.hash(area, cut, planum, profile);
    }



    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ACPPEntry))
            return false;
        ACPPEntry other = (ACPPEntry) obj;
        // The receiver's cut, planum and profile must be non-null, because equals is called on
        // them. A null field in other just gives false.
        return this.area == other.area
                && this.cut.equals(other.cut)
                && this.planum.equals(other.planum)
                && this.profile.equals(other.profile);
    }

}
