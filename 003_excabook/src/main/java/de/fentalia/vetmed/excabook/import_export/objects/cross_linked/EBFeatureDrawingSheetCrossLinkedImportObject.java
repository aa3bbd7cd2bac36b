/*
 * Ties the cross-link import to the manager of the link table between feature descriptions and
 * drawing sheets; the sheets involved are set by the two link columns passed in.
 */
package de.fentalia.vetmed.excabook.import_export.objects.cross_linked;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.values.EBCrossLinkedImportValue;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;

/**
 * Imports the links of feature descriptions to drawing sheets.
 */
public class EBFeatureDrawingSheetCrossLinkedImportObject extends EBCrossLinkedImportObject<EBCrossLinkedImportValue> {

    /**
     * The manager comes from the controller's local manager, whose lookup can throw
     * NotLoggedInException.
     */
    public EBFeatureDrawingSheetCrossLinkedImportObject(EBController controller, EBCrossLinkedImportValue firstImportValue,
            EBCrossLinkedImportValue secondImportValue) throws NotLoggedInException {
        super(controller, controller.getLocalManager().getCrossLinkedFeatureDrawingSheetsManager(), firstImportValue, secondImportValue);
    }
}
