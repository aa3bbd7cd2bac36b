/*
 * Exports every entity returned by the service's findAll as rows of a CSV file or an Apache POI
 * sheet. A Swing check box for the whole table and one check box per attribute decide what gets
 * written. Both writers write nothing while the table box is unselected, and they write the
 * selected attributes in list order. getHeadlines returns the matching header texts in that same
 * order, so a caller can write the header row first. Subclasses may override getEntities to change
 * which entities are exported.
 */
package com.soldaza.xbook_spring.export;

import com.soldaza.xbook_spring.AbstractVersionAttributeEntity;
import com.soldaza.xbook_spring.services.AbstractBaseService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExportTable<S extends AbstractBaseService<T>, T extends AbstractVersionAttributeEntity> {

    private static final Logger log = LoggerFactory.getLogger(ExportTable.class);

    private final S service;
    private final String name;
    private final JCheckBox tableCheckBox;
    private final List<ExportAttributeCheckBox<T>> attributeCheckBoxes;
    private final String csvColumnDivider = ";";

    /**
     * @param name
     * @param service
     * @param attributeCheckBoxes
     */
    public ExportTable(String name, S service, List<ExportAttributeCheckBox<T>> attributeCheckBoxes) {
        this.name = name;
        // A new JCheckBox starts unselected, so this table exports nothing until the UI selects
        // it.
        this.tableCheckBox = new JCheckBox();
        this.service = service;
        this.attributeCheckBoxes = attributeCheckBoxes;
    }

    public void writeCSV(File file) throws IOException {
        // The FileWriter opens in append mode, so several tables can be written one after another
        // into the same file without truncating it.
        try (FileWriter fw = new FileWriter(file, true);
                BufferedWriter bw = new BufferedWriter(fw)) {

            if (tableCheckBox.isSelected()) {
                for (T entity : getEntities()) {
                    List<String> values = new ArrayList<>();
                    for (ExportAttributeCheckBox<T> attributeCheckBox : attributeCheckBoxes) {
                        if (attributeCheckBox.isSelected()) {
                            // A null attribute value is written as an empty field.
                            String e = Objects.toString(attributeCheckBox.getValue(entity), "");
                            values.add(escapeSpecialCharacters(e));
                        }
                    }
                    bw.write(String.join(csvColumnDivider, values));
                    bw.newLine();
                }
            }
        }
    }

    /**
     * Writes one row per entity, starting at currentRow, and returns the next free row index. For
     * example, currentRow 5 with three entities fills rows 5 to 7 and returns 8, which the caller
     * can pass on to the next table. When the table is unselected, currentRow comes back
     * unchanged.
     */
    public int writeExcel(Sheet sheet, int currentRow) throws IOException {

        // Write data:
        if (tableCheckBox.isSelected()) {
            for (T entity : getEntities()) {

                // Restarts at 0 for each row and advances only for selected attributes, so cells
                // stay contiguous even when unselected attributes lie in between.
                int column = 0;

                Row row = sheet.createRow(currentRow);
                for (ExportAttributeCheckBox<T> attributeCheckBox : attributeCheckBoxes) {
                    if (attributeCheckBox.isSelected()) {
                        Object value = attributeCheckBox.getValue(entity);
                        // Every value is stored as a string, with null becoming an empty string;
                        // CREATE_NULL_AS_BLANK creates the cell when the row lacks it.
                        row.getCell(column++, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellValue(Objects.toString(value, ""));
                    }
                }
                currentRow++;
            }
        }
        return currentRow;
    }

    protected List<T> getEntities() throws IOException {
        return service.findAll();
    }

    public List<String> getHeadlines() {
        return attributeCheckBoxes.stream()
                .filter(AbstractButton::isSelected)
                .map(AbstractButton::getText)
                .collect(Collectors.toList());
    }

    /**
     * Line breaks become spaces, so a value never splits a CSV record. A value containing ';', '"'
     * or "'" is wrapped in double quotes with its inner quotes doubled, e.g. a"b;c becomes
     * "a""b;c".
     */
    private String escapeSpecialCharacters(String data) {
        String escapedData = data.replace("\n", " ").replace("\r", " ");
        if (escapedData.contains(csvColumnDivider) || escapedData.contains("\"") || escapedData.contains("'")) {
            escapedData = "\"" + escapedData.replace("\"", "\"\"") + "\"";
        }
        return escapedData;
    }

    public S getService() {
        return this.service;
    }

    public String getName() {
        return this.name;
    }

    public JCheckBox getTableCheckBox() {
        return this.tableCheckBox;
    }

    public List<ExportAttributeCheckBox<T>> getAttributeCheckBoxes() {
        return this.attributeCheckBoxes;
    }

    public String getCsvColumnDivider() {
        return this.csvColumnDivider;
    }
}
