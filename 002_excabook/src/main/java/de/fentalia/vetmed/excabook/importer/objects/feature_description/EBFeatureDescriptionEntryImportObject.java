/*
 * Describes the feature description sheet as column import values, appended in a fixed order to
 * the inherited importValues list. There are two id links, to location description and to ACPP
 * entries, plus text, integer, float, date, coworker and combo columns. Three cross-link values
 * cover drawing sheets, photos and plan descriptions, and four interstratigraphy values cover
 * lying over, lying under, contemporary and identical relations. The link and relation values get
 * this object as their owner and are also kept in fields, so the getters can return them singly.
 * Their types match the constructor parameters of the cross-linked import objects and
 * EBInterstratigraphyImportObject.
 */
package de.fentalia.vetmed.excabook.importer.objects.feature_description;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.importer.objects.EBEntryImportObject;
import de.fentalia.vetmed.excabook.importer.objects.linked.EBACPPEntryImportObject;
import de.fentalia.vetmed.excabook.importer.objects.linked.EBLocationDescriptionEntryImportObject;
import de.fentalia.vetmed.excabook.importer.values.EBComboTextImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBCoworkerImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBCrossLinkedImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBDateImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBFloatImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBIntegerImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBInterstratigraphyImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBLinkedIdImportValue;
import de.fentalia.vetmed.excabook.importer.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeatureDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeaturePlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedPhotoFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBInterstratigraphyManager;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInterstratigraphyManager;

import org.apache.poi.ss.usermodel.Workbook;

public class EBFeatureDescriptionEntryImportObject extends EBEntryImportObject {

    /**
     * The three cross-link values, for drawing sheets, plan descriptions and photos. Each is built
     * with this object as owner and the matching cross-linked manager from the controller's local
     * manager.
     */
    private final EBCrossLinkedImportValue drawingSheetCrossLinkedImportValue;
    private final EBCrossLinkedImportValue planDescriptionCrossLinkedImportValue;
    private final EBCrossLinkedImportValue photoCrossLinkedImportValue;
    /**
     * The four relation values. The two layer values share the layer manager and differ only in
     * hierarchy; the contemporary and equal values use their own managers, both with
     * Hierarchy.SAME.
     */
    private final EBInterstratigraphyImportValue layerHigherImportValue;
    private final EBInterstratigraphyImportValue layerLowerImportValue;
    private final EBInterstratigraphyImportValue contemporaryImportValue;
    private final EBInterstratigraphyImportValue equalImportValue;

