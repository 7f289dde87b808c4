/*
 * Looks up a member's id by name and mobile number. run calls send, which posts them with
 * Cons.StoreId to the path from UrlData.getUrlChkId under proc/. parse then writes resultCode and
 * rtnId into the shared UserData. The Handler gets what 0 for a null or empty reply and what 1
 * otherwise, even when parsing failed.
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

public class FindIdManager extends Manager {
	private UserData userdata;	
	private final static String tag = "FindIdManager";
	
	private String name = null;
	private String tel = null;
	
	public FindIdManager(String name, String tel, Handler handler) {
		super(handler);
		userdata = null;
		this.name = name;
		this.tel = tel;
	}	

	@Override
	public void run() {
		String response = send();
		Log.e("FindIdManager", "Login response : " + response);
		
		if ( response == null || response.equals("") ) {
			mHandler.sendEmptyMessage(0);
		} else {
			parse( response );
			mHandler.sendEmptyMessage(1);
		}

	}

	@Override
	protected String send() {
		// parse uses the userdata set here, so it must run after send.
		userdata = UserData.getInstance();
		
		UrlData urlData = UrlData.getInstance();
		String urlStr = urlData.getUrlMain() + "/" + "proc/" + urlData.getUrlChkId();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("storeId", Cons.StoreId));
		nameValuePairs.add(new BasicNameValuePair("memberName", name));
		nameValuePairs.add(new BasicNameValuePair("memberCell", tel));
		
		return sendHttp( urlStr, Cons.HTTPPOST, nameValuePairs );
	}

	private UserData parse(String response)
	{
		UserData data = null;
		
		ALog.e("response", "response : "  + response);
		
		try {
			JSONObject json = new JSONObject(response);
			// resultCode is stored before rtnId is read. A reply without rtnId therefore updates
			// the code but leaves the return id as it was.
			userdata.setResultCode(json.getString("resultCode"));
			userdata.setReturnId(json.getString("rtnId"));
			data = userdata;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch( Exception e ) {
			e.printStackTrace();
		}
		
		return data;
	}
}
