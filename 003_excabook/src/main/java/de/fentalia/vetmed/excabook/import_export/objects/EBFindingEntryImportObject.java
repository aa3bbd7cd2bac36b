/*
 * Builds the import object for finding entries on the finding manager, adding one value per column
 * to the inherited importValues list in a fixed order. The feature description import object
 * passed in is used only by the Bef-ID column, which links findings to features through the
 * feature–finding cross-link manager. It keeps no fields and has no getters; the finding group
 * value is held in a local only so the material value can be given the same instance.
 */
package de.fentalia.vetmed.excabook.import_export.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.values.EBCheckBoxImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBComboIdImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBComboTextImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBCoworkerImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBDateImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBIntegerImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBUnidirectionalCrossLinkedImportValue;
import de.fentalia.vetmed.excabook.import_export.values.finding.EBFindsLabelNumberImportValue;
import de.fentalia.vetmed.excabook.import_export.values.finding.EBMaterialImportValue;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeatureFindingManager;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;

public class EBFindingEntryImportObject extends EBEntryImportObject {

    public EBFindingEntryImportObject(EBController controller, EBFeatureDescriptionEntryImportObject featureDescriptionEntryImportObject) throws NotLoggedInException {
        super(controller, controller.getLocalManager().getFindingManager(), "Fund");

        // Fundzettel_Nr uses a value class from the finding package rather than plain text, though
        // its hint is still VARCHAR 50.
        importValues.add(new EBFindsLabelNumberImportValue(evaluator, EBFindingManager.FINDS_LABEL_NUMBER, "Fundzettel_Nr", "VARCHAR 50"));
        importValues.add(new EBTextImportValue(evaluator, EBFindingManager.LABEL, "Bezeichnung", "VARCHAR 200"));
        importValues.add(new EBIntegerImportValue(evaluator, EBFindingManager.FIND_BOX_NUMBER, "Fundkiste", "INT 11"));
        // Only the feature description import object and FEATURE_ID are handed over; the feature
        // description constructor adds no findings column, so this link is set up from the finding
        // side alone.
        importValues.add(new EBUnidirectionalCrossLinkedImportValue(evaluator, EBCrossLinkedFeatureFindingManager.FEATURE_ID, "Bef-ID", featureDescriptionEntryImportObject, controller.getLocalManager().getCrossLinkedFeatureFindingManager()));
        // Kept in a local so the material value below can receive this exact instance as well as
        // the list.
        EBComboIdImportValue findingGroupImportValue = new EBComboIdImportValue(evaluator, EBFindingManager.FINDING_GROUP, "Fundgruppe", controller);
        importValues.add(findingGroupImportValue);
        // The material value is built with no key or label argument, unlike the other values here,
        // and is added right after the finding group value it depends on.
        importValues.add(new EBMaterialImportValue(evaluator, controller, findingGroupImportValue));
        importValues.add(new EBDateImportValue(evaluator, EBFindingManager.FINDING_DATE, "Funddatum"));
        // Planum and profile positions are combo ID values resolved with the controller, not free
        // text.
        importValues.add(new EBComboIdImportValue(evaluator, EBFindingManager.POSITION_PLANUM, "Position_zum_Planum", controller));
        importValues.add(new EBComboIdImportValue(evaluator, EBFindingManager.POSITION_PROFILE, "Position_zum_Profil", controller));
        importValues.add(new EBTextImportValue(evaluator, EBFindingManager.COMMENTS, "Bemerkung", "TEXT"));
        importValues.add(new EBTextImportValue(evaluator, EBFindingManager.FURTHER_DESCRIPTION, "Fundbeschreibung", "TEXT"));
        importValues.add(new EBComboTextImportValue(evaluator, EBFindingManager.PRELINQUARY_DATATION, "Vorlaeufige_Datierung", "Thesaurus/VARCHAR 50"));
        importValues.add(new EBTextImportValue(evaluator, EBFindingManager.CLEANING, "Fundbehandlung", "VARCHAR 50"));
        // The excavator hint names no type and only recommends a thesaurus.
        importValues.add(new EBCoworkerImportValue(evaluator, EBFindingManager.EXCAVATOR, "Ausgraeber", controller, "es empfiehlt sich, hierfür einen Thesaurus zu verwenden!"));
        importValues.add(new EBTextImportValue(evaluator, EBFindingManager.COMMENT_RESTORATION, "Bemerkung_Kons-Rest", "VARCHAR 50"));
        importValues.add(new EBCheckBoxImportValue(evaluator, EBFindingManager.ACQUIRED_FOR_RESTORATION, "uebernommen_Kons-Rest", "ja/nein"));
    }

}
