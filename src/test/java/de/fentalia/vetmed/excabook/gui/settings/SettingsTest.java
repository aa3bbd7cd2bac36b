/*
 * Drives the running program through its settings screen. One test toggles the auto-save switch
 * and reads the diary entries back through the diary manager to check that leaving a changed field
 * stores the entry only while the switch is on. The other tests press the print button, then
 * either answer or cancel the file dialog and inspect the resulting file. One login and main
 * frame, set up before all tests, are shared by every test and static helper. Auto-save is set off
 * in the configuration both before login and after all tests. All Swing access runs on the event
 * dispatch thread through Program.onEdt.
 */
package de.fentalia.vetmed.excabook.gui.settings;

import de.fentalia.vetmed.excabook.EBConfiguration;
import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.entry.EBEntryDiary;
import de.fentalia.vetmed.excabook.gui.sidebar.AbstractEBPrintableSidebar;
import de.fentalia.vetmed.excabook.gui.sidebar.registries.EBSidebarRegistry;
import de.fentalia.vetmed.excabook.query.EBDiaryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.framework.swing.component.BigButton;
import de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox.ModernCheckbox;
import de.fentalia.vetmed.xbook.implementation.XBookConfiguration;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jsoup.Jsoup;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Tools → Settings: the auto-save switch of the entry masks and printing the sidebar help texts
 * of every mask into a PDF file.
 */
class SettingsTest {

    /**
     * JUnit gives each test a fresh temporary folder here, so both print tests can use the same
     * fixed file name without meeting each other's file.
     */
    @TempDir
    File dir;

    /**
     * Set once in logIn and used by all tests and helpers.
     */
    static EBMainFrame frame;

    @BeforeAll
    static void logIn() {
        // Set before login and start so the switch begins off; the auto-save test relies on its
        // first click turning it on.
        XBookConfiguration.setProperty(EBConfiguration.AUTO_SAVE, "false");
        // The nanoTime suffix gives each run a user name of its own.
        Program.login("t15_" + System.nanoTime(), "pw");
        frame = Program.start();
    }

    @AfterAll
    static void autoSaveOff() {
        // Leaves the configuration off even when the auto-save test stops between its two clicks.
        XBookConfiguration.setProperty(EBConfiguration.AUTO_SAVE, "false");
    }

    /**
     * Each call goes through the menu, which also takes the focus away from the mask; the
     * auto-save test uses this as the user leaving a field.
     */
    static EBSettings openSettings() {
        Program.clickMenu(Loc.get("TOOLS"), Loc.get("SETTINGS"));
        return (EBSettings) Program.onEdt(frame::getCurrentContent);
    }

    /** Clicks into the field of the mask, as a user does, and types the text; leaving it is the caller's next step. */
    static void enter(EBEntryDiary mask, ColumnType column, String text) {
        // Takes the first text component of the input element whose column name matches; elements
        // without a column type are skipped by the null check.
        JTextComponent input = Program.onEdt(() -> {
            for (AbstractInputElement element : mask.getInputElements()) {
                if (element.getColumnType() != null && column.getColumnName().equals(element.getColumnType().getColumnName())) {
                    return Program.all(element, JTextComponent.class).get(0);
                }
            }
            throw new AssertionError("no field " + column);
        });
        // The frame is brought to the front first because focus requested in a window that is not
        // focused is only granted once that window gets focus.
        Program.onEdt(() -> {
            frame.toFront();
            return input.requestFocusInWindow();
        });
        // Focus changes arrive asynchronously, so the text is set only once the field really owns
        // the focus; otherwise the later departure would not be a field being left.
        Program.waitFor(input::isFocusOwner, "the focus in " + column);
        Program.onEdt(() -> {
            input.setText(text);
            return null;
        });
    }

    /**
     * Reads every diary entry of the current project, unfiltered with export type ALL, and
     * collects one column's stored string per row. The date column comes back in year-month-day
     * form, not as it was typed.
     */
    static List<String> stored(EBDiaryManager diaries, ColumnType column) {
        return Program.onEdt(() -> {
            List<String> values = new ArrayList<>();
            for (ExportRow row : diaries.getEntries(Program.controller().getCurrentProject(), new ArrayList<>(), ColumnType.ExportType.ALL,
                    false, 0, 0, null, null, false).getEntries().values()) {
                values.add(row.getExportColumn(column).getStringData());
            }
            return values;
        });
    }

    /** Opens the settings and clicks the auto-save switch; returns whether it is on then. */
    static boolean switchAutoSave() {
        // Clicking on the event thread flips the first ModernCheckbox of the settings and reports
        // its new state, so two calls bring the switch back to where it started.
        ModernCheckbox autoSave = Program.find(openSettings(), ModernCheckbox.class);
        return Program.onEdt(() -> {
            autoSave.doClick();
            return autoSave.isSelected();
        });
    }

