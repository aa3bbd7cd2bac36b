package de.fentalia.vetmed.xbook.api.database.manager;

/**
 * Section properties of columns: where a column is shown in an entry mask.
 */
public interface IDefaultSectionAssignments {

    /** The column is not shown in the entry mask. */
    String SECTION_NO_DISPLAY = "SECTION_NO_DISPLAY";
    /** The column is not assigned to a particular section. */
    String SECTION_NOT_ASSIGNED = "SECTION_NOT_ASSIGNED";
}
