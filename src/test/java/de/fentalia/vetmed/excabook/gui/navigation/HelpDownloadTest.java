/*
 * Tests the two download items of the Help menu against a server that the setup starts with a
 * database name unique to the run. The setup points the program at that server's HTTP port and
 * then starts the program. The teardown stops the server. Each test clicks the menu on its own
 * thread, because the click blocks in the file dialog. The test thread answers or cancels that
 * dialog and then joins the click thread.
 */
package de.fentalia.vetmed.excabook.gui.navigation;

import de.fentalia.vetmed.excabook.EBConfiguration;
import de.fentalia.vetmed.excabook.Program;
import de.fentalia.vetmed.xbook.api.Loc;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.server.StandInServer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * Help → download of the help PDF and of the import template from the server: the stand-in on
 * this machine, which the program is pointed at with the setting xbook.server.url.
 */
class HelpDownloadTest {

    @TempDir
    File dir;

    /**
     * System.nanoTime gives each run its own database name.
     */
    static final String DATABASE = "excabook_t15_" + System.nanoTime();
    static StandInServer server;

    @BeforeAll
    static void startServerAndProgram() throws Exception {
        server = Program.startServer(DATABASE);
        // This must be set before Program.start on the next line, so that the program is pointed
        // at this server's port on 127.0.0.1.
        System.setProperty("xbook.server.url", "http://127.0.0.1:" + server.getHttpPort());
        Program.start();
    }

    @AfterAll
    static void stopServer() throws Exception {
        Program.stopServer(server, DATABASE);
    }

    /** Clicks Help → Download of the file; the program then asks for the target in a file dialog. */
    static Thread download(String file) {
        // The click does not return while the file dialog is open. The caller must therefore
        // answer or cancel the dialog first and only then join the returned thread.
        Thread click = new Thread(() -> Program.clickMenu(Loc.get("HELP"), "Download " + file));
        click.start();
        return click;
    }

    @Test
    void downloadsTheHelpFileAndTheImportTemplateIntoTheChosenFiles() throws Exception {
        for (String name : List.of(EBConfiguration.NAME_HELP_FILE, EBConfiguration.NAME_IMPORT_TEMPLATE_FILE)) {
            Thread click = download(name);
            // The chosen target has no extension. The check below expects the program to append
            // the extension of the served file, so for a help file ending in .pdf the written file
            // is Datei.pdf.
            Program.answerFileChooser(new File(dir, "Datei"));
            click.join();
            File downloaded = new File(dir, "Datei." + FilenameUtils.getExtension(name));
            // Compares the download byte for byte with the copy under stubs/documentation, and
            // uses the file name as the failure message.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/documentation", name)), Files.readAllBytes(downloaded.toPath()), name);
        }
    }

    @Test
    void cancellingTheFileDialogDownloadsNothing() throws Exception {
        File file = new File(dir, EBConfiguration.NAME_HELP_FILE);
        Thread click = download(EBConfiguration.NAME_HELP_FILE);
        // The dialog is cancelled with the help file's own name as the target, so the assertion
        // after join proves that nothing was written there.
        Program.cancelFileChooser(file);
        click.join();
        assertFalse(file.exists());
    }
}
