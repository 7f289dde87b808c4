package co.syrolor.bic_himeel;

import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.network.IntroManager;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import stub.FranchiseServer;

/**
 * What the tests share: the stand-in server, a store loaded as the intro loads it, and waiting
 * while the managers' threads answer.
 */
public final class TestApp {

	private TestApp() {
	}

	/** Starts the stand-in server and loads storeId's settings from getVar.php, as the intro does. */
	public static void loadStore(Context context, String storeId) throws InterruptedException {
		FranchiseServer.ensureStarted();
		Cons.StoreId = storeId;
		IntroManager im = new IntroManager(new Handler(Looper.getMainLooper()), context);
		im.start();
		im.join();
		UserData.getInstance().setPreferences(context);
		UserData.getPreferences(context);
	}

	/** Runs the main looper until cond holds; fails after 15 seconds. */
	public static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
