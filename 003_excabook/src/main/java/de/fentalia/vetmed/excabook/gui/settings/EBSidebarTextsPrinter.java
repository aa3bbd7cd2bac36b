package de.fentalia.vetmed.excabook.gui.settings;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.sidebar.AbstractEBPrintableSidebar;
import de.fentalia.vetmed.excabook.gui.sidebar.registries.EBSidebarRegistry;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.PDFWriter;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jsoup.Jsoup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saves the different texts of the program in a structured way in a PDF
 * document.
 */
public class EBSidebarTextsPrinter extends PDFWriter {

    private final static Logger logger = LoggerFactory.getLogger(EBSidebarTextsPrinter.class);

    /**
     * The controller which implements all necessary program functions
     */
    private final EBController controller;

    /**
     * Target of save(); only its absolute path is used, after all groups have been written.
     */
    private final File localFile;

    public EBSidebarTextsPrinter(final EBController theController, final File theLocalFile) {
        this.controller = theController;
        this.localFile = theLocalFile;
    }

    /**
     * Runs in two progress phases: grouping the sidebars fills the bar to 10 percent, and writing
     * the groups fills the remaining 90 percent. An IOException is logged, not rethrown, so no
     * file is saved in that case.
     */
    public void printSidebarTextsToPDF() {
        final List<AbstractEBPrintableSidebar> allSidebars = EBSidebarRegistry.getAllSidebars();

        int processedSidebars = 0;

        // LinkedHashMap keeps groups in the order their first sidebar appears in the registry, so
        // the PDF order follows registry order.
        final Map<String, List<AbstractEBPrintableSidebar>> sidebars = new LinkedHashMap<>();
        for (AbstractEBPrintableSidebar sidebar : allSidebars) {
            final String headline = sidebar.getHeadline();
            // Sidebars without a headline are left out of the PDF entirely, but they still count
            // toward the grouping progress.
            if (headline != null) {
                sidebars.computeIfAbsent(sidebar.getHeadline(), k -> new ArrayList<>()).add(sidebar);
            } else {
                logger.error("No headline found for sidebar: " + sidebar.getTitle());
            }

            processedSidebars = updateProgress(processedSidebars, allSidebars.size(), true);
        }

        try {
            int processedEntries = 0;
            // Counts groups, not sidebars, because progress advances once per group in the second
            // phase.
            int totalEntries = sidebars.size();
            
            // Print main headline
            writeHeadline(Loc.get("EXCABOOK_HELP_TEXTS"), false, 20);
            // The version and the date are printed as one subtitle line, e.g. "v1.2, 3 Mar 2024"
            // in the system locale.
            writeHeadline("v" + this.controller.getLocalProgrammVersion() + ", " + getCurrentDate(), false, 18);
            
            for (Map.Entry<String, List<AbstractEBPrintableSidebar>> entry : sidebars.entrySet()) {
                // Print group headline, e.g. the name of the input mask
                writeHeadline(htmlToPlainText(entry.getKey()), true, 18);
                
                // sidebars of a group share the same entry text (e.g. Photo), so just print the first one
                String entryText = htmlToPlainText(entry.getValue().get(0).getEntryText());
                // Only the plain text is checked, so an entry text made up of markup alone
                // produces no empty paragraph.
                if (StringUtils.isNotBlank(entryText)) {
                    writeText(entryText);
                    newLine();
                }
                
                // Print all sidebars
                for (AbstractEBPrintableSidebar sidebar : entry.getValue()) {
                    writeParagraphTitle(htmlToPlainText(sidebar.getTitle()));
                    
                    writeText(htmlToPlainText(sidebar.getText()));
                    newLine();
                }
                
                // Called once per group, so after the last group the bar reaches 100.
                processedEntries = updateProgress(processedEntries, totalEntries, false);
            }
            
            save(this.localFile.getAbsolutePath());
            
        } catch (IOException e) {
            logger.error("IOException", e);
        }
    }
    
    /**
     * Updates the progress in the progress bar.
     * 
     * @param processed Processed items.
     * @param total Total items.
     * @param firstSplit True if its the first of two splits.
     * @return Updated number of processed items.
     */
    private int updateProgress(int processed, int total, boolean firstSplit) {
        // Increments before computing, so the last of n items reports exactly the end of its
        // phase.
        processed++;
        final int percentageSplit = 10;
        double progress = 0.0;
        if (firstSplit) {
            // First phase maps 1..total onto 0..10, e.g. 5 of 20 gives 2.5. If total is 0 the loop
            // never runs, so no division by zero occurs.
            progress = (double) (processed * percentageSplit) / total;
        } else {
            // Second phase maps onto 10..100, e.g. 3 of 6 groups gives 10 + 270/6 = 55.
            progress = percentageSplit + (double) (processed * (100 - percentageSplit)) / total;
        }
        Footer.setProgressBarValue(progress);
        return processed;
    }
    
    /**
     * Gets the current date and formats it in medium format.
     * 
     * @return Current date.
     */
    private String getCurrentDate() {
        // Uses the system clock and the default locale, so the printed date depends on the machine
        // that creates the PDF.
        final LocalDate today = LocalDate.now();

        // Gets the current locale of the system
        Locale systemLocale = Locale.getDefault();

        // Creates a DateTimeFormatter with the medium format and current locale
        DateTimeFormatter formatter =
                DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(systemLocale);

        // Formats the date according to the specified format
        return today.format(formatter);
    }

    /**
     * Converts a HTML text to plain text.
     * 
     * @param theHtml
     *            HTML text.
     * @return Plain text.
     */
    public String htmlToPlainText(final String theHtml) {
        // Null and empty input both give "", so callers can pass getters that may return null.
        if (theHtml == null || theHtml.isEmpty()) {
            return "";
        } else {
            // Turns <br>, <br/> and <br /> into line breaks, case-insensitively, before parsing,
            // because these tags carry no text of their own and would otherwise vanish from the
            // output.
            String html = theHtml.replaceAll("(?i)<br\\s*/?>", "\n");

            org.jsoup.nodes.Document document = Jsoup.parse(html);
            // wholeText keeps the newlines inserted above, unlike text(), which would collapse
            // them.
            return document.wholeText();
        }
    }
}
