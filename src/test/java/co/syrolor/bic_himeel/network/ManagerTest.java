package co.syrolor.bic_himeel.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.ConnectivityManager;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.util.Util;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The layer every manager rests on: the HTTP calls and the network state. */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

	private HttpServer server;
	private String base;

	/** Echoes the method, the query and the body back, with non-ASCII text. */
	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			byte[] out = (ex.getRequestMethod() + "|" + ex.getRequestURI().getRawQuery() + "|" + body + "|커피").getBytes("UTF-8");
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static Manager manager() {
		return new Manager(null) {
			@Override
			protected String send() {
				return null;
			}
		};
	}

	private static List<NameValuePair> params() {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("store_id", "W01052"));
		p.add(new BasicNameValuePair("name", "홍 길&동"));
		return p;
	}

	@Test
	public void postSendsAUtf8FormAndGetSendsTheQuery() {
		String form = "store_id=W01052&name=%ED%99%8D+%EA%B8%B8%26%EB%8F%99";
		assertEquals("POST|null|" + form + "|커피", manager().sendHttp(base + "/echo", Cons.HTTPPOST, params()));
		assertEquals("GET|" + form + "||커피", manager().sendHttp(base + "/echo", Cons.HTTPGET, params()));
	}

	@Test
	public void aRefusedConnectionGivesNull() {
		String url = base + "/echo";
		server.stop(0);
		assertNull(manager().sendHttp(url, Cons.HTTPPOST, params()));
	}

	@Test
	public void noActiveNetworkIsType3() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(3, Util.getNetworkType(context));
	}
}
