/*
 * Sets up the import of one entry kind from the workbook. The controller, the workbook and two
 * identifiers go to the parent, then three column readers are appended to importValues in order.
 * The first resolves its cell through a hierarchical code table lookup; the other two take the
 * cell text.
 */
package de.fentalia.vetmed.excabook.importer.objects.linked;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.importer.objects.EBEntryImportObject;
import de.fentalia.vetmed.excabook.importer.values.EBHierarchicComboImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager;

import org.apache.poi.ss.usermodel.Workbook;

public class EBLocationDescriptionEntryImportObject extends EBEntryImportObject {

    public EBLocationDescriptionEntryImportObject(EBController controller, Workbook workbook) {
        super(controller, workbook, "location_description", "Flurstueck");
        // Gets the controller because this reader queries the code tables each time a row is
        // checked.
        importValues.add(new EBHierarchicComboImportValue(evaluator, EBLocationDescriptionManager.LOCATION, "Ortsangabe", controller));
        importValues.add(new EBTextImportValue(evaluator, EBLocationDescriptionManager.PARCEL, "Flurstuecksnummer"));
        importValues.add(new EBTextImportValue(evaluator, EBLocationDescriptionManager.OWNER, "Grundeigentuemer"));
    }

}
