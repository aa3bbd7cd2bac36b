/*
 * Declares the drawing-sheet import from the Zeichenblatt sheet into the drawing_sheets table.
 * Besides plain columns, it registers two link values: one tying drawing sheets to features and
 * one tying them to entries of the given ACPP import object. Each link value is backed by its
 * cross-linked manager from the controller's local manager. Both link values receive the same
 * plan-content value read from the Plantyp column. The feature link value is kept in a field so
 * that other code can reach it through a getter.
 */
package de.fentalia.vetmed.excabook.importer.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.importer.objects.linked.EBACPPEntryImportObject;
import de.fentalia.vetmed.excabook.importer.values.EBComboIdImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBComboTextImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBCrossLinkedImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBIntegerImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBMultiCoworkerImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.importer.values.drawing_sheet.EBAcppDrawingSheetImportValue;
import de.fentalia.vetmed.excabook.importer.values.drawing_sheet.EBFeatureDrawingSheetImportValue;
import de.fentalia.vetmed.excabook.importer.values.drawing_sheet.EBPlanContentImportValue;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedDrawingSheetAcppManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeatureDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBDraftsmanDrawingSheetManager;
import de.fentalia.vetmed.excabook.query.EBDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBPlanContentDrawingSheetManager;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;

import org.apache.poi.ss.usermodel.Workbook;

public class EBDrawingSheetEntryImportObject extends EBEntryImportObject {
    /**
     * Kept as a field, unlike the other values, because getFeatureCrossLinkedImportValue hands it
     * out.
     */
    private final EBCrossLinkedImportValue featureCrossLinkedImportValue;
    public EBDrawingSheetEntryImportObject(EBController controller, Workbook workbook, EBACPPEntryImportObject acppEntryImportObject) throws NotLoggedInException {
        super(controller, workbook, "drawing_sheets", "Zeichenblatt");
        importValues.add(new EBIntegerImportValue(evaluator, EBDrawingSheetsManager.DRAWING_SHEET_NUMBER, "Zeichenblattnummer"));
        importValues.add(new EBTextImportValue(evaluator, EBDrawingSheetsManager.FILE_NAME, "Dateiname"));

        // Created before the two link values because both are constructed with it.
        EBPlanContentImportValue planContentImportValue = new EBPlanContentImportValue(evaluator, EBPlanContentDrawingSheetManager.PLAN_CONTENT, "Plantyp", controller);
        importValues.add(planContentImportValue);

        // Passes this object as the entry side of the feature link, while the ACPP link below gets
        // the ACPP import object passed to the constructor.
        this.featureCrossLinkedImportValue = new EBFeatureDrawingSheetImportValue(evaluator, EBCrossLinkedFeatureDrawingSheetsManager.FEATURE_ID, "Bef-ID", this, controller.getLocalManager().getCrossLinkedFeatureDrawingSheetsManager(), planContentImportValue);
        importValues.add(this.featureCrossLinkedImportValue);
        importValues.add(new EBAcppDrawingSheetImportValue(evaluator, EBCrossLinkedDrawingSheetAcppManager.ACPP_ID, "Lagezuordnung-ID", acppEntryImportObject, controller.getLocalManager().getCrossLinkedDrawingSheetAcppManager(), planContentImportValue));

        // Format is stored as a combo ID resolved through the controller, and scale as combo text.
        importValues.add(new EBComboIdImportValue(evaluator, EBDrawingSheetsManager.FORMAT, "Blattformat", controller));
        importValues.add(new EBComboTextImportValue(evaluator, EBDrawingSheetsManager.SCALE, "Massstab"));
        importValues.add(new EBTextImportValue(evaluator, EBDrawingSheetsManager.PERIOD, "Zeitraum"));
        importValues.add(new EBMultiCoworkerImportValue(evaluator, EBDraftsmanDrawingSheetManager.DRAFTSMAN, "Zeichner", controller));
    }

    public EBCrossLinkedImportValue getFeatureCrossLinkedImportValue() {
        return featureCrossLinkedImportValue;
    }
}
