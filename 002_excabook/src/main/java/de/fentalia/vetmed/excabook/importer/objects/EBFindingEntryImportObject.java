/*
 * Sets up the column layout for importing finding rows. After the base class receives two
 * identifying strings, the constructor appends one import value per spreadsheet column to the
 * inherited importValues list, and each value pairs a finding manager column with the headline
 * text it is read from. The list order is the order in which the values are later processed, so a
 * value that depends on another must come after it. The feature description import object must be
 * built before this one, because its linked id value needs it. The material value reads the
 * finding group value created just before it.
 */
package de.fentalia.vetmed.excabook.importer.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.importer.objects.feature_description.EBFeatureDescriptionEntryImportObject;
import de.fentalia.vetmed.excabook.importer.values.EBCheckBoxImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBComboIdImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBComboTextImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBCoworkerImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBDateImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBIntegerImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBLinkedIdImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.importer.values.finding.EBFindsLabelNumberImportValue;
import de.fentalia.vetmed.excabook.importer.values.finding.EBMaterialImportValue;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeatureFindingManager;
import de.fentalia.vetmed.excabook.query.EBFindingManager;

import org.apache.poi.ss.usermodel.Workbook;

public class EBFindingEntryImportObject extends EBEntryImportObject {

    /**
     * The featureDescriptionEntryImportObject argument is used only by the linked id value for the
     * "Bef-ID" column, which ties finding rows to that importer.
     */
    public EBFindingEntryImportObject(EBController controller,
                                      Workbook workbook,
                                      EBFeatureDescriptionEntryImportObject featureDescriptionEntryImportObject) {
        super(controller,
              workbook,
              "finding",
              "Fund");
        // The finds label number is the first column and has its own value class, not the plain
        // integer or text types used for the other columns.
        importValues.add(new EBFindsLabelNumberImportValue(evaluator,
                                                           EBFindingManager.FINDS_LABEL_NUMBER,
                                                           "Fundzettel_Nr"));
        importValues.add(new EBTextImportValue(evaluator,
                                               EBFindingManager.LABEL,
                                               "Bezeichnung"));
        importValues.add(new EBIntegerImportValue(evaluator,
                                                  EBFindingManager.FIND_BOX_NUMBER,
                                                  "Fundkiste"));
        // One "Bef-ID" cell feeds two cross-link columns, a feature id and a feature database
        // number. The final true is passed through unchanged, while the plan description importer
        // passes false to the same constructor.
        importValues.add(new EBLinkedIdImportValue(evaluator,
                                                   EBCrossLinkedFeatureFindingManager.FEATURE_ID,
                                                   EBCrossLinkedFeatureFindingManager.FEATURE_DATABASE_NUMBER,
                                                   "Bef-ID",
                                                   featureDescriptionEntryImportObject,
                                                   true));
        // This value is held in a local variable because the material value below needs a
        // reference to it. It is added to the list first, so it is processed before the material
        // value.
        EBComboIdImportValue findingGroupImportValue = new EBComboIdImportValue(evaluator,
                                                                                EBFindingManager.FINDING_GROUP,
                                                                                "Fundgruppe",
                                                                                controller);
        importValues.add(findingGroupImportValue);
        // No headline text is given here, unlike every other value in this constructor. The
        // material value is built only from the evaluator, the controller and the finding group
        // value.
        importValues.add(new EBMaterialImportValue(evaluator,
                                                   controller,
                                                   findingGroupImportValue));
        importValues.add(new EBDateImportValue(evaluator,
                                               EBFindingManager.FINDING_DATE,
                                               "Funddatum"));
        // Both position columns use id combo values backed by the controller, as the finding group
        // does, while the preliminary dating below uses a text combo value.
        importValues.add(new EBComboIdImportValue(evaluator,
                                                  EBFindingManager.POSITION_PLANUM,
                                                  "Position_zum_Planum",
                                                  controller));
        importValues.add(new EBComboIdImportValue(evaluator,
                                                  EBFindingManager.POSITION_PROFILE,
                                                  "Position_zum_Profil",
                                                  controller));
        importValues.add(new EBTextImportValue(evaluator,
                                               EBFindingManager.COMMENTS,
                                               "Bemerkung"));
        importValues.add(new EBTextImportValue(evaluator,
                                               EBFindingManager.FURTHER_DESCRIPTION,
                                               "Fundbeschreibung"));
        importValues.add(new EBComboTextImportValue(evaluator,
                                                    EBFindingManager.PRELINQUARY_DATATION,
                                                    "Vorlaeufige_Datierung"));
        importValues.add(new EBTextImportValue(evaluator,
                                               EBFindingManager.CLEANING,
                                               "Fundbehandlung"));
        // The excavator is a single coworker value that needs the controller, whereas the photo
        // importer reads its photographer column with a multi coworker value.
        importValues.add(new EBCoworkerImportValue(evaluator,
                                                   EBFindingManager.EXCAVATOR,
                                                   "Ausgraeber",
                                                   controller));
        importValues.add(new EBTextImportValue(evaluator,
                                               EBFindingManager.COMMENT_RESTORATION,
                                               "Bemerkung_Kons-Rest"));
        // The restoration flag is the last column and is read as a checkbox value.
        importValues.add(new EBCheckBoxImportValue(evaluator,
                                                   EBFindingManager.ACQUIRED_FOR_RESTORATION,
                                                   "uebernommen_Kons-Rest"));
    }
}
