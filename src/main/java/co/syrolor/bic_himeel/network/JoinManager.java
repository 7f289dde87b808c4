/*
 * Sends one of two member requests, chosen by type. Type 0 posts a full sign-up form to
 * memberJoin.php, type 1 asks chkDuplicateJoin.php about an ID, and any other type sends nothing.
 * Field values come from a Bundle or from the shorter constructor. run passes the server's
 * resultCode to the handler in a Bundle under Cons.MSG_COMPLETE_REQUEST, and reports
 * Cons.MSG_EMPTY_REQUEST for a null, empty or non-JSON reply.
 */
package co.syrolor.bic_himeel.network;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 회원가입을 위한 매니져 
 * 
 */
@SuppressLint("NewApi")
public class JoinManager extends Manager {
	
	private static final String tag = "JoinManager";

	private String id = null;
	private String pw = null;
	private String tel = null;
	private String name = null;
	private String birth = null;
	private String gen = null;
	private String smsCheck= null;
	private String iscert= null;
	private String pushId =null;
	private String diKey =null;

	private UserData result = null;

	private String recommenderid = null;

	/**
	 * Selects the request in send: 0 for sign-up, 1 for the duplicate-ID check.
	 */
	private int type = 0;
	
	public JoinManager(int type, Bundle b, Handler handler) {
		super(handler);
		this.type = type;
		// Each missing key defaults to an empty string, except diKey, which defaults to "0".
		id = b.getString("id", "");
		pw = b.getString("pw", "");
		name = b.getString("name", "");
		birth = b.getString("birth", "");
		gen = b.getString("gen", "");
		tel = b.getString("tel", "");
		smsCheck = b.getString("smschk", "");
		iscert = b.getString("iscert", "");
		pushId = b.getString("push_id", "");
		diKey = b.getString("diKey", "0");

		recommenderid = b.getString("recommenderid", "");
		Log.d("JoinManager", "recommenderid : "+recommenderid);
	} // JoinManager()
	
	
	/**
	 * Sets only id and type; pw and tel are stored just for type 0, while name, birth, gen and the
	 * other sign-up fields stay null.
	 */
	public JoinManager(int type, String id, String pw, String tel, Handler handler) {
		super(handler);

		this.id = id;
		this.type = type;


		if (type == 0) {
			this.pw = pw;
			this.tel = tel;
		}
	} // JoinManager()
	
	@Override
	public void run() {
		String response = send();
		Log.e(tag, "response : "+response);
		if (response != null && !response.equals("")) {




			Message msg = new Message();
			Bundle b = new Bundle();

			try
			{
				JSONObject jObject = new JSONObject(response);

				// Only resultCode is forwarded; a reply without it throws JSONException and is
				// reported as an empty request.
				b.putString("resultCode", jObject.getString("resultCode"));

				msg.what = Cons.MSG_COMPLETE_REQUEST;
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				mHandler.sendEmptyMessage(Cons.MSG_EMPTY_REQUEST);
			}

		} else {
			mHandler.sendEmptyMessage(Cons.MSG_EMPTY_REQUEST);
		} // if
	} // run()




