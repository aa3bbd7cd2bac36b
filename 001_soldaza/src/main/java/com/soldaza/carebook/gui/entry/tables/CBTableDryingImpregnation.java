/*
 * Builds an input table for recording drying and impregnation steps: a bold header row of
 * localized captions, then one row of editors each bound to a column constant of
 * CBDryingImpregnationTableManager, then the row returned by getEmptyRow(1). All layout happens in
 * the constructor, which adds the three rows once, in that order. Header and editor widths are
 * kept in step: the single PERIOD caption is twice as wide and sits above the FROM and TO date
 * pickers.
 */
package com.soldaza.carebook.gui.entry.tables;

import com.soldaza.carebook.database.managers.tables.CBDryingImpregnationTableManager;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.ITTable;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.ITTableRow;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.CellConstraints;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.ITConstraintsHelper;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.ITLabelConstraintsHelper;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field.ComboIdBoxConstraints;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field.DateChooserConstraints;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field.FloatLabeledConstraints;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field.LabelConstraints;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field.NumericConstraints;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field.TextAreaExtendedEditorConstraints;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field.TextFieldConstraints;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntryRoot;

/**
 * An entry XBook table, including multiple table CellEditor
 */
public class CBTableDryingImpregnation extends ITTable {

    /**
     * Width shared by every editor and by every header label except PERIOD; the header and editor
     * rows line up because both add up to the same total, 8 × 30 + 60 = 300 above and 10 × 30 =
     * 300 below.
     */
    final int WIDTH_COL1 = 30;
    /**
     * Double width, used only for the PERIOD label so that it spans the two WIDTH_COL1 date
     * pickers for FROM and TO beneath it.
     */
    final int WIDTH_COL2 = 60;

    /**
     * The entry passed in goes both to super and to every label and editor constraint built below.
     */
    public CBTableDryingImpregnation(AbstractEntryRoot entry) {
        super(entry);
        ITTableRow row = new ITTableRow();
        CellConstraints c = new CellConstraints(1, 0, 0, 1, 1);
        // Each caption is wrapped in <html><strong>, which Swing renders as bold text, and Loc.get
        // looks it up by key; the captions must follow the same left-to-right order as the editors
        // in the second row.
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("FIND") + "</strong></html>", 0)));
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("METHOD") + "</strong></html>", 0)));
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("ATMOSPHERE") + "</strong></html>", 0)));
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("DRYING_AGENT") + "</strong></html>", 0)));
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("WEIGHT") + "</strong></html>", 0)));
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL2, 1, 1, "<html><strong>" + Loc.get("PERIOD") + "</strong></html>", 0)));
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("DATALOGGER_NR") + "</strong></html>", 0)));
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("WEIGHT_LOSS") + "</strong></html>", 0)));

        // The last header cell, COMMENTS, gets its own constraints object that differs from the
        // others only in its second argument.
        c = new CellConstraints(1, 1, 0, 1, 1);
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("COMMENTS") + "</strong></html>", 0)));
        this.addRow(row);

        // Second row: ten editors, one per manager column, in the header's order, with FROM and TO
        // both placed under the one PERIOD caption.
        row = new ITTableRow();
        c = new CellConstraints(1, 0, 0, 1, 1);
        // METHOD and ATMOSPHERE use id-keyed combo boxes, WEIGHT and WEIGHT_LOSS take floats shown
        // with the unit text "g" and "%", DATALOGGER_NR takes numbers, and COMMENTS opens a text
        // area editor.
        row.addCell("drying_impregnation", c, 50, true,
                new ITConstraintsHelper(
                        new TextFieldConstraints(entry, CBDryingImpregnationTableManager.FIND, WIDTH_COL1, 1, 1)),
                new ITConstraintsHelper(
                        new ComboIdBoxConstraints(entry, CBDryingImpregnationTableManager.METHOD, WIDTH_COL1, 1, 1)),
                new ITConstraintsHelper(
                        new ComboIdBoxConstraints(entry, CBDryingImpregnationTableManager.ATMOSPHERE, WIDTH_COL1, 1, 1)),
                new ITConstraintsHelper(
                        new TextFieldConstraints(entry, CBDryingImpregnationTableManager.DRYING_AGENT, WIDTH_COL1, 1, 1)),
                new ITConstraintsHelper(
                        new FloatLabeledConstraints(entry, CBDryingImpregnationTableManager.WEIGHT, WIDTH_COL1, 1, 1, "g")), // Float
                new ITConstraintsHelper(
                        new DateChooserConstraints(entry, CBDryingImpregnationTableManager.FROM, WIDTH_COL1, 1, 1)),
                new ITConstraintsHelper(
                        new DateChooserConstraints(entry, CBDryingImpregnationTableManager.TO, WIDTH_COL1, 1, 1)), // DATE
                new ITConstraintsHelper(
                        new NumericConstraints(entry, CBDryingImpregnationTableManager.DATALOGGER_NR, WIDTH_COL1, 1, 1)),
                new ITConstraintsHelper(
                        new FloatLabeledConstraints(entry, CBDryingImpregnationTableManager.WEIGHT_LOSS, WIDTH_COL1, 1, 1, "%")), // Float
                new ITConstraintsHelper(
                        new TextAreaExtendedEditorConstraints(entry, CBDryingImpregnationTableManager.COMMENTS, WIDTH_COL1, 1, 1)));
        // The editor row is added after the header row, and the row from getEmptyRow(1) goes last.
        this.addRow(row);
        this.addRow(getEmptyRow(1));
    }

}
