/*
 * Box-label report variant whose labels omit the total number of boxes. It names the report and
 * forwards to getBoxLabel with withTotalNumberOfBoxes set to false, so numberOfEntries is null on
 * every row. The box grouping, label-number ranges and locations are the same as in the variant
 * that prints the count.
 */
package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.report.AbstractReport;

import java.io.IOException;
import java.util.ArrayList;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public class EBBoxLabelWithoutTotalNumberOfBoxes extends EBBoxLabelReport {
  public EBBoxLabelWithoutTotalNumberOfBoxes(final EBMainFrame mainFrame,
      AbstractReport reportScreen) {
    super(mainFrame, reportScreen);
  }

  @Override
  public String getReportName() {
    // Shown as the checkbox text when the report is wrapped in EBCheckBoxReport.
    return "Kistenetikett ohne Gesamtkistenanzahl";
  }

  @Override
  public ArrayList<JasperPrint> getReport(ProjectDataSet projectDataSet)
      throws StatementNotExecutedException, NoRightException, NotLoggedInException, JRException,
      NotLoadedException, IOException {
    return getBoxLabel(projectDataSet, false);

  }
}
