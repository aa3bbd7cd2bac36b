package de.fentalia.vetmed.excabook.gui.tools;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.entry.EBEntryFeature;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.EBPlausibilityCheckPanel;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues.FeatureNumbersTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidCrossLinks.CrossLinksTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidCrossLinks.StratigraphyTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidDbidValues.FeatureAcppTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds.FindingGroupTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues.ActivityExcavationDateTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues.FeatureDateTask;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues.FindingDateTask;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBAuthorDocumentationManager;
import de.fentalia.vetmed.excabook.query.EBAuthorPrereportManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedPhotoFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.manager.IBaseManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInterstratigraphyManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCheckBox;

import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Tools → plausibility check and the check run by ticking "finalised", on activities whose entries
 * break the rules of each task family.
 */
class PlausibilityCheckTest {

    static EBController controller;
    static EBMainFrame frame;
    static EBQueryManager db;

    @BeforeAll
    static void login() throws Exception {
        controller = Program.login("t9_" + System.nanoTime(), "pw");
        frame = Program.start();
        db = controller.getLocalManager();
    }

    /** A new activity with every project value the check asks for, except those given as null. */
    static ProjectDataSet activity(String start, String end) throws Exception {
        ProjectDataSet project = Program.newLoadedActivity("Plausi");
        DataRow row = project.getProjectRow();
        row.put(EBProjectManager.EXCAVATION_START, start);
        row.put(EBProjectManager.EXCAVATION_END, end);
        row.put(EBProjectManager.EXCAVATION_PERMISSION_AUTHORITY, "Amt");
        row.put(EBProjectManager.EXCAVATION_PERMISSION_DATE, "2024-01-10");
        row.put(EBProjectManager.COMPLETENESS_CHECKED_BY, "Dora");
        project.getOrCreateDataTable(EBAuthorDocumentationManager.TABLENAME).add(author(EBAuthorDocumentationManager.TABLENAME, EBAuthorDocumentationManager.AUTHOR));
        project.getOrCreateDataTable(EBAuthorPrereportManager.TABLENAME).add(author(EBAuthorPrereportManager.TABLENAME, EBAuthorPrereportManager.AUTHOR));
        Program.onEdt(() -> {
            controller.saveProject(project);
            return null;
        });
        return project;
    }

    static DataRow author(String table, ColumnType column) {
        DataRow row = new DataRow(table);
        row.put(column, "Anna");
        return row;
    }

    /** Saves a new entry (or changes the entry with the key) with the values, as the masks do. */
    static Key save(AbstractBaseEntryManager manager, Key key, Object... values) {
        return Program.onEdt(() -> {
            EntryDataSet data = key == null ? new EntryDataSet(null, controller.getCurrentProject().getProjectKey(), controller.getDbName(), manager.getTableName())
                    : controller.loadEntry(manager, key);
            for (int i = 0; i < values.length; i += 2) {
                data.getDataRowForTable(manager.getTableName()).put((ColumnType) values[i], String.valueOf(values[i + 1]));
            }
            controller.saveEntry(manager, data);
            return data.getEntryKey();
        });
    }

    static Key acpp(int area) {
        return save(db.getAcppManager(), null, EBACPPManager.AREA, area, EBACPPManager.CUT, "A", EBACPPManager.PLANUM, "1");
    }

    static Key feature(int number, Key acpp) {
        return save(db.getFeatureManager(), null, EBFeatureManager.FEATURE_NUMBER, number, EBFeatureManager.BRIEF_DESCRIPTION, "Grube",
                EBFeatureManager.ACPP_ID, acpp.getID(), EBFeatureManager.ACPP_DATABASE_NUMBER, acpp.getDBID(), EBFeatureManager.DATE, "2024-03-01",
                EBFeatureManager.PERSON_IN_CHARGE, "Anna", EBFeatureManager.INTERPRETATION, "Abfall");
    }

    /** Deletes the entry as the synchronisation brings a deletion on another client: links stay. */
    static void deletedElsewhere(AbstractBaseEntryManager manager, Key key) {
        Program.onEdt(() -> {
            EntryDataSet data = controller.loadEntry(manager, key);
            data.getDataRowForTable(manager.getTableName()).put(IBaseManager.DELETED, "Y");
            manager.saveFromServer(data);
            return null;
        });
    }

