package co.syrolor.bic_himeel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import co.syrolor.bic_himeel.data.UrlData;

/**
 * Shows the image a page asked for through its callAndroid bridge (FAQFragment, MyCartFragment):
 * the extra "imagename" is the image's address, or its path on the store's site (urlmain). The
 * close button ends it.
 */
public class ShowMsg extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showmsg);

		String image = getIntent().getStringExtra("imagename");
		if (!image.startsWith("http://") && !image.startsWith("https://"))
			image = UrlData.getInstance().getUrlMain() + (image.startsWith("/") ? "" : "/") + image;

		WebView webview = (WebView) findViewById(R.id.showmsg_webview);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.loadUrl(image);

		findViewById(R.id.showmsg_closebtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
