package co.syrolor.bic_himeel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.FranchiseServer;

/**
 * The start command: starts the app as Android does on a tap of its icon, and prints the screen.
 *   mvn -B -o test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstore=W01052]
 * It starts the stand-in server, resolves the manifest's launcher activity and starts it, then does
 * the host's part: it runs the main looper (its clock keeping pace with real time) while the
 * managers' threads answer, creates each activity the app starts from the intent it started it
 * with, and stops when the screen settles. With -Dstore it then taps that store on the store list
 * page, as the page's link does (the bridge android.getStore), and prints the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostWebView.class)
public class AppStart {

	/** Every activity the app started, in order: the last one not finishing is on top. */
	final List<Activity> started = new ArrayList<Activity>();
	/** Started intents no activity of the app answers (another app's part, e.g. market or dial). */
	final List<Intent> handedOn = new ArrayList<Intent>();

	@Test
	public void start() throws Exception {
		launch();
		print("Launched");
		String store = System.getProperty("store", "");
		if (!store.isEmpty()) {
			bridge(top(), "getStore", store);
			settle();
			print("Chose store " + store);
		}
	}

	/** Starts the manifest's launcher activity as the home screen does, and waits until the screen settles. */
	void launch() {
		FranchiseServer.ensureStarted();
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ActivityInfo launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo;
		main.setClassName(launcher.packageName, launcher.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(main);
		settle();
	}

	/** Runs the main looper and opens what the app starts, until nothing has moved for half a second. */
	void settle() {
		long quiet = System.currentTimeMillis(), end = quiet + 60000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// the shadow hands out the most recent start first: opened here in the order they were made
			List<Intent> next = new ArrayList<Intent>();
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				next.add(0, i);
			}
			long now = System.currentTimeMillis();
			if (!next.isEmpty()) {
				for (Intent i : next) {
					open(i);
				}
				quiet = now;
			} else if (busy()) {
				quiet = now;
			} else if (now - quiet > 500) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** An app thread (a manager, the market check) still running, or main-looper work due within 2 s. */
	private static boolean busy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getClass().getName().startsWith("co.syrolor.bic_himeel.")) {
				return true;
			}
		}
		long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
		return next != 0 && next - SystemClock.uptimeMillis() < 2000;
	}

	/** Creates the started activity from its intent, as Android does; other apps' intents are noted. */
	private void open(Intent intent) {
		ComponentName c = intent.getComponent();
		if (c == null || !c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			handedOn.add(intent);
			return;
		}
		try {
			Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
			started.add(Robolectric.buildActivity(cls, intent).setup().get());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The open activities, top first. */
	List<Activity> screens() {
		List<Activity> open = new ArrayList<Activity>();
		for (Activity a : started) {
			if (!a.isFinishing()) {
				open.add(0, a);
			}
		}
		return open;
	}

	Activity top() {
		return screens().get(0);
	}

	/** Calls a method of the page bridge "android" of the activity's first WebView, as its page's script does. */
	static void bridge(Activity a, String method, String arg) throws Exception {
		Object bridge = shadowOf(webViews(a.getWindow().getDecorView()).get(0)).getJavascriptInterface("android");
		Method m = bridge.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		m.invoke(bridge, arg);
	}

	static List<WebView> webViews(View v) {
		List<WebView> list = new ArrayList<WebView>();
		if (v instanceof WebView) {
			list.add((WebView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				list.addAll(webViews(((ViewGroup) v).getChildAt(i)));
			}
		}
		return list;
	}

	/** The text of the title bar (funcTitle) where the screen has one, else the window title. */
	static CharSequence title(Activity a) {
		int id = a.getResources().getIdentifier("funcTitle", "id", a.getPackageName());
		View t = id == 0 ? null : a.findViewById(id);
		return t instanceof TextView ? ((TextView) t).getText() : a.getTitle();
	}

	/** Prints the open activities, top first, with their titles and what their WebViews were given. */
	void print(String heading) {
		System.out.println("== " + heading);
		List<Activity> open = screens();
		if (open.isEmpty()) {
			System.out.println("No screen open: the app has closed.");
		}
		for (Activity a : open) {
			System.out.println((a == open.get(0) ? "On top: " : "Below:  ") + a.getClass().getName() + "  title \"" + title(a) + "\"");
			for (WebView w : webViews(a.getWindow().getDecorView())) {
				String url = shadowOf(w).getLastLoadedUrl();
				String[] post = ((ShadowPostWebView) Shadow.extract(w)).getLastPost();
				if (url != null) {
					System.out.println("        WebView loads " + url);
				}
				if (post != null) {
					System.out.println("        WebView posts " + post[0] + "  data: " + post[1]);
				}
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getMessage());
		}
		for (Intent i : handedOn) {
			System.out.println("Handed to another app: " + i.getAction() + " " + i.getData());
		}
	}
}
