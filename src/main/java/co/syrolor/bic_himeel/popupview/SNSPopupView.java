/*
 * Offers share buttons for several social apps in a popup that can show over the lock screen. Each
 * share button passes a package name from a string resource to callSNS, which checks that the app
 * is installed. callSNS then writes a bundled image to a PNG at the root of external storage and
 * sends it to that app with ACTION_SEND. If the app is missing, a toast is shown instead. All
 * clicks go through the activity's single onClick, switched on view id.
 */
package co.syrolor.bic_himeel.popupview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import co.syrolor.bic_himeel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SNSPopupView extends Activity implements View.OnClickListener {

	private static final String tag = "EventPopupView";

	// 닫기 버튼
	private Button close_Btn = null;

	// 페이스북 버튼
	private ImageView f_Sns_Btn = null;

	// 트위터 버튼
	private ImageView t_Sns_Btn = null;

	// 카카오 버튼
	private ImageView k_Sns_Btn = null;

	// 카카오 스토리 버튼
	private ImageView ks_Sns_Btn = null;

	// 이미지 뷰
	private ImageView PopImageView = null;

	/**
	 * Activity context used for the installation check and the toast.
	 */
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lets the share popup show over the lock screen and wakes and keeps on the display.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.snspopupactivity);

		context = this;

		initView();
	}

	/**
	 * 초기 레이아웃 설정
	 */
	private void initView() {
		close_Btn = (Button) findViewById(R.id.close_btn);

		f_Sns_Btn = (ImageView) findViewById(R.id.f_sns_btn);
		t_Sns_Btn = (ImageView) findViewById(R.id.t_sns_btn);

		k_Sns_Btn = (ImageView) findViewById(R.id.k_sns_btn);
		ks_Sns_Btn = (ImageView) findViewById(R.id.ks_sns_btn);

		f_Sns_Btn.setOnClickListener(this);
		t_Sns_Btn.setOnClickListener(this);

		k_Sns_Btn.setOnClickListener(this);
		ks_Sns_Btn.setOnClickListener(this);

		// 클로즈 처리
		close_Btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each view id maps to one action; ids without a case do nothing.
		switch (v.getId()) {

		case R.id.close_btn:

			finish();

			break;

		case R.id.f_sns_btn:

			callSNS(getString(R.string.package_sns_facebook));

			break;
		case R.id.t_sns_btn:
			callSNS(getString(R.string.package_sns_twitter));
			break;
		case R.id.ks_sns_btn:
			callSNS(getString(R.string.package_sns_kakaostory));
			break;
		case R.id.k_sns_btn:
			callSNS(getString(R.string.package_sns_kakaotalk));
			break;

		}
	}

	/**
	 * sns 콜
	 * 
	 * @param packageName
	 */
	private void callSNS(String packageName) {

		boolean installed = isPackageInstalled(context, packageName);

		if (installed) {

			this.getFilesDir().toString();
			Bitmap bMap = null;
			// The same drawable is shared whichever app was chosen.
			bMap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.img_sns_facebook);

			// The bitmap is written to snsimg.png at the external storage root, replacing any
			// earlier copy. The same path is then wrapped as a file URI for the share intent.
			SaveBitmapToFileCache(bMap, Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/snsimg.png");

			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/snsimg.png");
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			// setPackage restricts the ACTION_SEND to activities of the chosen app.
			shareIntent.setPackage(packageName);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(shareIntent);

		} else {
			Toast.makeText(context, R.string.toast_msg_app_notfound,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 패키지 설치 여부 보기
	 * 
	 * @param ctx
	 * @param pkgName
	 * @return 설치되어 있으면 true
	 */
	public static boolean isPackageInstalled(Context ctx, String pkgName) {
		// getPackageInfo throws NameNotFoundException for a package that is not installed, which
		// maps to false; any normal return counts as installed.
		try {
			ctx.getPackageManager().getPackageInfo(pkgName,
					PackageManager.GET_ACTIVITIES);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 비트맵 이미지 파일 만들기
	 * 
	 * @param bitmap
	 * @param strFilePath
	 */
	private void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) {

		File fileCacheItem = new File(strFilePath);
		OutputStream out = null;

		try {
			// createNewFile returns false for an existing file, but FileOutputStream still
			// truncates it, so an existing image is overwritten.
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);

			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			// Failures are only logged, and callSNS goes on to share the path afterwards.
			e.printStackTrace();
		} finally {
			// Closing in finally releases the stream even when compress fails; out stays null if
			// opening failed.
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
