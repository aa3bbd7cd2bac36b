/*
 * Holds the state that every sheet importer shares: the controller, the workbook, one formula
 * evaluator created from that workbook, and a list collecting error messages. Each importer
 * supplies the four abstract checking and saving steps.
 */
package de.fentalia.vetmed.excabook.importer.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import java.util.LinkedList;
import java.util.List;

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Workbook;

public abstract class EBImportObject {

    protected final EBController controller;
    protected final Workbook workbook;
    protected FormulaEvaluator evaluator;
    protected final List<String> errors;

    public EBImportObject(EBController controller,
                          Workbook workbook) {
        this.controller = controller;
        this.workbook = workbook;
        // One evaluator is created per importer and handed to each of its import values, so cells
        // holding formulas can be evaluated when read.
        evaluator = workbook.getCreationHelper().createFormulaEvaluator();
        errors = new LinkedList<>();
    }

    public abstract void saveEntriesOfSheet() throws ImportException;

    public abstract void checkValues() throws ImportException;

    public abstract void checkIfSheetIsPresent() throws ImportException;

    public abstract void checkIfHeadlinesPresentAndSetColumnIndex() throws ImportException;
}
