package de.fentalia.vetmed.xbook.api.datatype;

import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information.OrderByInformation;

/**
 * Describes one database column: its name ("table.Column", or a bare name for the standard
 * columns every table has), how its value is stored and shown, and how it is exported. The setters
 * change this column and return it, so definitions can be chained. Two column types are equal when
 * their names are equal.
 */
public class ColumnType {

    /** How the value of a column is stored and entered. */
    public enum Type { VALUE, ID, HIERARCHIC, DATE, BOOLEAN, VALUE_THESAURUS }

    /** In which exports a column is included. */
    public enum ExportType { GENERAL, ALL, NONE }

    private String columnName;
    /**
     * The no-arg constructor leaves the name null, with type VALUE and export GENERAL.
     */
    private Type type = Type.VALUE;
    private ExportType exportType = ExportType.GENERAL;
    private String displayName;
    private String displayNameGeneral;
    private int priority;
    private boolean mandatory;
    private boolean forListing;
    private boolean hiddenInListing;
    private String connectedTableName;
    /**
     * This is an empty array by default, and setAdditionalColumns() with no arguments keeps it
     * empty.
     */
    private ColumnType[] additionalColumns = new ColumnType[0];
    private String sectionProperty;
    private boolean sort;
    private boolean language;
    /**
     * -1 means no limit.
     */
    private int maxInputLength = -1;
    /**
     * Multi-edit is allowed unless it is switched off.
     */
    private boolean multiEditAllowed = true;
    private OrderByInformation orderByInformation;
    /**
     * An unset column holds "", not null.
     */
    private String defaultValue = "";
    private String tableSidebarText;

    public ColumnType() {
    }

    public ColumnType(String columnName, Type type, ExportType exportType) {
        this.columnName = columnName;
        this.type = type;
        this.exportType = exportType;
    }

    /**
     * A copy of a standard column bound to a table, e.g. (ID, "acpp") gives "acpp.ID".
     */
    public ColumnType(ColumnType column, String tableName) {
        // Any table part already present is stripped first, so ("inputunit.ID", "acpp") gives
        // "acpp.ID" and not "acpp.inputunit.ID".
        this(tableName + "." + ColumnHelper.removeDatabaseName(column.getColumnName()), column.type, column.exportType);
        // Only the display name is copied. Mandatory, connected table, priority and the other
        // settings stay at their defaults.
        displayName = column.displayName;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * This changes equals and hashCode, so a column used as a map key must not be renamed while it
     * is in the map.
     */
    public ColumnType setColumnName(String columnName) {
        this.columnName = columnName;
        return this;
    }

    public Type getType() {
        return type;
    }

    public ColumnType setType(Type type) {
        this.type = type;
        return this;
    }

    public ExportType getExportType() {
        return exportType;
    }

    public ColumnType setExportType(ExportType exportType) {
        this.exportType = exportType;
        return this;
    }

    /**
     * @return the display name, or the bare column name if none is set.
     */
    public String getDisplayName() {
        // Without a display name, "inputunit.UserID" shows as "UserID".
        return displayName == null ? ColumnHelper.removeDatabaseName(columnName) : displayName;
    }

    public ColumnType setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    /**
     * @return the name shared by related columns (e.g. a start and an end date), or the display
     *         name if none is set.
     */
    public String getDisplayNameGeneral() {
        // The fallback runs general name, then display name, then bare column name.
        return displayNameGeneral == null ? getDisplayName() : displayNameGeneral;
    }

    public ColumnType setDisplayNameGeneral(String displayNameGeneral) {
        this.displayNameGeneral = displayNameGeneral;
        return this;
    }

    /** The help text of this column where it is entered in a table of values. */
    public String getTableSidebarText() {
        return tableSidebarText;
    }

    public ColumnType setTableSidebarText(String tableSidebarText) {
        this.tableSidebarText = tableSidebarText;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * All setters change this object. Called on a shared constant such as IBaseManager.ID, they
     * change it for every user of that constant.
     */
    public ColumnType setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public ColumnType setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        return this;
    }

    /**
     * This is shorthand for setMandatory(true).
     */
    public ColumnType setMandatory() {
        return setMandatory(true);
    }

    public boolean isForListing() {
        return forListing;
    }

    public ColumnType setForListing(boolean forListing) {
        this.forListing = forListing;
        return this;
    }

    public boolean isHiddenInListing() {
        return hiddenInListing;
    }

    public ColumnType setHiddenInListing(boolean hiddenInListing) {
        this.hiddenInListing = hiddenInListing;
        return this;
    }

    /**
     * @return the code table (or user table) the value of this column refers to, or null.
     */
    public String getConnectedTableName() {
        return connectedTableName;
    }

    public ColumnType setConnectedTableName(String connectedTableName) {
        this.connectedTableName = connectedTableName;
        return this;
    }

    public ColumnType[] getAdditionalColumns() {
        return additionalColumns;
    }

    public ColumnType setAdditionalColumns(ColumnType... additionalColumns) {
        this.additionalColumns = additionalColumns;
        return this;
    }

    public String getSectionProperty() {
        return sectionProperty;
    }

    public ColumnType setSectionProperty(String sectionProperty) {
        this.sectionProperty = sectionProperty;
        return this;
    }

    public boolean isSort() {
        return sort;
    }

    public ColumnType setIsSort(boolean sort) {
        this.sort = sort;
        return this;
    }

    public boolean isLanguage() {
        return language;
    }

    public ColumnType setIsLanguage(boolean language) {
        this.language = language;
        return this;
    }

    /**
     * @return the maximum input length, or -1 for no limit.
     */
    public int getMaxInputLength() {
        return maxInputLength;
    }

    public ColumnType setMaxInputLength(int maxInputLength) {
        this.maxInputLength = maxInputLength;
        return this;
    }

    public boolean isMultiEditAllowed() {
        return multiEditAllowed;
    }

    public ColumnType setMultiEditAllowed(boolean multiEditAllowed) {
        this.multiEditAllowed = multiEditAllowed;
        return this;
    }

    public OrderByInformation getOrderByInformation() {
        return orderByInformation;
    }

    public ColumnType setOrderByInformation(OrderByInformation orderByInformation) {
        this.orderByInformation = orderByInformation;
        return this;
    }

    /**
     * @return the value an unset column holds ("" by default).
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    public ColumnType setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Only the name is compared, and type, export type and the other settings are ignored.
        // String.valueOf makes two unnamed columns equal.
        return o instanceof ColumnType && String.valueOf(columnName).equals(String.valueOf(((ColumnType) o).columnName));
    }

    @Override
    public int hashCode() {
        // The hash comes from the name, matching equals, so an unnamed column hashes like the text
        // "null".
        return String.valueOf(columnName).hashCode();
    }

    /**
     * @return the column name, so a column type can be written into SQL directly.
     */
    @Override
    public String toString() {
        // This is null for a column without a name.
        return columnName;
    }
}
