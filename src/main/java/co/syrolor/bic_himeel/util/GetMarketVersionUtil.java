package co.syrolor.bic_himeel.util;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the app's published version and its update day from the app store's details page for the
 * package. Posts what 0 with an ArrayList [version, update day], or what 1 when the page cannot be
 * read or lacks either value.
 */
public class GetMarketVersionUtil extends Thread {

	private static final String tag = "GetMarketVersionUtil";

	private static final String URL_DETAILS = "http://play.google.com/store/apps/details?id=";

	private static final int TIMEOUT = 15000;

	private final Handler handler;
	private final String packageName;

	public GetMarketVersionUtil(Handler handler, String packageName) {
		this.handler = handler;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		try {
			String page = read(URL_DETAILS + URLEncoder.encode(packageName, "UTF-8"));
			ArrayList<String> result = new ArrayList<String>();
			result.add(itemprop(page, "softwareVersion"));
			result.add(itemprop(page, "datePublished"));
			handler.sendMessage(handler.obtainMessage(0, result));
		} catch (Exception e) {
			ALog.e(tag, e.toString());
			handler.sendEmptyMessage(1);
		}
	}

	/** The text of the page's div with this itemprop, trimmed. */
	private static String itemprop(String page, String name) throws Exception {
		Matcher m = Pattern.compile("<div itemprop=\"" + name + "\">(.*?)</div>", Pattern.DOTALL).matcher(page);
		if (!m.find()) {
			throw new Exception("no " + name + " on the page");
		}
		return m.group(1).trim();
	}

	private static String read(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
