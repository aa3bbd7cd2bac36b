package de.fentalia.vetmed.excabook.datatype;

import de.fentalia.vetmed.xbook.api.datatype.InterstratigraphyData;
import de.fentalia.vetmed.xbook.api.datatype.Key;

/**
 * Same data as in {@link InterstratigraphyData}, but with an added "ACPP" (Area, Cut, Planum, Profile)
 */
public class EBInterstratigraphyData extends InterstratigraphyData
{
    /**
     * A free ACPP text that is added to the base feature data and shown in toString.
     */
    private final String acpp;



    public EBInterstratigraphyData(Key key, String featureNumber, String acpp)
    {
        super(key, featureNumber);
        this.acpp = acpp;
    }



    @Override
    public String toString()
    {
        // Renders as "<primary number>; <acpp>".
        return getPrimaryNumber() + "; " + acpp;
    }
}
