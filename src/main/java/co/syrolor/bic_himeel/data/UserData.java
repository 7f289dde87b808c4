/*
 * Holds the signed-in user's account details, display colors and setting flags in one process-wide
 * instance, and moves them to and from storage. The getInstance methods create that instance
 * lazily and return it, and release drops it so the next call builds a new one. setPreferences
 * writes the fields to the private SharedPreferences file named by USERDATA. getPreferences fills
 * the instance back from that file, but takes the id, password and auto-login flag from the
 * DBHelper autoLogin row for Cons.StoreId when one exists. removePreferences blanks the account
 * keys, then calls clearAccount to blank the same fields in memory, leaving push, color and
 * auto-login values as they were.
 */
package co.syrolor.bic_himeel.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.db.DBHelper;
import co.syrolor.bic_himeel.util.ALog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserData {
	
	private static final String USERDATA = "userdata";
	/**
	 * The single shared instance: null until getInstance or getPreferences creates it, and null
	 * again after release.
	 */
	private static UserData userdata = null;
	
	private String id = null;
	private String pw = null;
	
	/**
	 * Set by setId only for ids longer than three characters, so it keeps the last such id even
	 * after setId("") blanks id.
	 */
	private String CopyId = null;
	
	private String name = null;
	private String birth = null;
	private String gen = null;
	private String tel = null; 
	private String storeId = null;
	
	private String resultCode = null;
	private JSONArray resultCategory = null;
	private String userGrade = null;
	private String userPoint = null;
	private String pushId = null;
	
	/**
	 * These defaults match the fallbacks getPreferences uses when a key is missing: push and the
	 * push up-bar on, SMS and cert off.
	 */
	private Boolean settingAutoLogin = false;
	private Boolean settingPush = true;
	private boolean settingPushUpBar = true;
	private Boolean settingSms = false;
	private Boolean settingCert = false;	
	
	private String categoryBgColor = null;
	private String categoryFontColor = null;
	private String menuColor = null;
	private String menuFontColor = null;
	
	private String autoLoginId = null;
	
	private String recommenderId = null;
	
	private String returnId = null;
	
	private UserData() {
	}
	
	/**
	 * Takes the store id from Cons.StoreId; the no-argument constructor leaves storeId null.
	 */
	private UserData(String id, String pw) {
		this.id = id;
		this.pw = pw;
		this.storeId = Cons.StoreId;
	}
	
	public static UserData getInstance() {
		if (userdata == null)
			userdata = new UserData();
		return userdata;
	}
	
	/**
	 * The credentials are used only when no instance exists yet; otherwise they are ignored and
	 * the existing instance comes back unchanged.
	 */
	public static UserData getInstance(String id, String pw) {
		if (userdata == null)
			userdata = new UserData(id, pw);
		return userdata;
	}
	
	/**
	 * Drops the reference only; nothing stored in preferences or the database is touched.
	 */
	public static void release() {
		if (userdata != null)
			userdata = null;
	}
	
	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
		
	public String getUserGrade() {
		return userGrade;
	}

	public void setUserGrade(String userGrade) {
		this.userGrade = userGrade;
	}

	public String getId() {
		return id;
	}

	/**
	 * The length check runs on the argument after id is assigned, so a null id throws at this
	 * point. With "abcd" (4 characters) CopyId is copied, but with "abc" it is not.
	 */
	public void setId(String id) {
		this.id = id;
		if(id.length() > 3)
			this.CopyId = id;
	}

	public String getPw() {
		return pw;
	}

	public void setPw(String pw) {
		this.pw = pw;
	}	

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}
	
	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	// Returns the categories sorted by categoryCode (case-insensitive)
	public JSONArray getResultCategory() {	
		
		// Entries that are not JSON objects throw in getJSONObject and are skipped, so they drop
		// out of the returned array.
		ArrayList<JSONObject> array = new ArrayList<JSONObject>();
		for(int i = 0; i < resultCategory.length(); i++) {
			try {
				array.add(resultCategory.getJSONObject(i));
			}catch (Exception e) {
				
			}
			
		}
		
		Collections.sort(array, new Comparator<JSONObject>() {

			@Override
			public int compare(JSONObject lhs, JSONObject rhs) {
				// When either object lacks a categoryCode string, the comparison reports equal (0)
				// rather than breaking the sort.
				int result = 0;
				try {
					// For codes "B" and "a", the lowercased "b" compares after "a", so the "a"
					// entry sorts first.
					result = lhs.getString("categoryCode").toLowerCase().compareTo(rhs.getString("categoryCode").toLowerCase());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		});
				
		// The field itself is replaced by the sorted array, and a later setPreferences saves it in
		// that order.
		resultCategory = new JSONArray();
		for(JSONObject s : array) {
			resultCategory.put(s);
		}
		return resultCategory;
	}

	public void setResultCategory(JSONArray jsonArray) {
		resultCategory = jsonArray;
	}

	public Boolean getSettingAutoLogin() {
		return settingAutoLogin;
	}

	public void setSettingAutoLogin(Boolean settingAutoLogin) {
		this.settingAutoLogin = settingAutoLogin;
	}
	
	public Boolean getSettingPush() {
		return settingPush;
	}

	public void setSettingPush(Boolean settingPush) {
		this.settingPush = settingPush;
	}
	
	public boolean getSettingPushUpBar() {
		return settingPushUpBar;
	}
	
	public void setSettingPushUpBar(boolean settingPushUpBar) {
		this.settingPushUpBar = settingPushUpBar;
	}

	public String getRecommenderId() {
		return recommenderId;
	}

	public void setRecommenderId(String recommenderId) {
		this.recommenderId = recommenderId;
	}
	
	public String getCategoryBgColor() {
		return categoryBgColor;
	}

	public void setCategoryBgColor(String categoryBgColor) {
		this.categoryBgColor = categoryBgColor;
	}

	public String getCategoryFontColor() {
		return categoryFontColor;
	}
	
	public void setCategoryFontColor(String categoryFontColor) {
		this.categoryFontColor = categoryFontColor;
	}
	
	public String getMenuColor() {
		return menuColor;
	}

	public void setMenuColor(String menuColor) {
		this.menuColor = menuColor;
	}

	public String getMenuFontColor() {
		return menuFontColor;
	}
	public void setMenuFontColor(String menuFontColor) {
		this.menuFontColor = menuFontColor;
	}	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getGen() {
		return gen;
	}

	public void setGen(String gen) {
		this.gen = gen;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public Boolean getSettingSms() {
		return settingSms;
	}

	public void setSettingSms(Boolean settingSms) {
		this.settingSms = settingSms;
	}

	public Boolean getSettingCert() {
		return settingCert;
	}

	public void setSettingCert(Boolean settingCert) {
		this.settingCert = settingCert;
	}

	public String getUserPoint() {
		return userPoint;
	}

	public void setUserPoint(String userPoint) {
		this.userPoint = userPoint;
	}	
	
	public String getReturnId() {
		return returnId;
	}

	public void setReturnId(String returnId) {
		this.returnId = returnId;
	}
	
	
	
	public String getCopyId() {
		return CopyId;
	}

	public void setCopyId(String CopyId) {
		this.CopyId = CopyId;
	}

	public String getAutoLoginId() {
		return autoLoginId;
	}

	public void setAutoLoginId(String autoLoginId) {
		this.autoLoginId = autoLoginId;
	}

	/**
	 * Reads through the shared instance rather than this, so it saves the singleton's values; when
	 * no instance exists it only logs.
	 */
	public void setPreferences(Context con){
		if(userdata != null){
			SharedPreferences prefs = con.getSharedPreferences(USERDATA, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("resultCode", userdata.getResultCode());
			editor.putString("userGrade", userdata.getUserGrade());	
			editor.putString("userid", userdata.getId());
			editor.putString("userpw", userdata.getPw());
			editor.putString("username", userdata.getName());
			editor.putString("usertel", userdata.getTel());
			editor.putString("userbirth", userdata.getBirth());
			editor.putString("usergen", userdata.getGen());
						
			editor.putString("storeId", userdata.getStoreId());
			editor.putString("pushId", userdata.getPushId());
			
			editor.putString("categoryBg", userdata.getCategoryBgColor());
			editor.putString("categoryFont", userdata.getCategoryFontColor());	
			editor.putString("menuBg", userdata.getMenuColor());
			editor.putString("menuFont", userdata.getMenuFontColor());	
						
			editor.putBoolean("settingautologin", userdata.getSettingAutoLogin());
			editor.putBoolean("settingpush", userdata.getSettingPush());
			// The key "settingPsuhU" has to match the one getPreferences reads.
			editor.putBoolean("settingPsuhU", userdata.getSettingPushUpBar());
			editor.putBoolean("settingSms", userdata.getSettingSms());	
			editor.putBoolean("settingCert", userdata.getSettingCert());	
			editor.putString("userPoint", userdata.getUserPoint());
			// Stored as JSON text for getPreferences to parse back, which needs resultCategory to
			// be non-null here.
			editor.putString("resultCategory", resultCategory.toString());
			// commit writes synchronously, so the values are on disk before this method returns.
			editor.commit();
		}else{
			ALog.e(USERDATA, "userdata : null");
		}
	}
	
	/**
	 * Creates the instance if needed and overwrites its fields with stored values, so in-memory
	 * changes not saved by setPreferences are lost. Missing string keys come back as empty
	 * strings. Opening the writable database runs DBHelper.onCreate on first use.
	 */
	public static UserData getPreferences(Context con){
		DBHelper helper = new DBHelper(con, Cons.DB_NAME, null, Cons.DB_VERSION);
		SQLiteDatabase db = helper.getWritableDatabase();
		ArrayList<String> autoLogin = new ArrayList<String>();
		
		if (userdata == null) {
			userdata = new UserData();
		}	
		// Yields either an empty list when no row matches Cons.StoreId, or four values in the
		// order storeId, id, pw, autologin.
		autoLogin = helper.onSelectAutoLogin(db, Cons.StoreId);
		SharedPreferences prefs = con.getSharedPreferences(USERDATA, Context.MODE_PRIVATE);		
		userdata.setResultCode(prefs.getString("resultCode", ""));
		try {
			// A missing or malformed value throws JSONException, leaving the previous category
			// array in place (null on a fresh instance).
			userdata.setResultCategory(new JSONArray(prefs.getString("resultCategory", "")));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		userdata.setUserGrade(prefs.getString("userGrade", ""));		
		// Without a saved auto-login row the lookups throw and the stored preferences are used instead
		try {
			ALog.d("autoLogin", autoLogin.get(0) + " / " + autoLogin.get(1) + " / " + autoLogin.get(3));
			// Only ids longer than two characters are taken. With "ab", the id, password and
			// auto-login flag keep their earlier values and there is no fallback to preferences.
			if(autoLogin.get(1).length() > 2){
				userdata.setId(autoLogin.get(1));
				userdata.setPw(autoLogin.get(2));
				
				// The column is read back as text, so only the exact string "1" turns auto-login
				// on.
				if(autoLogin.get(3).equals("1")){
					userdata.setSettingAutoLogin(true);
				}else{
					userdata.setSettingAutoLogin(false);
				}
			}
		} catch (Exception e) {
			// In this fallback, auto-login is forced off; the saved "settingautologin" key is
			// never read by this method.
			userdata.setId(prefs.getString("userid", ""));
			userdata.setPw(prefs.getString("userpw", ""));
			userdata.setSettingAutoLogin(false);
		}finally{
			// Both are closed whichever branch ran, before the remaining preference reads.
			helper.close();
			db.close();
		}
		userdata.setName(prefs.getString("username", ""));
		userdata.setTel(prefs.getString("usertel", ""));
		userdata.setBirth(prefs.getString("userbirth", ""));
		userdata.setGen(prefs.getString("usergen", ""));
		
		userdata.setPushId(prefs.getString("pushId", ""));	
		
		userdata.setCategoryBgColor(prefs.getString("categoryBg", ""));
		userdata.setCategoryFontColor(prefs.getString("categoryFont", ""));	
		userdata.setMenuColor(prefs.getString("menuBg", ""));
		userdata.setMenuFontColor(prefs.getString("menuFont", ""));	
		
		userdata.setSettingPush(prefs.getBoolean("settingpush", true));
		userdata.setSettingPushUpBar(prefs.getBoolean("settingPsuhU", true));
		userdata.setSettingSms(prefs.getBoolean("settingSms", false));
		userdata.setSettingCert(prefs.getBoolean("settingCert", false));
		
		userdata.setUserPoint(prefs.getString("userPoint", ""));
		
		return userdata;
	}
	
	/**
	 * Overwrites the account keys with empty strings instead of removing them, so getPreferences
	 * reads them back as empty. Push, color, store, pushId and category keys stay as stored.
	 */
	public static void removePreferences(Context con){
		SharedPreferences prefs = con.getSharedPreferences(USERDATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("resultCode", "");
		editor.putString("userGrade", "");	
		editor.putString("userid", "");
		editor.putString("userpw", "");
		editor.putString("username", "");
		editor.putString("usertel", "");
		editor.putString("userbirth", "");
		editor.putString("usergen", "");	
		
		editor.putBoolean("settingSms", false);	
		editor.putBoolean("settingCert", false);	
		
		editor.putString("userPoint", "");
		editor.commit();
		// Memory is cleared only after the commit; clearAccount works on the shared instance,
		// which must already exist.
		clearAccount();
	}
	
	public static void clearAccount(){
		userdata.setResultCode("");
		userdata.setUserGrade("");
		// The empty id fails setId's length check, so CopyId keeps its previous value.
		userdata.setId(""); 
		userdata.setPw("");
		userdata.setName("");
		userdata.setTel("");
		userdata.setBirth("");
		userdata.setGen("");
						
		userdata.setSettingSms(false);
		userdata.setSettingCert(false);
		
		userdata.setUserPoint("");
	}
}
