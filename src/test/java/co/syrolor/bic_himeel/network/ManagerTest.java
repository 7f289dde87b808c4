/*
 * Tests the layer the managers share against a local HttpServer on a free port: sendHttp's POST
 * and GET encoding, a refused connection, and the network type with no active network. The manager
 * cases override send to give a fixed reply, or point UrlData's main URL at /echo, and call run on
 * the test thread. keep captures the messages a manager sends to its handler. stopServer stops the
 * server and clears UrlData and UserData after each test.
 */
package co.syrolor.bic_himeel.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.data.ItemData;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;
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
	/**
	 * volatile because the server's handler thread writes it and the test thread reads it.
	 */
	private volatile String lastBody;

	/** Echoes the method, the query and the body back, with non-ASCII text. */
	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port; base is built from it.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			lastBody = body;
			// The reply is method, raw query, body and a non-ASCII word joined by |, so the test
			// can check the method, the encoding and how the reply is decoded.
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
		UrlData.release();
		UserData.release();
	}

	private static Manager manager() {
		// send returns null because only sendHttp is exercised on this manager.
		return new Manager(null) {
			@Override
			protected String send() {
				return null;
			}
		};
	}

	/** Keeps each message sent to it. */
	private static Handler keep(final List<Message> got) {
		// Overriding sendMessageAtTime catches the usual send calls, which all go through it, so
		// messages are kept without running the looper.
		return new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				got.add(msg);
				return true;
			}
		};
	}

	private static ItemData item() {
		ItemData item = new ItemData();
		item.setBarcode("880");
		item.setSalemoney0("1000");
		item.setMoney1comp("1200");
		item.setMargin("10");
		return item;
	}

	private static List<NameValuePair> params() {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("store_id", "W01052"));
		// The space, the & and the non-ASCII text all need encoding in the form.
		p.add(new BasicNameValuePair("name", "홍 길&동"));
		return p;
	}

	@Test
	public void postSendsAUtf8FormAndGetSendsTheQuery() {
		// The expected form is UTF-8 percent-encoded, with the space as + and the & as %26.
		String form = "store_id=W01052&name=%ED%99%8D+%EA%B8%B8%26%EB%8F%99";
		// A POST carries the form in the body, so the raw query is null.
		assertEquals("POST|null|" + form + "|커피", manager().sendHttp(base + "/echo", Cons.HTTPPOST, params()));
		// A GET carries the same form as the query and sends an empty body.
		assertEquals("GET|" + form + "||커피", manager().sendHttp(base + "/echo", Cons.HTTPGET, params()));
	}

	@Test
	public void aRefusedConnectionGivesNull() {
		String url = base + "/echo";
		// Stopping the server first makes the connection be refused, and sendHttp must return
		// null.
		server.stop(0);
		assertNull(manager().sendHttp(url, Cons.HTTPPOST, params()));
	}

	@Test
	public void noActiveNetworkIsType3() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		// Util.getNetworkType returns 3 when there is no active network.
		assertEquals(3, Util.getNetworkType(context));
	}

	@Test
	public void aSiteUrlWithoutAQueryIsSavedWhole() {
		// run is called directly, so the URL is saved before the assertion.
		new ChangeSiteManager(null) {
			@Override
			protected String send() {
				return "{\"chkFranchise\":\"http://shop.franchise.example/list.php\"}";
			}
		}.run();
		assertEquals("http://shop.franchise.example/list.php", UrlData.getInstance().getUrlChangeSite());
	}

	@Test
	public void theBeaconPopupGoesByThisReplysCode() {
		List<Message> got = new ArrayList<Message>();
		new BeaconPopUpManager("1", keep(got)) {
			@Override
			protected String send() {
				return "{\"resultCode\":\"complete\",\"resultUrl\":\"http://shop.franchise.example/\"}";
			}
		}.run();
		// The message carries the reply's resultUrl in its data.
		assertEquals("http://shop.franchise.example/", got.get(0).getData().getString("resultUrl"));
	}

	@Test
	public void aJoinReplyThatIsNotJsonIsAnswered() {
		List<Message> got = new ArrayList<Message>();
		// A reply that is not JSON still gives exactly one message, with what 999.
		new JoinManager(1, "kim01", null, null, keep(got)) {
			@Override
			protected String send() {
				return "<html>";
			}
		}.run();
		assertEquals(1, got.size());
		assertEquals(999, got.get(0).what);
	}

	@Test
	public void anEventDeleteIsSent() {
		// The main URL points at /echo, so the manager's post reaches the local server.
		UrlData.getInstance().setUrlMain(base + "/echo");
		List<Message> got = new ArrayList<Message>();
		new EventManager("E1", keep(got)).run();
		assertEquals(0, got.get(0).what);
		// The body must carry the event number E1 under junno.
		assertTrue(lastBody.contains("\"junno\":\"E1\""));
	}

	@Test
	public void aTimeSalePostsItsItem() {
		UrlData.getInstance().setUrlMain(base + "/echo");
		new EventManager("09:00", "18:00", item(), keep(new ArrayList<Message>())).run();
		assertTrue(lastBody, lastBody.contains("\"barcode\":\"880\""));
	}

	@Test
	public void aSaleWithAnEmptyMarginIsNotPosted() {
		UrlData.getInstance().setUrlMain(base + "/echo");
		ArrayList<ItemData> list = new ArrayList<ItemData>();
		list.add(item());
		list.get(0).setMargin("");
		List<Message> got = new ArrayList<Message>();
		new EventManager(true, "E1", "Sale", "2026-01-01", "2026-12-31", list, keep(got)).run();
		// lastBody is still null, so no request was sent; the handler got what 999 instead.
		assertNull(lastBody);
		assertEquals(999, got.get(0).what);
	}
}
