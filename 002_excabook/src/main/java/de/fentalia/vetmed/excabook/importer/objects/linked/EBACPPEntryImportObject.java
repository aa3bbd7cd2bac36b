/*
 * Sets up the spreadsheet import for one kind of entry. The controller, the workbook and two
 * identifiers go to the parent, then four column readers are appended to importValues in order: an
 * integer reader, a free text reader and two linked text readers. The planum reader is built first
 * and handed to the profile reader, so both share that one instance.
 */
package de.fentalia.vetmed.excabook.importer.objects.linked;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.importer.objects.EBEntryImportObject;
import de.fentalia.vetmed.excabook.importer.values.EBIntegerImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.importer.values.acpp.EBPlanumTextImportValue;
import de.fentalia.vetmed.excabook.importer.values.acpp.EBProfileTextImportValue;
import de.fentalia.vetmed.excabook.query.EBACPPManager;

import org.apache.poi.ss.usermodel.Workbook;

public class EBACPPEntryImportObject extends EBEntryImportObject {

    public EBACPPEntryImportObject(EBController controller, Workbook workbook) {
        super(controller, workbook, "acpp", "Lagezuordnung");
        importValues.add(new EBIntegerImportValue(evaluator, EBACPPManager.AREA, "Flaeche"));
        importValues.add(new EBTextImportValue(evaluator, EBACPPManager.CUT, "Schnitt"));
        EBPlanumTextImportValue planum = new EBPlanumTextImportValue(evaluator, EBACPPManager.PLANUM, "Planum");
        importValues.add(planum);
        // Takes the planum reader created above, so that reader has to exist before this one is
        // built.
        importValues.add(new EBProfileTextImportValue(evaluator, EBACPPManager.PROFILE, "Profil", planum));
    }

}
