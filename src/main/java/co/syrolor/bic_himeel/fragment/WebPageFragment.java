package co.syrolor.bic_himeel.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.syrolor.bic_himeel.ObservableWebView;
import co.syrolor.bic_himeel.R;

/**
 * A menu page that is one web page (Store info, Coupons, Events, Notices, BIC service, News), like
 * FAQFragment and MyCartFragment: the page (fragment_news) opens its target_page and is the
 * WebView that MainActivity's Back consults; its top button shows once it is scrolled half a
 * screen down.
 */
public abstract class WebPageFragment extends ManagerFragment {
	private static final String ARG_POSITION = "position";

	/** The page this fragment opens, one of UrlData's page names. */
	protected abstract String targetPage();

	static <T extends WebPageFragment> T withPosition(T f, int position) {
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		final ObservableWebView webview = (ObservableWebView) view.findViewById(R.id.news_webview);
		setFragWebView(webview);

		final Button webviewTopBtn = (Button) view.findViewById(R.id.news_topbtn);
		webviewTopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.setScrollY(0);
				webviewTopBtn.setVisibility(View.GONE);
			}
		});
		webviewTopBtn.setVisibility(View.GONE);
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		webview.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
			@Override
			public void onScroll(int l, int t) {
				webviewTopBtn.setVisibility(t > metrics.heightPixels / 2 ? View.VISIBLE : View.GONE);
			}
		});

		new WebPage(this, webview).post(targetPage(), "");
		return view;
	}

	@Override
	public void viewRefresh(int position) {
	}

	@Override
	public void BTData(String data) {
	}

	@Override
	public void fieldClean() {
	}
}
