/*
 * Stores app-wide settings as key/value rows in one table whose key column is UNIQUE, so each save
 * replaces any earlier row for that key. Channel tag and program tag JSON are saved under fixed
 * keys. Channel tag and channel item JSON are read back and parsed through
 * ResponseParser.ChannelParser, while saveValue and getValue handle any key.
 */
package com.torvivo.xiaobutv.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.bean.ChannelItem;
import com.torvivo.xiaobutv.core.bean.Region;
import com.torvivo.xiaobutv.core.net.ResponseParser;
import com.torvivo.xiaobutv.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GlobalTable {
    private static final String globalTable = "global_table";

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(globalTable)
                .append(" ( ").append(AppUtils.joinPairs(DbSchema.GlobalColumns.columnDefinitions)).append(')');
        db.execSQL(sql.toString());
    }

    public static void saveChannelTag(SQLiteDatabase db, String json) {
        ContentValues cv = new ContentValues();
        cv.put("key", "channel_tag");
        cv.put("value", json);
        // replace is INSERT OR REPLACE: the UNIQUE key makes a second save delete the old
        // channel_tag row and insert a new one with a fresh _id.
        db.replace(globalTable, null, cv);
    }

    /**
     * Returns an empty list when no row exists or its value is empty, and null when the query or
     * the JSON parsing throws, so callers must handle both cases.
     */
    public static ArrayList<Region> loadChannelTags(SQLiteDatabase db) {
        ArrayList<Region> channelRegionList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(globalTable, null, "key=?", new String[]{"channel_tag"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Index 2 is value, which follows _id and key in GlobalColumns order.
                String json = cursor.getString(2);
                if (!TextUtils.isEmpty(json)) {
                    channelRegionList = ResponseParser.ChannelParser.parseCategories(new JSONObject(json));
                }
            }
        } catch (Exception e) {
            return  null;
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return channelRegionList;
    }

    /**
     * Follows the same flow as loadChannelTags for the channel_item key: an empty list when the
     * row is absent, null on any failure.
     */
    public static ArrayList<ChannelItem> loadChannelItems(SQLiteDatabase db) {
        ArrayList<ChannelItem> channelItemList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(globalTable, null, "key=?", new String[]{"channel_item"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String json = cursor.getString(2);
                if (!TextUtils.isEmpty(json)) {
                    channelItemList = ResponseParser.ChannelParser.parseCategorizedChannels(new JSONObject(json));
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return channelItemList;
    }

    public static void saveProgramTag(SQLiteDatabase db, String json) {
        ContentValues cv = new ContentValues();
        cv.put("key", "program_tag");
        cv.put("value", json);
        db.replace(globalTable, null, cv);
    }

    public static void saveValue(SQLiteDatabase db, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        db.replace(globalTable, null, cv);
    }

    /**
     * Returns the stored value, an empty string when the key has no row, or null when the query
     * throws.
     */
    public static String getValue(SQLiteDatabase db, String key) {
        String result = "";
        Cursor cursor = null;
        try {
            cursor = db.query(globalTable, null, "key=?", new String[]{key}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(2);
            }
        } catch (Exception e) {
            result = null;
            Logger.d("DbGlobal", e.toString());
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return result;
    }
}
