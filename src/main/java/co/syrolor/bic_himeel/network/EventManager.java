/*
 * Builds a JSON body from the fields the chosen constructor set, posts it with sendHttpPost to
 * UrlData's main URL itself, and passes the server's answer to the Handler. run calls send, which
 * picks a body builder by requestType and isTimeSale. parse then copies "Result" or "SaleSeq" into
 * the result or saleSeq field, and run puts that value in the message Bundle. Each instance
 * carries one request, because run reads state that only the constructor and parse write.
 */
package co.syrolor.bic_himeel.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.data.ItemData;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.util.StringUtil;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends event and sale data and hands back the server's Result or SaleSeq. The request type is
 * fixed by the constructor: SELECT for handler only, DELETE for an event number, UPDATE for a single
 * item, and UPDATE or INSERT for lists depending on updateFlg.
 */
public class EventManager extends Manager
{
	private static final String tag = "EventManager";
	
	private String	eventNum		= null;
	private String	eventName		= null;
	private String	startTagValue	= null;															
	private String	endTagValue		= null;															
	private boolean	isTimeSale		= false;														
	/**
	 * Starts empty, so an instance from the single-item constructor passes the isEmpty test in
	 * send.
	 */
	private ArrayList<ItemData> mItemDatas = new ArrayList<ItemData>();				
	/**
	 * Only the single-item constructor replaces this; the list constructors leave the default
	 * object.
	 */
	private ItemData itemdata = new ItemData();
	
	private String	saleSeq			= null;														
	/**
	 * parse writes saleSeq and result, and run reads them. A failed parse leaves them null, and
	 * null then goes into the Bundle.
	 */
	private String	result			= null;														
	
	/**
	 * SELECT sets no fields, so send builds its body with makeJSONObjectbyDate from the empty list
	 * and the unset event fields.
	 */
	public EventManager(Handler handler)
	{
		super(handler);
		setRequestType(Cons.SELECT);
	}

	/**
	 * DELETE needs only the event number, which makeJSONObjectForDelete pairs with the login id.
	 */
	public EventManager(String eNum, Handler handler)
	{
		super(handler);
		eventNum = eNum;
		setRequestType(Cons.DELETE);
	}

	/**
	 * Sets isTimeSale together with an empty mItemDatas, the pair that makes send use
	 * makeJSONObjectbyTime3.
	 */
	public EventManager(String start, String end, ItemData item, Handler handler)
	{
		super(handler);
		isTimeSale 		= true; 														
		startTagValue 	= start; 														
		endTagValue 	= end; 															
		itemdata = item;		
		setRequestType(Cons.UPDATE);
	}

	public EventManager(boolean updateFlg, String eNum, String eName, String start, String end, ArrayList<ItemData> dataList, Handler handler)
	{
		super(handler);
		isTimeSale		= false;														
		eventNum		= eNum;															
		eventName		= eName;														
		startTagValue	= start;														
		endTagValue		= end;															
		mItemDatas		= dataList;														
		
		// updateFlg true selects UPDATE, false selects INSERT.
		setRequestType((updateFlg) ? Cons.UPDATE : Cons.INSERT);
	}

	/**
	 * eventNum and eventName stay null here. An empty list makes send use makeJSONObjectbyTime3
	 * with the default itemdata.
	 */
	public EventManager(boolean updateFlg, String start, String end, ArrayList<ItemData> dataList, Handler handler)
	{
		super(handler);
		isTimeSale		= true;															
		startTagValue	= start;														
		endTagValue		= end;															
		mItemDatas		= dataList;														  
		setRequestType((updateFlg) ? Cons.UPDATE : Cons.INSERT);
	}
	
