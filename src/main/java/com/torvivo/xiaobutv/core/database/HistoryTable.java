/*
 * Keeps a viewing history of channel/program id pairs, newest first. cid is unique and id
 * auto-increments, so saving a cid again drops its old row and inserts it with a larger id. That
 * moves it to the top of the id DESC order that both loaders use.
 */
package com.torvivo.xiaobutv.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvivo.xiaobutv.core.bean.Range;
import com.torvivo.xiaobutv.util.AppUtils;

import java.util.ArrayList;

public class HistoryTable {
    private static final String historyTable = "history_list";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ historyTable +" ( " + AppUtils.joinPairs(DbSchema.HistoryColumns.columnDefinitions) + ")");
    }

    /**
     * Range.min is stored as cid and Range.max as pid; loadHistory maps them back the same way.
     */
    public static void saveHistory(Range range, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("cid", range.min);
        cv.put("pid", range.max);
        db.replace(historyTable, null, cv);
    }

    public static void deleteHistory(int cid, SQLiteDatabase db) {
        db.delete(historyTable, "cid=" + cid, null);
    }

    /**
     * A negative range returns every row; otherwise range becomes the SQL LIMIT, e.g. 5 yields the
     * five newest entries and 0 an empty list. Returns null if the query throws.
     */
    public static ArrayList<Range> loadHistory(int range, SQLiteDatabase db) {
        ArrayList<Range> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (range < 0) {
                cursor = db.query(historyTable, null, null, null, null, null, "id DESC");
            } else {
                cursor = db.query(historyTable, null, null, null, null, null, "id DESC", String.valueOf(range));
            }
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    // Indices 1 and 2 are cid and pid, after the id column.
                    Range rangeObj = new Range();;
                    rangeObj.min = cursor.getInt(1);
                    rangeObj.max = cursor.getInt(2);
                    results.add(rangeObj);
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return results;
    }

    public static ArrayList<Integer> loadHistoryCids(SQLiteDatabase db) {
        ArrayList<Integer> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(historyTable, null, null, null, null, null, "id DESC");
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    results.add(cursor.getInt(1));
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return results;
    }
}
