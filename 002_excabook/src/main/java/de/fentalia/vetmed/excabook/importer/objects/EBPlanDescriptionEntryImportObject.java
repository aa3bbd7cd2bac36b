/*
 * Sets up the column layout for importing plan description rows. After the base class receives its
 * two identifying strings, the constructor appends import values to the inherited list in
 * processing order. Each row links to one acpp entry through a linked id value backed by the acpp
 * import object, which must therefore be built first. Each row also links to features through a
 * cross-link value that receives this importer and the feature plan description cross-link
 * manager. That cross-link value is kept in a field and returned by the getter.
 */
package de.fentalia.vetmed.excabook.importer.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.importer.objects.linked.EBACPPEntryImportObject;
import de.fentalia.vetmed.excabook.importer.values.EBCrossLinkedImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBDateImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBIntegerImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBLinkedIdImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeaturePlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;

import org.apache.poi.ss.usermodel.Workbook;

public class EBPlanDescriptionEntryImportObject extends EBEntryImportObject {

    private final EBCrossLinkedImportValue featureCrossLinkedImportValue;

    /**
     * The constructor declares NotLoggedInException and fetches the cross-link manager from the
     * controller's local manager during construction.
     */
    public EBPlanDescriptionEntryImportObject(EBController controller,
                                              Workbook workbook,
                                              EBACPPEntryImportObject acppEntryImportObject) throws NotLoggedInException {
        super(controller, workbook, "plan_description", "Gesamtbeschreibung");
        importValues.add(new EBIntegerImportValue(evaluator,
                                                  EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER,
                                                  "Gesb-nummer"));
        // One "Lagezuordnung-ID" cell fills both the acpp id column and the acpp database number
        // column. The finding importer passes true in the last position, while this one passes
        // false.
        importValues.add(new EBLinkedIdImportValue(evaluator,
                                                   EBPlanDescriptionManager.ACPP_ID,
                                                   EBPlanDescriptionManager.ACPP_DATABASE_NUMBER,
                                                   "Lagezuordnung-ID",
                                                   acppEntryImportObject,
                                                   false));
        importValues.add(new EBTextImportValue(evaluator,
                                               EBPlanDescriptionManager.DESCRIPTION,
                                               "Beschreibung"));
        importValues.add(new EBTextImportValue(evaluator,
                                               EBPlanDescriptionManager.LABEL,
                                               "Bezeichnung"));
        // The value is assigned to the field before it is added, so the field and the list hold
        // the same instance.
        featureCrossLinkedImportValue = new EBCrossLinkedImportValue(evaluator,
                                                                     EBCrossLinkedFeaturePlanDescriptionManager.FEATURE_ID,
                                                                     "Bef-ID",
                                                                     this,
                                                                     controller.getLocalManager().getCrossLinkedFeaturePlanDescriptionManager());
        importValues.add(featureCrossLinkedImportValue);
        importValues.add(new EBTextImportValue(evaluator,
                                               EBPlanDescriptionManager.COMMENTS,
                                               "Bem"));
        importValues.add(new EBDateImportValue(evaluator,
                                               EBPlanDescriptionManager.DATE,
                                               "Datum"));
    }

    /**
     * Returns the same instance that importValues holds, so callers see the value the import loops
     * process.
     */
    public EBCrossLinkedImportValue getFeatureCrossLinkedImportValue() {
        return featureCrossLinkedImportValue;
    }
}
