/*
 * Tests the Excel import and export of an activity workbook through the Tools menu while logged in
 * locally. loggedIn stores the controller, frame and local manager in static fields and adds the
 * thesaurus values the workbook names; ImportServerSearchTest reuses these fields and helpers with
 * its own login. sheets describes each sheet as pipe-separated lines, write turns them into an
 * xlsx file, and importFile drives the import screen, answers its dialogs in order and waits for
 * the end. listedErrors and assertNotImported check failed imports, while export and read compare
 * exported workbooks.
 */
package de.fentalia.vetmed.excabook.import_export;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBAuthorDocumentationManager;
import de.fentalia.vetmed.excabook.query.EBCoworkerProjectManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTextField;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractEntryManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Tools → Excel import of an activity workbook (offline: the user is asked), its error screen and
 * the export of the activity to a workbook.
 */
class ImporterExporterTest {

    /**
     * Pairs of thesaurus table name and value. Each value is named by a cell of the workbook: the
     * place in Flurstueck, group and material in Fund, motive type and direction in Foto, the plan
     * type in Zeichenblatt.
     */
    static final String[][] THESAURUS = {{"places", "Testgemarkung"}, {"findinggroup", "Keramik"}, {"material", "Gefäßkeramik"},
            {"motive_type", "Befundfoto"}, {"recording_direction", "Norden"}, {"plan_content", "Befundplan"}};
    /**
     * Static so that ImportServerSearchTest can read them by static import after calling loggedIn.
     */
    static EBController controller;
    static EBMainFrame frame;
    static EBQueryManager db;

    @BeforeAll
    static void login() throws Exception {
        loggedIn(Program.login("t10_" + System.nanoTime(), "pw"));
    }

    /** Keeps the logged in user's controller and adds the values the workbook takes from the thesaurus. */
    static void loggedIn(EBController loggedIn) throws Exception {
        controller = loggedIn;
        frame = Program.start();
        db = controller.getLocalManager();
        // A value that already exists and is not deleted is skipped, so a second login on the same
        // database does not add it twice.
        for (String[] value : THESAURUS) {
            try (PreparedStatement exists = db.getConnection().prepareStatement("SELECT COUNT(*) FROM `" + value[0] + "` WHERE Value=? AND Deleted='N'")) {
                exists.setString(1, value[1]);
                try (ResultSet rs = exists.executeQuery()) {
                    rs.next();
                    if (rs.getInt(1) > 0) {
                        continue;
                    }
                }
            }
            // The new ID is the table's highest ID plus one, computed inside the insert; with IDs
            // 1 to 7 the value gets 8, and COALESCE makes an empty table start at 1.
            try (PreparedStatement insert = db.getConnection().prepareStatement("INSERT INTO `" + value[0] + "` (ID, Value, ParentID, Deleted) SELECT COALESCE(MAX(ID), 0) + 1, ?, 0, 'N' FROM `" + value[0] + "`")) {
                insert.setString(1, value[1]);
                insert.executeUpdate();
            }
        }
    }

