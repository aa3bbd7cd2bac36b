package de.fentalia.vetmed.xbook.api.framework;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes a simple text document (headlines, paragraph titles, text) as an A4 PDF. The document is
 * built in memory and written to a file by {@link #save(String)}.
 */
public class PDFWriter {

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * A4 with 50 pt margins on every side; all pages stay in memory until save.
     */
    private final Document document = new Document(PageSize.A4, 50, 50, 50, 50);

    public PDFWriter() {
        // The writer is attached before open so everything added later goes into the buffer.
        PdfWriter.getInstance(document, buffer);
        document.open();
    }

    /**
     * Writes a bold headline in the given font size.
     *
     * @param newPage start the headline on a new page (if the current page is not empty)
     */
    public void writeHeadline(String text, boolean newPage, int fontSize) {
        if (newPage) {
            document.newPage();
        }
        Paragraph paragraph = new Paragraph(text, FontFactory.getFont(FontFactory.HELVETICA_BOLD, fontSize));
        // Space after scales with size: 18 pt gives 9 pt.
        paragraph.setSpacingAfter(fontSize / 2f);
        document.add(paragraph);
    }

    /**
     * Writes a bold title above the following text.
     */
    public void writeParagraphTitle(String text) {
        Paragraph paragraph = new Paragraph(text, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12));
        paragraph.setSpacingBefore(6);
        document.add(paragraph);
    }

    /**
     * Writes plain text; line breaks in it are kept.
     */
    public void writeText(String text) {
        document.add(new Paragraph(text, FontFactory.getFont(FontFactory.HELVETICA, 11, Font.NORMAL)));
    }

    /**
     * Adds an empty line.
     */
    public void newLine() {
        document.add(new Paragraph(Chunk.NEWLINE));
    }

    /**
     * Finishes the document and writes it to the given path. No more text can be added afterwards.
     */
    public void save(String path) throws IOException {
        // Closing completes the PDF in the buffer; the check lets save run again, writing the same
        // bytes.
        if (document.isOpen()) {
            document.close();
        }
        // Overwrites an existing file at the path.
        Files.write(Paths.get(path), buffer.toByteArray());
    }
}
