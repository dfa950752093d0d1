/*
 * Sends the different order-creation requests to the app's server and hands each result back on a
 * caller-supplied Handler. Every method builds the same kind of response callback. A failed
 * request yields a WXPayOrder with status "-1", a successful one yields a WXPayOrder filled by
 * analyseBean, and both are posted with what = WXPayOrder.TAG. Each method then builds an http URL
 * from HttpUtils.sDomainName plus a main_page value, adds form parameters including a channel read
 * from the app's meta-data, and posts through HttpUtils.post. Only createOrder carries its
 * purchase id, item id and direct flag into the result object.
 */
package com.galnovel.wxpay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class WXPayUtils {

	/**
	 * Creates a purchase order. purchaseid, buyitemid and directly are final because the anonymous
	 * callback captures them to build the result object.
	 */
	public static void createOrder(
			Context context,
			final int userid, 
			final int purchaseid,
			final int buyitemid, 
			final boolean directly,
			String paytype,
			final Handler handler){
		
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The failure result is a fresh order with no parsed fields, so only its status
				// means anything to the receiver.
				HttpRetBean retBean = new WXPayOrder(directly, purchaseid, buyitemid);
				retBean.setStatus("-1");
				// obtainMessage stores the result in Message.obj, and WXPayer casts it back to
				// WXPayOrder.
				handler.sendMessage(handler.obtainMessage(WXPayOrder.TAG, retBean));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				HttpRetBean retBean = new WXPayOrder(directly, purchaseid, buyitemid);
				// analyseBean records a parse problem as status "-2" instead of throwing, so a bad
				// body still reaches the handler as a message.
				retBean.analyseBean(responseBody);
				handler.sendMessage(handler.obtainMessage(WXPayOrder.TAG, retBean));
			}
			
		};
		
		StringBuffer whichBuffer = new StringBuffer("http://");
		whichBuffer.append(HttpUtils.sDomainName);
		// directly chooses the endpoint: pay_addwxorder_tarot_buy when true and
		// pay_addwxorder_tarot when false. The parameters are the same for both.
		if(directly){
			whichBuffer.append("/?main_page=pay_addwxorder_tarot_buy");
		}
		else{
			whichBuffer.append("/?main_page=pay_addwxorder_tarot");
		}
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userid));
		params.put("paytype", paytype);
		params.put("purchaseid", String.valueOf(purchaseid));
		params.put("purchaseitemid", String.valueOf(buyitemid));
		try {
			// channel is the UMENG_CHANNEL meta-data value joined to PublicUtils.sBuyChannel with
			// a hyphen, so "a" and "b" give "a-b". If reading it throws, for example when the
			// application info has no meta-data bundle, the exception is printed and the request
			// goes out without a channel.
			params.put("channel", 
					context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL")+"-"+PublicUtils.sBuyChannel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils.post(whichBuffer.toString(), params, httpHandler);
	}
	
	/**
	 * Creates an order for an answer, and the result carries no purchase or item ids. userid
	 * arrives already as a string, and it is "-2" when WXPayer finds no login.
	 */
	public static void createTarotOrder(
			Context context,
			String userid, 
			int answerId, 
			String question,
			String tarottype,
			String price,
			String iszhuijia,
			String istouzi,
			String ischange,
			String isai,
			final Handler handler){
		
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HttpRetBean retBean = new WXPayOrder(false, 0, 0);
				retBean.setStatus("-1");
				handler.sendMessage(handler.obtainMessage(WXPayOrder.TAG, retBean));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				HttpRetBean retBean = new WXPayOrder(false, 0, 0);
				retBean.analyseBean(responseBody);
				handler.sendMessage(handler.obtainMessage(WXPayOrder.TAG, retBean));
			}
			
		};
		
		StringBuffer whichBuffer = new StringBuffer("http://").append(HttpUtils.sDomainName).append("/?main_page=taluo_addorder");
		RequestParams params = new RequestParams();
		params.put("user_id", userid);
		params.put("question", question);
		// paytype, purchaseid, resulttype and seller_id are fixed here rather than taken from the
		// caller, and answerId is sent as purchaseitemid.
		params.put("paytype", 7+"");
		params.put("seller_id", "");
		params.put("purchaseid", "13");
		params.put("purchaseitemid", String.valueOf(answerId));
		params.put("tarottype", tarottype);
		params.put("price", price);
		params.put("resulttype", "2");
		params.put("iszhuijia", iszhuijia);
		params.put("istouzi", istouzi);
		params.put("ischange", ischange);
		params.put("isai", isai);
		try {
			// Unlike createOrder, the channel here is the bare UMENG_CHANNEL value with no suffix.
			// The methods below do the same.
			params.put("channel", 
					context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils.post(whichBuffer.toString(), params, httpHandler);
	}
	
	/**
	 * Creates an order for an existing expert order id, with the couponid passed alongside. No
	 * user id is sent.
	 */
	public static void createExpertOrder(
			Context context,
			String expertorderid, 
			String couponid,
			final Handler handler){
		
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HttpRetBean retBean = new WXPayOrder(false, 0, 0);
				retBean.setStatus("-1");
				handler.sendMessage(handler.obtainMessage(WXPayOrder.TAG, retBean));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				HttpRetBean retBean = new WXPayOrder(false, 0, 0);
				retBean.analyseBean(responseBody);
				handler.sendMessage(handler.obtainMessage(WXPayOrder.TAG, retBean));
			}
			
		};
		
		StringBuffer whichBuffer = new StringBuffer("http://").append(HttpUtils.sDomainName).append("/?main_page=expert_addorder");
		RequestParams params = new RequestParams();
		params.put("expertorderid", expertorderid);
		params.put("couponid", couponid);
		params.put("paytype", 7+"");
		params.put("purchaseid", "16");
		// The expert order id doubles as purchaseitemid, next to the fixed purchaseid "16".
		params.put("purchaseitemid", expertorderid);
		params.put("resulttype", "2");
		try {
			params.put("channel", 
					context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils.post(whichBuffer.toString(), params, httpHandler);
	}
	
	/**
	 * Creates a shop order. Every field is forwarded as the caller's string, plus the app type
	 * from PublicUtils.sAppType.
	 */
	public static void createShopOrder(
			Context context, 
			String userid, 
			String itemid, 
			String sonitemid,
			String itemcount,
			String addressid,
			String youfei,
			String userotherinfo,
			String wayfrom,
			String payindex,
			final Handler handler){
		
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HttpRetBean retBean = new WXPayOrder(false, 0, 0);
				retBean.setStatus("-1");
				handler.sendMessage(handler.obtainMessage(WXPayOrder.TAG, retBean));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				HttpRetBean retBean = new WXPayOrder(false, 0, 0);
				retBean.analyseBean(responseBody);
				handler.sendMessage(handler.obtainMessage(WXPayOrder.TAG, retBean));
			}
			
		};
		
		StringBuffer whichBuffer = new StringBuffer("http://").append(HttpUtils.sDomainName).append("/?main_page=store_addorder");
		RequestParams params = new RequestParams();
		params.put("user_id", userid);
		params.put("itemid", itemid);
		
		params.put("sonitemid", sonitemid);
		params.put("itemcount", itemcount);
		params.put("addressid", addressid);
		
		params.put("youfei", youfei);
		params.put("userotherinfo", userotherinfo);
		params.put("wayfrom", wayfrom);
		params.put("payindex", payindex);
		params.put("apptype", PublicUtils.sAppType);
		try {
			params.put("channel", 
					context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils.post(whichBuffer.toString(), params, httpHandler);
	}
	
	/**
	 * Asks the server to process an order that already exists, by its id. The reply is parsed as a
	 * payment order like the others, so a SUCC status leads straight to launching payment.
	 */
	public static void dealWithOrder(Context context, String userId, String orderid,
			final Handler handler){
		
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HttpRetBean retBean = new WXPayOrder(false, 0, 0);
				retBean.setStatus("-1");
				handler.sendMessage(handler.obtainMessage(WXPayOrder.TAG, retBean));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				HttpRetBean retBean = new WXPayOrder(false, 0, 0);
				retBean.analyseBean(responseBody);
				handler.sendMessage(handler.obtainMessage(WXPayOrder.TAG, retBean));
			}
			
		};
		
		StringBuffer whichBuffer = new StringBuffer("http://").append(HttpUtils.sDomainName).append("/?main_page=pay_dealwithorder");
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("order_id", orderid);
		params.put("apptype", PublicUtils.sAppType);
		try {
			params.put("channel", 
					context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils.post(whichBuffer.toString(), params, httpHandler);
	}
	
	
}
