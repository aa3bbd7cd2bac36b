/*
 * Swing checkbox labelled with a report's name that keeps that report, so a ticked box leads back
 * to the report it stands for.
 */
package de.fentalia.vetmed.excabook.gui.report;

import javax.swing.JCheckBox;

/**
 * Extends the JCheckBox and adds the report
 *
 */
public class EBCheckBoxReport extends JCheckBox {
  private final EBPdfReport report;

  public EBCheckBoxReport(EBPdfReport report) {
    super(report.getReportName());
    this.report = report;

  }

  public EBPdfReport getReport() {
    return report;
  }

}