    /** The sheets of an activity workbook: per sheet its headline line and two data lines. */
    static Map<String, List<String>> sheets(String activityNumber) {
        // LinkedHashMap keeps insertion order, so write creates the sheets in the order they are
        // put here.
        Map<String, List<String>> sheets = new LinkedHashMap<>();
        // Dates are written as dd.MM.yyyy. "Anna;Ben" holds two documentation authors, and the
        // import test expects two author rows and the coworkers Anna, Ben, Carl and Wiss.
        sheets.put("Massnahmedaten", lines("ID|Massnahmennummer|Massnahmenname|Kurztitel|Firma|Ausgrabungsbeginn|Ausgrabungsende|Behoerde-Grabungserlaubnis|Aktenzeichen-Grabungserlaubnis|Datum-Grabungserlaubnis|Veranlasser|tech-GL_GT|wiss_GL|Autor_technisch|Autor_wissenschaftl|geprueft-von|online_Publikation|Kommentar",
                "1|" + activityNumber + "|Ausgrabung Test|KT|Firma|01.03.2024|30.04.2024|Amt|AZ-1|15.02.2024|Stadt|Tech|Wiss|Anna;Ben|Carl|Dora|Ja|Kommentar"));
        sheets.put("Lagezuordnung", lines("ID|Flaeche|Schnitt|Planum|Profil", "1|1|A|1|", "2|2|B||P2"));
        sheets.put("Flurstueck", lines("ID|Ortsangabe|Flurstuecksnummer|Grundeigentuemer", "1|Testgemarkung|101|Meier", "2|Testgemarkung|102|Schulz"));
        // Flst-ID, Lagezuordnung-ID, Foto-ID and Gesamtbeschreibung-ID refer to the ID column of
        // the other sheets. Feature 10 lies over the row with ID 2 and feature 11 lies under ID 1,
        // so the two features form a stratigraphy pair, which the mask check looks for as "11; ".
        sheets.put("Befundbeschreibung", lines("ID|Flst-ID|Befundnummer|Kurzbezeichnung|Lagezuordnung-ID|Beschreibung|Datum|Bearbeiter|Zeichenblatt-ID|Interpretation|Datierung_aufgrund|Vorlaeufige_Datierung|Foto-ID|Laenge|Breite|Tiefe|Durchmesser|NHN_oben|NHN_unten|Liegt_ueber-schneidet|Liegt_unter-wird_geschnitten|zeitgleich_mit|identisch_mit|Bemerkung|Gesamtbeschreibung-ID",
                "1|1|10|Grube|1|Grube mit Holzkohle|02.03.2024|Anna|1|Abfall|||1|100|80|20||12.5|12.3|2||||Bem|1",
                "2|2|11|Pfosten|2|Pfostenloch|03.03.2024|Ben|2|Pfosten|||2|30|30|40|30|12.4|12.0||1|||Bem2|2"));
        // Finding 100 refers to feature row 1 and is expected in feature 10's mask as "100 |
        // Scherbe".
        sheets.put("Fund", lines("ID|Fundzettel_Nr|Bezeichnung|Fundkiste|Bef-ID|Fundgruppe|Material|Funddatum|Position_zum_Planum|Position_zum_Profil|Bemerkung|Fundbeschreibung|Vorlaeufige_Datierung|Fundbehandlung|Ausgraeber|Bemerkung_Kons-Rest|uebernommen_Kons-Rest",
                "1|100|Scherbe|1|1|Keramik|Gefäßkeramik|04.03.2024||||Rand|||Anna||ja", "2|101-2|Scherbe|2|2|Keramik|Gefäßkeramik|05.03.2024|||||||Ben||nein"));
        sheets.put("Foto", lines("ID|Dateiname|Motivtyp|Bef-ID|Aufnahmerichtung_Von|Motiv|Aufnahmedatum|Fotograf|Bemerkungen|Publikationsfaehige_Aufnahme|Lagezuordnung-ID|Fund-ID|Film_Nr|Bild_Nr",
                "1|f1.jpg|Befundfoto||Norden|Grube|06.03.2024|Anna||Ja|||1|1", "2|f2.jpg|Befundfoto||Norden|Pfosten|06.03.2024|Ben;Carl||Nein|||1|2"));
        sheets.put("Zeichenblatt", lines("ID|Zeichenblattnummer|Dateiname|Plantyp|Bef-ID|Lagezuordnung-ID|Blattformat|Massstab|Zeitraum|Zeichner",
                "1|1|z1.pdf|Befundplan||||1:20|2024|Anna", "2|2|z2.pdf|Befundplan||||1:50|2024|Ben"));
        sheets.put("Gesamtbeschreibung", lines("ID|Gesb-nummer|Lagezuordnung-ID|Beschreibung|Bezeichnung|Bef-ID|Bem|Bearbeiter|Datum",
                "1|1|1|Planum 1|P1||||07.03.2024", "2|2|2|Planum 2|P2||||08.03.2024"));
        sheets.put("Tagebuch", lines("ID|Datum|Arbeitsbeginn|Arbeitsende|Grabungsleiter|Autor|Wetter|Bemerkungen|Taetigkeiten|Mitarbeiter|Beobachtungen",
                "1|09.03.2024|08:00:00|16:00:00|Wiss|Anna|sonnig||Putzen|Ben;Carl|", "2|10.03.2024|08:00:00|15:00:00|Wiss|Ben|Regen||Zeichnen||"));
        return sheets;
    }

    /**
     * The copy is modifiable, so tests can replace single lines with set, which the list from
     * Arrays.asList alone would not support.
     */
    static List<String> lines(String... lines) {
        return new ArrayList<>(Arrays.asList(lines));
    }

