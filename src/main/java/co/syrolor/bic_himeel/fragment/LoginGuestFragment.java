/*
 * Runs the guest lookup: the user enters a name and a phone number split into a prefix spinner and
 * two text fields, and the login button hands them to a FindGuestPwManager started with start()
 * while a loading indicator shows. The manager is given mHandler, which on success posts login
 * data to the main URL from a WebView and opens FindNoMemberActivity, and otherwise shows a
 * failure alert. The join button opens JoinActivity instead. The inherited scroll, tab and refresh
 * callbacks are empty.
 */
package co.syrolor.bic_himeel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.FindNoMemberActivity;
import co.syrolor.bic_himeel.JoinActivity;
import co.syrolor.bic_himeel.MainActivity;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.network.FindGuestPwManager;
import co.syrolor.bic_himeel.util.AlertUtil;
import co.syrolor.bic_himeel.util.ProgressSimple;

import org.apache.http.util.EncodingUtils;

public class LoginGuestFragment extends ScrollTabHolderFragment implements
		AbsListView.OnScrollListener {
	private Context context;
	private static final String tag = "LoginGuestFragment";
	private EditText nameEt = null;
	private Spinner telEt1;
	private EditText telEt2 = null;
	private EditText telEt3 = null;
	private EditText pwEt = null;
	private Button guestLoginBtn = null;
	private Button joinBtn = null;

	/**
	 * position is ignored and no arguments are set, so the fragment carries no state from its
	 * caller.
	 */
	public static Fragment newInstance(int position) {
		LoginGuestFragment f = new LoginGuestFragment();
		return f;
	}

	private View.OnClickListener btn_listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.loginguest_joinbtn:
				Intent intent = new Intent(getActivity(), JoinActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				break;
			case R.id.loginguest_loginbtn:
				String name = nameEt.getText().toString();
				// The parts are joined with no separator: prefix 111 with fields 2222 and 3333
				// gives 11122223333.
				String tel = telEt1.getSelectedItem().toString()
						+ telEt2.getText().toString()
						+ telEt3.getText().toString();
				UserData.getInstance();
				// showLoading here is paired with hideLoading at the end of handleMessage, which
				// runs on every result path.
				ProgressSimple.showLoading(getActviity());
				FindGuestPwManager lm = new FindGuestPwManager(name, tel, mHandler);
				lm.start();
				break;

			}
		}
	};
	/**
	 * Created without a Looper, so it binds to the thread that constructs the fragment and
	 * handleMessage runs there; FindGuestPwManager receives it in its constructor.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1 counts as a reply; within it, only result code "complete" from the
			// shared UserData counts as success, and every other case shows the same failure
			// alert.
			if (msg.what == 1) {
				UserData result = UserData.getInstance();
				if (result.getResultCode().equals("complete")) {

					WebView webview = new WebView(context);
					UrlData urlData = UrlData.getInstance();
					// The form data carries the store id, the my-page URL as the target page and
					// the temporary login id held in FindGuestPwManager's static loginTmpId.
					String postData = "store_id=" + Cons.StoreId
							+ "&caller=app&target_page="
							+ urlData.getUrlMyPage()
							+ "&caller=app&loginTmpId="
							+ FindGuestPwManager.loginTmpId;
					webview.postUrl(urlData.getUrlMain(),
							EncodingUtils.getBytes(postData, "BASE64"));

					// Navigation follows postUrl at once and does not wait for the WebView load to
					// finish.
					moveToMain();
				} else {
					AlertUtil.oneButtonAlert(getActivity(), R.string.app_name,
							R.string.login_faillogin, R.string.str_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				}

			} else {
				AlertUtil.oneButtonAlert(getActivity(), R.string.app_name,
						R.string.login_faillogin, R.string.str_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
			ProgressSimple.hideLoading();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_loginguest, null);
		// The context comes from the static MainActivity.main rather than getActivity(), and the
		// WebView in mHandler is built from it.
		context = MainActivity.main;
		nameEt = (EditText) v.findViewById(R.id.loginguest_nameEt);
		telEt1 = (Spinner) v.findViewById(R.id.loginguest_telEt);
		telEt2 = (EditText) v.findViewById(R.id.loginguest_telEt2);
		telEt3 = (EditText) v.findViewById(R.id.loginguest_telEt3);
		telEt1 = (Spinner) v.findViewById(R.id.loginguest_telEt);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.arr_tel_title_number,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		telEt1.setAdapter(adapter);
		// Picking a prefix sends focus to the middle field, so entry runs prefix, middle, last.
		telEt1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				telEt2.requestFocus();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		guestLoginBtn = (Button) v.findViewById(R.id.loginguest_loginbtn);
		guestLoginBtn.setOnClickListener(btn_listener);
		joinBtn = (Button) v.findViewById(R.id.loginguest_joinbtn);
		joinBtn.setOnClickListener(btn_listener);
		editTextSetting();
		return v;
	}

	// Moves focus to the last phone field once the middle one holds four digits
	private void editTextSetting() {
		telEt2.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Uses the field's whole length, not count, so pasting four digits also advances
				// focus; once past four characters it stops moving focus.
				if (telEt2.length() == 4) {
					telEt3.requestFocus();
				}
			}
		});
	}

	/**
	 * The empty overrides from here down keep the inherited and OnScrollListener contracts but do
	 * no work.
	 */
	@Override
	public void adjustScroll(int scrollHeight) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void viewRefresh(int pos) {
	}

	@Override
	public void BTData(String data) {

	}

	@Override
	public void fieldClean() {

	}

	/**
	 * Opens FindNoMemberActivity with the same slide animation as the join button, then finishes
	 * the host so Back does not return to this form.
	 */
	private void moveToMain() {

		Intent intent = new Intent(getActivity(), FindNoMemberActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		getActivity().finish();
	}

	@Override
	public void onTabSelect(int selectTab) {
		
	}

}
