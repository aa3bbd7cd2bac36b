/*
 * Sets up the column layout for importing photo rows and linking each photo to features, acpp
 * entries and findings. The constructor appends import values to the inherited list in processing
 * order. The motive type value is created first and shared with the three cross-link values, so
 * each of them can consult the motive type of the same row. The acpp and finding import objects
 * must be built before this one, because their values need them. The feature cross-link value is
 * also kept in a field and returned by the getter.
 */
package de.fentalia.vetmed.excabook.importer.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.importer.objects.linked.EBACPPEntryImportObject;
import de.fentalia.vetmed.excabook.importer.values.EBCheckBoxImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBComboIdImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBDateImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBIntegerImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBMultiCoworkerImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.importer.values.photo.EBAcppPhotoImportValue;
import de.fentalia.vetmed.excabook.importer.values.photo.EBFeaturePhotoImportValue;
import de.fentalia.vetmed.excabook.importer.values.photo.EBFindingImportValue;
import de.fentalia.vetmed.excabook.importer.values.photo.EBMotiveTypeImportValue;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedPhotoAcppManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedPhotoFeatureManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedPhotoFindingManager;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBPhotographersManager;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;

import org.apache.poi.ss.usermodel.Workbook;

public class EBPhotoEntryImportObject extends EBEntryImportObject {

    private final EBFeaturePhotoImportValue featureCrossLinkedImportValue;

    /**
     * The constructor declares NotLoggedInException, so callers must handle it. It fetches three
     * cross-link managers from the controller's local manager, one for each cross-link value.
     */
    public EBPhotoEntryImportObject(EBController controller,
                                    Workbook workbook,
                                    EBACPPEntryImportObject acppEntryImportObject,
                                    EBFindingEntryImportObject findingEntryImportObject) throws NotLoggedInException {
        super(controller,
              workbook,
              "photo",
              "Foto");
        importValues.add(new EBTextImportValue(evaluator,
                                               EBPhotoManager.FILE_NAME,
                                               "Dateiname"));
        // A local reference is needed because three later values share this instance. It is added
        // to the list before them, so its column is handled first in list order.
        EBMotiveTypeImportValue motiveTypImportValue = new EBMotiveTypeImportValue(evaluator,
                                                                                   EBPhotoManager.MOTIVE_TYPE,
                                                                                   "Motivtyp",
                                                                                   controller);
        importValues.add(motiveTypImportValue);
        // Unlike the acpp and finding values, this one receives this importer itself rather than
        // another import object. It is also stored in a field, so the getter returns the same
        // instance that sits in the list.
        featureCrossLinkedImportValue = new EBFeaturePhotoImportValue(evaluator,
                                                                      EBCrossLinkedPhotoFeatureManager.FEATURE_ID,
                                                                      "Bef-ID",
                                                                      this,
                                                                      controller.getLocalManager().getCrossLinkedPhotoFeatureManager(),
                                                                      motiveTypImportValue);
        importValues.add(featureCrossLinkedImportValue);
        importValues.add(new EBComboIdImportValue(evaluator,
                                                  EBPhotoManager.RECORDING_DIRECTION,
                                                  "Aufnahmerichtung_Von",
                                                  controller));
        importValues.add(new EBTextImportValue(evaluator,
                                               EBPhotoManager.MOTIVE,
                                               "Motiv"));
        importValues.add(new EBDateImportValue(evaluator,
                                               EBPhotoManager.RECORDING_DATE,
                                               "Aufnahmedatum"));
        // The photographer value writes to a column of the photographers manager instead of the
        // photo manager, and it needs the controller to resolve coworkers.
        importValues.add(new EBMultiCoworkerImportValue(evaluator,
                                                        EBPhotographersManager.PHOTOGRAPHER,
                                                        "Fotograf",
                                                        controller));
        importValues.add(new EBTextImportValue(evaluator,
                                               EBPhotoManager.COMMENTS,
                                               "Bemerkungen"));
        importValues.add(new EBCheckBoxImportValue(evaluator,
                                                   EBPhotoManager.READY_FOR_PUBLICATION,
                                                   "Publikationsfaehige_Aufnahme"));
        // The acpp and finding values each receive the import object whose rows they refer to, the
        // matching cross-link manager from the local manager, and the shared motive type value.
        importValues.add(new EBAcppPhotoImportValue(evaluator,
                                                    EBCrossLinkedPhotoAcppManager.ACPP_ID,
                                                    "Lagezuordnung-ID",
                                                    acppEntryImportObject,
                                                    controller.getLocalManager().getCrossLinkedPhotoAcppManager(),
                                                    motiveTypImportValue));
        importValues.add(new EBFindingImportValue(evaluator,
                                                  EBCrossLinkedPhotoFindingManager.FINDING_ID,
                                                  "Fund-ID",
                                                  findingEntryImportObject,
                                                  controller.getLocalManager().getCrossLinkedPhotoFindingManager(),
                                                  motiveTypImportValue));
        // Film number and picture number are the last two columns, both read as plain integers.
        importValues.add(new EBIntegerImportValue(evaluator,
                                                  EBPhotoManager.FILM_NUMBER,
                                                  "Film_Nr"));
        importValues.add(new EBIntegerImportValue(evaluator,
                                                  EBPhotoManager.PICTURE_NUMBER,
                                                  "Bild_Nr"));
    }

    /**
     * Returns the instance that is also in importValues, so callers work with the same object that
     * the import loops process.
     */
    public EBFeaturePhotoImportValue getFeatureCrossLinkedImportValue() {
        return featureCrossLinkedImportValue;
    }
}
