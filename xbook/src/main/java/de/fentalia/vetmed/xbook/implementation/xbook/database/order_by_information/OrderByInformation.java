package de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information;

/**
 * How a column takes part in the order of listed or linked entries: the direction and whether the
 * values are compared as numbers first (so "2" comes before "10").
 */
public class OrderByInformation {

    private final Order order;
    private final boolean numeric;

    public OrderByInformation() {
        this(Order.ASC, false);
    }

    public OrderByInformation(Order order) {
        this(order, false);
    }

    public OrderByInformation(boolean numeric) {
        this(Order.ASC, numeric);
    }

    public OrderByInformation(Order order, boolean numeric) {
        this.order = order;
        this.numeric = numeric;
    }

    public Order getOrder() {
        return order;
    }

    public boolean isNumeric() {
        return numeric;
    }

    /**
     * @return the ORDER BY part for the given column, e.g. "acpp.Area+0 ASC, acpp.Area ASC".
     */
    public String getOrderByPart(String column) {
        // The "+0" makes the database compare the leading number, so "2" comes before "10". The
        // plain column then orders values with the same number, such as "2a" and "2b".
        return (numeric ? column + "+0 " + order + ", " : "") + column + " " + order;
    }
}
