package co.syrolor.bic_himeel.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import co.syrolor.bic_himeel.MainActivity;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;

import org.json.JSONArray;

/**
 * The menu by category: one page a category of the store (UserData.getResultCategory(), sorted by
 * categoryCode), each opening the goods list with its categoryCode. MainActivity.pageCount is the
 * number of categories and pagePosition the page shown, whose WebView is the one Back consults:
 * its tag is "detail" while it shows a goods detail page and "menu" otherwise, so that Back from
 * a detail page reopens the category.
 */
public class StuffFragment extends ScrollTabHolderFragment {
	private static final String ARG_POSITION = "position";
	private static final String ARG_PAGE = "page";

	private ViewPager pager = null;
	private WebView shown = null;

	/** Opens the first category. */
	public static StuffFragment newInstance(int position) {
		return newInstance(position, 0);
	}

	/** Opens the category at page. */
	public static StuffFragment newInstance(int position, int page) {
		StuffFragment f = new StuffFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putInt(ARG_PAGE, page);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final JSONArray categories = UserData.getInstance().getResultCategory();
		MainActivity.pageCount = categories.length();
		shown = null;

		pager = (ViewPager) inflater.inflate(R.layout.fragment_stuff, container, false);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return categories.length();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return categories.optJSONObject(position).optString("categoryName");
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				WebView wv = new WebView(getActivity());
				wv.setTag("menu");
				new WebPage(StuffFragment.this, wv) {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// A goods detail page takes the list's place: its history is cleared once
						// it has loaded, so Back finds the "detail" tag and reopens the category.
						boolean detail = url.contains(UrlData.getInstance().getUrlGoodsDetail());
						view.setTag(detail ? "detail" : "menu");
						clearHistory = detail;
						return super.shouldOverrideUrlLoading(view, url);
					}
				}.post(UrlData.getInstance().getUrlGoodsList(),
						"&categoryCode=" + categories.optJSONObject(position).optString("categoryCode"));
				container.addView(wv);
				return wv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				if (object != shown) {
					shown = (WebView) object;
					MainActivity.pagePosition = position;
					setFragWebView2(shown);
				}
			}
		});
		Bundle args = getArguments();
		pager.setCurrentItem(args == null ? 0 : args.getInt(ARG_PAGE));
		return pager;
	}

	/** Scrolls the page shown to scrollHeight. */
	@Override
	public void adjustScroll(int scrollHeight) {
		if (shown != null) shown.setScrollY(scrollHeight);
	}

	/** Shows the category at position. */
	@Override
	public void onTabSelect(int position) {
		pager.setCurrentItem(position);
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
