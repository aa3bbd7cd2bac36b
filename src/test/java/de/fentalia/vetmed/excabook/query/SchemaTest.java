/*
 * Builds a local query manager on a fresh database of its own name and checks that it creates all
 * expected tables and columns and seeds the material code table. It then saves a project and a
 * feature, drops a column to mimic an older schema, and starts a second manager on the same
 * database. That second start must complete the table and keep the saved data. JDBC calls connect
 * to the server directly for schema checks and the final drop.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.implementation.XBookConfiguration;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The local manager on a database of its own: built against an empty database it creates every
 * table (code tables seeded), and a second start on the same database completes an older table and
 * keeps the data.
 */
class SchemaTest {

    /**
     * The name is unique per run, so the test always starts from an empty database; dropDatabase
     * removes it after all tests.
     */
    private static final String DATABASE = "excabook_t3_" + System.nanoTime();

    @AfterAll
    static void dropDatabase() throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            s.executeUpdate("DROP DATABASE IF EXISTS " + DATABASE);
        }
    }

    /**
     * The URL ends at "/", with no default database, so every statement must name DATABASE
     * explicitly.
     */
    private static Connection connect() throws Exception {
        return DriverManager.getConnection("jdbc:mariadb://" + XBookConfiguration.DB_HOST + ":" + XBookConfiguration.DB_PORT + "/",
                XBookConfiguration.DB_USER, XBookConfiguration.DB_PASSWORD);
    }

    /**
     * Only the first column of each result row is kept, as a set, so duplicates and order are
     * lost.
     */
    private static Set<String> query(String sql) throws Exception {
        Set<String> values = new HashSet<>();
        try (Connection c = connect(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        }
        return values;
    }

    private static Set<String> columns(String table) throws Exception {
        return query("SELECT COLUMN_NAME FROM information_schema.COLUMNS WHERE TABLE_SCHEMA='" + DATABASE + "' AND TABLE_NAME='" + table + "'");
    }

    @Test
    void freshDatabaseGetsTheSchemaAndASecondStartKeepsTheData() throws Exception {
        String user = "t3_" + System.nanoTime();
        EBController controller = Program.login(user, "pw");
        EBQueryManager first = Program.onEdt(() -> new EBQueryManager(user, "pw", DATABASE, controller));
        // On the empty database the feature count must be zero, and building the manager must
        // already have made the schema.
        assertEquals("0", String.valueOf(first.getFeatureManager().getNumberOfEntries(new Key(1, 1))));

        Set<String> tables = query("SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA='" + DATABASE + "'");
        for (String table : List.of("project", "projectright", "user", "inputunit", "finding", "photo", "plan_description", "diary", "acpp",
                "location_description", "drawing_sheets", "coworkers_project", "coworkers_diary", "company", "author_documentation",
                "author_prereport", "draftsman_drawing_sheet", "plan_content_drawing_sheet", "photographers", "interstratigraphy_time",
                "interstratigraphy_equal", "interstratigraphy_contemporary", "map_drawing_sheet_acpp", "map_drawing_sheets_plandescription",
                "map_feature_drawing_sheets", "map_feature_finding", "map_feature_plandescription", "map_photo_acpp", "map_photo_feature",
                "map_photo_finding", "map_photo_plandescription", "brief_description", "cleaning", "datation_reason", "findinggroup",
                "material", "motive_type", "plan_content", "position_planum", "position_profile", "preliminary_datation",
                "recording_direction", "format")) {
            assertTrue(tables.contains(table), table + " missing in " + tables);
        }
        assertTrue(columns("inputunit").containsAll(Set.of("ID", "DatabaseNumber", "ProjectID", "ProjectDatabaseNumber", "Deleted",
                "FeatureNumber", "ACPPID", "Description", "Date")));
        assertTrue(columns("material").containsAll(Set.of("ID", "Value", "ParentID")));
        assertTrue(columns("projectright").contains("UID"));
        assertTrue(columns("user").contains("SuperUser"));
        // The top-level materials are the children of "0" in the material code table, and exactly
        // these three must be seeded.
        assertEquals(Set.of("Mineralisch", "Metall/Legierung", "Organisch"),
                new HashSet<>(first.getCodeTableManager().getChildren("material", "0").values()));

        ProjectDataSet project = new ProjectDataSet(null, DATABASE, "t3 schema", -1, false);
        // The project is given a new activity number from Program before it is saved.
        project.getDataRowForTable("project").put(EBProjectManager.ACTIVITY_NUMBER, Program.newActivityNumber());
        first.getProjectManager().save(project);
        EntryDataSet feature = new EntryDataSet(null, project.getProjectKey(), DATABASE, "inputunit");
        feature.getDataRowForTable("inputunit").put(EBFeatureManager.FEATURE_NUMBER, "4711");
        feature.getDataRowForTable("inputunit").put(EBFeatureManager.INTERPRETATION, "Brunnen");
        first.getFeatureManager().save(feature);
        // The first manager is closed before the schema is changed and before the second manager
        // opens the same database.
        first.close();

        // an older schema: the table lacks a column the program now has
        try (Connection c = connect(); Statement s = c.createStatement()) {
            s.executeUpdate("ALTER TABLE " + DATABASE + ".inputunit DROP COLUMN Interpretation");
        }
        EBQueryManager second = Program.onEdt(() -> new EBQueryManager(user, "pw", DATABASE, controller));
        EntryDataSet loaded = new EntryDataSet(feature.getEntryKey(), project.getProjectKey(), DATABASE, "inputunit");
        second.getFeatureManager().load(loaded);
        assertEquals("4711", loaded.getDataRowForTable("inputunit").get(EBFeatureManager.FEATURE_NUMBER));
        // The dropped column took the saved "Brunnen" with it; the test expects the column to
        // exist again with an empty value, while the feature number survives.
        assertEquals("", loaded.getDataRowForTable("inputunit").get(EBFeatureManager.INTERPRETATION));
        assertEquals("t3 schema", second.getProjectManager().getProject(project.getProjectKey()).getProjectName());
        // Exactly one feature exists, so the second start neither lost nor duplicated the saved
        // entry.
        assertEquals(1, second.getFeatureManager().getNumberOfEntries(project.getProjectKey()));
        second.close();
    }
}
