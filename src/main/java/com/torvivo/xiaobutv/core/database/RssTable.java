/*
 * Persists program reminders in rss_list, keyed by a text id, with start time, name, channel id
 * (cid) and program id (pid). Reminders arrive one at a time as a Resolution whose fields carry
 * these values, or in bulk from ProgramInfo lists. Loaders map rows back into Resolution objects,
 * pick the nearest future reminder, or list the stored ids. The column indices they read follow
 * DbSchema.RssColumns order: time, id, name, cid, pid.
 */
package com.torvivo.xiaobutv.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.bean.Resolution;
import com.torvivo.xiaobutv.util.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class RssTable {
    private static final String rssTable = "rss_list";

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(rssTable)
                .append(" ( ").append(AppUtils.joinPairs(DbSchema.RssColumns.columnDefinitions)).append(')');
        db.execSQL(sql.toString());
    }

    /**
     * 添加提醒
     */
    public static void saveRss(SQLiteDatabase db, Resolution roomInfo) {
        // Resolution fields serve as carriers: label is the id, bitrate the time, url the name,
        // width the cid and height the pid. The loaders below read them back with the same
        // mapping, except for label.
        ContentValues cv = new ContentValues();
        cv.put("id", roomInfo.getLabel());
        cv.put("time", roomInfo.bitrate);
        cv.put("name", roomInfo.url);
        cv.put("cid", roomInfo.width);
        cv.put("pid", roomInfo.height);
        // Because id is the primary key, saving an existing id overwrites that reminder.
        db.replace(rssTable, null, cv);
    }

    public static void deleteRss(SQLiteDatabase db, String id) {
        StringBuilder sql = new StringBuilder();
        sql.append("id").append("=?");
        String[] args = new String[1];
        args[0] = id;
        db.delete(rssTable, sql.toString(), args);
    }

    /**
     * Returns false for an empty list or on any exception, and true after every row is written.
     */
    public static boolean saveRssList(ArrayList<ProgramInfo> programList, SQLiteDatabase db) {
        if (AppUtils.isListEmpty(programList)) {
            return false;
        }
        try {
            ContentValues cv = new ContentValues();
            int count = 0;
            db.beginTransaction();
            for (ProgramInfo program: programList) {
                count++;
                cv.clear();
                cv.put("id", AppUtils.toRangeString(program.channelId, program.programId));
                cv.put("time", program.beginTime);
                cv.put("name", program.name);
                cv.put("cid", program.channelId);
                cv.put("pid", program.programId);
                db.replace(rssTable, null, cv);
                // count rises before this check, so a batch commits after its 301st row and a new
                // transaction begins. For example, 700 programs commit at rows 301 and 602, and
                // the last 98 commit after the loop.
                if (count > 300) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.beginTransaction();
                    count = 0;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return  false;
        } finally {
            if (db != null) {
                // Ends whichever transaction is open. On the exception path
                // setTransactionSuccessful was not called, so only that open batch rolls back;
                // earlier batches stay committed.
                db.endTransaction();
            }
        }
        return true;
    }

    /**
     * Returns the reminder with this id, or null when no row matches or the query throws; the
     * returned object's label is left unset.
     */
    public static Resolution loadRssById(SQLiteDatabase db, String id) {
        Cursor cursor = null;
        try {
            cursor = db.query(rssTable, null, "id=?", new String[]{id}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long time = cursor.getLong(0);
                    int cid = cursor.getInt(3);
                    String title = cursor.getString(2);
                    Resolution roomInfo = new Resolution();
                    roomInfo.bitrate = time;
                    roomInfo.width = cid;
                    roomInfo.url = title;
                    roomInfo.height = cursor.getInt(4);
                    return roomInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return null;
    }



    /**
     * 加载下一个提醒（时间比当前时间晚的最近的提醒）
     */
    public static Resolution loadNextRss(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // Rows come in ascending time order, so the first one later than now is the nearest
            // upcoming reminder; earlier rows are skipped, not removed. Times are compared with
            // System.currentTimeMillis, so stored times are epoch milliseconds.
            cursor = db.query(rssTable, null, null, null, null, null, "time asc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long time = cursor.getLong(0);
                    int cid = cursor.getInt(3);
                    int pid = cursor.getInt(4);
                    String title = cursor.getString(2);
                    if (time > System.currentTimeMillis()) {
                        Resolution roomInfo = new Resolution();
                        roomInfo.bitrate = time;
                        roomInfo.width = cid;
                        roomInfo.url = title;
                        roomInfo.height  = pid;
                        return roomInfo;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            AppUtils.closeCursor(cursor);
        }
        // Reached when the table is empty or every stored time is now or earlier.
        return null;
    }

    /**
     * Collects column 1, the reminder id, into a set for membership checks; returns null on query
     * failure.
     */
    public static HashSet<String> loadRssIds(SQLiteDatabase db) {
        HashSet<String> ids = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = db.query(rssTable, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(1));
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return ids;
    }

    /**
     * Returns the same ids as loadRssIds but as a list; with no ORDER BY, SQLite decides the row
     * order.
     */
    public static ArrayList<String> loadRssIdList(SQLiteDatabase db) {
        ArrayList<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(rssTable, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(1));
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return ids;
    }
}
