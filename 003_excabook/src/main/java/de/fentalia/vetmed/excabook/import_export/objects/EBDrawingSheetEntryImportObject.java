/*
 * Describes the drawing sheet of the import/export workbook and the links it holds to other
 * sheets. Besides plain number, text and combo columns, it registers a plan content value and two
 * link values that both receive that plan content. One link value ties drawing sheets to features
 * through the feature/drawing-sheet link manager. The other ties them to ACPP entries through the
 * drawing-sheet/ACPP link manager and the given ACPP import object. The feature link value is also
 * kept in a field, so other code can reach it through its getter.
 */
package de.fentalia.vetmed.excabook.import_export.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.objects.linked.EBACPPEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.values.EBComboIdImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBComboTextImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBCrossLinkedImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBIntegerImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBMultiCoworkerImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.import_export.values.drawing_sheet.EBAcppDrawingSheetImportValue;
import de.fentalia.vetmed.excabook.import_export.values.drawing_sheet.EBFeatureDrawingSheetImportValue;
import de.fentalia.vetmed.excabook.import_export.values.drawing_sheet.EBPlanContentImportValue;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedDrawingSheetAcppManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeatureDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBDraftsmanDrawingSheetManager;
import de.fentalia.vetmed.excabook.query.EBDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBPlanContentDrawingSheetManager;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;

/**
 * Import object for the "Zeichenblatt" sheet, backed by the drawing sheets manager. It also links
 * the drawing sheets to features and ACPP entries.
 */
public class EBDrawingSheetEntryImportObject extends EBEntryImportObject {

    /**
     * Set once in the constructor and exposed through the getter, unlike the other values, which
     * live only in the value list.
     */
    private final EBCrossLinkedImportValue featureCrossLinkedImportValue;

    /**
     * The ACPP import object is the target of the "Lagezuordnung-ID" column, so it must be built
     * before this one.
     */
    public EBDrawingSheetEntryImportObject(EBController controller, EBACPPEntryImportObject acppEntryImportObject) throws NotLoggedInException {
        // This requires a controller that can supply the local manager; the same manager also
        // supplies both link managers used below.
        super(controller, controller.getLocalManager().getDrawingSheetsManager(), "Zeichenblatt");
        // An integer column for the sheet number; the type text "INT 11" is passed along with the
        // headline.
        importValues.add(new EBIntegerImportValue(evaluator, EBDrawingSheetsManager.DRAWING_SHEET_NUMBER, "Zeichenblattnummer", "INT 11"));
        importValues.add(new EBTextImportValue(evaluator, EBDrawingSheetsManager.FILE_NAME, "Dateiname", "VARCHAR 50"));
        // Both link values below receive the plan content, so it is created first.
        EBPlanContentImportValue planContentImportValue = new EBPlanContentImportValue(evaluator, EBPlanContentDrawingSheetManager.PLAN_CONTENT, "Plantyp", controller);
        importValues.add(planContentImportValue);
        // Shares the cross-linked feature/drawing sheets manager with the feature sheet's "Zeichenblatt-ID" column.
        featureCrossLinkedImportValue = new EBFeatureDrawingSheetImportValue(evaluator, EBCrossLinkedFeatureDrawingSheetsManager.FEATURE_ID, "Bef-ID", this, controller.getLocalManager().getCrossLinkedFeatureDrawingSheetsManager(), planContentImportValue);
        importValues.add(featureCrossLinkedImportValue);
        // Refers to entries of the ACPP sheet through the given ACPP import object, which is why
        // that object must be built first.
        importValues.add(new EBAcppDrawingSheetImportValue(evaluator, EBCrossLinkedDrawingSheetAcppManager.ACPP_ID, "Lagezuordnung-ID", acppEntryImportObject, controller.getLocalManager().getCrossLinkedDrawingSheetAcppManager(), planContentImportValue));
        // The sheet format uses a combo ID value built with the controller, whereas the scale
        // below uses a combo text value with a "VARCHAR 50" type.
        importValues.add(new EBComboIdImportValue(evaluator, EBDrawingSheetsManager.FORMAT, "Blattformat", controller));
        importValues.add(new EBComboTextImportValue(evaluator, EBDrawingSheetsManager.SCALE, "Massstab", "VARCHAR 50"));
        importValues.add(new EBTextImportValue(evaluator, EBDrawingSheetsManager.PERIOD, "Zeitraum", "VARCHAR 50"));
        // Draftsmen come from the draftsman/drawing-sheet manager's column rather than from the
        // drawing sheets manager, in the same way as the diary's coworkers.
        importValues.add(new EBMultiCoworkerImportValue(evaluator, EBDraftsmanDrawingSheetManager.DRAFTSMAN, "Zeichner", controller));
    }

    /**
     * Returns the same feature link value that is stored in this object's value list.
     */
    public EBCrossLinkedImportValue getFeatureCrossLinkedImportValue() {
        return featureCrossLinkedImportValue;
    }
}
