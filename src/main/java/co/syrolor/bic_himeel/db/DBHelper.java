/*
 * Creates and queries the app's SQLite tables through SQLiteOpenHelper: a list of beacon uids, a
 * per-uid open-limit record, and one auto-login row per store id. onCreate builds all three tables
 * the first time the database is opened. onUpgrade does nothing, so a version change keeps the
 * existing tables as they are. Each query method takes the SQLiteDatabase from the caller, who
 * opens it and closes it afterwards, as UserData.getPreferences does.
 */
package co.syrolor.bic_himeel.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.util.ALog;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper{
	String tag = "DBHelper";
	public static final String FILE_PATH = Cons._EXTERNAL_STORAGE;
	
	/**
	 * There is no key here, so the same uid can be stored more than once.
	 */
	String beaconUidTable = "CREATE TABLE beaconuid(uid TEXT);";
	
	/**
	 * uid is the primary key, so a second insert for a uid fails until onDeleteLimitUid removes
	 * the first.
	 */
	String beaconOpenLimitTable = "CREATE TABLE beaconopenlimit(uid TEXT primary key,day TEXT,savetime TEXT);";
	
	/**
	 * storeId is the key, so each store holds at most one row: insert it once, then change it with
	 * onUpdateAutoLogin.
	 */
	String autoLogin = "create table autoLogin(" +
						"storeId text primary key, " +
						"id text, " +
						"pw text, " +
						"autologin integer);";
	
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(beaconUidTable);
		db.execSQL(beaconOpenLimitTable);	
		db.execSQL(autoLogin);	
	}
	
	public void onInsert(SQLiteDatabase db, ArrayList<String> arr){
		for(int i=0; i<arr.size(); i++){
			db.execSQL("INSERT INTO beaconuid VALUES (?);", new Object[] { arr.get(i) });
		}	
	}
	
	/**
	 * A second insert for the same storeId breaks the key and is only logged, leaving the existing
	 * row as it was.
	 */
	public void onInsertAutoLogin(SQLiteDatabase db, String storeId, String id, String pw, String autologin){
		try{
			db.execSQL("insert into autoLogin ('storeId', 'id', 'pw', 'autologin') values (?,?,?,?)",
					new Object[] { storeId, id, pw, autologin });
		}catch (SQLiteConstraintException e){
			Log.d(tag, "SQL : key");
		}
	}
	
	/**
	 * When no row has that storeId, nothing changes and no error is raised.
	 */
	public void onUpdateAutoLogin(SQLiteDatabase db, String storeId, String id, String pw, String autologin){
		db.execSQL("UPDATE autoLogin SET id=?, pw =?, autologin = ? WHERE storeId= ?;",
				new Object[] { id, pw, autologin, storeId });
		Log.d(tag, storeId + " / " + id + " / ");
	}
	
	/**
	 * Each matching row adds four strings in column order; since storeId is the key, the list
	 * holds either zero or four entries.
	 */
	public  ArrayList<String> onSelectAutoLogin(SQLiteDatabase db, String storeId){
		ArrayList<String> row = new ArrayList<String>();		
		String sql = "select * From autoLogin where storeId = ?;";
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(storeId) });
		
		try{
			while(c.moveToNext()){
				
				row.add(c.getString(c.getColumnIndex("storeId")));
				row.add(c.getString(c.getColumnIndex("id")));
				row.add(c.getString(c.getColumnIndex("pw")));
				row.add(c.getString(c.getColumnIndex("autologin")));
			}
		}catch (Exception e) {
		}
		c.close();
		return row;
	}
	
	/**
	 * Returns a flat list with three entries per row (uid, day, savetime), so row n starts at
	 * index 3n; with two rows, index 3 is the second uid.
	 */
	public  ArrayList<String> onSelectAll(SQLiteDatabase db){
		ArrayList<String> rows = new ArrayList<String>();		
		String sql = "select * From beaconopenlimit;";
		Cursor c = db.rawQuery(sql, null);
		
		try{
			while(c.moveToNext()){
				rows.add(c.getString(c.getColumnIndex("uid")));
				rows.add(c.getString(c.getColumnIndex("day")));
				rows.add(c.getString(c.getColumnIndex("savetime")));
			}
		}catch (Exception e) {
		}
		return rows;
	}
	
	public void onDelete(SQLiteDatabase db){
		db.execSQL("DELETE FROM beaconuid;");
	}
	
	/**
	 * arr must hold at least two entries, day then savetime, or the logging throws before the
	 * insert. Insert failures, such as a uid already present, are logged and skipped.
	 */
	public void onInsertLimit(SQLiteDatabase db, String uuid,String[] arr){
		ALog.e(uuid, uuid);
		ALog.e("arr[0]", "arr[0] : " + arr[0]);
		ALog.e("arr[1]", "arr[1] : " + arr[1]);
		try{
			db.execSQL("INSERT INTO beaconopenlimit('uid','day','savetime') VALUES (?,?,?);",
					new Object[] { uuid, arr[0], arr[1] });
		}catch (Exception e) {
			Log.e("db", e.getMessage());
		}
	}
	
	public void onDeleteLimitUid(SQLiteDatabase db, String uuid){
		db.execSQL("DELETE FROM beaconopenlimit where uid = ?;", new Object[] { uuid });
		ALog.e("onDeleteLimitUid", "onDeleteLimitUid");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
