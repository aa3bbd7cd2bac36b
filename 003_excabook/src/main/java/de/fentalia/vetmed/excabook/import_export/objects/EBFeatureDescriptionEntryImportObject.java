/*
 * Builds the import object for feature description entries on the feature manager. The constructor
 * fills the inherited importValues list in a fixed order, one value per column, each pairing a
 * manager key with a label and mostly a format hint such as INT 10 or TEXT. The ACPP and location
 * description import objects passed in back the two linked ID columns, so they must be built
 * before this one. The cross-link and interstratigraphy values are also kept in fields and handed
 * out by getters, which return the very instances held in the list.
 */
package de.fentalia.vetmed.excabook.import_export.objects;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.import_export.objects.linked.EBACPPEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.objects.linked.EBLocationDescriptionEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.values.EBComboTextImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBCoworkerImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBCrossLinkedImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBDateImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBFloatImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBIntegerImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBInterstratigraphyImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBLinkedIdImportValue;
import de.fentalia.vetmed.excabook.import_export.values.EBTextImportValue;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeatureDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeaturePlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedPhotoFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBInterstratigraphyManager;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInterstratigraphyManager;

public class EBFeatureDescriptionEntryImportObject extends EBEntryImportObject {

    /**
     * Each cross-link value gets this object as owner and a cross-link manager, and each is also
     * added to importValues, so the field and the list element are one object.
     */
    private final EBCrossLinkedImportValue drawingSheetCrossLinkedImportValue;
    private final EBCrossLinkedImportValue planDescriptionCrossLinkedImportValue;
    private final EBCrossLinkedImportValue photoCrossLinkedImportValue;
    /**
     * All four interstratigraphy values use EBInterstratigraphyManager.ID as key; the higher and
     * lower layer values share one layer manager, while contemporary and equal each get a manager
     * of their own.
     */
    private final EBInterstratigraphyImportValue layerHigherImportValue;
    private final EBInterstratigraphyImportValue layerLowerImportValue;
    private final EBInterstratigraphyImportValue contemporaryImportValue;
    private final EBInterstratigraphyImportValue equalImportValue;

