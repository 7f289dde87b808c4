/*
 * Checks that removePreferences removes the saved main URL, so reading the preferences back gives
 * an empty string.
 */
package co.syrolor.bic_himeel.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlDataTest {

	@Test
	public void removePreferencesClearsTheSavedUrls() {
		Context app = RuntimeEnvironment.getApplication();
		UrlData.getInstance().setUrlMain("http://shop.franchise.example");
		UrlData.getInstance().setPreferences(app);
		UrlData.removePreferences(app);
		assertEquals("", UrlData.getPreferences(app).getUrlMain());
		// Release clears the singleton, so the main URL set here does not carry into other tests.
		UrlData.release();
	}
}