	@Override
	protected String send() {
		
		UrlData urlData = UrlData.getInstance();
		
		String urlStr = "";
		
		if (type == 0) {
			urlStr = urlData.getUrlMain()+"/proc/"+"memberJoin.php"; 
			/** 파라미터 설정한다. */
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			try {
				nameValuePairs.add(new BasicNameValuePair("joinPart", "app"));
				nameValuePairs.add(new BasicNameValuePair("storeId", Cons.StoreId));
				// id, pw and name are URL-encoded here, while tel, smsCheck, pushId, birth, gen
				// and recommenderid are added as given.
				nameValuePairs.add(new BasicNameValuePair("memberId", URLEncoder.encode(id,"utf-8")));
				nameValuePairs.add(new BasicNameValuePair("memberPw", URLEncoder.encode(pw,"utf-8")));
				nameValuePairs.add(new BasicNameValuePair("memberName", URLEncoder.encode(name,"utf-8")));

				// Postcode, both address lines and email are constants rather than Bundle values,
				// and memberDiKey is always "0".
				nameValuePairs.add(new BasicNameValuePair("memberPostcode", URLEncoder.encode("000-000","utf-8")));
				nameValuePairs.add(new BasicNameValuePair("memberAddress1", URLEncoder.encode("샘플시 샘플구 샘플동","utf-8")));
				nameValuePairs.add(new BasicNameValuePair("memberAddress2", URLEncoder.encode("1-1 샘플빌딩1층 샘플회사","utf-8")));

				nameValuePairs.add(new BasicNameValuePair("memberCell", tel));

				nameValuePairs.add(new BasicNameValuePair("memberEmail", URLEncoder.encode("member@mail.example","utf-8")));
				nameValuePairs.add(new BasicNameValuePair("agreeEmail", "1"));
				nameValuePairs.add(new BasicNameValuePair("agreeSms", smsCheck));
				nameValuePairs.add(new BasicNameValuePair("pushId", pushId));

				nameValuePairs.add(new BasicNameValuePair("memberBirthday", birth));
				nameValuePairs.add(new BasicNameValuePair("memberMFType", gen));
				nameValuePairs.add(new BasicNameValuePair("memberDiKey", "0"));
				nameValuePairs.add(new BasicNameValuePair("joinWith", recommenderid));

			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this catch is not expected to run; if
				// it did, the pairs added so far would still be sent.
				e.printStackTrace();
			}

			
			
			return sendHttp(urlStr, Cons.HTTPPOST, nameValuePairs);
			
		} else if(type == 1){
			// The duplicate check sends only storeId and the ID.
			urlStr = urlData.getUrlMain()+"/proc/"+"chkDuplicateJoin.php";
			
			/** 파라미터 설정한다. */
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("storeId", Cons.StoreId));
			nameValuePairs.add(new BasicNameValuePair("memberId", id));

			return sendHttp(urlStr, Cons.HTTPPOST, nameValuePairs);
		} else {
			// run reports this null as MSG_EMPTY_REQUEST.
			return null;
		} // if
	} // send()



	/**
	 * Builds a JSONObject of sign-up fields, most of them holding the member ID or fixed strings;
	 * a JSONException stops filling and returns the keys put so far.
	 */
	private JSONObject makeJSONObject() {
		UserData.getInstance();
		
		JSONObject obj = new JSONObject();

			try
			{
				obj.put("joinPart", "app");
				obj.put("storeId", Cons.StoreId);
				obj.put("memberId", id);
				obj.put("memberPw", pw);
				obj.put("memberName", name);
				obj.put("push_id", pushId);
				obj.put("memberPost1", id);
				obj.put("memberPost2", id);
				obj.put("memberAddress1", id);
				obj.put("memberAddress2", id);
				obj.put("memberCell1", id);
				obj.put("memberCell2", id);
				obj.put("memberCell3", id);
				obj.put("memberTell1", id);
				obj.put("memberTell2", id);
				obj.put("memberTell3", id);
				obj.put("memberEmail", id);
				obj.put("agreeEmail", "1");
				obj.put("agreeSms", "1");
				// 생일정보
				obj.put("memberBirthdayType", "p");
				obj.put("memberBirthday1", "p");
				obj.put("memberBirthday2", "p");
				obj.put("memberBirthday3", "p");
				// 결혼정보
				obj.put("memberWeddingType", "1");
				obj.put("memberWeddingDay1", "p");
				obj.put("memberWeddingDay2", "p");
				obj.put("memberWeddingDay3", "p");
				// 파트너 생일정보
				obj.put("partnerBirthdayType", "p");
				obj.put("partnerBirthday1", "p");
				obj.put("partnerBirthday2", "p");
				obj.put("partnerBirthday3", "p");
				// 자녀정보
				obj.put("childrenType", "1");
				obj.put("childrenDesc", "1");
				// 직업정보
				obj.put("memberJob", "1");
				obj.put("memberJobName", "1");
				obj.put("jobPost1", "1");
				obj.put("jobPost2", "1");
				obj.put("jobAddress1", "1");
				obj.put("jobAddress2", "1");
				obj.put("jobTel1", "1");
				obj.put("jobTel2", "1");
				obj.put("jobTel3", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			} // try - catch

		return obj;
	} // makeJSONObject()
	
} // class JoinManager
