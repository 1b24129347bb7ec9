/*
 * Holds the column layouts of the app's tables: each columnDefinitions array alternates a column
 * name with its SQL type and constraints, and the table classes pass it to AppUtils.joinPairs to
 * build CREATE TABLE statements. The order of entries sets the cursor indices that the table
 * classes read, so reordering them shifts those indices.
 */
package com.torvivo.xiaobutv.core.database;

import com.torvivo.xiaobutv.util.AppUtils;

public final class DbSchema {
    public static class ProgramClassColumns {
        public static final String[] columnNames = new String[]{"id", "name"};
        public static final String[] columnDefinitions = AppUtils.asArray("id", "INTEGER", "name", "TEXT");
    }

    public static class ProgramItemColumns {
        public static final String[] columnNames = new String[]{"id", "name",};
        public static final String[] columnDefinitions = AppUtils.asArray("id", "INTEGER", "name", "TEXT");
    }

    public static class GlobalColumns {
        public static final String[] columnDefinitions = AppUtils.asArray("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", "key", "TEXT UNIQUE", "value", "TEXT", "index_1", "INTEGER", "index_2", "TEXT", "index_3", "TEXT");
    }

    public static class RssColumns {
        public static final String[] columnNames = new String[]{"time", "id", "name", "cid"};
        /**
         * id is the primary key, so replace calls in RssTable overwrite a reminder with the same
         * id; time sits at index 0 and pid at index 4.
         */
        public static final String[] columnDefinitions = AppUtils.asArray("time", "INTEGER", "id", "TEXT UNIQUE PRIMARY KEY", "name", "TEXT", "cid", "INTEGER", "pid", "INTEGER");
    }

    public static class HistoryColumns {
        public static final String[] columnDefinitions = AppUtils.asArray("id", "INTEGER PRIMARY KEY AUTOINCREMENT", "cid", "INTEGER UNIQUE", "pid", "INTEGER");
    }
}
