/*
 * Creates the program_class table with an integer id column and a text name column from
 * DbSchema.ProgramClassColumns, skipping creation when the table already exists.
 */
package com.torvivo.xiaobutv.core.database;

import android.database.sqlite.SQLiteDatabase;

import com.torvivo.xiaobutv.util.AppUtils;

public class ProgramClassTable {
    private static final String programClassTable = "program_class";

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(programClassTable)
                .append(" ( ").append(AppUtils.joinPairs(DbSchema.ProgramClassColumns.columnDefinitions)).append(')');
        db.execSQL(sql.toString());
    }

}