    /** Opens Tools → plausibility check and waits for its result. */
    static EBPlausibilityCheckPanel<?> openPanel() {
        Object before = frame.getCurrentContent();
        Program.clickMenu(Loc.get("TOOLS"), Loc.get("PLAUSIBILITY_CHECK"));
        Program.waitFor(() -> frame.getCurrentContent() != before && frame.getCurrentContent() instanceof EBPlausibilityCheckPanel
                && labels().stream().anyMatch(l -> l.getText().contains(Loc.get("PLAUSIBILITY_CHECK_PASSED")) || l.getText().contains(Loc.get("PLAUSIBILITY_CHECK_FAILED"))),
                "the result of the plausibility check");
        return (EBPlausibilityCheckPanel<?>) frame.getCurrentContent();
    }

    static List<JLabel> labels() {
        return Program.all((EBPlausibilityCheckPanel<?>) frame.getCurrentContent(), JLabel.class);
    }

    /** The names of the tasks the panel shows as failed. */
    static Set<String> failedTasks() {
        Set<String> failed = new TreeSet<>();
        List<JLabel> labels = Program.onEdt(PlausibilityCheckTest::labels);
        for (int i = 0; i < labels.size() - 1; i++) {
            if ("\u2718 ".equals(labels.get(i).getText())) {
                failed.add(labels.get(i + 1).getText());
            }
        }
        return failed;
    }

    /** The names the panel gives the tasks of the classes. */
    static Set<String> names(EBPlausibilityCheckPanel<?> panel, Class<?>... tasks) {
        Set<String> names = new TreeSet<>();
        panel.getAvailableTasks().stream().filter(t -> List.of(tasks).contains(t.getClass())).forEach(t -> names.add(t.getTaskName()));
        assertEquals(tasks.length, names.size());
        return names;
    }

