/*
 * Join step 1: a form that collects id, password, name, birth date, gender, phone and SMS consent,
 * and sends it through JoinManager. The same handler serves two requests, and the sendWhat field
 * tells it which one a reply belongs to: 1 for the id duplicate check, 0 for the join itself.
 * sendWhat must therefore be set before each JoinManager is started. A successful duplicate check
 * sets isIdConfirm only after the user accepts the id, and focusing the id field again clears it.
 * The next button checks the inputs and needs a confirmed id before it sends the join. After a
 * successful join, the form values are copied into the UserData singleton and the screen moves on
 * to JoinCompleteFragment, which logs in with them.
 */
package co.syrolor.bic_himeel.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.JoinActivity;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.network.JoinManager;
import co.syrolor.bic_himeel.util.AlertUtil;
import co.syrolor.bic_himeel.util.ProgressSimple;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class JoinMemberInfoFragment extends Fragment{
	private static final String tag = "JoinMemberInfoFragment"; 
	
	private Button dupCheckBtn = null;
	private Button nextBtn = null;
	
	// True only after a successful duplicate check that the user accepted with "use". It goes back
	// to false when the id field regains focus or a check fails.
	private Boolean isIdConfirm = false;
	
	// Request kind read by mHandler when the reply arrives: 1 means duplicate check, 0 means join.
	private int sendWhat = 0;
	
	private static final String ARG_POSITION = "position";
	
	private String confirmNum = null;
	
	private EditText idEt = null;
	private EditText pwEt = null;
	private EditText telEt2 = null;
	private EditText telEt3 = null;
	private EditText pwConfirmEt = null;
	private EditText nameEt = null;
	private EditText birthEt = null;
	private EditText recommenderEt = null;
	private Spinner telEt1 = null;
	private RadioGroup rg = null;
	private CheckBox smsCb = null;
	
	private Calendar calendar = null;
	
	private String userTelNumber = null;
	// Holds the phone prefix text and is assigned from the spinner's selected item when the next
	// button is tapped.
	private String spinnerValueStr = null;
	
	private int mPosition;
	
	public static Fragment newInstance(int position){

		JoinMemberInfoFragment f = new JoinMemberInfoFragment();
		Bundle b = new Bundle();

		b.putInt(ARG_POSITION, position);

		f.setArguments(b);

		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		mPosition = getArguments().getInt(ARG_POSITION);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_joinmemberinfo, null);
		
		idEt = (EditText)v.findViewById(R.id.join_memberid_et);
		// Returning to the id field turns its text black again and drops the confirmation, so a
		// changed id must be checked again.
		idEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					idEt.setTextColor(Color.BLACK);
					isIdConfirm = false;
				}
			}
		});
		idEt.requestFocus();
		pwEt = (EditText)v.findViewById(R.id.join_memberpw_et);
		nameEt = (EditText)v.findViewById(R.id.join_membername_et);
		birthEt = (EditText)v.findViewById(R.id.join_memberbirt_et);
		recommenderEt = (EditText)v.findViewById(R.id.et_Recommender);
		pwConfirmEt = (EditText)v.findViewById(R.id.join_memberpwconfirm_et);
		telEt1 = (Spinner)v.findViewById(R.id.join_membertel_et);
		
		// The phone prefix choices come from the arr_tel_title_number array resource.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.arr_tel_title_number, android.R.layout.simple_spinner_item);        
     
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		telEt1.setAdapter(adapter);
		
		telEt1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
	
				// Focus jumps to the middle phone part only once the id has more than two
				// characters, so a selection made while the id is still short leaves focus where
				// it is.
				if(idEt.length() > 2){
					telEt2.requestFocus();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		telEt2 = (EditText)v.findViewById(R.id.join_membertel_et2);
		telEt3 = (EditText)v.findViewById(R.id.join_membertel_et3);
		smsCb = (CheckBox)v.findViewById(R.id.join_membersmscheck_cb);
		
		telEt2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Typing a fourth digit in the middle part moves focus to the last part.
				if(telEt2.length() == 4){
					telEt3.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// The birth field starts at today's date in yyyy-MM-dd form; adding zero years leaves the
		// calendar on today.
		Date d = new Date();
		
		calendar = Calendar.getInstance();
		calendar.setTime(d);
		calendar.add(Calendar.YEAR, 0);
		
		birthEt.setText(getFormatedDateFromDt(calendar));
		
		
		// The field text is parsed back into the calendar so the picker opens at the current
		// value. Calendar months count from zero, so "1990-05-17" gives YEAR 1990, MONTH 4 and
		// DAY_OF_MONTH 17. Focus then moves to the middle phone field.
		birthEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {		
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(hasFocus){
					EditText temp_dt = (EditText)v;
					String date_ymd = temp_dt.getText().toString();
					String date_ymd_split[] = date_ymd.split("-");
					calendar.set(Calendar.YEAR, Integer.parseInt(date_ymd_split[0]));
					calendar.set(Calendar.MONTH, Integer.parseInt(date_ymd_split[1])-1);
					calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date_ymd_split[2]));				
						
					new DatePickerDialog(getActivity(), dateSetListener, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show();
					
					telEt2.requestFocus();
				}
			}
		});
		
		// Clicking runs the same parse and dialog as gaining focus, for a tap made while the field
		// already has focus.
		birthEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				EditText temp_dt = (EditText)v;
				String date_ymd = temp_dt.getText().toString();
				String date_ymd_split[] = date_ymd.split("-");
				
				calendar.set(Calendar.YEAR, Integer.parseInt(date_ymd_split[0]));
				calendar.set(Calendar.MONTH, Integer.parseInt(date_ymd_split[1])-1);
				calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date_ymd_split[2]));				
					
				new DatePickerDialog(getActivity(), dateSetListener, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show();
				
				telEt2.requestFocus();
				
			}
		});
		// With TYPE_NULL no keyboard opens, so the text changes only through the picker and keeps
		// the yyyy-MM-dd shape that split("-") relies on.
		birthEt.setInputType(InputType.TYPE_NULL);
		
		dupCheckBtn = (Button)v.findViewById(R.id.join_iddupcheck_btn);
		dupCheckBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The phone number here uses spinnerValueStr as the next button last assigned it.
				userTelNumber = spinnerValueStr + telEt2.getText().toString() + telEt3.getText().toString();
				
				// An id whose first character is a digit, such as "7user", is rejected first. Ids
				// shorter than five characters are rejected next.
				if(idEt.getText().length() > 0 && isStringDouble(String.valueOf(idEt.getText().toString().charAt(0))))
				{
					AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.login_alert7, R.string.str_ok,null);	
					
				}
				else if(idEt.getText().length() < 5){
					
					AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.login_alert1, R.string.str_ok,null);	
				}
				else{
					// sendWhat is set to 1 before the manager starts, so the reply is handled as a
					// duplicate check.
					ProgressSimple.showLoading(getActivity());
					sendWhat = 1;
					JoinManager jm = new JoinManager(sendWhat, idEt.getText().toString(), pwEt.getText().toString(), userTelNumber, mHandler);
					jm.start();
				}
			}
		});
		
		rg = (RadioGroup)v.findViewById(R.id.join_membergen_rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				

			}
		});
		rg.check(R.id.join_membergenman_rb);
		
		
		nextBtn = (Button)v.findViewById(R.id.joinmemberinfo_nextbtn);
		
		
		UserData ud = UserData.getInstance();
		
		if(ud.getCategoryBgColor() != null && !ud.getCategoryBgColor().equals("")){
			nextBtn.setBackgroundColor(Color.parseColor(ud.getCategoryBgColor()));
		}
		else{
			nextBtn.setBackgroundColor(Color.GRAY);
		}
		
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				spinnerValueStr = telEt1.getSelectedItem().toString();
				
				userTelNumber = spinnerValueStr + telEt2.getText().toString() + telEt3.getText().toString();
				
				// matches() tests the whole string: it must start with a letter and end with a
				// digit, or the reverse, or have a digit…letter…digit or letter…digit…letter
				// shape. So "abc123" and "123abc" pass, while "abcdef" fails.
				if(!pwEt.getText().toString().matches("[a-zA-Z].*[0-9]|[0-9].*[a-zA-Z]|[0-9].*[a-zA-Z].*[0-9]|[a-zA-Z].*[0-9].*[a-zA-Z]")){
					AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.join_alert_pwerror1, R.string.str_ok,null);
				}
				else if(!pwEt.getText().toString().equals(pwConfirmEt.getText().toString())){
					AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.join_alert_pwerror, R.string.str_ok,null);
				}
				else if(nameEt.getText().length() < 2 || birthEt.getText().length() < 2 || userTelNumber.length() < 10){
					AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.join_alert_null, R.string.str_ok,null);
				}
				else{
					
					if(isIdConfirm){
						sendWhat = 0;
						
						// The dashes are removed from the birth date, so "1990-05-17" is sent as
						// "19900517".
						String birth = birthEt.getText().toString().replace("-", "");
						UserData ud = UserData.getInstance();
						Bundle b = new Bundle();
						b.putString("id", idEt.getText().toString());
						b.putString("pw", pwEt.getText().toString());
						b.putString("name", nameEt.getText().toString());
						b.putString("birth", birth);
						b.putString("gen", rg.getCheckedRadioButtonId() == R.id.join_membergenman_rb ? "m" : "f");
						b.putString("tel", userTelNumber);
						b.putString("smschk", smsCb.isChecked() ? "1" : "0");
						// iscert is always sent as "1" and diKey as "0".
						b.putString("iscert", "1");
						b.putString("push_id", ud.getPushId());
						b.putString("diKey", "0");
						b.putString("recommenderid", recommenderEt.getText().toString());
						Log.d(tag, "recommenderid : " + recommenderEt.getText().toString());
						JoinManager jm = new JoinManager(sendWhat, b, mHandler);
						jm.start();
					}
					else{
						AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.join_alert_idCheck, R.string.str_ok,null);
					}
				}
			}
		});
		
		
		
		return v;
	}
	
	// Returns whether Double.parseDouble accepts the string; the id check calls it on a single
	// character.
	public static boolean isStringDouble(String s){
		try{
			Double.parseDouble(s);
			return true;
		}catch(NumberFormatException e){}
		return false;

	}
	
	
	// A new formatter is made on each call and gives text such as "1990-05-17".
	public static String getFormatedDateFromDt(Calendar calendar){
		SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
		return fm.format(calendar.getTime());
	}
	
	// The picker's month is zero-based, the same as Calendar's, so it is stored as received and
	// the field is then reformatted from the calendar.
	public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		 public void onDateSet(DatePicker view, int year, int month, int day) {
		 	calendar.set(year, month, day);
		 	
		 	if(birthEt.getText() != null)
		 		birthEt.setText(getFormatedDateFromDt(calendar));
		 	
		 }
	};
	
	private final Runnable mUpdateUITimerTask = new Runnable() {
		public void run() {
		
			Log.d(tag, "onCreate "+mPosition);
		}
	};
	
	// Tells the hosting JoinActivity to show step image 1; the host must be a JoinActivity.
	@Override 
	public void onActivityCreated(Bundle savedInstanceState) 
	{ 
		super.onActivityCreated(savedInstanceState); 
		((JoinActivity)getActivity()).setStepImage(1);
	}
	
	
	private Handler mHandler = new Handler(){

		
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Any message other than MSG_COMPLETE_REQUEST is treated as a network error alert; the
			// result code comes from the message's data bundle.
			if(msg.what == Cons.MSG_COMPLETE_REQUEST){
				Bundle b = msg.getData();
				
				switch(sendWhat){
					case 0 : //회원가입
						// On success, the form values are copied into the singleton and saved to
						// preferences. The birth date keeps its dashes here. The next fragment
						// then logs in with the stored id and password.
						if(b.get("resultCode").equals("complete")){
							UserData ud = UserData.getInstance();
							ud.setId(idEt.getText().toString());
							ud.setPw(pwEt.getText().toString());
							ud.setName(nameEt.getText().toString());
							ud.setBirth(birthEt.getText().toString());
							ud.setGen(rg.getCheckedRadioButtonId() == R.id.join_membergenman_rb ? "m" : "f");
							ud.setTel(userTelNumber);
							ud.setSettingSms(smsCb.isChecked());
							ud.setRecommenderId(recommenderEt.getText().toString());
							ud.setSettingCert(true);
							ud.setPreferences(getActivity());
							((JoinActivity)getActivity()).fragmentReplace(JoinCompleteFragment.newInstance(0));
						}
						else{ // 서버가 가입을 거절한 경우 (이미 있는 아이디)
							AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.join_iddup_no, R.string.str_ok,null);
						}
						break; 
					
					case 1 : //중복체크
						
						if(b.get("resultCode").equals("complete")){
							// Only the "use" button confirms the id and greys its text; cancel
							// passes null, so the id stays unconfirmed.
							AlertUtil.twoButtonAlert(getActivity(), R.string.app_name, R.string.join_iddup_ok, R.string.str_use, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									idEt.setTextColor(Color.GRAY);
									isIdConfirm = true;
									pwEt.requestFocus();
								}
							}, R.string.str_cancel, null);	
						}
						else{
							AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.join_iddup_no, R.string.str_ok,null);
							isIdConfirm = false;
						}
						break;
				}
			}
			else{
				AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.alert_network_error, R.string.str_ok, new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			// The loading indicator is hidden after every reply, for both request kinds and for
			// errors.
			ProgressSimple.hideLoading();
		}		
	};
}
