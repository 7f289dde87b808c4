/*
 * Shows one of three terms texts in a popup, chosen by the terms int extra, which defaults to 0
 * when absent. The value is matched against Cons.TERMS_USER, TERMS_POINT and TERMS_SERVICE, and
 * any other value leaves the text view as the layout defines it. The close button finishes the
 * activity.
 */
package co.syrolor.bic_himeel.popupview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.R;

/**
 * 약관 팝업창 액티비티
 * 
 */
@SuppressLint("NewApi")
public class TermsPointPopupView extends Activity {

	private static final String tag = "TermsPointPopupView";

	// 타입값
	int terms_Type = 0;

	// 컨텐츠 텍스트뷰
	TextView content_TextV;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Same flags as the other popups: the popup shows over the lock screen and the display is
		// woken and kept on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.termspointpopupview);

		Intent intent = getIntent();
		// Read before initView, which uses terms_Type to pick the text.
		terms_Type = intent.getIntExtra("terms", 0);

		initView();
	}

	/**
	 * 레이아웃 초기 설정
	 */
	private void initView() {

		content_TextV = (TextView) findViewById(R.id.content_textv);

		if (terms_Type == Cons.TERMS_USER) {
			content_TextV.setText(getString(R.string.terms_user));
		} else if (terms_Type == Cons.TERMS_POINT) {
			content_TextV.setText(getString(R.string.terms_point));
		} else if (terms_Type == Cons.TERMS_SERVICE) {
			content_TextV.setText(getString(R.string.terms_service));
		}

		// 닫기 버튼 클릭 이벤트
		findViewById(R.id.close_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						finish();
					}
				});

	}
}