    /**
     * NotLoggedInException is declared and not caught here, so if it is thrown, construction fails
     * and no partly filled object is returned to the caller.
     */
    public EBFeatureDescriptionEntryImportObject(EBController controller, EBACPPEntryImportObject acppEntryImportObject, EBLocationDescriptionEntryImportObject locationDescriptionEntryImportObject) throws NotLoggedInException {
        super(controller, controller.getLocalManager().getFeatureManager(), "Befundbeschreibung");

        // Unlike plain columns, this linked ID value gets both the ID key and the database number
        // key, the location description import object it resolves against, and the inherited
        // manager.
        importValues.add(new EBLinkedIdImportValue(evaluator, EBFeatureManager.LOCATION_DESCRIPTION_ID, EBFeatureManager.LOCATION_DESCRIPTION_DATABASE_NUMBER, "Flst-ID", locationDescriptionEntryImportObject, manager, "INT 10"));
        importValues.add(new EBIntegerImportValue(evaluator, EBFeatureManager.FEATURE_NUMBER, "Befundnummer", "INT 10"));
        importValues.add(new EBTextImportValue(evaluator, EBFeatureManager.BRIEF_DESCRIPTION, "Kurzbezeichnung", "VARCHAR 50"));
        // Same pattern as the Flst-ID value, but resolved against the ACPP import object with the
        // ACPP ID and database number keys.
        importValues.add(new EBLinkedIdImportValue(evaluator, EBFeatureManager.ACPP_ID, EBFeatureManager.ACPP_DATABASE_NUMBER, "Lagezuordnung-ID", acppEntryImportObject, manager, "INT 10"));
        importValues.add(new EBTextImportValue(evaluator, EBFeatureManager.DESCRIPTION, "Beschreibung", "TEXT"));
        importValues.add(new EBDateImportValue(evaluator, EBFeatureManager.DATE, "Datum"));
        // The format hint is split over two literals joined with +, giving one string that
        // recommends a thesaurus for this column.
        importValues.add(new EBCoworkerImportValue(evaluator, EBFeatureManager.PERSON_IN_CHARGE, "Bearbeiter", controller, "VARCHAR 50 - es empfiehlt sich," +
                " hierfür einen Thesaurus zu verwenden!"));
        // The key comes from the drawing-sheet cross-link manager rather than EBFeatureManager, so
        // this column is recorded through that manager instead of as a plain feature field.
        drawingSheetCrossLinkedImportValue = new EBCrossLinkedImportValue(evaluator, EBCrossLinkedFeatureDrawingSheetsManager.DRAWING_SHEETS_ID, "Zeichenblatt-ID", this, controller.getLocalManager().getCrossLinkedFeatureDrawingSheetsManager());
        importValues.add(drawingSheetCrossLinkedImportValue);
        importValues.add(new EBTextImportValue(evaluator, EBFeatureManager.INTERPRETATION, "Interpretation", "TEXT"));
        importValues.add(new EBComboTextImportValue(evaluator, EBFeatureManager.DATATION_REASON, "Datierung_aufgrund", "VARCHAR 50"));
        importValues.add(new EBComboTextImportValue(evaluator, EBFeatureManager.PRELIMINARY_DATATION, "Vorlaeufige_Datierung", "Thesaurus/VARCHAR 50"));
        // Uses the same EBCrossLinkedPhotoFeatureManager as the photo import object's Bef-ID
        // column, keyed here on PHOTO_ID from the feature side.
        photoCrossLinkedImportValue = new EBCrossLinkedImportValue(evaluator, EBCrossLinkedPhotoFeatureManager.PHOTO_ID, "Foto-ID", this, controller.getLocalManager().getCrossLinkedPhotoFeatureManager());
        importValues.add(photoCrossLinkedImportValue);
        // Length, width, depth and diameter are integer values whose hint asks for whole
        // centimetres, while the two NHN values below are floats.
        importValues.add(new EBIntegerImportValue(evaluator, EBFeatureManager.LENGTH, "Laenge", "[cm] - ganze Zahl"));
        importValues.add(new EBIntegerImportValue(evaluator, EBFeatureManager.WIDTH, "Breite", "[cm] - ganze Zahl"));
        importValues.add(new EBIntegerImportValue(evaluator, EBFeatureManager.DEPTH, "Tiefe", "[cm] - ganze Zahl"));
        importValues.add(new EBIntegerImportValue(evaluator, EBFeatureManager.DIAMETER, "Durchmesser", "[cm] - ganze Zahl"));
        importValues.add(new EBFloatImportValue(evaluator, EBFeatureManager.NN_UP, "NHN_oben", "FLOAT 12"));
        importValues.add(new EBFloatImportValue(evaluator, EBFeatureManager.NN_DOWN, "NHN_unten", "FLOAT 12"));
        // Both layer entries use the layer manager and the hint Bef-ID eintragen; they differ only
        // in label and in the hierarchy argument, LOWER for the lies-above/cuts column and HIGHER
        // for the lies-below column.
        layerHigherImportValue = new EBInterstratigraphyImportValue(evaluator, EBInterstratigraphyManager.ID, "Liegt_ueber-schneidet", this, controller.getLocalManager().getInterstartigraphyLayerManager(), AbstractInterstratigraphyManager.Hierarchy.LOWER, "Bef-ID eintragen");
        importValues.add(layerHigherImportValue);
        layerLowerImportValue = new EBInterstratigraphyImportValue(evaluator, EBInterstratigraphyManager.ID, "Liegt_unter-wird_geschnitten", this, controller.getLocalManager().getInterstartigraphyLayerManager(), AbstractInterstratigraphyManager.Hierarchy.HIGHER, "Bef-ID eintragen");
        importValues.add(layerLowerImportValue);
        // Contemporary and equal both pass Hierarchy.SAME, so only the managers from
        // getContemporaryManager and getEqualManager tell the two relations apart.
        contemporaryImportValue = new EBInterstratigraphyImportValue(evaluator, EBInterstratigraphyManager.ID, "zeitgleich_mit", this, controller.getLocalManager().getContemporaryManager(), AbstractInterstratigraphyManager.Hierarchy.SAME, "Bef-ID eintragen");
        importValues.add(contemporaryImportValue);
        equalImportValue = new EBInterstratigraphyImportValue(evaluator, EBInterstratigraphyManager.ID, "identisch_mit", this, controller.getLocalManager().getEqualManager(), AbstractInterstratigraphyManager.Hierarchy.SAME, "Bef-ID eintragen");
        importValues.add(equalImportValue);
        importValues.add(new EBTextImportValue(evaluator, EBFeatureManager.COMMENTS, "Bemerkung", "TEXT"));
        // This plan description cross-link is added last and shares
        // EBCrossLinkedFeaturePlanDescriptionManager with the plan description import object's
        // Bef-ID column, which uses FEATURE_ID instead of PLANDESCRIPTION_ID.
        planDescriptionCrossLinkedImportValue = new EBCrossLinkedImportValue(evaluator, EBCrossLinkedFeaturePlanDescriptionManager.PLANDESCRIPTION_ID, "Gesamtbeschreibung-ID", this, controller.getLocalManager().getCrossLinkedFeaturePlanDescriptionManager());
        importValues.add(planDescriptionCrossLinkedImportValue);
    }

    /**
     * This and the getters below return the stored instances, which are also elements of
     * importValues, so a change made through a getter affects the same object held in the list.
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
