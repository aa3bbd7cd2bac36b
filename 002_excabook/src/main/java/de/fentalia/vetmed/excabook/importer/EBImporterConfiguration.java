/*
 * Shared importer constants: the index of the first data row, and the separators for multiple and
 * hierarchical values.
 */
package de.fentalia.vetmed.excabook.importer;

public class EBImporterConfiguration {

    public static final int ROW_INDEX_OF_FIRST_VALUES = 2;
    public static final char MULTI_SEPARATOR = ';';
    public static final char HIERARCHIC_SEPARATOR = '>';

}
