/*
 * Creates the program_item table with an integer id column and a text name column from
 * DbSchema.ProgramItemColumns, skipping creation when the table already exists.
 */
package com.torvivo.xiaobutv.core.database;

import android.database.sqlite.SQLiteDatabase;

import com.torvivo.xiaobutv.util.AppUtils;

public class ProgramItemTable {
    private static final String programTable = "program_item";

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(programTable)
                .append(" ( ").append(AppUtils.joinPairs(DbSchema.ProgramItemColumns.columnDefinitions)).append(')');
        db.execSQL(sql.toString());
    }

}
