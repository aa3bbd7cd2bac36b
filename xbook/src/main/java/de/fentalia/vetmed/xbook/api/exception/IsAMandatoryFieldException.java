package de.fentalia.vetmed.xbook.api.exception;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

/**
 * Thrown when a mandatory field of an entry is empty.
 */
public class IsAMandatoryFieldException extends Exception {

    private final ColumnType columnType;

    public IsAMandatoryFieldException(ColumnType columnType) {
        // The message is the column's display name; a null column gives a null message.
        super(columnType == null ? null : columnType.getDisplayName());
        this.columnType = columnType;
    }

    /**
     * @return the column of the empty mandatory field.
     */
    public ColumnType getColumnType() {
        return columnType;
    }
}
