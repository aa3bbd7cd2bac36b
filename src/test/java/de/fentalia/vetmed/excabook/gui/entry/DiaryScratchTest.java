package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.query.EBDiaryManager;
import de.fentalia.vetmed.excabook.query.EBCoworkerProjectManager;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import org.junit.jupiter.api.Test;

import static de.fentalia.vetmed.excabook.gui.entry.ProjectDataScreens.*;

class DiaryScratchTest {
    @Test
    void explore() throws Exception {
        Program.login("t6_" + System.nanoTime(), "pw");
        Program.newLoadedActivity("diary scratch");
        openFromSubNavigation("PROJECT_DATA");
        System.out.println("SCR1 " + current());
        openFromMenu("COWORKER");
        AbstractContent c = current();
        System.out.println("SCR2 " + c);
        EBCoworker cw = (EBCoworker) c;
        var field = Program.onEdt(() -> Program.find(cw, de.fentalia.vetmed.excabook.gui.entry.stack.EBStackCoworkerField.class));
        type(field, "Anna Alt");
        type(field, "Bert Bau");
        press(cw, "SAVE");
        System.out.println("FOOT " + footer());
        openFromMenu("DIARY");
        EBEntryDiary d = (EBEntryDiary) current();
        type(field(d, EBDiaryManager.DATE), "17.05.2024");
        type(field(d, EBDiaryManager.AUTHOR), "Anna Alt");
        type(field(d, EBDiaryManager.BEGIN), "16:00");
        type(field(d, EBDiaryManager.END), "8:30");
        type(field(d, EBDiaryManager.WEATHER), "sonnig");
        type(field(d, de.fentalia.vetmed.excabook.query.EBCoworkersDiaryManager.COWORKERS), "Bert Bau");
        System.out.println("BEGIN " + field(d, EBDiaryManager.BEGIN).getStringRepresentation() + " AUTH " + field(d, EBDiaryManager.AUTHOR).getStringRepresentation());
        press(d, "SAVE");
        System.out.println("FOOT " + footer());
        var dm = Program.controller().getLocalManager().getDiaryManager();
        var res = Program.onEdt(() -> dm.getEntries(Program.controller().getCurrentProject(), new java.util.ArrayList<>(), de.fentalia.vetmed.xbook.api.datatype.ColumnType.ExportType.ALL, false, 0, 0, null, null, false));
        System.out.println("ENTRIES " + res.getEntries());
        var key = res.getEntries().keySet().iterator().next().getEntryKey();
        Program.onEdt(() -> { Program.controller().loadAndDisplayEntry(dm, key, true); return null; });
        System.out.println("SCR3 " + current() + " " + field(d, EBDiaryManager.WEATHER).getStringRepresentation() + " cow " + field(d, de.fentalia.vetmed.excabook.query.EBCoworkersDiaryManager.COWORKERS).getStringRepresentation()+ " begin " + field(d, EBDiaryManager.BEGIN).getStringRepresentation());
        type(field(d, EBDiaryManager.WEATHER), "Regen");
        press(d, "SAVE");
        System.out.println("FOOT " + footer());
        Program.onEdt(() -> { Program.controller().loadAndDisplayEntry(dm, key, true); return null; });
        System.out.println("W " + field(d, EBDiaryManager.WEATHER).getStringRepresentation());
        pressAndConfirm(d, "DELETE");
        System.out.println("FOOT " + footer());
        var res2 = Program.onEdt(() -> dm.getEntries(Program.controller().getCurrentProject(), new java.util.ArrayList<>(), de.fentalia.vetmed.xbook.api.datatype.ColumnType.ExportType.ALL, false, 0, 0, null, null, false));
        System.out.println("ENTRIES2 " + res2.getEntries());
    }
}
