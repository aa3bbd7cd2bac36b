/*
 * Checks the report screen end to end. A one-time setup logs in, saves an activity with locations,
 * an area/cut/planum entry, two features, finds, a photo, a drawing sheet, a plan description and
 * two diary days, each through the controller. It then opens the report screen from the navigation
 * and writes every offered report into a shared temporary folder. The parameterized test reads
 * that output back with the com.lowagie PDF reader and looks for expected and forbidden texts. The
 * remaining tests use their own activities and folders to reach the screen's messages for no
 * choice, a missing folder, a find linked to two features and an activity without entries. The
 * static controller, project key and activity number are shared, and project is overwritten by one
 * test, so entry() builds rows for whichever activity was set last.
 */
package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeatureDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeatureFindingManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeaturePlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedPhotoFeatureManager;
import de.fentalia.vetmed.excabook.query.EBDiaryManager;
import de.fentalia.vetmed.excabook.query.EBDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.manager.BaseEntryManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTextField;
import de.fentalia.vetmed.xbook.api.gui.navigation.MainNavigationElement;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The report screen, opened from the navigation's report item: it offers the reports and writes
 * every chosen one as PDF of the loaded activity into the chosen folder; no choice, a missing folder
 * and an activity without entries give the program's messages instead.
 */
class ReportsTest {

    /**
     * Eighteen names in the order the screen must show them; theScreenOffersEveryReport compares
     * the whole list, so the order matters as much as the names.
     */
    private static final List<String> REPORTS = List.of("Befundbeschreibung", "Befundliste", "Deckblatt", "Dialiste", "Fotoliste",
            "Fundliste", "Fundliste sortiert nach Kistennummer", "Fundliste getrennt nach Kistennummer",
            "Fundliste sortiert nach Fundgruppe", "Fundliste getrennt in Fundgruppen", "Fundzettel", "Gesamtbeschreibung",
            "Gesamtbeschreibungsliste", "Grabungstagebuch", "Grabungstagebuch Seitenweise", "Kistenetikett",
            "Kistenetikett ohne Gesamtkistenanzahl", "Zeichenblattliste");

    @TempDir
    static Path folder;
    private static EBController controller;
    /**
     * Used by entry() as the activity of every new row;
     * aFindInTwoFeaturesGetsNoLabelsWhileTheOtherReportsAreWritten replaces it with its own
     * activity.
     */
    private static Key project;
    private static String activityNumber;

