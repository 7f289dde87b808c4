/*
 * Loads the app's startup configuration. It resets and reloads the stored user settings and posts
 * the store ID and any auto-login credentials to a fixed getVar endpoint. It then copies colors,
 * categories, every service URL, the store ID and beacon UIDs from the reply into UserData,
 * UrlData, preferences and the local database. run calls send, then parse and parseUrl on a
 * non-empty reply, and posts message 1 to the handler, or 0 for a null or empty reply. send must
 * run before both parsers because it assigns the userdata they write into.
 */
package co.syrolor.bic_himeel.network;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.db.DBHelper;
import co.syrolor.bic_himeel.util.ALog;
import co.syrolor.bic_himeel.util.AllSaveUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 초기 설정값과 URL 정보를 가져오기 위한 매니져 
 * 
 */
public class IntroManager extends Manager {
	
	private static final String tag = "IntroManager";


	private UserData userdata = null;
	private UrlData urldata = null;

	 private SQLiteDatabase db;
	 private DBHelper helper;

	public IntroManager(Handler handler) {
		super(handler);
	} // IntroManager()

	/**
	 * Only the two-argument constructor sets context, which send, parse and parseUrl pass to the
	 * preference, AllSaveUtil and DBHelper calls.
	 */
	Context context;
	public IntroManager(Handler handler,Context context) {
		super(handler);
		this.context=context;
	} // IntroManager()


	@Override
	public void run() {
		String response = send();

		ALog.e("response", "response : "+response);
		if (response != null && !response.equals("")) {
			// Each parser catches its own exceptions, so a broken category block does not stop the
			// URLs from being read, and message 1 is sent whatever they stored.
			parse(response);
			parseUrl(response);

			mHandler.sendEmptyMessage(1);
		} else {
			mHandler.sendEmptyMessage(0);
		} // if
	} // run()




	@Override
	protected String send() {
		// 기존 값 초기화 먼저
		UserData.release();

		userdata = UserData.getPreferences(context);
		ALog.e(tag, "userdata id : "+userdata.getId());
		ALog.e(tag, "userdata pw : "+(userdata.getPw() != null && userdata.getPw().length() > 0 ? "****" : ""));
		ALog.e(tag, "userdata autologin : "+userdata.getSettingAutoLogin());
		ALog.e(tag, "userdata push : "+userdata.getSettingPush());
		if (!userdata.getSettingAutoLogin()) {
			// 자동 로그인 설정되어 있지 않을 경우 ID/PW 없애버림
			// 있어도 안됨.
			userdata.setId("");
			userdata.setPw("");
		} // if
		
		UrlData.getInstance();

		String urlStr = "http://franchise.example/proc/getVar.php";

		/** 파라미터 설정한다. */
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("store_id", Cons.StoreId));
		// With auto-login off, these are the empty strings set above, so the server receives no
		// credentials.
		nameValuePairs.add(new BasicNameValuePair("loginId", userdata.getId()));
		nameValuePairs.add(new BasicNameValuePair("loginPw", userdata.getPw()));
	
		
		// pushId is added only for a saved ID longer than three characters with auto-login on; for
		// example, ID "abc" adds nothing and the list keeps three pairs.
		if (userdata.getId().length()>3&&userdata.getSettingAutoLogin()) {
			ALog.e("userdata.getPushId()", "userdata.getPushId() : "+userdata.getPushId());
			nameValuePairs.add(new BasicNameValuePair("pushId", userdata.getPushId()));	
		}
		 
		Log.d("List", "nameValuePairs count : "+ nameValuePairs.size());
		
