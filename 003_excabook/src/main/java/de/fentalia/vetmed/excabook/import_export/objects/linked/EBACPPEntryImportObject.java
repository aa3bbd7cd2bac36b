/*
 * Defines the import of location-assignment entries from the sheet named "Lagezuordnung", stored
 * through the ACPP manager. The constructor registers four column values in order: area, cut,
 * planum and profile.
 */
package de.fentalia.vetmed.excabook.import_export.objects.linked;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.objects.EBEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.values.EBIntegerImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.import_export.values.acpp.EBPlanumTextImportValue;
import de.fentalia.vetmed.excabook.import_export.values.acpp.EBProfileTextImportValue;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;

public class EBACPPEntryImportObject extends EBEntryImportObject {
    public EBACPPEntryImportObject(EBController controller) throws NotLoggedInException {
        super(controller, controller.getLocalManager().getAcppManager(), "Lagezuordnung");
        importValues.add(new EBIntegerImportValue(evaluator, EBACPPManager.AREA, "Flaeche", "INT 10"));
        importValues.add(new EBTextImportValue(evaluator, EBACPPManager.CUT, "Schnitt", "VARCHAR 50"));

        // The planum value is built and held in a local variable first, because the profile value
        // below takes that same instance as an argument.
        EBPlanumTextImportValue planum = new EBPlanumTextImportValue(controller, evaluator, EBACPPManager.PLANUM,
                "Planum",
                "^\\\\d+([\\\\.,-]\\\\d+)?");

        importValues.add(planum);

        // The profile value gets the planum instance passed in alongside its own column "Profil".
        importValues.add(
                new EBProfileTextImportValue(evaluator, EBACPPManager.PROFILE, "Profil", planum, "VARCHAR 50"));
    }
}
