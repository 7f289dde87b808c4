/*
 * Shows a web page popup with a checkbox that hides it for a number of days. InputUtil supplies
 * the saved list of URL and hide-until entries. onCreate drops expired entries and finds or
 * creates the entry for UrlData's current popup URL. It finishes at once if that entry is still
 * hidden or has no day count. Pressing OK with the box checked sets the entry's hide-until date to
 * today plus its day count and writes the list back through InputUtil; the popup also closes
 * whenever it is paused.
 */
package co.syrolor.bic_himeel.popupview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.syrolor.bic_himeel.IntroActivity;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.urlLimitData;
import co.syrolor.bic_himeel.util.InputUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("NewApi")
public class FirstPopupView extends Activity {

	private static final String tag = "FirstPopupView";

	/**
	 * Static reference to the most recently created instance, set in onCreate and not cleared in
	 * this class.
	 */
	public static FirstPopupView fpv = null;

	private TextView firstpop_limit = null;
	private Button firstpop_obtn;
	private ImageView firstpop_check;
	private WebView webview = null;

	private urlLimitData urlL = null;
	/**
	 * Checkbox state toggled by firstpop_check and read only when OK is pressed.
	 */
	private boolean check = false;
	private InputUtil input = null;
	private ArrayList<urlLimitData> ldata = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fpv = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.firstpopup);

		input = new InputUtil(FirstPopupView.this);
		input.getTxt();
		input.getUrlL();
		// ldata is the same list object as input.data, so later removals and additions change
		// InputUtil's list directly.
		ldata = input.data;

		UrlData urldata = UrlData.getInstance();

		// Removes entries whose yyyyMMdd limit is earlier than today; yyyyMMdd numbers compare in
		// calendar order. The i-- stops the element that shifts into slot i from being skipped,
		// and an entry whose limit does not parse is kept.
		for (int i = 0; i < ldata.size(); i++) {
			try {
				if (Integer.parseInt(ldata.get(i).getDateLimit()) < Integer
						.parseInt(ReciveDate())) {
					ldata.remove(i);
					i--;
				}
			} catch (Exception e) {

			}
		}

		boolean found = false;
		// Reuses the first saved entry whose URL matches the current popup URL, keeping its stored
		// values. Otherwise a new entry takes its day count from UrlData and is appended, so urlL
		// is in ldata either way.
		for (int i = 0; i < ldata.size(); i++) {
			if (ldata.get(i).getUrl().equals(urldata.getUrlPopup())) {
				urlL = ldata.get(i);
				found = true;
				break;
			}
		}
		if (!found) {
			urlL = new urlLimitData();
			urlL.setUrl(urldata.getUrlPopup());
			urlL.setDate(urldata.getUrlPopupLimit());
			ldata.add(urlL);
		}

		// initView needs urlL to be set, because it shows urlL's day count and the OK button
		// updates it.
		initView();

		try {
			// Because the test is strictly later, the popup is still shown on the hide-until day
			// itself. A missing or unparsable limit falls into the catch and leaves the popup
			// open.
			if (Integer.parseInt(urlL.getDateLimit()) > Integer
					.parseInt(ReciveDate())) {
				finish();
			}
		} catch (Exception e) {

		}

		// Without a day count there is nothing to display or add to today, so the popup closes.
		if (urlL.getDate() == null || urlL.getDate().equals("")) {
			finish();
		}

	}

	private String ReciveDate() {
		long curTime = System.currentTimeMillis();
		Date CurDate = new Date(curTime);
		SimpleDateFormat CurDateFormat = new SimpleDateFormat("yyyyMMdd");
		String strCurDate = CurDateFormat.format(CurDate);
		return strCurDate;
	}

	/**
	 * Adds addDay days to a yyyyMMdd date through Calendar, so month and year ends roll over. An
	 * unparsable today yields the empty string, while a non-numeric addDay throws
	 * NumberFormatException.
	 */
	public String addDate(String today, String addDay) {
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		String dateR = "";
		try {
			Date date = df.parse(today);

			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(addDay));

			dateR = df.format(cal.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateR;
	}

	private void initView() {
		firstpop_check = (ImageView) findViewById(R.id.firstpop_check);
		firstpop_limit = (TextView) findViewById(R.id.firtpopup_tv);
		firstpop_obtn = (Button) findViewById(R.id.first_ok_btn);
		webview = (WebView) findViewById(R.id.firstpop_webview);

		UrlData.getInstance();
		firstpop_limit.setText(urlL.getDate() + getString(R.string.popup));
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				setTitle(url);
				return false;
			}
		});

		webview.loadUrl(IntroActivity.urlPopup);

		firstpop_obtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check) {
					Log.d(tag,
							urlL.getUrl() + " / "
									+ addDate(ReciveDate(), urlL.getDate()));
					// Every entry with urlL's URL gets a hide-until of today plus urlL's day
					// count. setTxt saves the list only when the box is checked, and the popup
					// finishes either way.
					if (ldata.isEmpty()) {

						urlL.setDateLimit(addDate(ReciveDate(), urlL.getDate()));
						ldata.add(urlL);
					} else {
						for (int i = 0; i < ldata.size(); i++) {
							if (ldata.get(i).getUrl().equals(urlL.getUrl())) {
								ldata.get(i).setDateLimit(
										addDate(ReciveDate(), urlL.getDate()));
							}
						}
					}

					input.setTxt(ldata);
				}
				finish();
			}
		});

		firstpop_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!check) {
					firstpop_check
							.setBackgroundResource(R.drawable.checkbox_terms_check);
					check = true;
				} else {
					firstpop_check
							.setBackgroundResource(R.drawable.checkbox_terms_nomal);
					check = false;
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means that leaving the screen dismisses the popup instead of keeping
		// it in the back stack.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