    @Test
    void withAutoSaveOnAnEntryIsSavedWhenTheUserLeavesAChangedFieldAndOffAgainItIsNot() throws Exception {
        // A fresh activity keeps diary entries from other tests out, so each stored list holds
        // exactly one value.
        Program.newLoadedActivity("Automatisch");
        EBDiaryManager diaries = Program.controller().getLocalManager().getDiaryManager();
        // the mask is built before the switch and kept for the rest of the session
        Program.clickMenu(Loc.get("DATA_ENTRY"), Loc.get("DIARY"));
        EBEntryDiary diary = (EBEntryDiary) Program.onEdt(frame::getCurrentContent);

        assertTrue(switchAutoSave());
        // Reopening the diary shows the same kept mask, the one whose fields enter() fills.
        Program.clickMenu(Loc.get("DATA_ENTRY"), Loc.get("DIARY"));
        enter(diary, EBDiaryManager.DATE, "17.05.2024");
        // Moving into the weather field takes the focus from the changed date field; that
        // departure triggers the auto-save, which the footer message confirms.
        enter(diary, EBDiaryManager.WEATHER, "sonnig");
        Program.waitForFooter(Loc.get("AUTO_SAVE_SUCCESSFUL"));
        // Opening the settings leaves the weather field while auto-save is still on, so the
        // weather is stored as well, and only then does the click turn the switch off.
        assertFalse(switchAutoSave());
        assertEquals(List.of("2024-05-17"), stored(diaries, EBDiaryManager.DATE));
        assertEquals(List.of("sonnig"), stored(diaries, EBDiaryManager.WEATHER));

        Program.clickMenu(Loc.get("DATA_ENTRY"), Loc.get("DIARY"));
        // Changed with auto-save off; opening the settings leaves the field, and the stored
        // weather must stay the earlier value.
        enter(diary, EBDiaryManager.WEATHER, "Regen");
        openSettings();
        assertEquals(List.of("sonnig"), stored(diaries, EBDiaryManager.WEATHER));
    }

    /** Presses the print button of the settings; it asks for the file in a dialog. */
    static void print() {
        // The click is queued with invokeLater instead of onEdt because it opens a modal file
        // dialog, which would block the event thread until this thread answers it.
        BigButton print = Program.find(openSettings(), BigButton.class);
        SwingUtilities.invokeLater(print::doClick);
    }

    @Test
    void printsTheHelpTextsOfEveryMaskIntoAPdfFile() throws Exception {
        File pdf = new File(dir, "Hilfetexte.pdf");
        print();
        Program.answerFileChooser(pdf);
        // Printing ends with either the saved or the error label showing; String.valueOf lets
        // labels with null text take part in the comparison.
        Program.waitFor(() -> Program.all(frame.getContentPane(), JLabel.class).stream().anyMatch(l -> l.isShowing()
                && List.of(Loc.get("FILE_SAVED_LOCALLY"), Loc.get("ERROR_CREATING_FILE")).contains(String.valueOf(l.getText()))), "the end of printing");

        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        // PDF pages are numbered from one.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page));
        }
        // All whitespace is removed here and from each help text below, because the extracted PDF
        // text breaks lines differently from the HTML.
        String printed = text.toString().replaceAll("\\s", "");
        assertTrue(printed.startsWith(Loc.get("EXCABOOK_HELP_TEXTS")), printed);
        List<AbstractEBPrintableSidebar> sidebars = EBSidebarRegistry.getAllSidebars();
        // Headlines are HTML; Jsoup reduces them to plain text so they compare with the localised
        // mask names.
        List<String> masks = sidebars.stream().map(sidebar -> Jsoup.parse(sidebar.getHeadline()).text()).toList();
        // All ten mask names must be among the sidebar headlines, so the containment loop below
        // cannot pass with masks missing from the registry.
        for (String mask : List.of("CREATE_NEW_ACTIVITY", "FEATURE_DESCRIPTION", "DIARY", "PHOTO", "PLAN_DESCRIPTION", "FINDING",
                "DRAWING_SHEET", "ACPP", "LOCATION_DESCRIPTION", "COWORKER")) {
            assertTrue(masks.contains(Loc.get(mask)), mask);
        }
        for (AbstractEBPrintableSidebar sidebar : sidebars) {
            for (String html : new String[] {sidebar.getHeadline(), sidebar.getTitle(), sidebar.getText()}) {
                // A null part becomes the empty string, which any printed text contains.
                String plain = html == null ? "" : Jsoup.parse(html).text().replaceAll("\\s", "");
                assertTrue(printed.contains(plain), plain);
            }
        }
    }

    @Test
    void cancellingTheFileDialogPrintsNothing() throws Exception {
        File pdf = new File(dir, "Hilfetexte.pdf");
        print();
        // After the cancel, the one-second sleep gives any print still under way time to write
        // before the file's absence is checked.
        Program.cancelFileChooser(pdf);
        Thread.sleep(1000);
        assertFalse(pdf.exists());
    }
}
