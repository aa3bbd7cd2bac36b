/*
 * Declares the diary import: the sheet Tagebuch is read into the diary table, with each column
 * found by the given German headline and stored under a diary manager column, except the coworker
 * list, which goes to the coworkers-diary column.
 */
package de.fentalia.vetmed.excabook.importer.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.importer.values.EBCoworkerImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBDateImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBMultiCoworkerImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBTimeImportValue;
import de.fentalia.vetmed.excabook.query.EBCoworkersDiaryManager;
import de.fentalia.vetmed.excabook.query.EBDiaryManager;

import org.apache.poi.ss.usermodel.Workbook;

public class EBDiaryEntryImportObject extends EBEntryImportObject {
    public EBDiaryEntryImportObject(EBController controller, Workbook workbook) {
        // The inherited ID value is already first in importValues; the values added here follow in
        // this order, which is also the order in which each row is checked and written into its
        // data set.
        super(controller, workbook, "diary", "Tagebuch");
        importValues.add(new EBDateImportValue(evaluator, EBDiaryManager.DATE, "Datum"));
        importValues.add(new EBTimeImportValue(evaluator, EBDiaryManager.BEGIN, "Arbeitsbeginn"));
        importValues.add(new EBTimeImportValue(evaluator, EBDiaryManager.END, "Arbeitsende"));
        // Excavation lead and author each take one coworker resolved through the controller, while
        // the Mitarbeiter column takes several.
        importValues.add(new EBCoworkerImportValue(evaluator, EBDiaryManager.EXCAVATION_LEAD, "Grabungsleiter", controller));
        importValues.add(new EBCoworkerImportValue(evaluator, EBDiaryManager.AUTHOR, "Autor", controller));
        importValues.add(new EBTextImportValue(evaluator, EBDiaryManager.WEATHER, "Wetter"));
        importValues.add(new EBTextImportValue(evaluator, EBDiaryManager.COMMENTS, "Bemerkungen"));
        importValues.add(new EBTextImportValue(evaluator, EBDiaryManager.ACTIVITY, "Taetigkeiten"));
        importValues.add(new EBMultiCoworkerImportValue(evaluator, EBCoworkersDiaryManager.COWORKERS, "Mitarbeiter", controller));
        importValues.add(new EBTextImportValue(evaluator, EBDiaryManager.OBSERVATIONS, "Beobachtungen"));
    }
}
