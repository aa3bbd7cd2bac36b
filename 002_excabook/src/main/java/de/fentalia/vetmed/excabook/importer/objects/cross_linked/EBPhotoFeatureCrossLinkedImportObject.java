/*
 * Binds the generic cross-linked import to the link between photos and features by handing
 * EBCrossLinkedImportObject the two import values and the cross-linked photo feature manager from
 * the controller's local manager.
 */
package de.fentalia.vetmed.excabook.importer.objects.cross_linked;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.importer.objects.EBCrossLinkedImportObject;
import de.fentalia.vetmed.excabook.importer.values.EBCrossLinkedImportValue;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;

import org.apache.poi.ss.usermodel.Workbook;

public class EBPhotoFeatureCrossLinkedImportObject extends EBCrossLinkedImportObject<EBCrossLinkedImportValue> {

    public EBPhotoFeatureCrossLinkedImportObject(final EBController controller, final Workbook workbook,
                                                 final EBCrossLinkedImportValue firstImportValue,
                                                 final EBCrossLinkedImportValue secondImportValue)
            throws NotLoggedInException {
        // The manager is looked up at construction time; any NotLoggedInException from this lookup
        // or from the superclass constructor reaches the caller unchanged.
        super(controller, workbook, controller.getLocalManager().getCrossLinkedPhotoFeatureManager(), firstImportValue,
                secondImportValue);
    }
}
