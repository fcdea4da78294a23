/*
 * Builds SQL text that reads rows across several per-nameable tables. One builder gives a
 * single-row lookup that LEFT JOINs each table onto a main table. The UNION builders read the same
 * columns from each table and tag every row with the nameable's name in a column called nameable.
 * Column lists are first rendered as a template with a {0} placeholder, which each table name then
 * replaces. Every public builder returns null when given no tables, so callers must check before
 * executing.
 */
package me.selsarel.chestprotect.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import me.selsarel.chestprotect.api.framework.holder.SQLNameable;

import org.jetbrains.annotations.Nullable;

public class QueryBuilder {
    /**
     * A private constructor leaves only the static builders.
     */
    private QueryBuilder() {

    }

    /**
     * The result has one ? placeholder, the main table's id, which must be bound before executing.
     * Example with main table m and joined table a: 'SELECT m.*, a.c FROM m LEFT JOIN a ON m.id =
     * a.mid WHERE m.id = ?;'.
     */
    @Nullable
    public static String buildSelectWithJoins(String end, Collection<SQLNameable> nameables, String mainTable, String sourceColumn, String mainIdColumn, String sourceIdColumn) {
        String[] selectAndJoins = DatabaseUtil.buildJoinClauses(nameables, mainTable, sourceColumn, mainIdColumn, sourceIdColumn);
        if (selectAndJoins == null) {
            return null;
        }

        return "SELECT "
                + mainTable + ".*, " + selectAndJoins[0]
                + " FROM "
                + mainTable + " " + selectAndJoins[1]
                + " WHERE " + mainTable + "." + mainIdColumn + " = ?;";
    }

    /**
     * Renders columns as a comma-separated template such as '{0}.x,{0}.y', and a single column
     * gives '{0}.x'. At least one column is required, because get(0) is read when there are fewer
     * than two.
     */
    private static String buildColumnList(List<String> columns) {
        if (columns.size() < 2) {
            return "{0}." + columns.get(0);
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            builder.append("{0}").append(".").append(columns.get(i));
            if (i < columns.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();


    }

    /**
     * Each nameable adds "SELECT <its columns>, '<name>' AS nameable FROM <table>". The parts are
     * joined with UNION and end with a semicolon, and the name is placed between the quotes as it
     * is.
     */
    @Nullable
    public static String buildUnionQuery(Collection<SQLNameable> nameables, List<String> columns) {
        if (nameables.isEmpty()) {
            return null;
        }

        Iterator<SQLNameable> iterator = nameables.iterator();
        String baseColumnFormat = buildColumnList(columns);
        StringBuilder query = new StringBuilder();
        while (iterator.hasNext()) {
            SQLNameable nameable = iterator.next();
            String nameableTableName = nameable.getTableName();
            String formattedColumns = baseColumnFormat.replace("{0}", nameableTableName);
            query.append("SELECT ").append(formattedColumns)
                    .append(", '").append(nameable.getName()).append("' AS nameable")
                    .append(" FROM ").append(nameableTableName);

            // The last table ends the statement with ';', and every other one is followed by '
            // UNION '.
            if (!iterator.hasNext()) {
                query.append(";");
                break;
            }

            query.append(" UNION ");
        }

        return query.toString();
    }

    /**
     * Works like buildUnionQuery but adds a WHERE on columnName for each table. value is quoted
     * inline with each single quote doubled, so it's becomes 'it''s', and a null value becomes the
     * text 'null'.
     */
    @Nullable
    public static String buildUnionQueryWhere(Collection<SQLNameable> nameables, List<String> columns, String columnName, String value) {
        if (nameables.isEmpty()) {
            return null;
        }

        Iterator<SQLNameable> iterator = nameables.iterator();
        String baseColumnFormat = buildColumnList(columns);
        StringBuilder query = new StringBuilder();
        while (iterator.hasNext()) {
            SQLNameable nameable = iterator.next();
            String nameableTableName = nameable.getTableName();
            String formattedColumns = baseColumnFormat.replace("{0}", nameableTableName);
            query.append("SELECT ").append(formattedColumns)
                    .append(", '").append(nameable.getName()).append("' AS nameable")
                    .append(" FROM ").append(nameableTableName)
                    .append(" WHERE ").append(nameableTableName).append(".").append(columnName).append(" = ").append("'").append(String.valueOf(value).replace("'", "''")).append("'");

            if (!iterator.hasNext()) {
                query.append(";");
                break;
            }

            query.append(" UNION ");
        }

        return query.toString();
    }

    /**
     * Parallel-list variant: tables and names are matched by index, so names needs at least as
     * many entries as tables. Otherwise it builds the same text as buildUnionQueryWhere.
     */
    @Nullable
    public static String buildUnionQueryFromLists(List<String> tables, List<String> names, List<String> columns, String columnName, String value) {
        if (tables.isEmpty()) {
            return null;
        }

        String baseColumnFormat = buildColumnList(columns);

        StringBuilder query = new StringBuilder();
        for (int i = 0; i < tables.size(); i++) {
            String table = tables.get(i);
            String name = names.get(i);

            String formattedColumns = baseColumnFormat.replace("{0}", table);

            query.append("SELECT ").append(formattedColumns)
                    .append(", '").append(name).append("' AS nameable")
                    .append(" FROM ").append(table)
                    .append(" WHERE ").append(table).append(".").append(columnName).append(" = ").append("'").append(String.valueOf(value).replace("'", "''")).append("'");

            // i >= size - 1 is true only for the last table.
            if (i >= tables.size() - 1) {
                query.append(";");
                break;
            }

            query.append(" UNION ");
        }

        return query.toString();
    }
}
