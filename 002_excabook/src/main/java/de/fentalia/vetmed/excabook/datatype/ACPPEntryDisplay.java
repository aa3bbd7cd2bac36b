/*
 * A listing entry for an ACPP whose four parts are kept as strings. Its shown text is produced by
 * EBACPPManager.getACPPString from area, cut, planum and profile, so the empty text passed to the
 * superclass does not appear. compareTo sorts entries part by part through
 * AbstractReport.compareTo.
 */
package de.fentalia.vetmed.excabook.datatype;

import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.xbook.api.datatype.EntryDisplay;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.report.AbstractReport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ACPPEntryDisplay extends EntryDisplay implements Comparable<ACPPEntryDisplay>
{
    private final static Logger logger = LoggerFactory.getLogger(ACPPEntryDisplay.class);

    private final String area;
    private final String cut;
    private final String planum;
    private final String profile;



    public ACPPEntryDisplay(String id, String databaseId, String area, String cut, String planum, String profile)
    {
        super(id, databaseId, "");
        this.area = area;
        this.cut = cut;
        this.planum = planum;
        this.profile = profile;
    }



    @Override
    public String getDisplayText()
    {
        return EBACPPManager.getACPPString(area, cut, planum, profile);
    }



    @Override
    public int compareTo(ACPPEntryDisplay other)
    {
        // Each later part decides only when all earlier parts compare as equal. For example, with
        // equal areas and cuts, differing planums decide the order whatever the profiles are. The
        // planum comparison passes one more true flag than the others.
        int i = AbstractReport.compareTo(this.area, other.area, true);
        if (i == 0)
        {
            i = AbstractReport.compareTo(this.cut, other.cut, true);
            if (i == 0)
            {
                i = AbstractReport.compareTo(this.planum, other.planum, true, true);
                if (i == 0)
                    i = AbstractReport.compareTo(this.profile, other.profile, true);
            }
        }

        return i;
    }



    public String getArea()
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
}
