/*
 * Logs a member in. send binds the ID and password into the UserData singleton and posts them,
 * with the store ID and push ID, to urlMain + "/proc/login.php". parse copies resultCode, the
 * category array and the menu colors from the reply into that same instance. run posts message 1
 * to the handler after any non-empty reply, or 0 when there is none, so callers read the outcome
 * from UserData.
 */
package co.syrolor.bic_himeel.network;

import android.os.Handler;
import android.util.Log;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.util.ALog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그인을 위한 매니져 
 * 
 */
public class LoginManager extends Manager {
	
	private static final String tag = "LoginManager";

	private String id = null;
	private String pw = null;
	private String pushId = null;

	private UserData userdata = null;
	
	public LoginManager(String id, String pw, String pushId, Handler handler) {
		super(handler);

		this.id = id;
		this.pw = pw;
		this.pushId = pushId;
	} // LoginManager()
	
	@Override
	public void run() {
		String response = send();
		
		Log.e(tag, "Login response : " + response);
		if (response != null && !response.equals("")) {
			parse(response);
			
			mHandler.sendEmptyMessage(1);
		} else {
			mHandler.sendEmptyMessage(0);
		} // if
	} // run()
	
	@Override
	protected String send() {
		// Must run before parse, which writes into this userdata.
		userdata = UserData.getInstance(id, pw);
		UrlData urlData = UrlData.getInstance();
		
		String urlStr = urlData.getUrlMain()+"/proc/"+"login.php"; 
		
		/** 파라미터 설정한다. */
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2); 

			nameValuePairs.add(new BasicNameValuePair("store_id", Cons.StoreId));
			nameValuePairs.add(new BasicNameValuePair("loginId", id));
			nameValuePairs.add(new BasicNameValuePair("loginPw", pw));
			nameValuePairs.add(new BasicNameValuePair("pushId", pushId));
			ALog.e("pushId", "pushId : "+pushId);
		
		return sendHttp(urlStr, Cons.HTTPPOST, nameValuePairs);
	} // send()
	
	private UserData parse(String response) {
		UserData data = null;
		ALog.e("response", "response : "+response);
		try {
			ALog.e("resultCode", "2");
			JSONObject json = new JSONObject(response);
			ALog.e("resultCode", "3");
			// resultCode is stored first, so a reply missing categoryObj or a color still records
			// its code; the first missing key skips every later setter.
			userdata.setResultCode(json.getString("resultCode"));
			ALog.e("resultCode", "4");
			
			ALog.e("resultCode", json.getString("resultCode"));
			// Here categoryObj must already be a JSON array, unlike the keyed object that
			// IntroManager.parse rebuilds into one.
			userdata.setResultCategory(json.getJSONArray("categoryObj"));
			ALog.e("resultCode", json.getString("categoryObj"));
			
			userdata.setCategoryBgColor(json.getString("categoryBg"));
			ALog.e("resultCode", json.getString("categoryBg"));
			
			userdata.setCategoryFontColor(json.getString("categoryFont"));
			ALog.e("resultCode", json.getString("categoryFont"));
			
			userdata.setMenuColor(json.getString("menuBg"));
			ALog.e("resultCode", json.getString("menuBg"));
			
			userdata.setMenuFontColor(json.getString("menuFont"));
			ALog.e("resultCode", json.getString("menuFont"));
			
			data = userdata;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} // try - catch
		
		return data;
	} // parse()
	
} // class LoginManager