    /** Logs in, makes an activity with an entry of every kind and writes all reports of it once. */
    @BeforeAll
    static void writeAllReportsOfAnActivityWithEntries() throws Exception {
        controller = Program.login("t8_" + System.nanoTime(), "pw");
        activityNumber = Program.newActivityNumber();
        // saved as the activity mask does, loaded (from the database) as the overview does
        ProjectDataSet activity = new ProjectDataSet(null, controller.getDbName(), "Grabung Linden", -1, false);
        activity.getProjectRow().put(EBProjectManager.PROJECT_PROJECTNAME, "Grabung Linden");
        activity.getProjectRow().put(EBProjectManager.ACTIVITY_NUMBER, activityNumber);
        Program.onEdt(() -> {
            controller.saveProject(activity);
            controller.loadProject(activity.getProjectKey(), false);
            return null;
        });
        // Read after saveProject so it is the key the saved activity was given.
        project = activity.getProjectKey();

        EBQueryManager q = controller.getLocalManager();
        // place 6 is Linden in the places hierarchy (... > Region Hannover > Hannover > Linden)
        Key location = save(q.getLocationDescriptionManager(), EBLocationDescriptionManager.LOCATION, "6",
                EBLocationDescriptionManager.PARCEL, "12/3", EBLocationDescriptionManager.OWNER, "Stadt Hannover");
        Key acpp = save(q.getAcppManager(), EBACPPManager.AREA, "1", EBACPPManager.CUT, "2", EBACPPManager.PLANUM, "3");
        // Feature 7 carries the area/cut/planum and location links plus a date; feature 10 carries
        // only the location, which the feature description and feature list reports are checked
        // against.
        Key pit = save(q.getFeatureManager(), EBFeatureManager.FEATURE_NUMBER, "7", EBFeatureManager.DESCRIPTION, "Grube mit Holzkohle",
                EBFeatureManager.INTERPRETATION, "Abfallgrube", EBFeatureManager.DATE, "2024-05-02", EBFeatureManager.ACPP_ID, acpp.getID(),
                EBFeatureManager.ACPP_DATABASE_NUMBER, acpp.getDBID(), EBFeatureManager.LOCATION_DESCRIPTION_ID, location.getID(),
                EBFeatureManager.LOCATION_DESCRIPTION_DATABASE_NUMBER, location.getDBID());
        Key post = save(q.getFeatureManager(), EBFeatureManager.FEATURE_NUMBER, "10", EBFeatureManager.DESCRIPTION, "Pfostengrube",
                EBFeatureManager.INTERPRETATION, "Pfostenloch", EBFeatureManager.LOCATION_DESCRIPTION_ID, location.getID(),
                EBFeatureManager.LOCATION_DESCRIPTION_DATABASE_NUMBER, location.getDBID());
        // The two finds differ in finding group and box (K1, K2), so the split finds lists produce
        // two files each.
        save(q.getFindingManager(), linkedTo(pit, EBCrossLinkedFeatureFindingManager.TABLENAME_MAP_FEATURE_FINDING, q.getFindingManager(),
                EBFindingManager.FINDS_LABEL_NUMBER, "F-1", EBFindingManager.LABEL, "Scherbe", EBFindingManager.FINDING_GROUP, "1",
                EBFindingManager.MATERIAL, "4", EBFindingManager.FIND_BOX_NUMBER, "K1", EBFindingManager.FINDING_DATE, "2024-05-03"));
        save(q.getFindingManager(), linkedTo(post, EBCrossLinkedFeatureFindingManager.TABLENAME_MAP_FEATURE_FINDING, q.getFindingManager(),
                EBFindingManager.FINDS_LABEL_NUMBER, "F-2", EBFindingManager.LABEL, "Bodenprobe", EBFindingManager.FINDING_GROUP, "4",
                EBFindingManager.FIND_BOX_NUMBER, "K2"));
        save(q.getPhotoManager(), linkedTo(pit, EBCrossLinkedPhotoFeatureManager.TABLENAME_MAP_PHOTO_FEATURE, q.getPhotoManager(),
                EBPhotoManager.FILM_NUMBER, "1",
                EBPhotoManager.PICTURE_NUMBER, "5", EBPhotoManager.FILE_NAME, "IMG_0005.jpg", EBPhotoManager.MOTIVE, "Profil Ost",
                EBPhotoManager.RECORDING_DATE, "2024-05-02"));
        save(q.getDrawingSheetsManager(), linkedTo(pit, EBCrossLinkedFeatureDrawingSheetsManager.TABLENAME_MAP_FEATURE_DRAWING_SHEETS,
                q.getDrawingSheetsManager(),
                EBDrawingSheetsManager.DRAWING_SHEET_NUMBER, "Z-1", EBDrawingSheetsManager.SCALE, "1:20"));
        save(q.getPlanDescriptionManager(), linkedTo(pit, EBCrossLinkedFeaturePlanDescriptionManager.TABLENAME_MAP_FEATURE_PLAN_DESCRIPTION,
                q.getPlanDescriptionManager(),
                EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER, "G-1", EBPlanDescriptionManager.LABEL, "Planum Nord",
                EBPlanDescriptionManager.DATE, "2024-05-04", EBPlanDescriptionManager.ACPP_ID, acpp.getID(),
                EBPlanDescriptionManager.ACPP_DATABASE_NUMBER, acpp.getDBID()));
        // Two diary days with the same lead, checked by the cover page case in the parameterized
        // test.
        save(q.getDiaryManager(), EBDiaryManager.DATE, "2024-05-02", EBDiaryManager.BEGIN, "08:00", EBDiaryManager.END, "16:00",
                EBDiaryManager.EXCAVATION_LEAD, "Meier", EBDiaryManager.ACTIVITY, "Oberboden abgetragen");
        save(q.getDiaryManager(), EBDiaryManager.DATE, "2024-05-03", EBDiaryManager.EXCAVATION_LEAD, "Meier",
                EBDiaryManager.ACTIVITY, "Planum angelegt");

        EBMultiSelectionReport screen = openReportScreen();
        // With all 18 reports ticked the expected count is 20: the box-split and group-split finds
        // lists give two files each, 18 − 2 + 4 = 20.
        createReports(screen, folder.toString(), REPORTS);
        // one file per report, the split finds lists one per finding group and per box
        Program.waitForFooter(Loc.get("REPORTS_CREATED", 20, folder.toFile().getAbsolutePath()));
    }

