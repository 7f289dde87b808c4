package co.syrolor.bic_himeel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

/**
 * 푸시(또는 비콘 이벤트)로 받은 웹 페이지 팝업
 * extras : "content" (페이지 URL), "title", "msg", "vibrate", "thumnailMoveUrl"
 * SINGLE_TOP 으로 실행되므로 떠 있는 중에 새 푸시가 오면 onNewIntent 에서 새 페이지를 보여준다.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ShowWebPushPage extends Activity {

	private TextView titleTv = null;
	private WebView webview = null;
	private Button moveBtn = null;
	private Button closeBtn = null;

	private String moveUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.showwebpushpage);
		PushWakeLock.acquireCpuWakeLock(this);

		titleTv = (TextView) findViewById(R.id.showwebpush_title);
		webview = (WebView) findViewById(R.id.showwebpush_webview);
		moveBtn = (Button) findViewById(R.id.showwebpush_movebtn);
		closeBtn = (Button) findViewById(R.id.showwebpush_closebtn);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());

		// 썸네일 이동 URL 은 브라우저로 연다
		moveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(moveUrl)));
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		showPage(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showPage(intent);
	}

	/** Shows the intent's page and title, the move button only when a move URL came with it. */
	private void showPage(Intent intent) {
		titleTv.setText(intent.getStringExtra("title"));
		moveUrl = intent.getStringExtra("thumnailMoveUrl");
		moveBtn.setVisibility(moveUrl != null ? View.VISIBLE : View.GONE);

		if (intent.getBooleanExtra("vibrate", false)) {
			Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibe.vibrate(500);
		}

		webview.loadUrl(intent.getStringExtra("content"));
	}
}
