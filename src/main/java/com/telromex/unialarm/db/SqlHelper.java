/*
 * Builds SQL text for creating a table from a name and a map of column names to type strings, and
 * for dropping a table by name.
 */
package com.telromex.unialarm.db;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SqlHelper {
    /**
     * Columns follow HashMap iteration order, not the order they were put in. {"a":"TEXT"} on
     * table t gives "CREATE TABLE IF NOT EXISTS t ( a TEXT);". An empty map makes lastIndexOf
     * return -1 and deleteCharAt throw.
     */
    public static String formCreateTableSqlString(String tableName, HashMap<String, String> columnOutput) {
        StringBuffer sb = new StringBuffer("CREATE TABLE IF NOT EXISTS " + tableName + " (");
        Iterator<Map.Entry<String, String>> iterator = columnOutput.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            sb.append(" ").append(entry.getKey()).append(" ").append(entry.getValue()).append(",");
        }
        // drop the trailing comma after the last column
        sb.deleteCharAt(sb.lastIndexOf(","));
        sb.append(");");
        return sb.toString();
    }

    public static String formDeleteTableSqlString(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }
}