    public EBFeatureDescriptionEntryImportObject(final EBController controller, final Workbook workbook,
                                                 final EBACPPEntryImportObject acppEntryImportObject,
                                                 final EBLocationDescriptionEntryImportObject locationDescriptionEntryImportObject)
            throws NotLoggedInException {
        // The superclass must be constructed first, because evaluator and importValues used below
        // are inherited from it.
        super(controller, workbook, "inputunit", "Befundbeschreibung");
        // Links each row to a location description entry through the "Flst-ID" column. The value
        // is given both the id and the database number column constants, together with the linked
        // import object.
        importValues.add(new EBLinkedIdImportValue(evaluator, EBFeatureManager.LOCATION_DESCRIPTION_ID,
                EBFeatureManager.LOCATION_DESCRIPTION_DATABASE_NUMBER, "Flst-ID", locationDescriptionEntryImportObject,
                false));
        importValues.add(new EBIntegerImportValue(evaluator, EBFeatureManager.FEATURE_NUMBER, "Befundnummer"));
        importValues.add(new EBTextImportValue(evaluator, EBFeatureManager.BRIEF_DESCRIPTION, "Kurzbezeichnung"));
        // Same linking scheme as above, through "Lagezuordnung-ID" to the ACPP entry import
        // object.
        importValues.add(new EBLinkedIdImportValue(evaluator, EBFeatureManager.ACPP_ID,
                EBFeatureManager.ACPP_DATABASE_NUMBER, "Lagezuordnung-ID", acppEntryImportObject, false));
        importValues.add(new EBTextImportValue(evaluator, EBFeatureManager.DESCRIPTION, "Beschreibung"));
        importValues.add(new EBDateImportValue(evaluator, EBFeatureManager.DATE, "Datum"));
        // Unlike the other columns, the coworker value also receives the controller.
        importValues.add(new EBCoworkerImportValue(evaluator, EBFeatureManager.PERSON_IN_CHARGE, "Bearbeiter", controller));
        // Stored in a field before being added, so the instance imported as a column is the same
        // one returned by getDrawingSheetCrossLinkedImportValue.
        drawingSheetCrossLinkedImportValue = new EBCrossLinkedImportValue(evaluator,
                EBCrossLinkedFeatureDrawingSheetsManager.DRAWING_SHEETS_ID, "Zeichenblatt-ID", this,
                controller.getLocalManager().getCrossLinkedFeatureDrawingSheetsManager());
        importValues.add(drawingSheetCrossLinkedImportValue);
        importValues.add(new EBTextImportValue(evaluator, EBFeatureManager.INTERPRETATION, "Interpretation"));
        importValues.add(new EBComboTextImportValue(evaluator, EBFeatureManager.DATATION_REASON, "Datierung_aufgrund"));
        // Same pattern for photos: one instance serves as a column and is returned by its getter.
        photoCrossLinkedImportValue = new EBCrossLinkedImportValue(evaluator,
                EBCrossLinkedPhotoFeatureManager.PHOTO_ID, "Foto-ID", this,
                controller.getLocalManager().getCrossLinkedPhotoFeatureManager());
        importValues.add(photoCrossLinkedImportValue);
        importValues.add(new EBIntegerImportValue(evaluator, EBFeatureManager.LENGTH, "Laenge"));
        importValues.add(new EBIntegerImportValue(evaluator, EBFeatureManager.WIDTH, "Breite"));
        importValues.add(new EBIntegerImportValue(evaluator, EBFeatureManager.DEPTH, "Tiefe"));
        importValues.add(new EBIntegerImportValue(evaluator, EBFeatureManager.DIAMETER, "Durchmesser"));
        importValues.add(new EBFloatImportValue(evaluator, EBFeatureManager.NN_UP, "NHN_oben"));
        importValues.add(new EBFloatImportValue(evaluator, EBFeatureManager.NN_DOWN, "NHN_unten"));
        // The field named layerHigherImportValue carries Hierarchy.LOWER, and
        // layerLowerImportValue below carries Hierarchy.HIGHER. The saving classes write the
        // hierarchy stored in the value into the HIERARCHY column, not anything derived from the
        // field name.
        layerHigherImportValue = new EBInterstratigraphyImportValue(evaluator, EBInterstratigraphyManager.ID,
                "Liegt_ueber-schneidet", this,
                controller.getLocalManager().getInterstartigraphyLayerManager(),
                AbstractInterstratigraphyManager.Hierarchy.LOWER);
        importValues.add(layerHigherImportValue);
        layerLowerImportValue = new EBInterstratigraphyImportValue(evaluator, EBInterstratigraphyManager.ID,
                "Liegt_unter-wird_geschnitten", this,
                controller.getLocalManager().getInterstartigraphyLayerManager(),
                AbstractInterstratigraphyManager.Hierarchy.HIGHER);
        importValues.add(layerLowerImportValue);
        // Contemporary and identical relations both use Hierarchy.SAME. They differ only in
        // headline and in manager, and the manager's table name decides where the relation rows
        // are saved.
        contemporaryImportValue = new EBInterstratigraphyImportValue(evaluator, EBInterstratigraphyManager.ID,
                "zeitgleich_mit", this,
                controller.getLocalManager().getContemporaryManager(),
                AbstractInterstratigraphyManager.Hierarchy.SAME);
        importValues.add(contemporaryImportValue);
        equalImportValue = new EBInterstratigraphyImportValue(evaluator, EBInterstratigraphyManager.ID,
                "identisch_mit", this, controller.getLocalManager().getEqualManager(),
                AbstractInterstratigraphyManager.Hierarchy.SAME);
        importValues.add(equalImportValue);
        importValues.add(new EBTextImportValue(evaluator, EBFeatureManager.COMMENTS, "Bemerkung"));
        // The plan description link is the last column value added.
        planDescriptionCrossLinkedImportValue = new EBCrossLinkedImportValue(evaluator,
                EBCrossLinkedFeaturePlanDescriptionManager.PLANDESCRIPTION_ID, "Gesamtbeschreibung-ID", this,
                controller.getLocalManager().getCrossLinkedFeaturePlanDescriptionManager());
        importValues.add(planDescriptionCrossLinkedImportValue);
    }

    /**
     * The getters return the same instances held in importValues, so any state set on them during
     * import is visible through both.
     */
    public EBCrossLinkedImportValue getDrawingSheetCrossLinkedImportValue() {
        return drawingSheetCrossLinkedImportValue;
    }

    public EBCrossLinkedImportValue getPlanDescriptionCrossLinkedImportValue() {
        return planDescriptionCrossLinkedImportValue;
    }

    public EBCrossLinkedImportValue getPhotoCrossLinkedImportValue() {
        return photoCrossLinkedImportValue;
    }

    public EBInterstratigraphyImportValue getLayerHigherImportValue() {
        return layerHigherImportValue;
    }

    public EBInterstratigraphyImportValue getLayerLowerImportValue() {
        return layerLowerImportValue;
    }

    public EBInterstratigraphyImportValue getContemporaryImportValue() {
        return contemporaryImportValue;
    }

    public EBInterstratigraphyImportValue getEqualImportValue() {
        return equalImportValue;
    }
}
