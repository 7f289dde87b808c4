/*
 * Requests a temporary login for a member found by id and mobile number. The constructor writes
 * both values into static fields that every instance shares, so a second construction changes what
 * an earlier instance sends if it has not run yet. send posts them with Cons.StoreId to
 * proc/loginTmp.php. parse stores resultCode in UserData and loginTmpId in a static field. The
 * Handler gets what 0 for an empty or null reply and what 1 otherwise.
 */
package co.syrolor.bic_himeel.network;

import android.os.Handler;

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

public class FindGuestPwManager extends Manager {
	private static final String tag = "FindGuestPwManager";
	
	public static String id = null;
	public static String tel = null;
	public static String loginTmpId = null;
	private UserData userdata = null;
	
	public FindGuestPwManager(String name, String tel, Handler handler) {
		super(handler);
		id = name;
		FindGuestPwManager.tel = tel;
	}	

	@Override
	public void run() {
		String response = send();
		if ( response == null || response.equals("") ) {
			mHandler.sendEmptyMessage(0);
		} else {
			parse( response );
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected String send() {
		// parse relies on the userdata set here, so parse must follow send, as it does in run.
		userdata = UserData.getInstance();
		UrlData urlData = UrlData.getInstance();
		String urlStr = urlData.getUrlMain() + "/" + "proc/" + "loginTmp.php";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("store_id", Cons.StoreId));
		nameValuePairs.add(new BasicNameValuePair("chkMember", id));
		nameValuePairs.add(new BasicNameValuePair("chkMobile", tel));
		
		return sendHttp( urlStr, Cons.HTTPPOST, nameValuePairs );
	}

	private UserData parse(String response)
	{
		UserData data = null;
		
		ALog.e("response", "response : "  + response);
		
		try {
			JSONObject json = new JSONObject(response);
			userdata.setResultCode(json.getString("resultCode"));
			// A missing loginTmpId throws after resultCode was stored, and the static field keeps
			// the value from an earlier request.
			loginTmpId = json.getString("loginTmpId");
			data = userdata;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch( Exception e ) {
			e.printStackTrace();
		}
		
		return data;
	}
}
