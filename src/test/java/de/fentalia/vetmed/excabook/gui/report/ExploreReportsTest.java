package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.*;
import de.fentalia.vetmed.xbook.api.database.manager.BaseEntryManager;
import de.fentalia.vetmed.xbook.api.datatype.*;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.report.PdfReport;

import java.io.File;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;
import org.junit.jupiter.api.Test;

class ExploreReportsTest {
    static EBController controller;
    static Key project;

    static EntryDataSet entry(BaseEntryManager manager, Object... values) {
        EntryDataSet data = new EntryDataSet(null, project, controller.getDbName(), manager.getTableName());
        DataRow row = data.getDataRowForTable(manager.getTableName());
        for (int i = 0; i < values.length; i += 2) {
            row.put((ColumnType) values[i], String.valueOf(values[i + 1]));
        }
        return data;
    }
    static void link(EntryDataSet data, String table, Object... values) {
        DataRow row = new DataRow(table);
        for (int i = 0; i < values.length; i += 2) {
            row.put(String.valueOf(values[i]), String.valueOf(values[i + 1]));
        }
        data.getOrCreateDataTable(table).add(row);
    }
    static Key save(BaseEntryManager manager, EntryDataSet data) {
        Program.onEdt(() -> { controller.saveEntry(manager, data); return null; });
        return data.getEntryKey();
    }

    @Test
    void explore() throws Exception {
        controller = Program.login("t8_" + System.nanoTime(), "pw");
        ProjectDataSet p = Program.newLoadedActivity("t8 Berichte");
        project = p.getProjectKey();
        EBQueryManager q = controller.getLocalManager();
        Key loc = save(q.getLocationDescriptionManager(), entry(q.getLocationDescriptionManager(), EBLocationDescriptionManager.LOCATION, "6",
                EBLocationDescriptionManager.PARCEL, "12/3", EBLocationDescriptionManager.OWNER, "Stadt Hannover"));
        Key acpp = save(q.getAcppManager(), entry(q.getAcppManager(), EBACPPManager.AREA, "1", EBACPPManager.CUT, "2", EBACPPManager.PLANUM, "3", EBACPPManager.PROFILE, "4"));
        Key feature = save(q.getFeatureManager(), entry(q.getFeatureManager(), EBFeatureManager.FEATURE_NUMBER, "7", EBFeatureManager.DESCRIPTION, "Grube mit Holzkohle",
                EBFeatureManager.INTERPRETATION, "Abfallgrube", EBFeatureManager.ACPP_ID, acpp.getID(), EBFeatureManager.ACPP_DATABASE_NUMBER, acpp.getDBID(),
                EBFeatureManager.LOCATION_DESCRIPTION_ID, loc.getID(), EBFeatureManager.LOCATION_DESCRIPTION_DATABASE_NUMBER, loc.getDBID(),
                EBFeatureManager.DATE, "2024-05-02", EBFeatureManager.PERSON_IN_CHARGE, "Meier"));
        EntryDataSet finding = entry(q.getFindingManager(), EBFindingManager.FINDS_LABEL_NUMBER, "F-1", EBFindingManager.LABEL, "Scherbe",
                EBFindingManager.FIND_BOX_NUMBER, "K1", EBFindingManager.FINDING_DATE, "2024-05-03");
        link(finding, EBCrossLinkedFeatureFindingManager.TABLENAME_MAP_FEATURE_FINDING, EBCrossLinkedFeatureFindingManager.FEATURE_ID, feature.getID(),
                EBCrossLinkedFeatureFindingManager.FEATURE_DATABASE_NUMBER, feature.getDBID());
        save(q.getFindingManager(), finding);
        EntryDataSet photo = entry(q.getPhotoManager(), EBPhotoManager.FILM_NUMBER, "1", EBPhotoManager.PICTURE_NUMBER, "5", EBPhotoManager.MOTIVE, "Profil Ost",
                EBPhotoManager.RECORDING_DATE, "2024-05-02");
        link(photo, EBCrossLinkedPhotoFeatureManager.TABLENAME_MAP_PHOTO_FEATURE, EBCrossLinkedPhotoFeatureManager.FEATURE_ID, feature.getID(),
                EBCrossLinkedPhotoFeatureManager.FEATURE_DATABASE_NUMBER, feature.getDBID());
        save(q.getPhotoManager(), photo);
        EntryDataSet sheet = entry(q.getDrawingSheetsManager(), EBDrawingSheetsManager.DRAWING_SHEET_NUMBER, "Z-1", EBDrawingSheetsManager.SCALE, "1:20");
        link(sheet, EBCrossLinkedFeatureDrawingSheetsManager.TABLENAME_MAP_FEATURE_DRAWING_SHEETS, EBCrossLinkedFeatureDrawingSheetsManager.FEATURE_ID, feature.getID(),
                EBCrossLinkedFeatureDrawingSheetsManager.FEATURE_DATABASE_NUMBER, feature.getDBID());
        save(q.getDrawingSheetsManager(), sheet);
        EntryDataSet plan = entry(q.getPlanDescriptionManager(), EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER, "G-1", EBPlanDescriptionManager.LABEL, "Planum 1",
                EBPlanDescriptionManager.DESCRIPTION, "Gesamtplanum Fläche 1", EBPlanDescriptionManager.DATE, "2024-05-04");
        link(plan, EBCrossLinkedFeaturePlanDescriptionManager.TABLENAME_MAP_FEATURE_PLAN_DESCRIPTION, EBCrossLinkedFeaturePlanDescriptionManager.FEATURE_ID, feature.getID(),
                EBCrossLinkedFeaturePlanDescriptionManager.FEATURE_DATABASE_NUMBER, feature.getDBID());
        save(q.getPlanDescriptionManager(), plan);
        save(q.getDiaryManager(), entry(q.getDiaryManager(), EBDiaryManager.DATE, "2024-05-02", EBDiaryManager.BEGIN, "08:00", EBDiaryManager.END, "16:00",
                EBDiaryManager.EXCAVATION_LEAD, "Meier", EBDiaryManager.ACTIVITY, "Oberboden abgetragen", EBDiaryManager.WEATHER, "sonnig"));

        EBMainFrame frame = Program.start();
        EBAbstractMultiSelectionReport screen = Program.onEdt(frame::getMultiSelectionReportScreen);
        File dir = new File("/tmp/ana/rep_out");
        dir.mkdirs();
        for (EBPdfReport report : screen.getListOfReports()) {
            try {
                for (Map.Entry<String, List<JasperPrint>> e : report.getPrintLists().entrySet()) {
                    System.out.println("REPORT " + report.getReportName() + " / " + e.getKey() + ": " + e.getValue().size() + " prints");
                    if (!e.getValue().isEmpty()) {
                        PdfReport.writePdf(e.getValue(), new File(dir, screen.getFileName(e.getKey(), controller.getCurrentProject())));
                    }
                }
            } catch (Throwable t) {
                System.out.println("REPORT " + report.getReportName() + " FAILED " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
