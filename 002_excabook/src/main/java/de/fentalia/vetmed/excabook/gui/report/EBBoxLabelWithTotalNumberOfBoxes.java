/*
 * Box-label report variant whose labels show the total number of boxes. It only names the report
 * and forwards to getBoxLabel with withTotalNumberOfBoxes set to true. As a result, every label
 * row carries the count of distinct box numbers as numberOfEntries, for example "12" on each label
 * when twelve boxes are in use.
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

public class EBBoxLabelWithTotalNumberOfBoxes extends EBBoxLabelReport {
  public EBBoxLabelWithTotalNumberOfBoxes(final EBMainFrame mainFrame, AbstractReport reportScreen) {
    super(mainFrame, reportScreen);
  }

  @Override
  public String getReportName() {
    // This name is also the checkbox text when the report is wrapped in EBCheckBoxReport.
    return "Kistenetikett";
  }

  @Override
  public ArrayList<JasperPrint> getReport(ProjectDataSet projectDataSet)
      throws StatementNotExecutedException, NoRightException, NotLoggedInException, JRException,
      NotLoadedException, IOException {
    return getBoxLabel(projectDataSet, true);
  }
}
