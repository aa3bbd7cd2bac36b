/*
 * Describes the diary sheet of the import/export workbook. The constructor appends one import
 * value per diary column to the list the superclass prepares, each with its sheet headline, and
 * the kind of value decides how its cells are checked and written. It covers the date, the start
 * and end times, single coworkers for excavation lead and author, free text fields and a list of
 * coworkers.
 */
package de.fentalia.vetmed.excabook.import_export.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.values.EBCoworkerImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBDateImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBMultiCoworkerImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBTimeImportValue;
import de.fentalia.vetmed.excabook.query.EBCoworkersDiaryManager;
import de.fentalia.vetmed.excabook.query.EBDiaryManager;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;

/**
 * Import object for the "Tagebuch" sheet, backed by the diary manager.
 */
public class EBDiaryEntryImportObject extends EBEntryImportObject {

    /**
     * The local manager lookup runs inside the super call, so the object can only be built while
     * the controller can supply that manager; otherwise construction ends with the declared
     * NotLoggedInException.
     */
    public EBDiaryEntryImportObject(EBController controller) throws NotLoggedInException {
        super(controller, controller.getLocalManager().getDiaryManager(), "Tagebuch");
        // The order of these additions is the order of the values in the list, which is the order
        // in which each row's values are checked.
        importValues.add(new EBDateImportValue(evaluator, EBDiaryManager.DATE, "Datum"));
        importValues.add(new EBTimeImportValue(evaluator, EBDiaryManager.BEGIN, "Arbeitsbeginn"));
        importValues.add(new EBTimeImportValue(evaluator, EBDiaryManager.END, "Arbeitsende"));
        importValues.add(new EBCoworkerImportValue(evaluator, EBDiaryManager.EXCAVATION_LEAD, "Grabungsleiter", controller));
        importValues.add(new EBCoworkerImportValue(evaluator, EBDiaryManager.AUTHOR, "Autor", controller));
        importValues.add(new EBTextImportValue(evaluator, EBDiaryManager.WEATHER, "Wetter", "TEXT"));
        importValues.add(new EBTextImportValue(evaluator, EBDiaryManager.COMMENTS, "Bemerkungen", "TEXT"));
        // This headline is written without an umlaut; it is the text matched against the sheet's
        // headline row, so the sheet must use exactly this spelling.
        importValues.add(new EBTextImportValue(evaluator, EBDiaryManager.ACTIVITY, "Taetigkeiten", "TEXT"));
        // Coworkers are stored through the coworkers diary manager's column; several are separated by ";".
        importValues.add(new EBMultiCoworkerImportValue(evaluator, EBCoworkersDiaryManager.COWORKERS, "Mitarbeiter", controller));
        importValues.add(new EBTextImportValue(evaluator, EBDiaryManager.OBSERVATIONS, "Beobachtungen", "TEXT"));
    }
}
