/*
 * Tests the entry managers of a logged-in controller against a live database: entries are saved,
 * loaded, changed and deleted, and the program's own queries (export, display names, duplicate
 * checks) are run on them. One login and one new activity are made before all tests, and the
 * controller, query manager and project key are shared by every test. The static helpers build
 * entry data sets from column/value pairs and run save, load and delete through Program.onEdt.
 * Each test makes its own entries, so tests do not depend on each other's order.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.database.manager.BaseEntryManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.EntryInUseException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInterstratigraphyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Entries saved, loaded, changed and deleted through the managers the logged-in controller holds,
 * and the program's own MySQL queries run on them.
 */
class QueryManagerTest {

    /**
     * Set once by logInWithNewActivity and shared by all tests; save, load and delete go through
     * it rather than through the managers directly.
     */
    private static EBController controller;
    /**
     * The controller's local query manager; every manager used in the tests is taken from it.
     */
    private static EBQueryManager q;
    /**
     * Project key of the activity made at startup; every entry built by entry() belongs to it, and
     * the name lookups and duplicate checks are run for it.
     */
    private static Key project;

    @BeforeAll
    static void logInWithNewActivity() throws Exception {
        // The user name carries System.nanoTime() so that each run logs in as a new user and
        // earlier runs leave no entries in its way.
        controller = Program.login("t3_" + System.nanoTime(), "pw");
        project = Program.newLoadedActivity("t3 query managers").getProjectKey();
        q = controller.getLocalManager();
    }

    /** A new entry of the manager's table with the column values (column, value, column, value...). */
    static EntryDataSet entry(BaseEntryManager manager, Object... values) {
        // The entry key is null, so the data set stands for a new entry; save later gives it a
        // key.
        EntryDataSet data = new EntryDataSet(null, project, controller.getDbName(), manager.getTableName());
        DataRow row = data.getDataRowForTable(manager.getTableName());
        // values alternate column and value, so an odd count fails with an index error on the last
        // column, and a column that is not a ColumnType fails the cast; e.g. (AREA, "1", CUT, "2")
        // gives two puts.
        for (int i = 0; i < values.length; i += 2) {
            // String.valueOf turns numbers such as acpp.getID() into the string form the row
            // holds.
            row.put((ColumnType) values[i], String.valueOf(values[i + 1]));
        }
        return data;
    }

    static Key save(BaseEntryManager manager, EntryDataSet data) {
        // The save runs through Program.onEdt; the lambda returns null only so that it has a value
        // to give back.
        Program.onEdt(() -> {
            controller.saveEntry(manager, data);
            return null;
        });
        // Read after the save because the save fills in the key of a new entry; before the save it
        // is the null given in entry().
        return data.getEntryKey();
    }

    static EntryDataSet load(BaseEntryManager manager, Key key) {
        return Program.onEdt(() -> controller.loadEntry(manager, key));
    }

    static void delete(BaseEntryManager manager, Key key) {
        Program.onEdt(() -> {
            controller.deleteEntry(manager, key);
            return null;
        });
    }

    /**
     * Unlike entry(), column names here are plain strings, so columns without a ColumnType
     * constant, such as "HIERARCHY", can be given; the row is appended to the named sub-table,
     * which is created if it is not there yet.
     */
    static void addRow(EntryDataSet data, String table, Object... values) {
        DataRow row = new DataRow(table);
        for (int i = 0; i < values.length; i += 2) {
            row.put(String.valueOf(values[i]), String.valueOf(values[i + 1]));
        }
        data.getOrCreateDataTable(table).add(row);
    }

    /**
     * Lists the linked entries of one sub-table as "id/db", with " HIERARCHY" appended when the
     * row has one; e.g. ID 5, database number 2 and LOWER give "5/2 LOWER". A missing sub-table
     * counts as empty, so the result is an empty list rather than an exception.
     */
    private static List<String> others(EntryDataSet data, String table, Object idColumn, Object dbColumn) {
        List<String> keys = new ArrayList<>();
        DataTableOld rows = data.getDataTable(table);
        for (DataRow row : rows == null ? new DataTableOld(table) : rows) {
            keys.add(row.get(idColumn) + "/" + row.get(dbColumn) + (row.containsKey("HIERARCHY") ? " " + row.get("HIERARCHY") : ""));
        }
        return keys;
    }

