/*
 * Opens the app's SQLite database and, on first creation, builds its five tables by calling each
 * table class's createTable in turn; later version changes leave the schema as it is.
 */
package com.torvivo.xiaobutv.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
        ProgramClassTable.createTable(db);
        ProgramItemTable.createTable(db);
        RssTable.createTable(db);
        GlobalTable.createTable(db);
        HistoryTable.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

    /**
     * An empty override keeps a lower requested version from throwing, as SQLiteOpenHelper's
     * default onDowngrade does.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
