package co.syrolor.bic_himeel.util;

import android.os.Handler;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.network.Manager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reads the app's published version and its update day from the app store's details page for the
 * package. Posts what 0 with an ArrayList [version, update day], or what 1 when the page cannot be
 * read or lacks either value.
 */
public class GetMarketVersionUtil extends Manager {

	private static final String tag = "GetMarketVersionUtil";

	private static final String URL_DETAILS = "http://play.google.com/store/apps/details";

	private final String packageName;

	public GetMarketVersionUtil(Handler handler, String packageName) {
		super(handler);
		this.packageName = packageName;
	}

	@Override
	public void run() {
		try {
			String page = send();
			ArrayList<String> result = new ArrayList<String>();
			result.add(itemprop(page, "softwareVersion"));
			result.add(itemprop(page, "datePublished"));
			mHandler.sendMessage(mHandler.obtainMessage(0, result));
		} catch (Exception e) {
			ALog.e(tag, e.toString());
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected String send() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", packageName));
		return sendHttp(URL_DETAILS, Cons.HTTPGET, params);
	}

	/** The text of the page's div with this itemprop, trimmed. */
	private static String itemprop(String page, String name) throws Exception {
		Matcher m = Pattern.compile("<div itemprop=\"" + name + "\">(.*?)</div>", Pattern.DOTALL).matcher(page);
		if (!m.find()) {
			throw new Exception("no " + name + " on the page");
		}
		return m.group(1).trim();
	}
}