    /**
     * values alternate column and value, e.g. (FEATURE_NUMBER, "7", DESCRIPTION, "Grube") becomes
     * two puts.
     */
    private static Key save(BaseEntryManager manager, Object... values) {
        return save(manager, entry(manager, values));
    }

    private static Key save(BaseEntryManager manager, EntryDataSet data) {
        Program.onEdt(() -> {
            controller.saveEntry(manager, data);
            return null;
        });
        // Read after saveEntry has run, because later entries use this key's ID and database
        // number as references.
        return data.getEntryKey();
    }

    private static EntryDataSet entry(BaseEntryManager manager, Object... values) {
        EntryDataSet data = new EntryDataSet(null, project, controller.getDbName(), manager.getTableName());
        // Steps by two over column/value pairs; String.valueOf lets int IDs such as acpp.getID()
        // be passed, and an odd number of values throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < values.length; i += 2) {
            data.getDataRowForTable(manager.getTableName()).put((ColumnType) values[i], String.valueOf(values[i + 1]));
        }
        return data;
    }

    /** A new entry linked to the feature as its mask links it (a row of the cross link table). */
    private static EntryDataSet linkedTo(Key feature, String linkTable, BaseEntryManager manager, Object... values) {
        return link(entry(manager, values), linkTable, feature);
    }

    /**
     * Can be called more than once on the same data set, each call adding one more link row, which
     * is how one find is linked to two features.
     */
    private static EntryDataSet link(EntryDataSet data, String linkTable, Key feature) {
        DataRow link = new DataRow(linkTable);
        // The link columns are named with the link table as prefix, holding the feature's ID and
        // database number.
        link.put(linkTable + ".FeatureID", String.valueOf(feature.getID()));
        link.put(linkTable + ".FeatureDatabaseNumber", String.valueOf(feature.getDBID()));
        data.getOrCreateDataTable(linkTable).add(link);
        return data;
    }

    /** Clicks the navigation's report item, as the user does. */
    private static EBMultiSelectionReport openReportScreen() {
        // The report screen is reached through the same frame the controller drives.
        EBMainFrame frame = Program.start();
        Program.onEdt(() -> {
            for (MainNavigationElement item : Program.all(frame, MainNavigationElement.class)) {
                // Only a showing navigation element whose first label reads the localized REPORT
                // text is clicked.
                if (item.isShowing() && Program.all(item, JLabel.class).get(0).getText().equals(Loc.get("REPORT"))) {
                    for (MouseListener l : item.getMouseListeners()) {
                        // The listeners are called directly with a click at x 5, y 5, one click,
                        // no modifiers, instead of posting the event to the component.
                        l.mouseClicked(new MouseEvent(item, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
                    }
                }
            }
            return null;
        });
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBMultiSelectionReport, "the report screen");
        // Read on the event thread once waitFor has seen the report screen.
        return (EBMultiSelectionReport) Program.onEdt(frame::getCurrentContent);
    }

    /** Ticks the named reports, enters the folder and presses the create button. */
    private static void createReports(EBMultiSelectionReport screen, String folder, List<String> reports) {
        Program.onEdt(() -> {
            for (EBCheckBoxReport box : Program.all(screen, EBCheckBoxReport.class)) {
                // Every box is set, not just the named ones, so a choice left from an earlier call
                // on the same screen does not carry over.
                box.setSelected(reports.contains(box.getText()));
            }
            // The first XTextField of the screen is the target folder.
            Program.all(screen, XTextField.class).get(0).setText(folder);
            return null;
        });
        Program.press(screen, Loc.get("CREATE_REPORTS"));
    }

    private static String text(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        // PDF pages are numbered from 1; a "<page>" marker after each page lets callers split the
        // text per page.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append("\n<page>\n");
        }
        reader.close();
        return text.toString();
    }

    @Test
    void theScreenOffersEveryReport() {
        List<String> offered = new ArrayList<>();
        Program.all(openReportScreen(), EBCheckBoxReport.class).forEach(box -> offered.add(box.getText()));
        // List equality checks both the names and their order.
        assertEquals(REPORTS, offered);
    }

    /** File name after the activity number; texts the PDF must show; texts it must not show. */
    @ParameterizedTest
    @CsvSource(delimiter = '#', value = {
        "Befundbeschreibung # Grube mit Holzkohle;Abfallgrube;02.05.2024;Linden #",
        "Befundliste # Abfallgrube;Pfostenloch;02.05.2024;Linden #",
        "Deckblatt # Grabung Linden;12/3;Stadt Hannover;Region Hannover;Meier # Meier | Meier",
        "Dialiste # Profil Ost;02.05.2024;Linden #",
        "Fotoliste # IMG_0005.jpg;Profil Ost;Linden #",
        "Fundliste # Scherbe;Bodenprobe;Linden #",
        "Fundliste sortiert nach Kistennummer # Scherbe;Bodenprobe #",
        "Fundliste für Kistennummer K1 # Scherbe;03.05.2024 # Bodenprobe",
        "Fundliste für Kistennummer K2 # Bodenprobe # Scherbe",
        "Fundliste sortiert nach Fundgruppe # Scherbe;Bodenprobe;Artefakte;Proben #",
        "Fundliste-Artefakte # Scherbe;Mineralisch > Keramik # Bodenprobe",
        "Fundliste-Proben # Bodenprobe # Scherbe",
        "Fundzettel # F-1;F-2;Scherbe;Grabung Linden;Linden #",
        "Gesamtbeschreibung # G-1;Planum Nord;04.05.2024;Linden;Fläche 1, Schnitt 2, Planum 3 #",
        "Gesamtbeschreibungsliste # G-1;Planum Nord;Linden;Fläche 1, Schnitt 2, Planum 3 #",
        "Grabungstagebuch # Oberboden abgetragen;08:00;16:00;Planum angelegt #",
        "Grabungstagebuch Seitenweise # Oberboden abgetragen;Planum angelegt;Seite 2 von 2 #",
        "Kistenetikett # Kiste K1 von 2;Kiste K2 von 2;Linden #",
        "Kistenetikett ohne Gesamtkistenanzahl # Kiste K1;Kiste K2 # von 2",
        "Zeichenblattliste # Z-1;1:20;Linden #"})
    void everyReportWritesItsPdfWithTheEntries(String name, String shown, String notShown) throws Exception {
        // Report files are named after the activity number, e.g. "<number>_Fundliste.pdf".
        File pdf = folder.resolve(activityNumber + "_" + name + ".pdf").toFile();
        assertTrue(pdf.isFile(), pdf + " not written");
        // The first four bytes must be the PDF header.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4));
        String text = text(pdf);
        assertTrue(text.contains(activityNumber), text);
        // The shown column holds several texts separated by semicolons, each of which must appear.
        for (String value : shown.split(";")) {
            assertTrue(text.contains(value), value + " missing in " + name + ":\n" + text);
        }
        // An empty third CSV column arrives as null, so those reports have nothing forbidden;
        // "Meier | Meier" for the cover page means the lead of both diary days is listed once.
        if (notShown != null) {
            assertFalse(text.contains(notShown), notShown + " in " + name + ":\n" + text);
        }
    }

    @Test
    void featureDescriptionsComeOnePagePerFeatureInTheOrderOfTheirNumbers() throws Exception {
        String[] pages = text(folder.resolve(activityNumber + "_Befundbeschreibung.pdf").toFile()).split("<page>");
        // Two pages plus the text after the last marker give 3 pieces; split keeps that last piece
        // because it holds "\n" and is not empty.
        assertEquals(3, pages.length);
        // Feature 7 must come before 10, which string order ("10" before "7") would not give, so
        // the pages follow the numeric order.
        assertTrue(pages[0].contains("Grube mit Holzkohle") && pages[1].contains("Pfostengrube"), Arrays.toString(pages));
    }

    @Test
    void noReportChosenOrNoFolderGivesTheMessageAndWritesNothing(@TempDir Path empty) throws Exception {
        EBMultiSelectionReport screen = openReportScreen();
        // Nothing ticked, with a folder that exists, gives NO_REPORT_SELECTED.
        createReports(screen, empty.toString(), List.of());
        Program.waitForFooter(Loc.get("NO_REPORT_SELECTED"));

        File missing = empty.resolve("fehlt").toFile();
        // The same screen is reused; a subfolder that does not exist gives the directory error
        // even with a report ticked.
        createReports(screen, missing.getPath(), List.of("Fundliste"));
        Program.waitForFooter(Loc.get("ERROR_DIRECTORY_NOT_FOUND", missing.getPath()));
        // The missing folder must not be created by the attempt.
        assertFalse(missing.exists());
        // Neither attempt may have written a file into the existing folder.
        try (var files = Files.list(empty)) {
            assertEquals(0, files.count());
        }
    }

    @Test
    void aFindInTwoFeaturesGetsNoLabelsWhileTheOtherReportsAreWritten(@TempDir Path out) throws Exception {
        project = Program.newLoadedActivity("t8 Fund in zwei Befunden").getProjectKey();
        // The activity number is read from the loaded project because the file names start with
        // it.
        String number = controller.getCurrentProject().getProjectRow().get(EBProjectManager.ACTIVITY_NUMBER);
        EBQueryManager q = controller.getLocalManager();
        Key one = save(q.getFeatureManager(), EBFeatureManager.FEATURE_NUMBER, "1");
        Key two = save(q.getFeatureManager(), EBFeatureManager.FEATURE_NUMBER, "2");
        EntryDataSet find = linkedTo(one, EBCrossLinkedFeatureFindingManager.TABLENAME_MAP_FEATURE_FINDING, q.getFindingManager(),
                EBFindingManager.FINDS_LABEL_NUMBER, "F-9", EBFindingManager.LABEL, "Nadel", EBFindingManager.FIND_BOX_NUMBER, "K9");
        // The second link puts the same find into feature 2 as well.
        save(q.getFindingManager(), link(find, EBCrossLinkedFeatureFindingManager.TABLENAME_MAP_FEATURE_FINDING, two));

        // the labels have room for the location of one feature only: they warn (the box label last)
        createReports(openReportScreen(), out.toString(), List.of("Fundliste", "Fundzettel", "Kistenetikett"));
        Program.waitForFooter(Loc.get("MORE_FEATURES", "F-9"));
        File list = out.resolve(number + "_Fundliste.pdf").toFile();
        // The finds list is still written despite the warning; waiting for the file avoids reading
        // it before it exists.
        Program.waitFor(list::isFile, "the finds list");
        // Both feature numbers of the find appear joined as "1 | 2".
        assertTrue(text(list).contains("1 | 2"), text(list));
        // The finds labels and box labels are not written at all.
        assertFalse(out.resolve(number + "_Fundzettel.pdf").toFile().exists());
        assertFalse(out.resolve(number + "_Kistenetikett.pdf").toFile().exists());
    }

    @Test
    void anActivityWithoutEntriesGivesOnlyTheCoverPage(@TempDir Path out) throws Exception {
        Program.newLoadedActivity("t8 ohne Einträge");
        String number = controller.getCurrentProject().getProjectRow().get(EBProjectManager.ACTIVITY_NUMBER);
        EBMultiSelectionReport screen = openReportScreen();
        // Every report except the cover page, on an activity without entries, gives
        // NO_REPORT_CREATED.
        createReports(screen, out.toString(), REPORTS.stream().filter(r -> !r.equals("Deckblatt")).toList());
        Program.waitForFooter(Loc.get("NO_REPORT_CREATED"));

        createReports(screen, out.toString(), REPORTS);
        // With all reports ticked only the cover page is written, so the count is 1.
        Program.waitForFooter(Loc.get("REPORTS_CREATED", 1, out.toFile().getAbsolutePath()));
        try (var files = Files.list(out)) {
            // The folder holds exactly the cover page file and nothing from the first attempt.
            assertEquals(List.of(number + "_Deckblatt.pdf"), files.map(f -> f.getFileName().toString()).toList());
        }
    }
}
