/*
 * Pairs a feature number with the key of an ACPP entry as an immutable value, so each pairing can
 * serve as a set element or map key. equals and hashCode both use the two fields.
 */
package de.fentalia.vetmed.excabook.datatype;

import de.fentalia.vetmed.xbook.api.datatype.Key;

import java.util.Objects;

/**
 * Relates a feature number to the key of an ACPP entry.
 */
public class FeatureACCPEntry
{
    private final String featureNumber;
    private final Key acppKey;



    public FeatureACCPEntry(String featureNumber, Key acppKey)
    {
        this.featureNumber = featureNumber;
        this.acppKey = acppKey;
    }



    public String getFeatureNumber()
    {
        return featureNumber;
    }



    public Key getAcppKey()
    {
        return acppKey;
    }



    @Override
    public int hashCode()
    {
        return Objects.hash(featureNumber, acppKey);
    }



    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof FeatureACCPEntry))
            return false;

        FeatureACCPEntry other = (FeatureACCPEntry) obj;

        // The receiver's featureNumber and acppKey must be non-null. Whether two keys match is
        // decided by Key's equals.
        return this.featureNumber.equals(other.featureNumber)
                && this.acppKey.equals(other.acppKey);
    }
}
