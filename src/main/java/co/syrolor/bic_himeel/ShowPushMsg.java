package co.syrolor.bic_himeel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * 푸시 메세지 팝업 (GCMIntentService 에서 실행)
 * extras : "title", "msg", "content", "islive" (MainActivity 가 떠 있는지), "vibrate"
 * 확인 버튼은 앱이 떠 있지 않으면 앱(IntroActivity)을 실행하고, 떠 있으면 팝업만 닫는다.
 */
public class ShowPushMsg extends Activity {

	private TextView titleTv = null;
	private TextView msgTv = null;
	private Button okBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 잠금 화면 위에서도 보이고 화면을 켠다
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.showpushmsg);
		PushWakeLock.acquireCpuWakeLock(this);

		final Intent intent = getIntent();
		titleTv = (TextView) findViewById(R.id.showpushmsg_title);
		msgTv = (TextView) findViewById(R.id.showpushmsg_msg);
		okBtn = (Button) findViewById(R.id.showpushmsg_okbtn);

		titleTv.setText(intent.getStringExtra("title"));
		msgTv.setText(intent.getStringExtra("msg"));

		if (intent.getBooleanExtra("vibrate", false)) {
			Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibe.vibrate(500);
		}

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 앱이 실행 중이 아니면 인트로부터 시작한다
				if (!intent.getBooleanExtra("islive", false)) {
					startActivity(new Intent(ShowPushMsg.this, IntroActivity.class));
				}
				finish();
			}
		});
	}
}
