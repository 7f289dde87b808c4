package co.syrolor.bic_himeel.network;

import android.os.Handler;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.util.ALog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * The base of the managers: a thread that sends one request to the server and reports the
 * result to its handler. A failed request gives null.
 */
public abstract class Manager extends Thread {

	private static final String tag = "Manager";

	private static final int TIMEOUT = 15000;

	protected Handler mHandler;

	protected int requestType;

	public Manager(Handler handler) {
		mHandler = handler;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	/** Sends the manager's request and gives back the server's reply. */
	protected abstract String send();

	/** Cons.HTTPPOST (901) sends the params as a UTF-8 form, Cons.HTTPGET (902) as the query. */
	protected String sendHttp(String url, int method, List<NameValuePair> params) {
		String query = encode(params);
		if (method == Cons.HTTPGET) {
			if (query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			return request(url, null, null);
		}
		return request(url, "application/x-www-form-urlencoded; charset=UTF-8", query);
	}

	protected String sendHttpPost(String url, JSONObject param) {
		return request(url, "application/json; charset=UTF-8", param.toString());
	}

	protected String sendHttpPost(String url, ArrayList<NameValuePair> params) {
		return sendHttp(url, Cons.HTTPPOST, params);
	}

	private String encode(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (NameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		} catch (Exception e) {
			ALog.e(tag, e.toString());
		}
		return sb.toString();
	}

	/** A GET when body is null, else a POST of body. */
	private String request(String url, String contentType, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			ALog.e(tag, url + " : " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
