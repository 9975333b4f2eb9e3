/*
 * Wraps SQLiteOpenHelper with SQL supplied by the caller. onCreate runs each create script in
 * array order. onUpgrade runs the single delete script and then onCreate, so a version increase
 * throws away existing data.
 */
package br.ivo.mangaivodown.control.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBSQLiteHelper extends SQLiteOpenHelper{

	private String[] scriptCreate;
	private String scriptDelete; 

	public DBSQLiteHelper(Context context, String name, int version, String[] scrSQLCreate, String scrSQLDel) {
		super(context, name, null, version);
		scriptCreate = scrSQLCreate;
		scriptDelete = scrSQLDel;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		int iQtdScripts = scriptCreate.length;
		for(int nCount=0;nCount < iQtdScripts;nCount++){
			String sql = scriptCreate[nCount];
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldvrs, int newvrs) {
		db.execSQL(scriptDelete);
		onCreate(db);
	}

}
