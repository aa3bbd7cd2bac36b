/*
 * Builds the application's main navigation: it supplies the logo, the activity wording for the
 * project labels, the extra menu entries and an admin entry whose visibility follows the current
 * user's rights. Most menu actions delegate to display methods of the main frame. The two help
 * download entries run their own flow: a save dialog picks a target file, the remote resource is
 * copied into it, and the result is opened with the desktop's default program and reported in the
 * footer.
 */
package de.fentalia.vetmed.excabook.gui.navigation;

import de.fentalia.vetmed.excabook.EBConfiguration;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.stylesheets.ImagesEB;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.navigation.INavigation.Mode;
import de.fentalia.vetmed.xbook.api.gui.navigation.MainNavigationElement;
import de.fentalia.vetmed.xbook.api.gui.navigation.Prio;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.navigation.AbstractNavigationWithSync;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.report.FileSaver;

import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static de.fentalia.vetmed.xbook.api.gui.navigation.INavigation.Mode.*;

public class EBNavigation extends AbstractNavigationWithSync<EBMainFrame> {

    private final static Logger logger = LoggerFactory.getLogger(EBNavigation.class);

    /**
     * Kept so its visibility can be switched after creation; it stays null until addCustomItems
     * has run, and updateAdminElementVisibility dereferences it.
     */
    protected MainNavigationElement admin;

    public EBNavigation(EBMainFrame mainFrame) {
        super(mainFrame);
    }

    @Override
    protected Icon getApplicationLogo() {
        return ImagesEB.NAVIGATION_APPLICATION_LOGO;
    }

    @Override
    protected void addCustomItems() {
        // Each static Prio counter is read and then advanced by the post-increment, so entries get
        // rising priorities in call order: if P_DATA_ENTRY_CUSTOMENTRY starts at n, the feature
        // entry gets n, diary n+1 and photo n+2. Any later read of a counter sees the advanced
        // value.
        createMainNavigationElement(Prio.M_SEARCH++, Loc.get("REPORT"),
                Images.NAVIGATION_ICON_REPORT_2, () -> mainFrame.displayMultiSelectionReportScreen(), Mode.STANDARD);
        createNavigationPopupElement(dataEntry, Prio.P_DATA_ENTRY_CUSTOMENTRY++, Loc.get("FEATURE_DESCRIPTION"),
                () -> mainFrame.displayEntryScreenInputUnit(false, false), Mode.STANDARD);
        createNavigationPopupElement(dataEntry, Prio.P_DATA_ENTRY_CUSTOMENTRY++, Loc.get("DIARY"),
                () -> mainFrame.displayEntryScreenDiary(false, false), Mode.STANDARD);
        createNavigationPopupElement(dataEntry, Prio.P_DATA_ENTRY_CUSTOMENTRY++, Loc.get("PHOTO"),
                () -> mainFrame.displayEntryScreenPhoto(false, false), Mode.STANDARD);
        createNavigationPopupElement(dataEntry, Prio.P_DATA_ENTRY_CUSTOMENTRY++, Loc.get("PLAN_DESCRIPTION"),
          () -> mainFrame.displayEntryScreenPlanDescription(false, false), Mode.STANDARD);
        createNavigationPopupElement(dataEntry, Prio.P_DATA_ENTRY_CUSTOMENTRY++, Loc.get("FINDING"),
          () -> mainFrame.displayEntryScreenFinding(false, false), Mode.STANDARD);
        createNavigationPopupElement(dataEntry, Prio.P_DATA_ENTRY_CUSTOMENTRY++, Loc.get("DRAWING_SHEET"),
                () -> mainFrame.displayEntryScreenDrawingSheets(false, false), Mode.STANDARD);
        // The separator uses up a priority slot of its own, which places it between the
        // drawing-sheet entry and the ACPP entry.
        addPopupSeparator(dataEntry, Prio.P_DATA_ENTRY_CUSTOMENTRY++);
        createNavigationPopupElement(dataEntry, Prio.P_DATA_ENTRY_CUSTOMENTRY++, Loc.get("ACPP"),
                () -> mainFrame.displayEntryScreenACPP(false, false), Mode.STANDARD);
        createNavigationPopupElement(dataEntry, Prio.P_DATA_ENTRY_CUSTOMENTRY++, Loc.get("LOCATION_DESCRIPTION"),
          () -> mainFrame.displayEntryScreenLocationDescription(false, false), Mode.STANDARD);
        createNavigationPopupElement(dataEntry,Prio.P_DATA_ENTRY_CUSTOMENTRY++, Loc.get("COWORKER"),
          () -> mainFrame.displayCoworker(), Mode.STANDARD);

        // Registered for both NO_PROJECT_LOADED and STANDARD modes but hidden at first, so that
        // setMode can decide whether it is shown.
        admin = createMainNavigationElement(Prio.M_ADMIN, Loc.get("ADMINISTRATION"),
                Images.NAVIGATION_ICON_ADMIN, () -> mainFrame.displayAdminPanel(),
                NO_PROJECT_LOADED, STANDARD);
        admin.setVisible(false);

        createNavigationPopupElement(tools, Prio.P_TOOLS_CODETABLES++, Loc.get("PLAUSIBILITY_CHECK"), Images.NAVIGATION_ICON_SMALL_CHECK,
                () -> mainFrame.displayPlausibilityCheckPanel(), STANDARD);

        // Tools
        addPopupSeparator(tools, Prio.P_TOOLS_CODETABLES++);
        // Both help download entries use P_HELP_ABOUT without incrementing it, so they share one
        // priority, and both are listed for the NOT_LOGGED_IN mode too.
        createNavigationPopupElement(help, Prio.P_HELP_ABOUT, "Download " + EBConfiguration.NAME_HELP_FILE,
                Images.NAVIGATION_ICON_SMALL_INFO, this::downloadHelpFile, NOT_LOGGED_IN, NO_PROJECT_LOADED, STANDARD);

        // tools import
        createNavigationPopupElement(tools, Prio.P_TOOLS_EXPORT++, Loc.get("EXCEL_IMPORTER"), () -> mainFrame.displayImporterScreen(null), NO_PROJECT_LOADED, STANDARD);

        createNavigationPopupElement(help, Prio.P_HELP_ABOUT, "Download " + EBConfiguration.NAME_IMPORT_TEMPLATE_FILE,
                Images.NAVIGATION_ICON_SMALL_INFO, this::downloadImportTemplateFile, NOT_LOGGED_IN, NO_PROJECT_LOADED, STANDARD);
    }