	@Override
	public void run()
	{
		String response = send();
		if(response == null || response.equals(""))
		{
			// MSG_EMPTY_REQUEST means no reply, or no request because the body could not be built.
			mHandler.sendEmptyMessage(Cons.MSG_EMPTY_REQUEST);
		}
		else
		{
			parse(response);

			// The message is sent even when parse failed; the Bundle then holds a null value.
			Message msg = new Message();

			// SELECT returns its value under "saleSeq" and the others under "result". msg.what
			// stays 0 in every case.
			switch(requestType)
			{
				case Cons.INSERT:
				case Cons.UPDATE:{
					Bundle b = new Bundle();
					b.putString("result", result);
					msg.setData(b);
					break;
				}
				case Cons.SELECT: {
					Bundle b = new Bundle();
					b.putString("saleSeq", saleSeq);
					msg.setData(b);
					break;
				}
				case Cons.DELETE:{
					Bundle b = new Bundle();
					b.putString("result", result);
					msg.setData(b);
					break;
				}
				default:
					break;
			}

			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected String send()
	{
		String response = null;
		switch(requestType)
		{
			case Cons.SELECT:
			case Cons.UPDATE:
			case Cons.INSERT:
			{
				UserData.getInstance();
				
				// The single-item time sale builds its body from itemdata with makeJSONObjectbyTime3,
				// the others with makeJSONObjectbyDate. A body missing an item (null) is not sent.
				JSONObject param = (isTimeSale && mItemDatas.isEmpty()) ? makeJSONObjectbyTime3() : makeJSONObjectbyDate();
				UrlData urlData = UrlData.getInstance();
				if (param != null)
					response = sendHttpPost(urlData.getUrlMain(), param);
			}
			break;
			case Cons.DELETE:
				// makeJSONObjectForDelete never returns null, so DELETE posts without the null
				// check used above.
				response = sendHttpPost(UrlData.getInstance().getUrlMain(), makeJSONObjectForDelete());
				break;
			default:
			break;
		}
		
		return response;

	}

	private void parse(String parseString)
	{
		try
		{
			JSONObject json = new JSONObject(parseString);
			switch(requestType)
			{
				case Cons.DELETE:
					// getString gives the text "null" for a JSON null, so either that or the
					// literal text, in any letter case, becomes "". A missing key throws and
					// leaves result null.
					result = json.getString("Result").equalsIgnoreCase("null") ? "" : json.getString("Result");
					break;
					
				case Cons.UPDATE:
					result = json.getString("Result").equalsIgnoreCase("null") ? "" : json.getString("Result");
					break;
				case Cons.INSERT:
					result = json.getString("Result").equalsIgnoreCase("null") ? "" : json.getString("Result");
					break;
				case Cons.SELECT:
					// SaleSeq gets the same mapping, and only SELECT reads it.
					saleSeq = json.getString("SaleSeq").equalsIgnoreCase("null") ? "" : json.getString("SaleSeq");
					break;
				default:
					break;
			}
			
			
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns obj even when a put failed, so the body may lack keys.
	 */
	private JSONObject makeJSONObjectForDelete()
	{
		UserData userData = UserData.getInstance();
		
		JSONObject obj = new JSONObject();
		
		try
		{
			obj.put("junno", eventNum);
			obj.put("loginId", userData.getId());
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return obj;
	}
	
	/**
	 * Builds the date-range sale: the header fields, an isappl flag, and one sale_ready entry for
	 * each list item, in list order.
	 */
	private JSONObject makeJSONObjectbyDate()
	{
		UserData userData = UserData.getInstance();
		
		JSONObject obj = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try
		{
			obj.put("loginId", userData.getId());
			obj.put("junno", eventNum);
			
			obj.put("salename", eventName);
			obj.put("startday", startTagValue);
			obj.put("endday", endTagValue);
			obj.put("itemcount", mItemDatas.size());
			obj.put("appendid", "");
			obj.put("appendday", StringUtil.getToday("yyyy-MM-dd"));
			
			DateTime dt = new DateTime();
			// Joda's getMonthOfYear is 1-based, so dateString gets the month without any
			// adjustment.
			String currDate = StringUtil.dateString(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth());
			// isappl is "1" when StringUtil.isInDate finds today within the start-end range, and
			// "0" otherwise.
			obj.put("isappl", StringUtil.isInDate(currDate, startTagValue, endTagValue) ? "1" : "0");


			for(int i = 0; i < mItemDatas.size(); ++i)
			{
				ItemData data = mItemDatas.get(i);
				JSONObject jsonItem = new JSONObject();
				
				// Each item's serial joins eventNum, "_" and the item's 1-based position formatted
				// with "00000"; the third item uses i+1 = 3.
				String tailStr = StringUtil.formattedCustomNumber("00000", i+1);
				jsonItem.put("junno_serial", eventNum + "_" + tailStr);
				jsonItem.put("junno", eventNum);
				jsonItem.put("barcode", data.getBarcode());
				jsonItem.put("comcode", data.getDistribution());
				
				// parseDouble throws on a null or non-numeric field. The catch then leaves the item
				// out and null is returned.
				jsonItem.put("salemoney0", Double.parseDouble(data.getSalemoney0()));
				jsonItem.put("money1comp", Double.parseDouble(data.getMoney1comp()));
				jsonItem.put("descr", data.getDescr());						
				jsonItem.put("spec", data.getStandard());					
				jsonItem.put("money0vat", Double.parseDouble(data.getPurchase()));							
				jsonItem.put("money1", Double.parseDouble(data.getSelling()));								
				jsonItem.put("marginrate", Double.parseDouble(data.getMargin()));							
				// Only the exact text "true" maps to "1"; "TRUE", "yes" or null give "0". ispoint
				// follows the same rule.
				jsonItem.put("isvat", "true".equals(data.getIsVat()) ? "1" : "0");					
				jsonItem.put("ispoint", "true".equals(data.getIspoint()) ? "1" : "0");			

				
				jsonArray.put(jsonItem);
			}

			obj.put("sale_ready", jsonArray);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Null when an exception stopped the loop. For example, a list of 3 whose second item
		// fails leaves length 1 < 3. An empty list passes this check, so obj is returned even if
		// an earlier put threw.
		return jsonArray.length() < mItemDatas.size() ? null : obj;
	}

	/**
	 * Builds a time-range body from the item list, with starttime and endtime at the top and no
	 * junno on the items. A failing item stops the loop before sale_ready is put, and obj is still
	 * returned.
	 */
	private JSONObject makeJSONObjectbyTime()
	{
		UserData userData = UserData.getInstance();
		
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("starttime", startTagValue);
			obj.put("endtime", endTagValue);
			
			obj.put("loginId", userData.getId());

			JSONArray jsonArray = new JSONArray();
			for(int i = 0; i < mItemDatas.size(); ++i)
			{
				ItemData data = mItemDatas.get(i);
				JSONObject jsonItem = new JSONObject();														    
				
				jsonItem.put("barcode", data.getBarcode());
				jsonItem.put("comcode", data.getDistribution());
				
				jsonItem.put("salemoney0", Double.parseDouble(data.getSalemoney0()));
				jsonItem.put("money1comp", Double.parseDouble(data.getMoney1comp()));
				jsonItem.put("descr", data.getDescr());						
				jsonItem.put("spec", data.getStandard());					
				jsonItem.put("money0vat", Double.parseDouble(data.getPurchase()));							
				jsonItem.put("money1", Double.parseDouble(data.getSelling()));								
				jsonItem.put("marginrate", Double.parseDouble(data.getMargin()));							
				jsonItem.put("isvat", "true".equals(data.getIsVat()) ? "1" : "0");					
				jsonItem.put("ispoint", "true".equals(data.getIspoint()) ? "1" : "0");			

				
				jsonArray.put(jsonItem);
			}

			obj.put("sale_ready", jsonArray);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return obj;
	}
	
	/**
	 * Builds a list body in which each item carries junno and its own salestarttime and
	 * saleendtime, with only loginId at the top. Like makeJSONObjectbyTime, it returns obj even
	 * when sale_ready was never put.
	 */
	private JSONObject makeJSONObjectbyTime2()
	{
		UserData userData = UserData.getInstance();
		
		JSONObject obj = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try
		{
			obj.put("loginId", userData.getId());
			
			for(int i = 0; i < mItemDatas.size(); ++i)
			{
				ItemData data = mItemDatas.get(i);
				JSONObject jsonItem = new JSONObject();
				
				jsonItem.put("junno", eventNum);
				jsonItem.put("barcode", data.getBarcode());					
				jsonItem.put("comcode", data.getDistribution());			
																			
				jsonItem.put("salemoney0", Double.parseDouble(data.getSalemoney0()));						
				jsonItem.put("money1comp", Double.parseDouble(data.getMoney1comp()));						
				jsonItem.put("descr", data.getDescr());						
				jsonItem.put("spec", data.getStandard());					
				jsonItem.put("money0vat", Double.parseDouble(data.getPurchase()));							
				jsonItem.put("money1", Double.parseDouble(data.getSelling()));								
				jsonItem.put("marginrate", Double.parseDouble(data.getMargin()));							
				jsonItem.put("isvat", "true".equals(data.getIsVat()) ? "1" : "0");					
				jsonItem.put("ispoint", "true".equals(data.getIspoint()) ? "1" : "0");			
				
				jsonItem.put("salestarttime", startTagValue);
				jsonItem.put("saleendtime", endTagValue);
				
				jsonArray.put(jsonItem);
			}

			obj.put("sale_ready", jsonArray);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return obj;
	}
	/**
	 * Builds the single-item time-sale body from itemdata, wrapped in a sale_ready array with one
	 * entry.
	 */
	private JSONObject makeJSONObjectbyTime3()
	{
		UserData userData = UserData.getInstance();
		
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("starttime", startTagValue);
			obj.put("endtime", endTagValue);
			
			obj.put("loginId", userData.getId());

			JSONArray jsonArray = new JSONArray();
				JSONObject jsonItem = new JSONObject();														    
				
				jsonItem.put("barcode", itemdata.getBarcode());
				jsonItem.put("comcode", itemdata.getDistribution());
				
				jsonItem.put("salemoney0", Double.parseDouble(itemdata.getSalemoney0()));
				jsonItem.put("money1comp", Double.parseDouble(itemdata.getMoney1comp()));
				jsonItem.put("descr", itemdata.getDescr());						
				jsonItem.put("spec", itemdata.getStandard());					
				jsonItem.put("money0vat", Double.parseDouble(itemdata.getPurchase()));							
				jsonItem.put("money1", Double.parseDouble(itemdata.getSelling()));								
				jsonItem.put("marginrate", Double.parseDouble(itemdata.getMargin()));							
				// isvat and ispoint are sent as the raw strings from itemdata, not mapped to "1"
				// or "0" as in the list builders.
				jsonItem.put("isvat", itemdata.getIsVat());					
				jsonItem.put("ispoint", itemdata.getIspoint());			

				
				jsonArray.put(jsonItem);

			obj.put("sale_ready", jsonArray);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// null when the item could not be put in "sale_ready"
		return obj.has("sale_ready") ? obj : null;
	}
}
