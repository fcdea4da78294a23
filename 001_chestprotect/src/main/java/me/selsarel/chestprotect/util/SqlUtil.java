/*
 * Builds SQL strings: selectWithJoins combines the main table with join text produced by SqlUtils,
 * and the two union builders emit one SELECT per table joined by UNION. The union queries inline
 * the compared value as a quoted literal after escape doubles its single quotes, while table and
 * column names are inserted as given.
 */
package me.selsarel.chestprotect.util;

import java.util.Collection;
import java.util.Iterator;

import me.selsarel.chestprotect.core.data.query.JoinTable;

import org.jetbrains.annotations.Nullable;

public class SqlUtil {

    private SqlUtil() {
    }

    // Selects all columns of the main table plus the joined columns, filtered by one column of the main table.
    @Nullable
    public static String selectWithJoins(String what, Collection tables, String table, String where, String tableColumn, String tableColumn2) {
        String[] processed = SqlUtils.buildJoinClauses(tables, table, where, tableColumn, tableColumn2);

        // processed[0] is used as the extra select list and processed[1] as the join text; the
        // filter value stays a ? placeholder for the caller to bind, and a null result from
        // SqlUtils yields null.
        return processed == null ? null : "SELECT " + table + ".*, " + processed[0] + " FROM " + table + " " +
                processed[1] + " WHERE " + table + "." + tableColumn + " = ?;";
    }

    @Nullable
    public static String buildUnionTables(Collection tables, String column, String inColumn, String inValue) {
        // An empty collection returns null rather than an empty query.
        if (tables.isEmpty()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (Iterator iterator = tables.iterator(); iterator.hasNext(); ) {
            JoinTable joinTable = (JoinTable) iterator.next();
            String tableName = joinTable.getTableName();
            // For tables a and b, column id, inColumn owner and value x, the result is "SELECT
            // a.id FROM a WHERE a.owner = 'x' UNION SELECT b.id FROM b WHERE b.owner = 'x';".
            builder.append("SELECT ").append(tableName).append(".").append(column).append(" FROM ")
                    .append(tableName).append(" WHERE ").append(tableName)
                    .append(".").append(inColumn).append(" = '").append(escape(inValue))
                    .append("'");

            // UNION separates consecutive selects; only the final one is closed with a semicolon.
            if (iterator.hasNext()) {
                builder.append(" UNION ");
            } else {
                builder.append(";");
                break;
            }
        }

        return builder.toString();
    }

    @Nullable
    public static String buildUnionNames(Iterable tables, String column, String inColumn, String inValue) {
        Iterator iterator = tables.iterator();
        if (!iterator.hasNext()) {
            return null;
        }

        StringBuilder builder;
        for (builder = new StringBuilder(); iterator.hasNext(); ) {
            // Produces the same shape as buildUnionTables, but the iterable holds table names as
            // Strings instead of JoinTable objects.
            String tableName = (String) iterator.next();
            builder.append("SELECT ").append(tableName).append(".").append(column).append(" FROM ")
                    .append(tableName).append(" WHERE ").append(tableName)
                    .append(".").append(inColumn).append(" = '").append(escape(inValue))
                    .append("'");
            if (iterator.hasNext()) {
                builder.append(" UNION ");
            } else {
                builder.append(";");
                break;
            }
        }

        return builder.toString();
    }

    // Doubles single quotes so the value stays inside its SQL string literal.
    private static String escape(String value) {
        // A null value comes back as null, which StringBuilder appends as the text null inside the
        // quotes.
        return value == null ? null : value.replace("'", "''");
    }
}
