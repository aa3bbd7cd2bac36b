/*
 * Defines the concrete multi-selection report screen that offers every report the user can pick,
 * builds the PDF file names and supplies the reports sidebar. The inherited screen pulls the
 * report list, the file name and the sidebar through these overrides.
 */
package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarReports;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;

import java.util.Arrays;
import java.util.List;

public class EBMultiSelectionReport extends EBAbstractMultiSelectionReport {

    @Override
    public List<EBPdfReport> getListOfReports() {
        // The inherited mainFrame must actually be an EBMainFrame, or the cast throws a
        // ClassCastException, because every report constructor below requires one.
        EBMainFrame ebMainFrame = (EBMainFrame) mainFrame;
        // Each call builds fresh report instances with this screen as their owner, in a fixed
        // order. The returned list has a fixed size, so entries cannot be added or removed.
        return Arrays.asList(
                new EBFeatureReport(ebMainFrame, this),
                new EBFeatureListReport(ebMainFrame, this),
                new EBCoverPageReport(ebMainFrame, this),
                new EBDiaListReport(ebMainFrame, this),
                new EBPhotoListReport(ebMainFrame, this),
                new EBFindsListReport(ebMainFrame, this),
                new EBFindsListSortedByBoxNumberReport(ebMainFrame, this),
                new EBMultipleFindListSortedByBoxNumberReport(ebMainFrame, this),
                new EBFindsListSortedByFindingGroupReport(ebMainFrame, this),
                new EBMultipleFindListReport(ebMainFrame, this),
                new EBFindsLabelsReport(ebMainFrame, this),
                new EBPlanDescriptionReport(ebMainFrame, this),
                new EBPlanDescriptionListReport(ebMainFrame, this),
                new EBExcavationDiaryReport(ebMainFrame, this),
                new EBExcavationDiarySiteWiseReport(ebMainFrame, this),
                new EBBoxLabelWithTotalNumberOfBoxes(ebMainFrame, this),
                new EBBoxLabelWithoutTotalNumberOfBoxes(ebMainFrame, this),
                new EBDrawingSheetListReport(ebMainFrame, this)
        );
    }

    @Override
    public String getFileName(String name, ProjectDataSet currentProject) {
        // Reads the activity number from the project's "project" data row and joins it with the
        // report name. For example, activity number A12 and name Fundliste give
        // "A12_Fundliste.pdf".
        DataRow dataRow = currentProject.getDataRow("project");
        return dataRow.get(EBProjectManager.ACTIVITY_NUMBER) + "_" + name + ".pdf";
    }

    @Override
    public SidebarPanel getSideBar() {
        // A new sidebar instance is returned on every call.
        return new EBSidebarReports();
    }
}