    @Override
    protected String getProjectsLabel() {
        return Loc.get("ACTIVITIES");
    }

    @Override
    protected String getProjectsOverviewLabel() {
        return Loc.get("ACTIVITIES_OVERVIEW");
    }

    @Override
    protected String getCreateNewProjectLabel() {
        return Loc.get("CREATE_NEW_ACTIVITY");
    }

    @Override
    protected String getProjectRightsLabel() {
        return Loc.get("ACTIVITY_RIGHTS");
    }

    @Override
    protected String getBookSpecificIssueTrackerURL() {
        return "http://tracker.example/gitlab/xbook/ExcaBook/issues";
    }

    @Override
    public void setMode(Mode mode) {
        super.setMode(mode);
        // Visibility is recomputed on every mode change, after the base class has applied the
        // mode, so the admin entry follows whoever is currently logged in.
        updateAdminElementVisibility();
    }

    public void updateAdminElementVisibility() {
        boolean status = mainFrame.getController().isCurrentUserAdmin();
        admin.setVisible(status);
    }

    private void downloadImportTemplateFile() {
        downloadFile("<html><body><b>Excel</b></body><html>", "xlsx", EBConfiguration.URL_IMPORT_TEMPLATE_FILE, EBConfiguration.NAME_IMPORT_TEMPLATE_FILE);
    }

    private void downloadHelpFile() {
        downloadFile("<html><body><b>PDF</b> [Adobe PDF]</body><html>", "pdf", EBConfiguration.URL_HELP_FILE, EBConfiguration.NAME_HELP_FILE);
    }

    /**
     * A null target from getLocalHelpFile means the dialog was cancelled or the path was rejected
     * with a footer message already shown, so nothing is downloaded.
     */
    private void downloadFile(String filterDescription, String extension, String url, String fileName) {

        File localHelpFile = getLocalHelpFile(filterDescription, extension, fileName);

        if (localHelpFile == null) {
            return;
        }

        // Try-with-resources closes both streams even when copying fails; an IOException from
        // connecting, reading, writing or opening the file ends in the same footer error and log
        // entry.
        try (BufferedInputStream in = new BufferedInputStream(new URL(url).openStream()); FileOutputStream fileOutputStream = new FileOutputStream(localHelpFile)) {

            byte[] dataBuffer = new byte[1024];

            int bytesRead;

            // read returns up to 1024 bytes, or -1 at end of stream; only bytesRead bytes are
            // written, so a short final chunk of, say, 300 bytes adds no stale buffer contents.
            while ((bytesRead = in.read(dataBuffer, 0, 1024)) != -1) {
                fileOutputStream.write(dataBuffer, 0, bytesRead);
            }

            Desktop.getDesktop().open(localHelpFile);

            Footer.displayConfirmation(localHelpFile.getPath());
        } catch (IOException e) {
            Footer.displayError(Loc.get("ERROR_DOWNLOAD_FILE"));
            logger.error("Exception", e);
        }
    }

    public File getLocalHelpFile(String filterDescription, String extension, String fileName) {

        JFileChooser chooser = new FileSaver();

        chooser.setFileFilter(new FileNameExtensionFilter(filterDescription, extension));
        chooser.setSelectedFile(new File(fileName));

        int returnValue = chooser.showSaveDialog(getParent());

        if (returnValue != JFileChooser.APPROVE_OPTION) {
            return null;
        }

        File selectedFile = chooser.getSelectedFile();

        // The extension is compared case-insensitively and appended when it differs: with pdf,
        // guide.PDF is kept, guide becomes guide.pdf and guide.txt becomes guide.txt.pdf.
        if (!FilenameUtils.getExtension(selectedFile.getName()).equalsIgnoreCase(extension)) {
            selectedFile = new File(selectedFile + "." + extension);
        }

        selectedFile.mkdirs();

        // Creating the file serves as a check that the name is usable; an IOException is reported
        // as an invalid file name.
        try {
            selectedFile.createNewFile();
        } catch (IOException e) {
            Footer.displayError(Loc.get("ERROR_FILE_NAME_INVALID"));
            logger.error("Exception", e);
            return null;
        }

        // Any entry at that path is removed again so the download writes a fresh file; if the
        // deletion fails, the file is treated as in use and null is returned.
        if (selectedFile.exists()) {
            boolean delete = selectedFile.delete();
            if (!delete) {
                Footer.displayError(Loc.get("ERROR_FILE_IN_USE"));
                return null;
            }
        }

        return selectedFile;
    }
}
