package co.syrolor.bic_himeel;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView shadow records loadUrl but not postUrl: this one records every post too,
 * from attached and unattached WebViews alike, as { url, body }.
 */
@Implements(WebView.class)
public class ShadowPostWebView extends ShadowWebView {

	public static final List<String[]> posts = new ArrayList<String[]>();

	private String[] lastPost;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		lastPost = new String[] { url, new String(postData) };
		posts.add(lastPost);
	}

	/** This WebView's last post, or null. */
	public String[] getLastPost() {
		return lastPost;
	}

	/** The last post of any WebView, or null. */
	public static String[] lastPost() {
		return posts.isEmpty() ? null : posts.get(posts.size() - 1);
	}
}
