/*
 * Builds an input table for recording watering baths: a bold header row of localized captions,
 * then one row of editors bound to the column constants of CBWateringTableManager, then the row
 * returned by getEmptyRow(1). The constructor does all the work and adds the three rows in that
 * order. Eleven captions sit over twelve editors, because the final PERIOD caption is double width
 * and covers both the FROM and TO date pickers at the right end.
 */
package com.soldaza.carebook.gui.entry.tables;

import com.soldaza.carebook.database.managers.tables.CBWateringTableManager;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.ITTable;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.ITTableRow;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.CellConstraints;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.ITConstraintsHelper;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.ITLabelConstraintsHelper;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field.ComboTextBoxWithThesaurusConstraints;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field.DateChooserConstraints;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field.FloatConstraints;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field.FloatLabeledConstraints;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field.LabelConstraints;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field.NumericConstraints;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field.NumericLabeledConstraints;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field.TextAreaExtendedEditorConstraints;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field.TextFieldConstraints;
import de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field.TextFieldLabeledConstraints;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntryRoot;

/**
 * An entry XBook table, including multiple table CellEditor
 */
public class CBTableWatering extends ITTable {

    /**
     * Width of every editor and of every caption except PERIOD; the rows stay aligned because both
     * totals match, 10 × 30 + 60 = 360 in the header and 12 × 30 = 360 in the editor row.
     */
    final int WIDTH_COL1 = 30;
    /**
     * Used only for the PERIOD caption, twice WIDTH_COL1, so that it spans the FROM and TO date
     * pickers.
     */
    final int WIDTH_COL2 = 60;

    /**
     * The same entry is handed to super and to every label and editor constraint built below.
     */
    public CBTableWatering(AbstractEntryRoot entry) {
        super(entry);
        ITTableRow row = new ITTableRow();
        CellConstraints c = new CellConstraints(1, 0, 0, 1, 1);
        // Captions use <html><strong> so Swing draws them bold, with text from Loc.get; their
        // order must match the editor order below, COMMENTS included, which here comes before
        // PERIOD.
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("BATH_NUMBER") + "</strong></html>", 0)));
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("CONTENT") + "</strong></html>", 0)));
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("IMPREGNATION_UNIT") + "</strong></html>", 0)));
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("IMPREGNATION_AGENT") + "</strong></html>", 0)));
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("CONCENTRATION") + "</strong></html>", 0)));
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("SOLVENT") + "</strong></html>", 0)));
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("VOLUME") + "</strong></html>", 0)));
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("TEMPERATURE") + "</strong></html>", 0)));
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("PH_VALUE") + "</strong></html>", 0)));
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL1, 1, 1, "<html><strong>" + Loc.get("COMMENTS") + "</strong></html>", 0)));

        // Only the last caption, PERIOD, gets a constraints object whose second argument is 1
        // instead of 0, and it is also the only caption given WIDTH_COL2.
        c = new CellConstraints(1, 1, 0, 1, 1);
        row.addCell(c, new ITLabelConstraintsHelper(new LabelConstraints(entry, WIDTH_COL2, 1, 1, "<html><strong>" + Loc.get("PERIOD") + "</strong></html>", 0)));
        this.addRow(row);

        // Editor row: twelve cells, one per manager column, in caption order, ending with FROM and
        // TO under PERIOD.
        row = new ITTableRow();
        c = new CellConstraints(1, 0, 0, 1, 1);
        // BATH_NUMBER and IMPREGNATION_UNIT take numbers, CONCENTRATION takes a number shown with
        // "(v/v %)", SOLVENT picks from a combo box backed by a thesaurus, VOLUME takes a float
        // shown with "l", and PH_VALUE takes a float with no unit. TEMPERATURE is a labeled text
        // field shown with "°C", so it holds free text rather than a checked number.
        row.addCell("watering", c, 50, true,
                new ITConstraintsHelper(new NumericConstraints(entry, CBWateringTableManager.BATH_NUMBER, WIDTH_COL1, 1, 1)),
                new ITConstraintsHelper(new TextAreaExtendedEditorConstraints(entry, CBWateringTableManager.CONTENT, WIDTH_COL1, 1, 1)),
                new ITConstraintsHelper(new NumericConstraints(entry, CBWateringTableManager.IMPREGNATION_UNIT, WIDTH_COL1, 1, 1)),
                new ITConstraintsHelper(new TextFieldConstraints(entry, CBWateringTableManager.IMPREGNATION_AGENT, WIDTH_COL1, 1, 1)), 
                new ITConstraintsHelper(new NumericLabeledConstraints(entry, CBWateringTableManager.CONCENTRATION, WIDTH_COL1, 1, 1, "(v/v %)")),
                new ITConstraintsHelper(new ComboTextBoxWithThesaurusConstraints(entry, CBWateringTableManager.SOLVENT, WIDTH_COL1, 1, 1)), // thes
                new ITConstraintsHelper(new FloatLabeledConstraints(entry, CBWateringTableManager.VOLUME, WIDTH_COL1, 1, 1, "l")), 
                new ITConstraintsHelper(new TextFieldLabeledConstraints(entry, CBWateringTableManager.TEMPERATURE, WIDTH_COL1, 1, 1, "°C")),
                new ITConstraintsHelper(new FloatConstraints(entry, CBWateringTableManager.PH_VALUE, WIDTH_COL1, 1, 1)),
                new ITConstraintsHelper(new TextAreaExtendedEditorConstraints(entry, CBWateringTableManager.COMMENTS, WIDTH_COL1, 1, 1)),
                new ITConstraintsHelper(new DateChooserConstraints(entry, CBWateringTableManager.FROM, WIDTH_COL1, 1, 1)),
                new ITConstraintsHelper(new DateChooserConstraints(entry, CBWateringTableManager.TO, WIDTH_COL1, 1, 1)));
        // The editor row is added after the header row, and the row from getEmptyRow(1) follows it
        // as the last row.
        this.addRow(row);
        this.addRow(getEmptyRow(1));
    }

}