    /** Writes the sheets as the import reads them: headlines, a line of descriptions, the data. */
    static File write(Map<String, List<String>> sheets) throws Exception {
        File file = Files.createTempFile("activity", ".xlsx").toFile();
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            for (Map.Entry<String, List<String>> sheet : sheets.entrySet()) {
                Sheet s = workbook.createSheet(sheet.getKey());
                for (int i = 0; i < sheet.getValue().size(); i++) {
                    // The limit -1 keeps trailing empty fields, so the index c stays aligned with
                    // the headline's columns; empty fields get no cell at all.
                    String[] values = sheet.getValue().get(i).split("\\|", -1);
                    // The headline goes to row index 0 and data line i to index i + 1, leaving
                    // index 1 for the descriptions. The first data line thus lands at index 2,
                    // which the import's messages give as row 3.
                    Row row = s.createRow(i == 0 ? 0 : i + 1);
                    for (int c = 0; c < values.length; c++) {
                        if (!values[c].isEmpty()) {
                            row.createCell(c).setCellValue(values[c]);
                        }
                    }
                }
                // Created after the data rows; row index 1 is free because data starts at index 2.
                s.createRow(1).createCell(0).setCellValue("Beschreibung der Spalten");
            }
            workbook.write(out);
        }
        return file;
    }

    /**
     * Imports the file through Tools → Excel import, answers the questions in turn and waits for
     * the end of the import.
     *
     * @return the questions asked
     */
    static List<String> importFile(File file, String... answers) {
        Program.clickMenu(Loc.get("TOOLS"), Loc.get("EXCEL_IMPORTER"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBImporterExporterScreen, "the import screen");
        EBImporterExporterScreen screen = (EBImporterExporterScreen) frame.getCurrentContent();
        Program.onEdt(() -> {
            // The first text field of the import screen takes the workbook path.
            Program.all(screen, XTextField.class).get(0).setText(file.getPath());
            return null;
        });
        // Replaces the footer text with a blank one, so a later wait for a footer message does not
        // match the message of an earlier import or export.
        Footer.displayConfirmation(" ");
        Program.press(screen, Loc.get("START_EXCEL_IMPORT"));
        List<String> questions = new ArrayList<>();
        // Each answer is given to the next dialog, and the dialog's text is recorded, so the
        // returned list holds the questions in the order they were asked.
        for (String answer : answers) {
            questions.add(Program.answerDialog(answer));
        }
        // The import ends either on the error screen or with a showing label saying it completed
        // or imported nothing; isShowing skips labels that exist but are hidden.
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBImporterErrorScreen || Program.all(frame.getContentPane(), JLabel.class).stream()
                .anyMatch(l -> l.isShowing() && (Loc.get("IMPORT_COMPLETED").equals(l.getText()) || Loc.get("NO_DATA_IMPORTED").equals(l.getText()))), "the end of the import");
        return questions;
    }

    /** The errors the error screen lists. */
    static List<String> listedErrors() {
        return Program.onEdt(() -> {
            assertTrue(frame.getCurrentContent() instanceof EBImporterErrorScreen);
            List<JTextComponent> texts = Program.all(frame.getCurrentContent(), JTextComponent.class);
            // The last text component holds the errors, one per line; substring(2) removes the
            // first two characters of each line.
            return Arrays.stream(texts.get(texts.size() - 1).getText().split("\n")).map(l -> l.substring(2)).toList();
        });
    }

    static String error(String sheet, String key, Object... arguments) {
        // An expected error line is the localised sheet prefix, one space and the localised
        // message, matching listedErrors' lines.
        return Loc.get("DATASHEET", sheet) + " " + Loc.get(key, arguments);
    }

    /** The activity loaded (null for none), as after a rolled back import. */
    static Object loaded() throws Exception {
        return controller.isProjectLoaded() ? controller.getCurrentProject() : null;
    }

    static void assertNotImported(String activityNumber, Object loadedBefore) throws Exception {
        // assertSame checks identity, so the activity loaded before the import, or none, must
        // still be the loaded one.
        assertSame(loadedBefore, loaded());
        // The lookup of an activity number throws NotLoadedException when no local activity has
        // it.
        assertThrows(NotLoadedException.class, () -> db.getProjectManager().getProjectKeyByActivityNumber(activityNumber));
    }

    /** All texts the current screen shows. */
    static String shownTexts() {
        return Program.onEdt(() -> {
            StringBuilder texts = new StringBuilder();
            // Labels come first and text components after them, each followed by a newline;
            // callers only search the result with contains.
            Program.all(frame.getCurrentContent(), JLabel.class).forEach(l -> texts.append(l.getText()).append('\n'));
            Program.all(frame.getCurrentContent(), JTextComponent.class).forEach(t -> texts.append(t.getText()).append('\n'));
            return texts.toString();
        });
    }

    /** Exports the loaded activity through the import/export screen to a new file. */
    static File export() throws Exception {
        // A fixed name inside a new temporary directory gives the file chooser a path that does
        // not exist yet.
        File file = new File(Files.createTempDirectory("export").toFile(), "activity.xlsx");
        Program.clickMenu(Loc.get("TOOLS"), Loc.get("EXCEL_IMPORTER"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBImporterExporterScreen, "the import screen");
        Program.press(frame.getCurrentContent(), Loc.get("START_EXCEL_EXPORT"));
        Program.answerFileChooser(file);
        Program.waitForFooter(Loc.get("EXPORT_SUCCESSFUL"));
        return file;
    }

    /** The cells of each sheet of the workbook as text, the activity number cell left out. */
    static Map<String, List<List<String>>> read(File file) throws Exception {
        Map<String, List<List<String>>> content = new LinkedHashMap<>();
        try (XSSFWorkbook workbook = new XSSFWorkbook(file)) {
            for (Sheet sheet : workbook) {
                List<List<String>> rows = new ArrayList<>();
                for (Row row : sheet) {
                    List<String> cells = new ArrayList<>();
                    // DataFormatter gives each cell's value as displayed text; the row iteration
                    // covers only the cells present in the row.
                    row.forEach(c -> cells.add(new DataFormatter().formatCellValue(c)));
                    rows.add(cells);
                }
                content.put(sheet.getSheetName(), rows);
            }
        }
        // Index 2 is the first data row and column 1 the Massnahmennummer, so two workbooks
        // compare equal whatever activity number they hold.
        content.get("Massnahmedaten").get(2).set(1, "");
        return content;
    }

    @Test
    void importCreatesTheActivityWhoseMasksShowItsEntriesAndLinks() throws Exception {
        String number = Program.newActivityNumber();
        // Two answers: one for the question about importing offline and one for creating the
        // activity that does not exist.
        List<String> questions = importFile(write(sheets(number)), Loc.get("YES"), Loc.get("YES"));

        assertEquals(List.of(Loc.get("OFFLINE_IMPORT"), Loc.get("PROJECT_IMPORT_DOES_NOT_EXISTS")), questions);
        Program.waitForFooter(Loc.get("IMPORT_COMPLETED"));
        assertEquals(number, controller.getCurrentProject().getProjectRow().get(EBProjectManager.ACTIVITY_NUMBER));
        assertEquals("Ausgrabung Test", controller.getCurrentProject().getProjectName());
        assertEquals(2, controller.getCurrentProject().getDataTable(EBAuthorDocumentationManager.TABLENAME).size());
        Key project = controller.getCurrentProject().getProjectKey();
        assertTrue(controller.getInputUnitInformation(EBCoworkerProjectManager.VALUE, project).containsAll(List.of("Anna", "Ben", "Carl", "Wiss")));
        // Each of the eight entry managers must hold two entries, one for each data line of its
        // sheet.
        for (AbstractEntryManager manager : List.of(db.getAcppManager(), db.getLocationDescriptionManager(), db.getFeatureManager(), db.getFindingManager(),
                db.getPhotoManager(), db.getDrawingSheetsManager(), db.getPlanDescriptionManager(), db.getDiaryManager())) {
            assertEquals(2, manager.getNumberOfEntries(project), manager.getTableName());
        }

        // Among all features of the activity, picks the one whose feature number is 10.
        Key feature = Program.onEdt(() -> db.getFeatureManager().getEntries(controller.getCurrentProject(), new ArrayList<>(), ColumnType.ExportType.ALL, false, 0, 0, null, null, false)
                .getEntries().entrySet().stream().filter(e -> "10".equals(e.getValue().getExportColumn(EBFeatureManager.FEATURE_NUMBER).getStringData()))
                .findFirst().get().getKey().getEntryKey());
        Program.onEdt(() -> {
            controller.loadAndDisplayEntry(db.getFeatureManager(), feature, true);
            return null;
        });
        Program.waitFor(() -> shownTexts().contains("Grube mit Holzkohle"), "the feature in its mask");
        String mask = shownTexts();
        // Values of linked entries from the other sheets, all expected somewhere in the texts of
        // feature 10's mask.
        for (String shown : new String[] {"f1.jpg", "z1.pdf", "100 | Scherbe", "Planum 1", "P1", "11; "}) {
            assertTrue(mask.contains(shown), shown + " in " + mask);
        }
    }

    @Test
    void errorsOfTheActivitySheetAreListedAndNothingIsImported() throws Exception {
        Object loaded = loaded();
        Map<String, List<String>> sheets = sheets("M-24-1");
        // Empties the Firma cell; together with the activity number M-24-1, both errors are
        // reported for row 3.
        sheets.get("Massnahmedaten").set(1, sheets.get("Massnahmedaten").get(1).replace("|KT|Firma|", "|KT||"));
        importFile(write(sheets), Loc.get("YES"), Loc.get("YES"));

        assertEquals(List.of(error("Massnahmedaten", "WRONG_ACTIVITY_NUMBER", "M-24-1", 3, "Massnahmennummer"),
                error("Massnahmedaten", "MISSING_MANDATORY", 3, "Firma")), listedErrors());
        assertNotImported("M-24-1", loaded);
        // Going back must show the import screen again with its run button enabled.
        Program.press(frame.getContentPane(), Loc.get("BACK"));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBImporterExporterScreen
                && ((EBImporterExporterScreen) frame.getCurrentContent()).getRunButton().isEnabled(), "the import screen, ready again");
    }

    @Test
    void missingSheetsWrongHeadlinesAndWrongValuesAreListedAndTheImportIsRolledBack() throws Exception {
        String number = Program.newActivityNumber();
        Map<String, List<String>> missingSheet = sheets(number);
        missingSheet.remove("Tagebuch");
        Map<String, List<String>> wrongHeadline = sheets(number);
        wrongHeadline.get("Fund").set(0, wrongHeadline.get("Fund").get(0).replace("|Fundkiste|", "|Kiste|"));
        Map<String, List<String>> wrongValues = sheets(number);
        // The second feature loses its Befundnummer (row 4) and its Foto-ID becomes 3, an ID the
        // Foto sheet does not have.
        wrongValues.get("Befundbeschreibung").set(2, wrongValues.get("Befundbeschreibung").get(2).replace("2|2|11|", "2|2||").replace("|Pfosten|||2|", "|Pfosten|||3|"));
        Map<Map<String, List<String>>, List<String>> cases = new LinkedHashMap<>();
        cases.put(missingSheet, List.of(error("Tagebuch", "COULD_NOT_FIND_SHEET")));
        cases.put(wrongHeadline, List.of(error("Fund", "COULD_NOT_FIND_HEADLINE", "Fundkiste")));
        // Nordwesten is not a thesaurus value, so the first photo (row 3) fails.
        wrongValues.get("Foto").set(1, wrongValues.get("Foto").get(1).replace("||Norden|", "||Nordwesten|"));
        // The errors are compared as an ordered list, so this order is the one the error screen
        // must show.
        cases.put(wrongValues, List.of(error("Befundbeschreibung", "MISSING_MANDATORY", 4, "Befundnummer"),
                error("Foto", "MISSING_THESAURUS", "Nordwesten", 3, "Aufnahmerichtung_Von"), error("Befundbeschreibung", "CAN_NOT_FIND_LINKED_ID", 3, "Foto-ID")));

        Object loaded = loaded();
        // All three cases use the same activity number; each must leave it unknown and the
        // previous activity loaded.
        for (Map.Entry<Map<String, List<String>>, List<String>> c : cases.entrySet()) {
            importFile(write(c.getKey()), Loc.get("YES"), Loc.get("YES"));
            assertEquals(c.getValue(), listedErrors());
            assertNotImported(number, loaded);
        }
    }

    @Test
    void exportWritesAWorkbookThatImportsAgain() throws Exception {
        importFile(write(sheets(Program.newActivityNumber())), Loc.get("YES"), Loc.get("YES"));
        Program.waitForFooter(Loc.get("IMPORT_COMPLETED"));
        File exported = export();

        Key project = controller.getCurrentProject().getProjectKey();
        // Importing the exported file again meets the existing activity; CANCEL stops it, and the
        // feature count stays at two.
        assertEquals(List.of(Loc.get("PROJECT_IMPORT_ALREADY_EXISTS")), importFile(exported, Loc.get("CANCEL")));
        assertEquals(2, db.getFeatureManager().getNumberOfEntries(project));

        String number = Program.newActivityNumber();
        // The workbook is read fully from the stream before the output stream overwrites the same
        // file with a new activity number.
        try (XSSFWorkbook workbook = new XSSFWorkbook(Files.newInputStream(exported.toPath())); FileOutputStream out = new FileOutputStream(exported)) {
            workbook.getSheet("Massnahmedaten").getRow(2).getCell(1).setCellValue(number);
            workbook.write(out);
        }
        importFile(exported, Loc.get("YES"), Loc.get("YES"));
        Program.waitForFooter(Loc.get("IMPORT_COMPLETED"));
        assertEquals(number, controller.getCurrentProject().getProjectRow().get(EBProjectManager.ACTIVITY_NUMBER));
        // The export of the newly imported activity must match the edited workbook cell for cell.
        assertEquals(read(exported), read(export()));
    }
}