    /** Clicks the first link of the task's rows whose text contains the text. */
    static void clickLink(String taskName, String text) {
        JLabel link = Program.onEdt(() -> {
            List<JLabel> labels = labels();
            int i = labels.indexOf(labels.stream().filter(l -> taskName.equals(l.getText())).findFirst().get());
            while (!labels.get(++i).getText().contains(text)) {
            }
            return labels.get(i);
        });
        SwingUtilities.invokeLater(() -> link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
    }

    /** Ticks "finalised" in the activity's edit screen and tells whether the tick stays. */
    static boolean tickFinalised(ProjectDataSet project) throws Exception {
        Program.onEdt(() -> {
            frame.displayProjectEditScreen(project);
            return null;
        });
        Program.waitFor(() -> !Program.all(frame.getContentPane(), InputCheckBox.class).isEmpty(), "the activity edit screen");
        JCheckBox check = Program.onEdt(() -> Program.all(frame.getContentPane(), InputCheckBox.class).stream()
                .filter(c -> c.getColumnType().equals(EBProjectManager.FINALISED)).findFirst().get().getCheck());
        Program.onEdt(() -> {
            check.doClick();
            return null;
        });
        Thread.sleep(2000);
        return Program.onEdt(check::isSelected);
    }

    @Test
    void panelListsExactlyTheBrokenRulesOpensTheirEntriesAndPassesOnceMended() throws Exception {
        ProjectDataSet project = activity(null, null);
        Key acpp = acpp(1);
        Key deletedAcpp = acpp(2);
        Key first = feature(5, acpp);
        Key second = feature(5, acpp);
        Key onDeleted = feature(6, deletedAcpp);
        Key finding = save(db.getFindingManager(), null, EBFindingManager.FINDS_LABEL_NUMBER, "1");
        deletedElsewhere(db.getAcppManager(), deletedAcpp);

        EBPlausibilityCheckPanel<?> panel = openPanel();
        assertEquals(names(panel, FeatureNumbersTask.class, FindingDateTask.class, FeatureAcppTask.class, ActivityExcavationDateTask.class), failedTasks());
        assertFalse(tickFinalised(project));

        openPanel();
        clickLink(names(panel, FeatureNumbersTask.class).iterator().next(), Loc.get("OPEN_ENTRY_PLACEHOLDER", 2));
        Program.waitFor(() -> frame.getCurrentContent() instanceof EBEntryFeature, "the feature mask");
        assertTrue(List.of(first, second).contains(controller.getLoadedEntry(db.getFeatureManager()).getEntryKey()));

        save(db.getFeatureManager(), second, EBFeatureManager.FEATURE_NUMBER, 7);
        save(db.getFeatureManager(), onDeleted, EBFeatureManager.ACPP_ID, acpp.getID(), EBFeatureManager.ACPP_DATABASE_NUMBER, acpp.getDBID());
        save(db.getFindingManager(), finding, EBFindingManager.FINDING_DATE, "2024-03-02");
        project.getProjectRow().put(EBProjectManager.EXCAVATION_START, "2024-03-01");
        project.getProjectRow().put(EBProjectManager.EXCAVATION_END, "2024-04-30");
        Program.onEdt(() -> {
            controller.saveProject(project);
            return null;
        });
        openPanel();
        assertEquals(Set.of(), failedTasks());
        assertTrue(Program.onEdt(() -> controller.isPlausibilityCheckSuccessful(project.getProjectKey())));
        assertTrue(tickFinalised(project));
    }

    @Test
    void missingFeatureValuesAndDeletedThesaurusValuesAreListed() throws Exception {
        activity("2024-03-01", "2024-04-30");
        Key feature = feature(1, acpp(1));
        save(db.getFeatureManager(), feature, EBFeatureManager.DATE, "");
        int id = (int) (System.nanoTime() % 1_000_000_000) + 1_000_000_000;
        try (PreparedStatement ps = db.getConnection().prepareStatement("INSERT INTO `findinggroup` (ID, Value, ParentID, Deleted) VALUES (?, ?, 0, 'Y')")) {
            ps.setInt(1, id);
            ps.setString(2, "Alte Gruppe " + id);
            ps.executeUpdate();
        }
        save(db.getFindingManager(), null, EBFindingManager.FINDS_LABEL_NUMBER, "1", EBFindingManager.FINDING_DATE, "2024-03-02", EBFindingManager.FINDING_GROUP, id);

        EBPlausibilityCheckPanel<?> panel = openPanel();
        assertEquals(names(panel, FeatureDateTask.class, FindingGroupTask.class), failedTasks());
        assertTrue(labels().stream().anyMatch(l -> l.getText().contains("Alte Gruppe " + id)));
    }

    @Test
    void brokenCrossLinksAndStratigraphiesAreListedAndTheirLinksDeleted() throws Exception {
        activity("2024-03-01", "2024-04-30");
        Key acpp = acpp(1);
        Key upper = feature(1, acpp);
        Key lower = feature(2, acpp);
        Key photo = save(db.getPhotoManager(), null, EBPhotoManager.FILE_NAME, "f1.jpg");
        Program.onEdt(() -> {
            EntryDataSet links = new EntryDataSet(upper, controller.getCurrentProject().getProjectKey(), controller.getDbName(), db.getFeatureManager().getTableName());
            DataRow link = new DataRow(db.getCrossLinkedPhotoFeatureManager().getTableName());
            link.put(EBCrossLinkedPhotoFeatureManager.PHOTO_ID, String.valueOf(photo.getID()));
            link.put(db.getCrossLinkedPhotoFeatureManager().getDbid(db.getPhotoManager().getTableName()), String.valueOf(photo.getDBID()));
            link.put("linked_to", db.getPhotoManager().getTableName());
            links.getOrCreateDataTable(db.getCrossLinkedPhotoFeatureManager().getTableName()).add(link);
            db.getCrossLinkedPhotoFeatureManager().save(links);
            EntryDataSet layers = new EntryDataSet(upper, controller.getCurrentProject().getProjectKey(), controller.getDbName(), db.getFeatureManager().getTableName());
            DataRow layer = new DataRow(db.getInterstartigraphyLayerManager().getTableName());
            layer.put(AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_ID, lower.getID());
            layer.put(AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER, lower.getDBID());
            layer.put("HIERARCHY", AbstractInterstratigraphyManager.Hierarchy.LOWER.toString());
            layers.getOrCreateDataTable(db.getInterstartigraphyLayerManager().getTableName()).add(layer);
            db.getInterstartigraphyLayerManager().save(layers);
            return null;
        });
        deletedElsewhere(db.getPhotoManager(), photo);
        deletedElsewhere(db.getFeatureManager(), lower);

        EBPlausibilityCheckPanel<?> panel = openPanel();
        Set<String> linkTasks = names(panel, CrossLinksTask.class, StratigraphyTask.class);
        assertEquals(linkTasks, failedTasks());
        for (String task : linkTasks) {
            openPanel();
            clickLink(task, Loc.get("DELETE_LINK", "\u0000").split("\u0000")[0]);
            assertEquals(Loc.get("DELETE_CONFIRMATION_TEXT"), Program.answerDialog(Loc.get("YES")));
        }
        openPanel();
        assertEquals(Set.of(), failedTasks());
    }
}