		return sendHttp(urlStr, Cons.HTTPPOST, nameValuePairs);
	} // send()


	private UserData parse(String response) {
		ALog.e("resultCode", "response : "+response);

		try {
			JSONObject json = new JSONObject(response);

			userdata.setResultCode(json.getString("resultCode"));

			userdata.setCategoryBgColor(json.getString("categoryBg"));
			
			userdata.setCategoryFontColor(json.getString("categoryFont"));
			
			userdata.setMenuColor(json.getString("menuBg"));
			
			userdata.setMenuFontColor(json.getString("menuFont"));
			
			try {
				String storeName=json.getString("storeName");

				// A missing storeName throws here and is ignored, so parsing continues with the
				// categories.
				new AllSaveUtil(context).setString("STORENAME",storeName);

			} catch (Exception e) {
				// 매장명 저장 실패는 무시한다
			}


			// categoryObj arrives as an object keyed by name. mapArr keeps the keys in the order
			// keys() returned them, so the loop below emits the values in that order.
			JSONObject inJson = json.getJSONObject("categoryObj");

			Map<String, String> map = new HashMap<String, String>();
			ArrayList<String> mapArr = new ArrayList<String>();

			@SuppressWarnings("unchecked")
			Iterator<String> myIter = inJson.keys();
			while(myIter.hasNext()) {

				String key = myIter.next();
				String value = inJson.getString(key);
				map.put(key, value);
				mapArr.add(key);
			}
			
			// 카테고리 객체들을 배열 형태의 JSON 문자열로 다시 만든다
			String s="{\"categoryObj\":[";
			for (int i = 0; i < map.size(); i++) {

				
				// Each value's text is spliced in raw and must itself be valid JSON. For example,
				// values {"n":1} and {"n":2} give {"categoryObj":[{"n":1},{"n":2}]}: every element
				// but the last is followed by a comma, and the last one closes the array and the
				// object.
				if(i!=map.size()-1)
					s+=map.get(mapArr.get(i))+",";
				else
					s+=map.get(mapArr.get(i))+"]}";
				
			}
			// With no keys the loop adds nothing, so this closes the string to {"categoryObj":[]},
			// an empty array.
			if (map.isEmpty()) s+="]}";



			JSONObject forArray = new JSONObject(s);
			forArray.getJSONArray("categoryObj").length();

			userdata.setResultCategory(forArray.getJSONArray("categoryObj"));
			// run ignores this return value; results reach callers only through the UserData
			// singleton.
			return userdata;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} // try - catch

		return null;
	} // parse()


	private UrlData parseUrl(String response) {
		urldata = UrlData.getInstance();
		ALog.e("resultCode", "response : "+response);
		
		try {
			// Each getString throws on a missing key, so the first absent URL skips all later
			// setters, the preference save and the beacon handling.
			JSONObject json = new JSONObject(response);

			urldata.setUrlMain(json.getString("urlmain"));
			urldata.setUrlCommon(json.getString("urlCommon"));
			urldata.setUrlSiteInfo(json.getString("urlSiteInfo"));
			urldata.setUrlMainContent(json.getString("urlMainContent"));
			urldata.setUrlOrderPop(json.getString("urlOrderPop"));
			urldata.setUrlOderPopAgree(json.getString("urlOderPopAgree"));
			urldata.setUrlMemberJoinAgreePersonal(json.getString("urlMemberJoinAgreePersonal"));
			
			urldata.setUrlMemberJoinForm(json.getString("urlMemberJoinForm"));
			urldata.setUrlMemberJoinComplete(json.getString("urlMemberJoinComplete"));
			urldata.setUrlFindId(json.getString("urlFindId"));
			urldata.setUrlFindPw(json.getString("urlFindPw"));
			
			urldata.setUrlOrder(json.getString("urlOrder"));
			urldata.setUrlOderComplete(json.getString("urlOderComplete"));
			
			urldata.setUrlGoodsList(json.getString("urlGoodsList"));
			urldata.setUrlGoodsDetail(json.getString("urlGoodsDetail"));
			
			urldata.setUrlShopInfo(json.getString("urlShopInfo"));
			urldata.setUrlShopTel(json.getString("urlShopTel"));
			
			urldata.setUrlMyPage(json.getString("urlMyPage"));
			urldata.setUrlMemberUpdate(json.getString("urlMemberUpdate"));
			urldata.setUrlCart(json.getString("urlCart"));
			urldata.setUrlOrderList(json.getString("urlOrderList"));
			urldata.setUrlCouponList(json.getString("urlCouponList"));
			urldata.setUrlPointList(json.getString("urlPointList"));
			urldata.setUrlPwChange(json.getString("urlPwChange"));
			urldata.setUrlpwChangeForm(json.getString("urlpwChangeForm"));
			urldata.setUrlMemberDrop(json.getString("urlMemberDrop"));
			
			urldata.setUrlEventList(json.getString("urlEventList"));
			urldata.setUrlEventDetail(json.getString("urlEventDetail"));
			
			urldata.setUrlArticleLsit(json.getString("urlArticleLsit"));
			urldata.setUrlArticleDetail(json.getString("urlArticleDetail"));
			urldata.setUrlArticleWrite(json.getString("urlArticleWrite"));
			urldata.setUrlArticleUpdate(json.getString("urlArticleUpdate"));
			

			urldata.setUrlFAQ(json.getString("urlFAQ"));
			urldata.setUrlNotice(json.getString("urlNotice"));
			
			urldata.setUrlChkId(json.getString("urlChkId"));
			urldata.setUrlChgPw(json.getString("urlChgPw"));
			
			urldata.setUrlBICInfo(json.getString("urlBICInfo"));
			urldata.setUrlSetPush(json.getString("urlSetPush"));
			
			urldata.setUrlPopup(json.getString("urlPopup"));
			urldata.setUrlPopupLimit(json.getString("urlPopupLimit"));
			
			urldata.setPreferences(context);

			
			
			JSONArray jsonArr = json.getJSONArray("beacon");

			ArrayList<String> uidArr = new ArrayList<String>();
			
			// Only the first beacon's store_id is stored and saved to preferences; the store_id of
			// later entries is only logged.
			if (jsonArr.length()>0) {
				String store_id = jsonArr.getJSONObject(0).getString("store_id");
				
				userdata.setStoreId(store_id);
				
				userdata.setPreferences(context);
				
			}
			for (int i=0; i<jsonArr.length(); i++) {
				uidArr.add(jsonArr.getJSONObject(i).getString("beacon_uid"));
				Log.e("storeID", "storeID :  "+jsonArr.getJSONObject(i).getString("store_id"));
			}
			
			
			
			
			Log.e("", "uidArr Beacon is number : "+uidArr.size());
			
			// beaconCheck records whether this reply listed any beacon; an empty beacon array sets
			// it to false.
			if(uidArr.size()>0){
				new AllSaveUtil(context).setBoolean("beaconCheck",true);
			}else{	
				new AllSaveUtil(context).setBoolean("beaconCheck",false);
			}
			
				// Once the beaconuid table holds any row, UIDs from later replies are not
				// inserted.
				helper = new DBHelper(context, Cons.DB_NAME, null, Cons.DB_VERSION);
				db = helper.getWritableDatabase();
				
				String sql ="select * From beaconuid;";
				
				Cursor cursor = db.rawQuery(sql, null);
				
			// 저장된 비콘 UID가 없을 때만 새로 넣는다
			if (cursor.getCount()<1) {
				helper.onInsert(db, uidArr);
			}
			cursor.close();
			helper.close();
			
			return urldata;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} // try - catch

		return null;
	} // parseUrl()
	
} // class IntroManager
