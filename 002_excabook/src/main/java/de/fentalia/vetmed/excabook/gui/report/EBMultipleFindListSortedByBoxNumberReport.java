/*
 * Builds a finds list for the current project, either as one combined print list or split into one
 * print list per box number. getPrintLists asks the finding manager for the project's box numbers
 * and runs the inherited getFindsList once per number. Each run uses a filter map that holds only
 * that box number. Non-empty results are keyed by a fixed prefix plus the box number. getReport
 * produces the unsplit list with the same two column arguments.
 */
package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.controller.EBController;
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

public class EBMultipleFindListSortedByBoxNumberReport extends EBAbstractFindsListReport {

    public EBMultipleFindListSortedByBoxNumberReport(EBMainFrame mainFrame, AbstractReport reportScreen) {
        super(mainFrame, reportScreen);
    }

    /**
     * The prefix ends with a space so the box number reads as a separate word, for example box 7
     * gives "Fundliste für Kistennummer 7".
     */
    private final String reportName = "Fundliste für Kistennummer ";

    @Override
    public Map<String, List<JasperPrint>> getPrintLists()
            throws NotLoadedException, JRException, StatementNotExecutedException,
            NoRightException, NotLoggedInException {
        HashMap<String, List<JasperPrint>> fileMapping = new HashMap<>();
        HashMap<ColumnType, SearchEntryInfo> filter = new HashMap<>();
        EBController controller = mainFrame.getController();
        ProjectDataSet currentProject = mainFrame.getController().getCurrentProject();
        // The box numbers come from the local finding manager, keyed by the current project's key.
        // If the list is empty, the loop never runs and an empty map is returned.
        ArrayList<String> list = controller.getLocalManager().getFindingManager().getBoxNumbers(currentProject.getProjectKey());
        for (String s:list) {
            // The reused filter map keeps exactly one FIND_BOX_NUMBER entry, and each iteration
            // replaces the previous box number with the next one.
            filter.put(EBFindingManager.FIND_BOX_NUMBER, new SearchEntryInfo(s));
            ArrayList<JasperPrint> findsList1 = getFindsList(currentProject, EBFindingManager.FINDS_LABEL_NUMBER.getColumnName(), EBFeatureManager.FEATURE_NUMBER.getColumnName(), filter);
            // Boxes whose query yields null or no prints are skipped. If a box number appeared
            // twice in the list, the later result would replace the earlier one under the same
            // key.
            if (findsList1 != null && !findsList1.isEmpty()) {
                fileMapping.put(reportName + s, findsList1);
            }
        }
        // Because this is a HashMap, the order of the box entries is not the order returned by
        // getBoxNumbers.
        return fileMapping;
    }

    @Override
    public ArrayList<JasperPrint> getReport(ProjectDataSet currentProject)
            throws StatementNotExecutedException, NoRightException,
            NotLoggedInException, JRException, NotLoadedException, IOException {
        // Produces the unsplit list for the whole project, with the finds-label-number column
        // first and the feature-number column second, and no box filter.
        return getFindsList(currentProject, EBFindingManager.FINDS_LABEL_NUMBER.getColumnName(), EBFeatureManager.FEATURE_NUMBER.getColumnName());
    }

    @Override
    public String getReportName() {
        return "Fundliste getrennt nach Kistennummer";
    }
}
