/*
 * An immutable pair of a location number and a parcel string, usable as a set element or map key.
 * Two entries are equal only when both the number and the parcel match, and hashCode uses the same
 * two fields.
 */
package de.fentalia.vetmed.excabook.datatype;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The number and parcel of a location.
 */
public class LocationDescriptionEntry
{
    private final static Logger logger = LoggerFactory.getLogger(LocationDescriptionEntry.class);


    private final int location;
    private final String parcel;

    public LocationDescriptionEntry(int location, String parcel)
    {
        this.location = location;
        this.parcel = parcel;
    }



    @Override
    public int hashCode()
    {
        return Objects.hash(location, parcel);
    }



    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof LocationDescriptionEntry))
            return false;
        LocationDescriptionEntry other = (LocationDescriptionEntry) obj;
        // The receiver's parcel must be non-null, because equals is called on it. For example, (4,
        // "A") equals (4, "A") but not (4, "B").
        return this.location == other.location
                && this.parcel.equals(other.parcel);
    }



    public int getLocation()
    {
        return location;
    }



    public String getParcel()
    {
        return parcel;
    }
}