    @Test
    void featureWithFindingLinkAndInterstratigraphyIsSavedLoadedChangedAndDeleted() {
        EBFeatureManager features = q.getFeatureManager();
        String timeTable = EBInterstratigraphyTimeManager.TABLENAME;
        String linkTable = EBCrossLinkedFeatureFindingManager.TABLENAME_MAP_FEATURE_FINDING;
        // The ACPP and the finding are saved first so that their keys can be written into the
        // feature's columns and link rows.
        Key acpp = save(q.getAcppManager(), entry(q.getAcppManager(), EBACPPManager.AREA, "1", EBACPPManager.CUT, "2", EBACPPManager.PLANUM, "3"));
        Key finding = save(q.getFindingManager(), entry(q.getFindingManager(), EBFindingManager.FINDS_LABEL_NUMBER, "F-1", EBFindingManager.LABEL, "Scherbe"));
        Key lower = save(features, entry(features, EBFeatureManager.FEATURE_NUMBER, "100", EBFeatureManager.ACPP_ID, acpp.getID(),
                EBFeatureManager.ACPP_DATABASE_NUMBER, acpp.getDBID()));
        EntryDataSet upper = entry(features, EBFeatureManager.FEATURE_NUMBER, "101", EBFeatureManager.DESCRIPTION, "Grube mit Scherben",
                EBFeatureManager.ACPP_ID, acpp.getID(), EBFeatureManager.ACPP_DATABASE_NUMBER, acpp.getDBID());
        addRow(upper, linkTable, EBCrossLinkedFeatureFindingManager.FINDING_ID, finding.getID(),
                EBCrossLinkedFeatureFindingManager.FINDING_DATABASE_NUMBER, finding.getDBID());
        // Records upper as lying above lower by giving the relation LOWER for the other entry;
        // loading lower later must show the mirrored HIGHER.
        addRow(upper, timeTable, AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_ID, lower.getID(),
                AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER, lower.getDBID(), "HIERARCHY", "LOWER");
        Key key = save(features, upper);
        // A database number above zero shows the key was given by the local database.
        assertTrue(key.getDBID() > 0, "the entry has the number of the local database: " + key);

        EntryDataSet loaded = load(features, key);
        assertEquals("Grube mit Scherben", loaded.getDataRowForTable("inputunit").get(EBFeatureManager.DESCRIPTION));
        assertEquals(List.of(finding.getID() + "/" + finding.getDBID()), others(loaded, linkTable,
                EBCrossLinkedFeatureFindingManager.FINDING_ID, EBCrossLinkedFeatureFindingManager.FINDING_DATABASE_NUMBER));
        assertEquals(List.of(lower.getID() + "/" + lower.getDBID() + " LOWER"), others(loaded, timeTable,
                AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_ID, AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER));
        // The relation is stored from one side only, yet lower must list upper as HIGHER, and the
        // finding must list the feature in the same link table.
        assertEquals(List.of(key.getID() + "/" + key.getDBID() + " HIGHER"), others(load(features, lower), timeTable,
                AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_ID, AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER));
        assertEquals(List.of(key.getID() + "/" + key.getDBID()), others(load(q.getFindingManager(), finding), linkTable,
                EBCrossLinkedFeatureFindingManager.FEATURE_ID, EBCrossLinkedFeatureFindingManager.FEATURE_DATABASE_NUMBER));
        // The display name begins with the feature number, here "101".
        assertTrue(Program.onEdt(() -> features.toString(project, key, false)).startsWith("101, "));

        // an ACPP a feature refers to and a feature a finding refers to are not deleted
        assertInstanceOf(EntryInUseException.class, assertThrows(AssertionError.class, () -> delete(q.getAcppManager(), acpp)).getCause());
        assertInstanceOf(EntryInUseException.class, assertThrows(AssertionError.class, () -> delete(features, key)).getCause());

        loaded.getDataRowForTable("inputunit").put(EBFeatureManager.DESCRIPTION, "Grube, Scherben geborgen");
        // Clearing the link rows and saving must remove the link, while the time relation, left as
        // loaded, must stay.
        loaded.getDataTable(linkTable).clear();
        save(features, loaded);
        EntryDataSet changed = load(features, key);
        // Saving a loaded entry again must keep its key rather than make a new entry.
        assertEquals(key, changed.getEntryKey());
        assertEquals("Grube, Scherben geborgen", changed.getDataRowForTable("inputunit").get(EBFeatureManager.DESCRIPTION));
        assertEquals(List.of(), others(changed, linkTable, EBCrossLinkedFeatureFindingManager.FINDING_ID,
                EBCrossLinkedFeatureFindingManager.FINDING_DATABASE_NUMBER));
        assertEquals(1, others(changed, timeTable, AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_ID,
                AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER).size());

        delete(features, key);
        // After the delete the entry loads with an empty main row, the relation vanishes from
        // lower's side too, and its name lookup gives "not found".
        assertTrue(load(features, key).getDataRowForTable("inputunit").isEmpty());
        assertEquals(List.of(), others(load(features, lower), timeTable, AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_ID,
                AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER));
        assertEquals("not found", Program.onEdt(() -> features.toString(project, key, false)));
    }

