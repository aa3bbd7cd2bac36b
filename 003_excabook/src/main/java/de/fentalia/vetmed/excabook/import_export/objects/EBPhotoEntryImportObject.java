/*
 * Builds the import object for photo entries on the photo manager, adding one value per column to
 * the inherited importValues list in a fixed order. The motive type value is created first and
 * passed to the three link values for features, ACPP entries and findings, so all three share one
 * motive type instance. The ACPP and finding import objects passed in must already exist, while
 * the feature link gets this object as owner and is kept in a field with a getter.
 */
package de.fentalia.vetmed.excabook.import_export.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.objects.linked.EBACPPEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.values.EBCheckBoxImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBComboIdImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBDateImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBIntegerImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBMultiCoworkerImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.import_export.values.photo.EBAcppPhotoImportValue;
import de.fentalia.vetmed.excabook.import_export.values.photo.EBFeaturePhotoImportValue;
import de.fentalia.vetmed.excabook.import_export.values.photo.EBFindingImportValue;
import de.fentalia.vetmed.excabook.import_export.values.photo.EBMotiveTypeImportValue;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedPhotoAcppManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedPhotoFeatureManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedPhotoFindingManager;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBPhotographersManager;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;

public class EBPhotoEntryImportObject extends EBEntryImportObject {

    /**
     * Also an element of importValues; the getter returns this same instance.
     */
    private final EBFeaturePhotoImportValue featureCrossLinkedImportValue;

    public EBPhotoEntryImportObject(EBController controller, EBACPPEntryImportObject acppEntryImportObject, EBFindingEntryImportObject findingEntryImportObject) throws NotLoggedInException {
        super(controller, controller.getLocalManager().getPhotoManager(), "Foto");

        importValues.add(new EBTextImportValue(evaluator, EBPhotoManager.FILE_NAME, "Dateiname", "VARCHAR 50"));
        // Built before the links that take it, because each of those constructors needs the
        // reference.
        EBMotiveTypeImportValue motiveTypImportValue = new EBMotiveTypeImportValue(evaluator, EBPhotoManager.MOTIVE_TYPE, "Motivtyp", controller);
        importValues.add(motiveTypImportValue);
        // Uses EBCrossLinkedPhotoFeatureManager keyed on FEATURE_ID, the same manager the feature
        // description object's Foto-ID column uses with PHOTO_ID.
        featureCrossLinkedImportValue = new EBFeaturePhotoImportValue(evaluator, EBCrossLinkedPhotoFeatureManager.FEATURE_ID, "Bef-ID", this, controller.getLocalManager().getCrossLinkedPhotoFeatureManager(), motiveTypImportValue);
        importValues.add(featureCrossLinkedImportValue);
        importValues.add(new EBComboIdImportValue(evaluator, EBPhotoManager.RECORDING_DIRECTION, "Aufnahmerichtung_Von", controller));
        importValues.add(new EBTextImportValue(evaluator, EBPhotoManager.MOTIVE, "Motiv", "TEXT"));
        importValues.add(new EBDateImportValue(evaluator, EBPhotoManager.RECORDING_DATE, "Aufnahmedatum"));
        // The key comes from EBPhotographersManager, not the photo manager, and the value accepts
        // several coworkers, unlike the single coworker values in the feature and finding objects.
        importValues.add(new EBMultiCoworkerImportValue(evaluator, EBPhotographersManager.PHOTOGRAPHER, "Fotograf", controller, "es empfiehlt sich," +
                " hierfür einen Thesaurus zu verwenden!"));
        importValues.add(new EBTextImportValue(evaluator, EBPhotoManager.COMMENTS, "Bemerkungen", "TEXT"));
        importValues.add(new EBCheckBoxImportValue(evaluator, EBPhotoManager.READY_FOR_PUBLICATION, "Publikationsfaehige_Aufnahme", "Ja/Nein"));
        // ACPP and finding links each take their target import object, their own cross-link
        // manager and the shared motive type value.
        importValues.add(new EBAcppPhotoImportValue(evaluator, EBCrossLinkedPhotoAcppManager.ACPP_ID, "Lagezuordnung-ID", acppEntryImportObject, controller.getLocalManager().getCrossLinkedPhotoAcppManager(), motiveTypImportValue));
        importValues.add(new EBFindingImportValue(evaluator, EBCrossLinkedPhotoFindingManager.FINDING_ID, "Fund-ID", findingEntryImportObject, controller.getLocalManager().getCrossLinkedPhotoFindingManager(), motiveTypImportValue));
        // Film and picture numbers are integer values with the hint INT 11.
        importValues.add(new EBIntegerImportValue(evaluator, EBPhotoManager.FILM_NUMBER, "Film_Nr", "INT 11"));
        importValues.add(new EBIntegerImportValue(evaluator, EBPhotoManager.PICTURE_NUMBER, "Bild_Nr", "INT 11"));
    }

    public EBFeaturePhotoImportValue getFeatureCrossLinkedImportValue() {
        return featureCrossLinkedImportValue;
    }
}
