package de.fentalia.vetmed.xbook.implementation.xbook.gui.report;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compiles the report templates during the build: every {@code X.jrxml} in the folders given as
 * arguments becomes {@code X.jasper} beside it, the form the reports load from the classpath.
 */
public final class ReportTemplateCompiler {

    private static final Logger logger = LoggerFactory.getLogger(ReportTemplateCompiler.class);

    private ReportTemplateCompiler() {
    }

    public static void main(String[] folders) throws IOException, JRException {
        int compiledCount = 0;
        for (String folder : folders) {
            // The glob matches only direct entries of the folder; subfolders are not searched.
            try (DirectoryStream<Path> templates = Files.newDirectoryStream(Paths.get(folder), "*.jrxml")) {
                for (Path template : templates) {
                    String name = template.getFileName().toString();
                    // Cuts the six characters of ".jrxml": "invoice.jrxml" becomes
                    // "invoice.jasper" in the same folder.
                    Path compiled = template.resolveSibling(name.substring(0, name.length() - 6) + ".jasper");
                    // Templates that did not change since their last compilation are left as they are.
                    if (Files.exists(compiled)
                            && Files.getLastModifiedTime(compiled).compareTo(Files.getLastModifiedTime(template)) > 0) {
                        // Only a strictly newer compiled file is skipped; equal timestamps compile
                        // again.
                        continue;
                    }
                    // A JRException ends the whole run, so templates not yet reached stay
                    // uncompiled.
                    JasperCompileManager.compileReportToFile(template.toString(), compiled.toString());
                    compiledCount++;
                }
            }
        }
        // Counts only templates compiled in this run, not the skipped ones.
        logger.info("Compiled {} report templates", compiledCount);
    }
}