    @Test
    void materialHierarchyWalkGivesTheGroupOfTheTopLevelMaterial() throws Exception {
        EBFindingManager findings = q.getFindingManager();
        // The code tables map ID to value; inverted, they let entries be built from readable names
        // such as "Irdenware".
        Map<String, String> materials = inverse(q.getCodeTableManager().getHashedCodeTableEntries(EBFindingManager.MATERIAL));
        Map<String, String> groups = inverse(q.getCodeTableManager().getHashedCodeTableEntries(EBFindingManager.FINDING_GROUP));
        Key earthenware = save(findings, entry(findings, EBFindingManager.FINDS_LABEL_NUMBER, "M-1", EBFindingManager.MATERIAL,
                materials.get("Irdenware"), EBFindingManager.FINDING_GROUP, groups.get("Artefakte")));
        Key bronze = save(findings, entry(findings, EBFindingManager.FINDS_LABEL_NUMBER, "M-2", EBFindingManager.MATERIAL,
                materials.get("Bronze"), EBFindingManager.FINDING_GROUP, groups.get("Artefakte")));
        Key bones = save(findings, entry(findings, EBFindingManager.FINDS_LABEL_NUMBER, "M-3", EBFindingManager.FINDING_GROUP,
                groups.get("Tierische Überreste")));

        // Exports only the three given keys with all columns; the other parameters are left at
        // null, false or 0.
        ExportResult result = Program.onEdt(() -> findings.getEntries(controller.getCurrentProject(), null, ColumnType.ExportType.ALL,
                false, 0, 0, new ArrayList<>(List.of(earthenware, bronze, bones)), null, false));
        // The material group comes from the top of the material's hierarchy: Irdenware under
        // Mineralisch > Keramik gives "Min", and the material is shown as its full path.
        assertEquals("Min", result.getEntries().get(new EntryKey(earthenware, project)).getValue(EBFindingManager.MATERIAL_GROUP));
        assertEquals("Mineralisch > Keramik > Irdenware", result.getEntries().get(new EntryKey(earthenware, project))
                .getValue(EBFindingManager.MATERIAL));
        assertEquals("Met", result.getEntries().get(new EntryKey(bronze, project)).getValue(EBFindingManager.MATERIAL_GROUP));
        // bones has no material set, yet the test expects the group "Zoo" and the material
        // "Tierknochen", both following from its finding group.
        assertEquals("Zoo", result.getEntries().get(new EntryKey(bones, project)).getValue(EBFindingManager.MATERIAL_GROUP));
        assertEquals("Tierknochen", result.getEntries().get(new EntryKey(bones, project)).getValue(EBFindingManager.MATERIAL));
    }

