/*
 * Creates and upgrades the SQLite file holding the qrcode_scan table. Fresh installs get the full
 * version 2 schema in onCreate, while databases still at version 1 gain the tag and isCollected
 * columns in onUpgrade.
 */
package com.jalrenix.zxinglite.zxinglite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {


	private static String DB_NAME = "zxinglite.db";
	/**
	 * Raising this number makes the helper call onUpgrade on existing databases the next time one
	 * is opened.
	 */
	private static int DB_VERSION = 2;
	private static String TABLE_NAME = "qrcode_scan";
	private static final String FIELD_TAG = "tag";
	private static final String FIELD_IS_COLLECTED = "isCollected";


	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table if not exists " + TABLE_NAME +  " (_id Integer primary key autoincrement,name varchar(50),time varchar(30), path varchar(150), type Integer, " +
				"tag Integer, isCollected Integer)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 is migrated: both added columns default to 0, so old rows read back as
		// untagged and not collected, and any other old version is left unchanged.
		switch (oldVersion){
			case 1:
				db.execSQL("alter TABLE " + TABLE_NAME + " ADD COLUMN " + FIELD_TAG + " Integer default 0");
				db.execSQL("alter TABLE " + TABLE_NAME + " ADD COLUMN " + FIELD_IS_COLLECTED + " Integer default 0");
				break;
			default:
				break;
		}

	}
}
