/*
 * Builds a finds list for the current project, either as one combined print list or split into one
 * print list per finding-group value. getPrintLists runs the inherited getFindsList once per
 * group, each time with a filter map holding that single group value. Only non-empty results are
 * mapped to a name ending in a group label. getReport produces the unsplit list instead, with
 * label number and feature number as its column arguments.
 */
package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.datatype.SearchEntryInfo;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.report.AbstractReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public class EBMultipleFindListReport extends EBAbstractFindsListReport {
    public EBMultipleFindListReport(EBMainFrame mainFrame, AbstractReport reportScreen) {
        super(mainFrame, reportScreen);
    }

    @Override
    public Map<String, List<JasperPrint>> getPrintLists()
            throws NotLoadedException, JRException, StatementNotExecutedException,
            NoRightException, NotLoggedInException {
        // This is the common prefix of every map key. The key serves as the name of the output
        // produced for that group, for example "Fundliste-Proben".
        String reportName = "Fundliste-";
        HashMap<String, List<JasperPrint>> fileMapping = new HashMap<>();
        // One filter map is reused for all four queries. Because each put replaces the
        // FINDING_GROUP entry, only one group value is ever active per query.
        HashMap<ColumnType, SearchEntryInfo> filter = new HashMap<>();
        ProjectDataSet currentProject = mainFrame.getController().getCurrentProject();
        // The filter value "1" is paired with the key suffix Artefakte, and the later values "2"
        // to "4" each pair with their own suffix in the same way.
        filter.put(EBFindingManager.FINDING_GROUP, new SearchEntryInfo("1"));
        // The label-number column goes first and null goes in place of a second column. This
        // differs from getReport, which passes the feature-number column there.
        ArrayList<JasperPrint> findsList1 = getFindsList(currentProject, EBFindingManager.FINDS_LABEL_NUMBER.getColumnName(), null, filter);
        // Groups whose query yields null or no prints get no map entry, so the map can hold
        // anywhere from zero to four entries.
        if (findsList1 != null && !findsList1.isEmpty()) {
            fileMapping.put(reportName + "Artefakte", findsList1);
        }
        // Overwriting the group value in the same filter map swaps the group for the next query
        // without clearing any other filter.
        filter.put(EBFindingManager.FINDING_GROUP, new SearchEntryInfo("2"));
        ArrayList<JasperPrint> findsList2 = getFindsList(currentProject, EBFindingManager.FINDS_LABEL_NUMBER.getColumnName(), null, filter);
        if (findsList2 != null && !findsList2.isEmpty()) {
            fileMapping.put(reportName + "menschl-Ueberreste", findsList2);
        }
        filter.put(EBFindingManager.FINDING_GROUP, new SearchEntryInfo("3"));
        ArrayList<JasperPrint> findsList3 = getFindsList(currentProject, EBFindingManager.FINDS_LABEL_NUMBER.getColumnName(), null, filter);
        if (findsList3 != null && !findsList3.isEmpty()) {
            fileMapping.put(reportName + "tierische-Reste", findsList3);
        }
        filter.put(EBFindingManager.FINDING_GROUP, new SearchEntryInfo("4"));
        ArrayList<JasperPrint> findsList4 = getFindsList(currentProject, EBFindingManager.FINDS_LABEL_NUMBER.getColumnName(), null, filter);
        if (findsList4 != null && !findsList4.isEmpty()) {
            fileMapping.put(reportName + "Proben", findsList4);
        }
        // The map is a HashMap, so iterating it gives no guaranteed order of groups.
        return fileMapping;
    }

    @Override
    public ArrayList<JasperPrint> getReport(ProjectDataSet currentProject)
            throws StatementNotExecutedException, NoRightException, NotLoggedInException, JRException, NotLoadedException, IOException {
        // Produces the unsplit list over the whole project, with the finds-label-number column
        // first and the feature-number column second.
        return getFindsList(currentProject, EBFindingManager.FINDS_LABEL_NUMBER.getColumnName(), EBFeatureManager.FEATURE_NUMBER.getColumnName());
    }

    @Override
    public String getReportName() {
        return "Fundliste getrennt in Fundgruppen";
    }

}
