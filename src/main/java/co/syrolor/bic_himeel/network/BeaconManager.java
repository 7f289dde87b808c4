/*
 * Downloads the store's beacon list and rewrites the local beaconuid table with it. run calls
 * send, which posts Cons.StoreId as store_id to api/updateBeacon.php through Manager.sendHttp. A
 * non-empty reply goes to parse, which collects each beacon_uid from the "beacon" array and then
 * calls DBHelper.onDelete and onInsert on a writable database. The Handler gets what 0 for a null
 * or empty reply and what 1 otherwise, even when parse failed, since parse catches its own
 * exceptions.
 */
package co.syrolor.bic_himeel.network;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.db.DBHelper;
import co.syrolor.bic_himeel.util.ALog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconManager extends Manager {
	private static final String tag = "BeaconManager";
	
	private UserData userdata;
	private String uuid = null;
	private String major = null;
	private String minor = null;
	
	private DBHelper helper; 
	private SQLiteDatabase db; 
	
	private Context mContext;
	
	Context context;
	
	/**
	 * Only this constructor sets mContext, which parse needs to open the database.
	 */
	public BeaconManager(Handler handler, Context _context) {
		super(handler);
		
		userdata = null;

		mContext = _context;
	}	

	public BeaconManager(String uuid, int major, int minor, Handler handler) {
		super(handler);
		
		userdata = null;
		this.uuid = uuid;
		this.major = Integer.toString(major);
		this.minor = Integer.toString(minor);
	}

	@Override
	public void run() {
		String response = send();
		ALog.e("beacon", "beacon response : " + response);
		if ( response == null || response.equals("") ) {
			mHandler.sendEmptyMessage(0);
		} else {
			parse( response );
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected String send() {
		UrlData urlData = UrlData.getInstance();
		String urlStr = urlData.getUrlMain() + "/" + "api/updateBeacon.php";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("store_id", Cons.StoreId));
		
		return sendHttp( urlStr, Cons.HTTPPOST, nameValuePairs );
	}

	private UserData parse(String response)
	{
		UserData data = null;
		
		ALog.e(tag, "response : " + response);
		
		try {
			JSONObject json = new JSONObject(response);
			
			JSONArray jsonArr = json.getJSONArray("beacon");
			
			// The ids are gathered before the database is opened, so a missing beacon_uid in any
			// entry throws here and the table keeps its old rows.
			ArrayList<String> uidArr = new ArrayList<String>();
			
			for(int i=0; i<jsonArr.length(); i++)
			{
				uidArr.add(jsonArr.getJSONObject(i).getString("beacon_uid"));
				ALog.e("*************", "**************** : " + jsonArr.length());
				ALog.e("************", "************ : " + jsonArr.getJSONObject(i).getString("beacon_uid"));
			}

			
			helper = new DBHelper(mContext, Cons.DB_NAME, null, Cons.DB_VERSION);
			db = helper.getWritableDatabase();
			String sql = "select * From beaconuid;";
			Cursor cursor = db.rawQuery(sql, null);
			ALog.e("cursor", "cursor : " + cursor.getCount());
			
			// The delete runs before the insert. The three logged counts show the table before,
			// between and after the two steps.
			helper.onDelete(db);
			cursor = db.rawQuery(sql, null);
			ALog.e("cursor1", "cursor1 : " + cursor.getCount());
			
			helper.onInsert(db, uidArr);
			cursor = db.rawQuery(sql, null);
			ALog.e("cursor2", "cursor2 : " + cursor.getCount());

			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch( Exception e ) {
			ALog.e("EEEEEEEEE", "e : " + e.toString());
			e.printStackTrace();
		}
		
		return data;
	}
}
