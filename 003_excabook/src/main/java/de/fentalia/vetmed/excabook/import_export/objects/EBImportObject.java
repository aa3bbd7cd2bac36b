/*
 * Abstract base for import objects: it holds the controller, the workbook with its formula
 * evaluator, and an error list, and declares four import steps that subclasses implement, each
 * able to throw ImportException.
 */
package de.fentalia.vetmed.excabook.import_export.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.exception.ImportException;

import java.util.LinkedList;
import java.util.List;

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Workbook;

public abstract class EBImportObject {

    protected final EBController controller;
    /**
     * Workbook and evaluator stay null until setWorkbook is called.
     */
    protected Workbook workbook;
    protected FormulaEvaluator evaluator;
    /**
     * Final and created empty in the constructor, so the list itself can never be swapped for
     * another.
     */
    protected final List<String> errors;

    public EBImportObject(EBController controller) {
        this.controller = controller;
        this.errors = new LinkedList<>();
    }

    public abstract void saveEntriesOfSheet() throws ImportException;

    public abstract void checkValues() throws ImportException;

    public abstract void checkIfSheetIsPresent() throws ImportException;

    public abstract void checkIfHeadlinesPresentAndSetColumnIndex() throws ImportException;

    /**
     * Creates a fresh formula evaluator from the workbook's creation helper each call, so workbook
     * and evaluator always refer to the same workbook; passing null throws a NullPointerException.
     */
    public void setWorkbook(Workbook workbook) {
        this.workbook = workbook;
        this.evaluator = workbook.getCreationHelper().createFormulaEvaluator();
    }

    public EBController getController() {
        return controller;
    }
}
