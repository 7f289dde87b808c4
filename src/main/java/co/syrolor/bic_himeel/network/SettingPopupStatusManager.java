/*
 * Saves a member's push setting for a store on the server, on its own thread, and tells the
 * handler whether a reply came. run calls send, which posts the three constructor values as a
 * UTF-8 form through Manager.sendHttp. A non-empty reply is parsed, its resultCode is stored on
 * the shared UserData instance, and then message 1 is posted. A null or empty reply posts message
 * 0.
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
 * 푸시 수신 설정(on/off)을 서버에 저장하는 매니져
 * onOff : "1" 수신, "0" 거부
 */
public class SettingPopupStatusManager extends Manager {

	private static final String tag = "SettingPopupStatusManager";

	private String storeId = null;
	private String id = null;
	private String onOff = null;

	private UserData userdata = null;


	public SettingPopupStatusManager(String storeId, String id, String onOff, Handler handler) {
		super(handler);

		this.storeId = storeId;
		this.id = id;
		this.onOff = onOff;
	} // SettingPopupStatusManager()




	@Override
	public void run() {
		String response = send();
		// sendHttp returns null when the request fails, so a failed request and an empty body both
		// take the message-0 path.
		if (response != null && !response.equals("")) {
			parse(response);

			mHandler.sendEmptyMessage(1);
		} else {
			mHandler.sendEmptyMessage(0);
		} // if
	} // run()




	@Override
	protected String send() {
		// parse writes into this field, so send must run before parse; run keeps that order.
		userdata = UserData.getInstance();
		UrlData urlData = UrlData.getInstance();

		String urlStr = urlData.getUrlMain()+"/proc/"+urlData.getUrlSetPush();

		/** 파라미터 설정한다. */
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("storeId", storeId));
		nameValuePairs.add(new BasicNameValuePair("memberId", id));
		nameValuePairs.add(new BasicNameValuePair("pushYn", onOff));

		return sendHttp(urlStr, Cons.HTTPPOST, nameValuePairs);
	} // send()




	private UserData parse(String response) {
		UserData data = null;
		ALog.e("response", "response : "+response);

		try {
			JSONObject json = new JSONObject(response);

			// getString throws when resultCode is absent; the catches then leave UserData
			// unchanged and parse returns null, a value run does not read.
			userdata.setResultCode(json.getString("resultCode"));
			data = userdata;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} // try - catch

		return data;
	} // parse()


} // class SettingPopupStatusManager
