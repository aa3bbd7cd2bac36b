package de.fentalia.vetmed.excabook.gui.tools;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.EBPlausibilityCheckPanel;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.api.gui.navigation.MainNavigationElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class PlausibilityScratchTest {

    static Key save(AbstractBaseEntryManager m, Object... cv) {
        EBController c = Program.controller();
        return Program.onEdt(() -> {
            EntryDataSet d = new EntryDataSet(null, c.getCurrentProject().getProjectKey(), c.getDbName(), m.getTableName());
            for (int i = 0; i < cv.length; i += 2) {
                d.getDataRowForTable(m.getTableName()).put((ColumnType) cv[i], String.valueOf(cv[i + 1]));
            }
            c.saveEntry(m, d);
            return d.getEntryKey();
        });
    }

    static void menu(String main, String item) {
        EBMainFrame f = Program.start();
        Program.onEdt(() -> {
            for (MainNavigationElement e : all(f, MainNavigationElement.class)) {
                if (all(e, JLabel.class).get(0).getText().equals(main)) {
                    e.showPopup();
                }
            }
            for (Window w : Window.getWindows()) {
                for (JMenuItem i : all(w, JMenuItem.class)) {
                    if (i.isShowing() && i.getText().equals(item)) {
                        i.doClick();
                        return null;
                    }
                }
            }
            throw new AssertionError("no menu item " + item);
        });
    }

    static <T> List<T> all(Container root, Class<T> type) {
        List<T> r = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) r.add(type.cast(c));
            if (c instanceof Container) r.addAll(all((Container) c, type));
        }
        return r;
    }

    @Test
    void explore() throws Exception {
        EBController c = Program.login("t9_" + System.nanoTime(), "pw");
        Program.newLoadedActivity("Plausi");
        var db = c.getLocalManager();
        Key acpp = save(db.getAcppManager(), EBACPPManager.AREA, 1, EBACPPManager.CUT, "A", EBACPPManager.PLANUM, "1", EBACPPManager.PROFILE, "P");
        Key acpp2 = save(db.getAcppManager(), EBACPPManager.AREA, 2, EBACPPManager.CUT, "B", EBACPPManager.PLANUM, "1", EBACPPManager.PROFILE, "P");
        save(db.getFeatureManager(), EBFeatureManager.FEATURE_NUMBER, 5, EBFeatureManager.ACPP_ID, acpp.getID(), EBFeatureManager.ACPP_DATABASE_NUMBER, acpp.getDBID(), EBFeatureManager.PERSON_IN_CHARGE, "X");
        save(db.getFeatureManager(), EBFeatureManager.FEATURE_NUMBER, 5, EBFeatureManager.ACPP_ID, acpp.getID(), EBFeatureManager.ACPP_DATABASE_NUMBER, acpp.getDBID(), EBFeatureManager.PERSON_IN_CHARGE, "X");
        save(db.getFeatureManager(), EBFeatureManager.FEATURE_NUMBER, 6, EBFeatureManager.ACPP_ID, acpp2.getID(), EBFeatureManager.ACPP_DATABASE_NUMBER, acpp2.getDBID(), EBFeatureManager.PERSON_IN_CHARGE, "X");
        save(db.getFindingManager(), EBFindingManager.FINDS_LABEL_NUMBER, "F1");
        Program.onEdt(() -> { c.deleteEntry(db.getAcppManager(), acpp2); return null; });
        menu(Loc.get("TOOLS"), Loc.get("PLAUSIBILITY_CHECK"));
        EBMainFrame f = Program.start();
        Program.waitFor(() -> f.getCurrentContent() instanceof EBPlausibilityCheckPanel, "panel");
        Program.waitFor(() -> all((Container) f.getCurrentContent(), JLabel.class).stream().anyMatch(l -> l.getText().contains(Loc.get("PLAUSIBILITY_CHECK_FAILED")) || l.getText().contains(Loc.get("PLAUSIBILITY_CHECK_PASSED"))), "results");
        Program.onEdt(() -> {
            for (JLabel l : all((Container) f.getCurrentContent(), JLabel.class)) System.out.println("LBL " + l.getText());
            return null;
        });
        System.out.println("SUCCESS " + Program.onEdt(() -> c.isPlausibilityCheckSuccessful(c.getCurrentProject().getProjectKey())));
    }
}
