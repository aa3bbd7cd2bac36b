/*
 * Ties the cross-link import to the manager of the link table between photos and feature
 * descriptions; the sheets involved are set by the two link columns passed in.
 */
package de.fentalia.vetmed.excabook.import_export.objects.cross_linked;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.values.EBCrossLinkedImportValue;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;

/**
 * Imports the links of photos to feature descriptions.
 */
public class EBPhotoFeatureCrossLinkedImportObject extends EBCrossLinkedImportObject<EBCrossLinkedImportValue> {

    /**
     * The manager comes from the controller's local manager, whose lookup can throw
     * NotLoggedInException.
     */
    public EBPhotoFeatureCrossLinkedImportObject(EBController controller, EBCrossLinkedImportValue firstImportValue,
            EBCrossLinkedImportValue secondImportValue) throws NotLoggedInException {
        super(controller, controller.getLocalManager().getCrossLinkedPhotoFeatureManager(), firstImportValue, secondImportValue);
    }
}
