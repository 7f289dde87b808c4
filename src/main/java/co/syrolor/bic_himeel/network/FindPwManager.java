/*
 * Sends a member ID, new password and mobile number to the server's password-change endpoint and
 * stores the returned resultCode in the shared UserData instance. run calls send, then calls parse
 * on any non-empty reply, and posts message 1 to the handler, or 0 when the reply is null or
 * empty.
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

/**
 * 비밀번호 변경을 위한 매니져 
 * 
 */
public class FindPwManager extends Manager {
	
	private static final String tag = "FindPwManager";

	private String id = null;
	private String pw = null;
	private String tel = null;

	private UserData userdata = null;


	public FindPwManager(String id, String pw, String tel, Handler handler) {
		super(handler);

		this.id = id;
		this.pw = pw;
		this.tel = tel;
	} // FindPwManager()




	@Override
	public void run() {
		// send must run first, because it assigns userdata, which parse writes into.
		String response = send();
		if (response != null && !response.equals("")) {
			parse(response);

			// Message 1 only means a reply arrived; if it was not valid JSON, parse swallows the
			// exception and resultCode is not updated, so the handler has to read the code from
			// UserData.
			mHandler.sendEmptyMessage(1);
		} else {
			mHandler.sendEmptyMessage(0);
		} // if
	} // run()




	@Override
	protected String send() {
		userdata = UserData.getInstance();
		UrlData urlData = UrlData.getInstance();

		// The endpoint is urlMain + "/proc/" + urlChgPw, values that IntroManager.parseUrl stores
		// in UrlData.
		String urlStr = urlData.getUrlMain()+"/proc/"+urlData.getUrlChgPw();

		/** 파라미터 설정한다. */
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("storeId", Cons.StoreId));
		nameValuePairs.add(new BasicNameValuePair("memberId", id));
		nameValuePairs.add(new BasicNameValuePair("memberPw", pw));
		nameValuePairs.add(new BasicNameValuePair("memberCell", tel));

		return sendHttp(urlStr, Cons.HTTPPOST, nameValuePairs);
	} // send()




	private UserData parse(String response) {
		UserData data = null;
		ALog.e("response", "response : "+response);

		try {
			JSONObject json = new JSONObject(response);

			userdata.setResultCode(json.getString("resultCode"));
			data = userdata;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} // try - catch

		return data;
	} // parse()

	
} // class FindPwManager
