package de.fentalia.vetmed.excabook.import_export;

import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.StandInServer;

import static de.fentalia.vetmed.excabook.import_export.ImporterExporterTest.controller;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The import asks the server's global project search whether an activity number unknown locally
 * belongs to an activity of someone else.
 */
class ImportServerSearchTest {

    /**
     * The nanoTime suffix gives each run a separate server database; stopServer gets the same name
     * so it tears down this one.
     */
    static final String DB = "excabook_server_t10_" + System.nanoTime();
    static StandInServer server;

    @BeforeAll
    static void loginAtTheServer() throws Exception {
        server = Program.startServer(DB);
        String name = "t10_" + System.nanoTime();
        Program.newAdmin(server, name, "secret1");
        // Sets the shared static controller, frame and db of ImporterExporterTest and adds its
        // thesaurus values, so the workbook's thesaurus cells resolve for this user.
        ImporterExporterTest.loggedIn(Program.login(name, "secret1"));
    }

    @AfterAll
    static void stopServer() throws Exception {
        Program.stopServer(server, DB);
    }

    @Test
    void anActivityNumberUnknownAtTheServerIsImportedAfterOneQuestion() throws Exception {
        // Only the "does not exist" question is expected; the OFFLINE_IMPORT question that
        // ImporterExporterTest sees logged in offline is not asked here.
        List<String> questions = ImporterExporterTest.importFile(ImporterExporterTest.write(ImporterExporterTest.sheets(Program.newActivityNumber())), Loc.get("YES"));

        assertEquals(List.of(Loc.get("PROJECT_IMPORT_DOES_NOT_EXISTS")), questions);
        Program.waitForFooter(Loc.get("IMPORT_COMPLETED"));
    }

    @Test
    void anActivityNumberKnownAtTheServerIsNotImported() throws Exception {
        ProjectDataSet synchronised = Program.newLoadedActivity("Auf dem Server");
        // After synchronising, the local deletion leaves the activity number known only to the
        // server.
        Program.onEdt(() -> {
            controller.getSynchroniser().synchronise(List.of(synchronised));
            controller.deleteProject(synchronised);
            return null;
        });
        String number = synchronised.getProjectRow().get(EBProjectManager.ACTIVITY_NUMBER);

        // No answers are passed, so importFile answers no dialog, and the assertion below requires
        // that none was asked.
        List<String> questions = ImporterExporterTest.importFile(ImporterExporterTest.write(ImporterExporterTest.sheets(number)));

        assertEquals(List.of(), questions);
        assertEquals(List.of(Loc.get("PROJECT_EXISTS_GLOBALLY")), ImporterExporterTest.listedErrors());
        // null: no activity may be loaded afterwards, and the number must still be unknown
        // locally.
        ImporterExporterTest.assertNotImported(number, null);
    }
}
