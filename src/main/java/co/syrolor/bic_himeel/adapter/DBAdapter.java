/*
 * Wraps one SQLite database reached through a nested SQLiteOpenHelper, and every query method goes
 * through the static db field that open() fills, so open() must run before any of them. The
 * connection, TABLE_NAME and SQL_TABLE_CREATE are static, so all instances share them and the
 * latest open() or three-argument constructor wins. On first creation the helper makes a BICT
 * table, and on a version change it drops TABLE_NAME and rebuilds. The remaining methods build SQL
 * strings or run raw queries and hand back Cursors that the caller closes, and two more load data
 * from assets: one copies a prepackaged database file, the other runs asset SQL scripts.
 */
package co.syrolor.bic_himeel.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import co.syrolor.bic_himeel.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DBAdapter {

	private static final String className = "DBAdapter";
	/**
	 * Set only by the three-argument constructor, so selectTable, updateTable and onUpgrade see
	 * whatever the last such instance stored.
	 */
	private static String SQL_TABLE_CREATE;
	private static String TABLE_NAME ;
	private static SQLiteDatabase db;
	private final Context cxt;



	/**
	 * Stays null until open(), so close() before open() throws NullPointerException.
	 */
	private DatabaseHelper mHelper;

	public SQLiteDatabase getDb() {
		return db;
	}

	public static void setDb(SQLiteDatabase db) {
		DBAdapter.db = db;
	}

	private static String DATABASE_NAME = "bict.sqlite";
	private static int DATABASE_VERSION = 1;
	
	private static String DATABASE_PATH="/mnt/sdcard/BICT/DB/";
	private static final String tag = "DBAdapter";

	public void close()
	{
		// The helper's close() also closes the shared static db, which affects every instance.
		mHelper.close();
	}

	public DBAdapter(Context c){
		cxt = c;
	}
	public DBAdapter(Context c, String sqlname, String tName){
		cxt = c;
		SQL_TABLE_CREATE = sqlname;
		TABLE_NAME = tName;
	}

	public DBAdapter open() throws SQLException{
		mHelper = new DatabaseHelper(cxt);
		db = mHelper.getWritableDatabase();
		return this;
	}

	public long insertTable(String tableName, ContentValues values) {
		return db.insert(tableName, null, values);
	}

	public boolean deleteTable(String tname, String pkColumn, String[] pkData){
		return db.delete(tname, pkColumn+"=?", pkData) > 0;
	}

	// SELECT cols FROM TABLE_NAME WHERE whName (whValues) GROUP BY groupBy HAVING having ORDER BY filter
	public Cursor selectTable(String[] cols, String whName, String[] whValues, 
			String groupBy, String having, String filter){
		Cursor c = db.query(TABLE_NAME, cols, whName, whValues, groupBy, having, filter);
		return c;
	}

	// param 1 : 컬럼 /  param 2 : whereClause query
	public boolean updateTable(ContentValues args, String how) {
		// No selection arguments are passed, so any values in how must be written into the clause
		// itself.
		return db.update(TABLE_NAME, args, how, null) > 0;
	}

	public boolean isDBOpen()
	{
		return db.isOpen();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper{


		DatabaseHelper(Context cxt) {
			super(cxt, DATABASE_NAME, null, DATABASE_VERSION);  
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// BICT is table name
			db.execSQL("CREATE TABLE BICT (idx INTEGER PRIMARY KEY AUTOINCREMENT, id,name,pno,fav,date,etc);");

		}


		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(className, "Version mismatch :"+oldVersion+"to"+newVersion);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);

			onCreate(db);
		}


		@Override
		public synchronized void close() {
			// Inside this static nested class, db is the outer class's shared static connection,
			// not a parameter.
			db.close();
			super.close();
		}

	}

	// 최신 아이템 넘버링.
	public int getNextNo(String tableName)
	{
		// Reads the whole table in ascending idx order and keeps column 0 of the last row, which
		// for a BICT select * is idx; e.g. a last idx of 7 yields 8, and an empty table yields 1.
		Cursor c = getArticleList("", tableName, "asc");
		int jasan_seq = 0;
		if (c.moveToLast())
		{
			jasan_seq = c.getInt(0);
		}
		c.close();

		return (jasan_seq + 1);
	}

	public Boolean hasRFIDCodeInDB(String tag)
	{
		// The table and column are fixed here, so only the tag value is bound; any matching row
		// makes the result true.
		String query = "select * from " + "item_table" + " where " + "rfid" + " = ?";

		Cursor cursor = db.rawQuery(query, new String[] {tag});
		int cnt = cursor.getCount();
		cursor.close();


		if (cnt > 0 )
		{
			return true;

		}
		else
		{
			return false;
		}


	}

	public Cursor getArticleList(String pkData, String tableName, String type) {

		String query = null;

		// A null pkData throws NullPointerException; a non-empty one is used verbatim as the
		// column list, and type is appended as the sort direction, e.g. "asc" or "desc".
		if (pkData.equals(""))
			query = "select * from " + tableName + " order by idx " + type;
		else
			query = "select " + pkData + " from " + tableName + " order by idx "
					+ type;

		Cursor c = db.rawQuery(query, null);
		return c;
	}

	public boolean updateData(String table, String[] columnName, String[] whValue) {

		String update_query = "UPDATE "+table;
		update_query += " SET ";

		// Builds one placeholder per column, with commas between them; e.g. {name, pno} gives "SET
		// name=?,pno=?".
		for ( int i = 0 ; i < columnName.length ; i++){

			if ( i+1 < columnName.length ){
				update_query += columnName[i]+"=?,";
			}else{
				update_query += columnName[i]+"=?";
			}
		}

		// whValue must hold the new column values in order followed by the id, so its length is
		// columnName.length + 1.
		update_query +=" WHERE id = ?";

		db.execSQL(update_query, whValue);

		// execSQL throws on failure, so reaching this line means the statement ran.
		return true;
	}

	public Cursor queryDetail(String query, String[] userno) {
		Cursor cursor = db.rawQuery(query, userno);

		return cursor;
	}

	public Cursor getData(String tableName, String columnName, String whereColumn ) {

		String query = null;
		Cursor cursor = null;


		// A null or empty whereColumn returns the whole table, and any other value filters on
		// columnName.
		if ( !StringUtil.isAviliableString(whereColumn) ){
			query = "select * from "+tableName;
			cursor = db.rawQuery(query, null);
		}else{
			query = "select * from "+tableName+" where "+columnName+"=?";
			cursor = db.rawQuery(query, new String[]{whereColumn});
		}

		return cursor;
	}



	public void setSampleDB(){
		ContentValues mContentValues;
		String[] exDept = {"ABC80", "INXIGHT", "GOOGL", "NAVE", "YAHO", "SONE", "RIO123456789"};

		mContentValues = new ContentValues();
		// Starts at 1 and stops before exDept.length, so six rows are inserted using names
		// exDept[0] to exDept[5]; the same ContentValues is reused and each put overwrites the
		// previous row's value.
		for ( int k = 1 ; k < exDept.length; k++){

			mContentValues.put("id", ""+k);
			mContentValues.put("name", exDept[k-1]);
			mContentValues.put("pno", "01000000000");
			mContentValues.put("fav","\ubc1b\ufffd??\ufffd\uc2dc : "+(k*13));
			mContentValues.put("date", "2014.07."+k);
			mContentValues.put("etc", "etc");
			db.insert("BICT", null, mContentValues);			
		}

		Log.d(tag, "Complete Sample Database");
	}


	public void UpdateDatabase(SQLiteDatabase db, String dbtype) {
		BufferedReader br = null;

		try {		
			AssetManager am = this.cxt.getResources().getAssets();
			String[] files = am.list(dbtype);
			for (String fileName : files) {

				// 파일의 SQL문을 ';' 단위로 나누어 실행한다.
				br = new BufferedReader(new InputStreamReader(am.open(dbtype + "/" + fileName)));
				String line = "";
				StringBuilder querySb = new StringBuilder();
				// Lines are gathered until one contains ';', and the gathered text then runs as
				// one statement; a failing statement is only printed and the next one still runs,
				// while text after the last ';' in a file is never executed.
				while ((line = br.readLine()) != null) {     
					querySb.append(line + "\n");

					if ( line.contains(";")) 
					{
						try {
							db.execSQL(querySb.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						querySb = new StringBuilder();
					}
				}
				br.close();
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally {
			// Only the reader for the last file can still be referenced here, and the log line
			// appears only when that reader exists.
			if (br != null) 
			{
				try {
					br.close();
					br = null;
					System.gc();
					Log.d(tag, "db inserted : " + dbtype);
				} catch (Exception e2) {
				}
			}
		}
	}

	public void importDB( Context ctx ) { // assets의 DB 파일을 외부 경로로 복사하는 메소드
		AssetManager am = ctx.getAssets();
		File folder = new File(DATABASE_PATH,DATABASE_NAME);
		InputStream in = null;
		BufferedInputStream bin = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;

		try{
			in = am.open(DATABASE_NAME);
			bin = new BufferedInputStream(in);

			// Any existing copy is deleted before the asset is written, so the destination always
			// ends up as a fresh copy of the asset.
			if( folder.exists() ){
				folder.delete();
				folder.getParentFile().mkdirs();
				folder.createNewFile();
			}
			folder.getParentFile().mkdirs();

			fos = new FileOutputStream( folder );
			bos = new BufferedOutputStream(fos);

			int read = -1;
			int size = 1024;
			byte[] buffer = new byte[size];
			// Copies in 1024-byte chunks, writing only the count read each time so a short final
			// chunk is not padded.
			while( ( read = bin.read( buffer, 0, size ) ) != -1 ){
				bos.write(buffer,0, read);
			}

			bos.flush();
			fos.close();
			bos.close();
			in.close();
			bin.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
}
