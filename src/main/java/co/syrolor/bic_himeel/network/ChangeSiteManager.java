/*
 * run posts the store id to a fixed franchise host after calling UserData.release; the address
 * does not come from UrlData's main URL. The same reply is parsed up to three times, and each call
 * builds a new JSONObject. No Handler message is sent, so callers see the outcome only through
 * UrlData.
 */
package co.syrolor.bic_himeel.network;

import android.content.Context;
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
 * Checks the store's franchise and saves the returned site URL, cut before its query string if it
 * has one, in UrlData.
 */
public class ChangeSiteManager extends Manager {
	private static final String tag = "ChangeSiteManager";
	
	Context context;
	
	public ChangeSiteManager(Handler handler) {
		super(handler);

	}	

	public ChangeSiteManager(Handler handler, Context context) {
		super(handler);
		
		this.context = context;
	}

	@Override
	public void run() {
		String response = send();
		ALog.e("response", "response : " + response);
		
		// parse gives null for a null reply or for one without chkFranchise. In that case equals
		// throws below, and the empty catch leaves UrlData unchanged.
		Log.d(tag, "parse : " + parse(response));
		
		try {
			if(parse(response).equals("")) {
				Log.d(tag , "null");
			} else {
				String res = parse(response);
				// Keeps only the text before the first "?", e.g. "a/b.php?x=1" becomes "a/b.php".
				// A value with no "?" is kept whole.
				res = res.subSequence(0, res.contains("?") ? res.indexOf("?") : res.length()).toString();
				Log.d(tag, res);
				UrlData.getInstance().setUrlChangeSite(res);
			}
		}catch (Exception e) {

		}
	}

	@Override
	protected String send() {
		UserData.release();
		UrlData.getInstance();
		
		String urlStr = "http://franchise.example" + "/proc/chkFranchise.php";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("store_id", Cons.StoreId));
		
		return sendHttp( urlStr, Cons.HTTPPOST, nameValuePairs );
	}

	private String parse(String response)
	{
		String res = null;
		
		ALog.e("resultCode", "response : "  + response);
		
		try {
			JSONObject json = new JSONObject(response);
			// A missing chkFranchise throws here, so res stays null.
			json.getString("chkFranchise");
			res = json.getString("chkFranchise");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch( Exception e ) {
			e.printStackTrace();
		}
		
		return res;
	}
}
