/*
 * Builds the import object for plan description entries on the plan description manager, adding
 * one value per column to the inherited importValues list in a fixed order. The ACPP import object
 * passed in backs the Lagezuordnung-ID column, so it must be built first. The Bef-ID cross-link is
 * kept in a field and handed out by a getter.
 */
package de.fentalia.vetmed.excabook.import_export.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.objects.linked.EBACPPEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.values.EBCrossLinkedImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBDateImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBIntegerImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBLinkedIdImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeaturePlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;

public class EBPlanDescriptionEntryImportObject extends EBEntryImportObject {

    private final EBCrossLinkedImportValue featureCrossLinkedImportValue;

    public EBPlanDescriptionEntryImportObject(EBController controller, EBACPPEntryImportObject acppEntryImportObject) throws NotLoggedInException {
        super(controller, controller.getLocalManager().getPlanDescriptionManager(), "Gesamtbeschreibung");

        // The integer value here and the linked ID value below are built without a format hint
        // argument, unlike the same classes in the feature description object.
        importValues.add(new EBIntegerImportValue(evaluator, EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER, "Gesb-nummer"));
        // Resolves against the ACPP import object using both the ACPP ID and the database number
        // key, together with the inherited manager.
        importValues.add(new EBLinkedIdImportValue(evaluator, EBPlanDescriptionManager.ACPP_ID, EBPlanDescriptionManager.ACPP_DATABASE_NUMBER, "Lagezuordnung-ID", acppEntryImportObject, manager));
        importValues.add(new EBTextImportValue(evaluator, EBPlanDescriptionManager.DESCRIPTION, "Beschreibung", "Text"));
        importValues.add(new EBTextImportValue(evaluator, EBPlanDescriptionManager.LABEL, "Bezeichnung", "VARCHAR 50"));
        // Keyed on FEATURE_ID of the same cross-link manager that the feature description object
        // uses with PLANDESCRIPTION_ID, so both sheets record this link through one manager.
        featureCrossLinkedImportValue = new EBCrossLinkedImportValue(evaluator, EBCrossLinkedFeaturePlanDescriptionManager.FEATURE_ID, "Bef-ID", this, controller.getLocalManager().getCrossLinkedFeaturePlanDescriptionManager());
        importValues.add(featureCrossLinkedImportValue);
        importValues.add(new EBTextImportValue(evaluator, EBPlanDescriptionManager.COMMENTS, "Bem", "Text"));
        importValues.add(new EBTextImportValue(evaluator, EBPlanDescriptionManager.EDITOR, "Bearbeiter", "VARCHAR 50"));
        importValues.add(new EBDateImportValue(evaluator, EBPlanDescriptionManager.DATE, "Datum"));
    }

    /**
     * Returns the instance also held in importValues.
     */
    public EBCrossLinkedImportValue getFeatureCrossLinkedImportValue() {
        return featureCrossLinkedImportValue;
    }
}
