/*
 * Defines the import of parcel entries from the sheet named "Flurstueck", stored through the
 * location description manager. Its constructor registers three column values: a location, a
 * parcel number and an owner.
 */
package de.fentalia.vetmed.excabook.import_export.objects.linked;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.objects.EBEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.values.EBHierarchicComboImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;

public class EBLocationDescriptionEntryImportObject extends EBEntryImportObject {
    public EBLocationDescriptionEntryImportObject(EBController controller) throws NotLoggedInException {
        super(controller, controller.getLocalManager().getLocationDescriptionManager(), "Flurstueck");

        // The location column is read as a hierarchic combo value. Its last argument lists four
        // levels separated by '>', from Regierungsbezirk down to Gemarkung.
        importValues.add(
                new EBHierarchicComboImportValue(evaluator, EBLocationDescriptionManager.LOCATION, "Ortsangabe",
                        controller,
                        "Regierungsbezirk>Landkreis>Gemeinde>Gemarkung"));

        importValues.add(
                new EBTextImportValue(evaluator, EBLocationDescriptionManager.PARCEL, "Flurstuecksnummer",
                        "VARCHAR 50"));
        importValues.add(
                new EBTextImportValue(evaluator, EBLocationDescriptionManager.OWNER, "Grundeigentuemer", "VARCHAR 50"));
    }
}