    @Test
    void everyEntryManagerSavesListsAndNamesAnEntry() throws Exception {
        int checked = 0;
        // Only sync tables that are entry managers are tested; code tables and others are skipped.
        for (var table : q.getSyncTables()) {
            if (!(table instanceof AbstractBaseEntryManager)) {
                continue;
            }
            AbstractBaseEntryManager manager = (AbstractBaseEntryManager) table;
            EntryDataSet data = entry(manager);
            DataRow row = data.getDataRowForTable(manager.getTableName());
            for (ColumnType column : manager.getDataColumns()) {
                // Only columns named "table.column" for the manager's own table are filled, each
                // with "1", or a fixed date for DATE columns so that the value parses.
                if (column.getColumnName().startsWith(manager.getTableName() + ".")) {
                    row.put(column, column.getType() == ColumnType.Type.DATE ? "2024-05-01" : "1");
                }
            }
            Key key = save(manager, data);
            String name = manager.getTableName();
            // The table name is the assertion message, so a failure names the manager that broke.
            assertEquals("1", load(manager, key).getDataRowForTable(name).get(firstValueColumn(manager)), name);
            ExportResult result = Program.onEdt(() -> manager.getEntries(controller.getCurrentProject(), null, ColumnType.ExportType.ALL,
                    false, 0, 0, new ArrayList<>(List.of(key)), null, false));
            assertEquals(1, result.getEntries().size(), name);
            assertTrue(!"not found".equals(Program.onEdt(() -> manager.toString(project, key, false))), name);
            checked++;
        }
        // The count makes the test fail if an entry manager is added or dropped without the test
        // being looked at again.
        assertEquals(8, checked);
    }

    /**
     * Gives the first VALUE column of the manager's own table; without one the test fails with an
     * AssertionError naming the table.
     */
    private static ColumnType firstValueColumn(AbstractBaseEntryManager manager) {
        for (ColumnType column : manager.getDataColumns()) {
            if (column.getType() == ColumnType.Type.VALUE && column.getColumnName().startsWith(manager.getTableName() + ".")) {
                return column;
            }
        }
        throw new AssertionError(manager.getTableName());
    }

    /**
     * If two IDs share a value, the one visited last wins.
     */
    private static Map<String, String> inverse(Map<String, String> codeTable) {
        Map<String, String> byValue = new java.util.HashMap<>();
        codeTable.forEach((id, value) -> byValue.put(value, id));
        return byValue;
    }

    @Test
    void duplicatedFeatureNumbersAndAcppValuesAreFoundUntilOneIsDeleted() throws Exception {
        EBFeatureManager features = q.getFeatureManager();
        EBACPPManager acpps = q.getAcppManager();
        // acpp and twin have the same area and cut and so are duplicates; the third differs in cut
        // and must not count.
        Key acpp = save(acpps, entry(acpps, EBACPPManager.AREA, "7", EBACPPManager.CUT, "1"));
        Key twin = save(acpps, entry(acpps, EBACPPManager.AREA, "7", EBACPPManager.CUT, "1"));
        save(acpps, entry(acpps, EBACPPManager.AREA, "7", EBACPPManager.CUT, "2"));
        Key first = save(features, entry(features, EBFeatureManager.FEATURE_NUMBER, "55", EBFeatureManager.ACPP_ID, acpp.getID(),
                EBFeatureManager.ACPP_DATABASE_NUMBER, acpp.getDBID()));
        Key second = save(features, entry(features, EBFeatureManager.FEATURE_NUMBER, "55", EBFeatureManager.ACPP_ID, acpp.getID(),
                EBFeatureManager.ACPP_DATABASE_NUMBER, acpp.getDBID()));
        // Feature 55 appears three times, but the third refers to twin, a different ACPP entry, so
        // only first and second form a duplicate group.
        save(features, entry(features, EBFeatureManager.FEATURE_NUMBER, "55", EBFeatureManager.ACPP_ID, twin.getID(),
                EBFeatureManager.ACPP_DATABASE_NUMBER, twin.getDBID()));

        var duplicatedFeatures = Program.onEdt(() -> controller.checkForDuplicatedFeatureNumbers(project));
        assertEquals(1, duplicatedFeatures.size());
        // Sorting makes the comparison independent of the order in which the check returns the
        // keys.
        assertEquals(List.of(first, second), duplicatedFeatures.values().iterator().next().stream().sorted().toList());
        var duplicatedAcpps = Program.onEdt(() -> controller.checkForDuplicatedAcppValues(project));
        assertEquals(1, duplicatedAcpps.size());
        assertEquals(List.of(acpp, twin), duplicatedAcpps.values().iterator().next().stream().sorted().toList());

        delete(features, second);
        // With one of the two left, feature number 55 is no longer duplicated for acpp.
        assertTrue(Program.onEdt(() -> controller.checkForDuplicatedFeatureNumbers(project)).isEmpty());
    }
}
