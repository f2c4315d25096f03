package com.ixtanor.witest.DAO;

/**
 * Builds SQL column lists from Column enums, in declaration order, since cursors are read by
 * ordinal.
 */
final class ColumnUtils {

    /**
     * Private so that only the static helpers are used.
     */
    private ColumnUtils() {
        // utility class
    }

    /**
     * "name def, name def" for CREATE TABLE.
     */
    static String genDefsString(Column[] columns) {
        StringBuilder sb = new StringBuilder();
        for (Column column : columns) {
            // The separator goes before every column but the first; an empty array gives an empty
            // string.
            if (sb.length() > 0) sb.append(", ");
            sb.append(column.getName()).append(' ').append(column.getDef());
        }
        return sb.toString();
    }

    /**
     * "name, name" for a query projection.
     */
    static String genProjection(Column[] columns) {
        StringBuilder sb = new StringBuilder();
        for (Column column : columns) {
            // Same separator rule as genDefsString, so projection and table definition list the
            // columns in one order.
            if (sb.length() > 0) sb.append(", ");
            sb.append(column.getName());
        }
        return sb.toString();
    }
}
