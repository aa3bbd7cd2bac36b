package de.fentalia.vetmed.excabook.gui.listing;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ProjectListingTest {

    static EBController controller;
    static EBMainFrame frame;
    static EBQueryManager db;

    @BeforeAll
    static void activity() throws Exception {
        controller = Program.login("t7_" + System.nanoTime(), "pw");
        frame = Program.start();
        var project = Program.newLoadedActivity("Listing");
        db = controller.getLocalManager();
        for (int i = 1; i <= 3; i++) {
            save(db.getFeatureManager(), EBFeatureManager.FEATURE_NUMBER, String.valueOf(i), EBFeatureManager.DESCRIPTION, "Grube " + i);
        }
        for (int i = 1; i <= 2; i++) {
            save(db.getPhotoManager(), EBPhotoManager.FILE_NAME, "foto" + i + ".jpg", EBPhotoManager.MOTIVE, "Motiv " + i);
        }
        Program.onEdt(() -> { controller.loadProject(project, true); return null; });
    }

    static void save(AbstractBaseEntryManager manager, ColumnType c1, String v1, ColumnType c2, String v2) {
        Program.onEdt(() -> {
            EntryDataSet data = new EntryDataSet(null, controller.getCurrentProject().getProjectKey(), controller.getDbName(), manager.getTableName());
            data.getDataRowForTable(manager.getTableName()).put(c1, v1);
            data.getDataRowForTable(manager.getTableName()).put(c2, v2);
            controller.saveEntry(manager, data);
            return null;
        });
    }

    @Test
    void explore() throws Exception {
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBListingButtons, "listing buttons");
        Program.onEdt(() -> {
            frame.displayListingScreen(db.getFeatureManager());
            return null;
        });
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBProjectListing, "listing");
        Program.onEdt(() -> {
            JTable t = Program.find(frame.getContentPane(), JTable.class);
            System.out.println("ROWS " + t.getRowCount() + " COLS " + t.getColumnCount());
            for (int c = 0; c < t.getColumnCount(); c++) System.out.print(t.getColumnName(c) + " | ");
            System.out.println();
            for (int r = 0; r < t.getRowCount(); r++) { for (int c = 0; c < t.getColumnCount(); c++) System.out.print(t.getValueAt(r, c) + " | "); System.out.println(); }
            dump(frame.getContentPane(), "");
            return null;
        });
    }

    static void dump(Container c, String ind) {
        for (Component x : c.getComponents()) {
            if (x instanceof AbstractButton && x.isShowing()) System.out.println("BTN " + ((AbstractButton) x).getText() + " " + x.getClass().getSimpleName());
            if (x instanceof Container) dump((Container) x, ind);
        }
    }
}
