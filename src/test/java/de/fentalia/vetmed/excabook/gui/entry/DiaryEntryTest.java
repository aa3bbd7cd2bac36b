/*
 * Tests the diary mask of an activity. One fresh user logs in for the class, and before each test
 * a new activity is loaded with the coworkers Anna Alt and Bert Bau. The author and coworker
 * fields accept only those names and clear any other with a VALUE_NOT_IN_LIST footer. Dates typed
 * as day.month.year are stored as year-month-day, and times are shown with two-digit hours. The
 * tests save, edit and delete entries, check refused input, and check that switching activity
 * starts an empty mask.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.query.EBCoworkersDiaryManager;
import de.fentalia.vetmed.excabook.query.EBDiaryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.Key;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static de.fentalia.vetmed.excabook.gui.entry.ProjectDataScreens.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The diary mask, opened from the data entry menu of an activity with two coworkers.
 */
class DiaryEntryTest {

    /**
     * Replaced before each test with the manager of that test's activity.
     */
    private EBDiaryManager manager;

    @BeforeAll
    static void logIn() {
        Program.login("t6d_" + System.nanoTime(), "pw");
    }

    @BeforeEach
    void newActivity() throws Exception {
        Program.newLoadedActivity("Tagebuch");
        manager = Program.onEdt(() -> Program.start().getController().getLocalManager().getDiaryManager());
        // These names are the only ones the author and coworker fields accept.
        saveCoworkers("Anna Alt", "Bert Bau");
    }

    @Test
    void createsEditsAndDeletesDiaryEntries() {
        EBEntryDiary diary = (EBEntryDiary) openFromMenu("DIARY");
        fill(diary, EBDiaryManager.DATE, "17.05.2024", EBDiaryManager.AUTHOR, "Anna Alt", EBDiaryManager.BEGIN, "7:30",
                EBDiaryManager.END, "16:00", EBCoworkersDiaryManager.COWORKERS, "Bert Bau", EBDiaryManager.WEATHER, "sonnig");
        press(diary, "SAVE");
        fill(diary, EBDiaryManager.DATE, "18.05.2024", EBDiaryManager.WEATHER, "Regen");
        press(diary, "SAVE");
        // The typed dates 17.05.2024 and 18.05.2024 are stored as 2024-05-17 and 2024-05-18.
        assertEquals(List.of("2024-05-17", "2024-05-18"), stored(manager, EBDiaryManager.DATE));

        Key first = key(manager, EBDiaryManager.DATE, "2024-05-17");
        // edit returns the mask that is already open, not a new one.
        assertEquals(diary, edit(manager, first));
        // The typed 7:30 is shown as 07:30.
        assertEquals("07:30", value(diary, EBDiaryManager.BEGIN));
        assertEquals("Bert Bau", value(diary, EBCoworkersDiaryManager.COWORKERS));
        fill(diary, EBDiaryManager.WEATHER, "bewölkt");
        press(diary, "SAVE");
        // Only the first entry's weather changes, from sonnig to bewölkt.
        assertEquals(List.of("Regen", "bewölkt"), stored(manager, EBDiaryManager.WEATHER));

        edit(manager, first);
        // Deleting the first entry leaves only the second entry's weather, Regen.
        pressAndConfirm(diary, "DELETE");
        assertEquals(List.of("Regen"), stored(manager, EBDiaryManager.WEATHER));
    }

    @Test
    void refusesWrongInputAndOrdersBeginAndEnd() {
        EBEntryDiary diary = (EBEntryDiary) openFromMenu("DIARY");
        // 31 February does not exist, so the date is cleared. A begin of 16:00 after an end of
        // 8:15 is swapped, so begin becomes 08:15 and end becomes 16:00.
        fill(diary, EBDiaryManager.DATE, "31.02.2024", EBDiaryManager.BEGIN, "16:00", EBDiaryManager.END, "8:15");
        assertEquals("", value(diary, EBDiaryManager.DATE));
        assertEquals("08:15", value(diary, EBDiaryManager.BEGIN));
        assertEquals("16:00", value(diary, EBDiaryManager.END));
        press(diary, "SAVE");
        // The cleared date is mandatory, so the save is refused and nothing is stored.
        assertEquals(Loc.get("PLEASE_FILL_MANDATORY_FIELDS"), footer());
        assertEquals(List.of(), stored(manager, EBDiaryManager.DATE));

        // Zoe Fremd is not a coworker, so both fields are cleared and the footer names the refused
        // value.
        fill(diary, EBDiaryManager.AUTHOR, "Zoe Fremd", EBCoworkersDiaryManager.COWORKERS, "Zoe Fremd");
        assertEquals("", value(diary, EBDiaryManager.AUTHOR));
        assertEquals("", value(diary, EBCoworkersDiaryManager.COWORKERS));
        assertEquals(Loc.get("VALUE_NOT_IN_LIST", "Zoe Fremd"), footer());
    }

    @Test
    void anotherActivityStartsWithAnEmptyMask() throws Exception {
        EBEntryDiary diary = (EBEntryDiary) openFromMenu("DIARY");
        fill(diary, EBDiaryManager.DATE, "17.05.2024", EBDiaryManager.WEATHER, "sonnig");
        press(diary, "SAVE");
        // Leaves the mask editing the sonnig entry before the activity changes.
        edit(manager, key(manager, EBDiaryManager.WEATHER, "sonnig"));

        Program.newLoadedActivity("Zweite");
        openFromMenu("DIARY");
        // After switching, the mask must not keep the old activity's weather.
        assertEquals("", value(diary, EBDiaryManager.WEATHER));
        fill(diary, EBDiaryManager.DATE, "19.05.2024");
        press(diary, "SAVE");
        // The new save lands only in the second activity, whose manager holds just the one date.
        assertEquals(List.of("2024-05-19"), stored(manager, EBDiaryManager.DATE));
    }
}
