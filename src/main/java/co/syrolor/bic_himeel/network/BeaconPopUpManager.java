/*
 * Asks the server whether a beacon event has a page to show, and passes that page's URL to the
 * Handler. run posts the store id and the event code through sendHttpPost. parse writes resultCode
 * into the shared UserData and keeps resultUrl in a field. Only a reply with the code "complete"
 * and a non-empty URL produces a message (what 1, with resultUrl in the Bundle); in every other
 * case no message is sent.
 */
package co.syrolor.bic_himeel.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconPopUpManager extends Manager {
	private final String tag = "BeaconPopUpManager";
	
	private String storeId = null;
	private String checkEvent = null;
	
	private String resultUrl = null;
	
	UserData uData = null;

	public BeaconPopUpManager(String chkEvent, Handler handler) {
		super(handler);
		
		// The store id is read once here, so a later change in UserData does not reach this
		// request.
		uData = UserData.getInstance();
		storeId = uData.getStoreId();
		checkEvent = chkEvent;
		
		resultUrl = "";
	}	

	@Override
	public void run() {
		String response = send();
		Log.e(tag, "respone : " + response);
		// parse stores this reply's code in UserData and gives "" when the reply has no code or URL,
		// so the check reads this reply's code.
		if ( response != null && !response.equals("") && !parse( response ).equals("") && uData.getResultCode().equals("complete") ) {
			Log.e(tag, "Beacon Url : " + resultUrl);
			
			Message msg = new Message();

			Bundle b = new Bundle();
			b.putString("resultUrl", resultUrl);
			msg.setData(b);
			
			msg.what = 1;
			mHandler.sendMessage( msg );
		}
	}

	@Override
	protected String send() {
		UrlData urlData = UrlData.getInstance();
		String urlStr = urlData.getUrlMain() + "/" + "proc/" + "getBeaconDisp.php";
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("store_id", storeId));
		nameValuePairs.add(new BasicNameValuePair("chkEvent", checkEvent));
		
		String response = null;
		try {
			// Any failure leaves response null, and run then sends no message.
			response = sendHttpPost(urlStr, nameValuePairs);
		} catch (Exception e) {}
		
		return response;
	}
	
	private String parse( String src ) {
		String retVal = "";
		
		try {
			JSONObject json = new JSONObject( src );			
			// resultCode is stored before resultUrl is read. A reply that lacks resultUrl
			// therefore still updates UserData, while parse returns "".
			uData.setResultCode( json.getString( "resultCode" ) );
			resultUrl = json.getString("resultUrl");
			retVal = resultUrl;
		} catch ( JSONException e ) {
			retVal = "";
			e.printStackTrace();
		} catch( Exception e ) {
			retVal = "";
			e.printStackTrace();
		}
			
		return retVal;
	}
	
}
