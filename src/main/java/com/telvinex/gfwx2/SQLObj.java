package com.telvinex.gfwx2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The logins kept on the device: one row of game_login for each login, the newest last.
 */
public class SQLObj extends SQLiteOpenHelper {

	public SQLObj(Context context) {
		super(context, "gfwx2.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table game_login (_ID integer primary key autoincrement, G_Game text, G_GameId text, G_AcceptToken text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
