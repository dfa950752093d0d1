/*
 * Builds and posts order requests for several kinds of purchase to the app's server, then hands
 * the server-signed order text to the Alipay client. Every create method follows the same path: it
 * fills a RequestParams form and posts it through HttpUtils to a main_page action under the http
 * domain held in HttpUtils.sDomainName. It turns the reply into a PayOrder and sends it to the
 * caller's Handler with what set to PAY_CREATEORDER_FLAG, or sends a PayOrder with status "-1"
 * when the request fails. The caller then passes an accepted PayOrder to payNow, which runs the
 * blocking payment on a worker thread and answers on the same Handler with PAY_FLAG.
 */
package com.galnovel.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;

import org.apache.http.Header;

/**
 * All members are static and hold no state between calls; the three flag constants are the
 * Message.what values that Payer and TestActivity switch on, so they must stay distinct.
 */
public class PayUtils {
    // 商户PID
    public static final String PARTNER = "";
    // 支付
    public static final int PAY_FLAG = 1;
    // 创建订单
    public static final int PAY_CREATEORDER_FLAG = 0;
    // 查询支付结果
    public static final int PAY_CHECK_FLAG = 2;
    
    /**
     * 在服务器创建一个订单（或购买个一次性物品），获取订单描述
     * @param context   上下文对象
     * @param userId    用户ID
     * @param purchaseId    支付相关的类型ID
     * @param buyItemId 被购买的物品ID
     * @param permitOnly    是否为一次性购买，为true时请求一次性购买的订单
     * @param buyChannel     支付类型，如果为1为支付宝
     * @param payHandler    处理返回结果的Handler对象，这个结果就是订单描述了
     */
    public static void createOrder(Context context, final int userId,
            final int purchaseId, final int buyItemId,
            final boolean permitOnly, String buyChannel, final Handler payHandler) {
        // Both outcomes reach payHandler under the same what code, so a receiver can tell failure
        // from success only by the PayOrder status.
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                // A bare PayOrder marked "-1" stands for a transport failure; Payer and
                // TestActivity both map "-1" to the network-error toast, so this value and theirs
                // must change together.
                HttpRetBean payOrder = new PayOrder();
                payOrder.setStatus("-1");
                payHandler.sendMessage(payHandler.obtainMessage(PAY_CREATEORDER_FLAG, payOrder));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                // Only this create method seeds the PayOrder with the user id, one-time flag,
                // purchase id and item id, so those values travel with the order to the PAY_FLAG
                // handler, where Payer reports purchaseId and buyItemId to its listener;
                // analyseBean then parses the server reply into the same object.
                PayOrder payOrder = new PayOrder(userId, permitOnly, purchaseId, buyItemId);
                payOrder.analyseBean(responseBody);//分析服务器返回消息
                payHandler.sendMessage(payHandler.obtainMessage(PAY_CREATEORDER_FLAG, payOrder));
            }
        };

        StringBuffer urlBuff = new StringBuffer("http://");
        urlBuff.append(HttpUtils.sDomainName);
        // The one-time flag only switches the server action, true posting to pay_addorder_buy and
        // false to pay_addorder; the form fields are the same either way.
        if(permitOnly) {
            urlBuff.append("/?main_page=pay_addorder_buy");
        } else {
            urlBuff.append("/?main_page=pay_addorder");
        }
        
        RequestParams params = new RequestParams();

        params.put("seller_id", "");
        // The int ids are sent as decimal strings, e.g. user 42 becomes "42".
        params.put("user_id", String.valueOf(userId));
        params.put("paytype", buyChannel);
        params.put("purchaseid", String.valueOf(purchaseId));
        params.put("purchaseitemid", String.valueOf(buyItemId));
        params.put("payversion", "2");
        try {
			// The channel is read from the application meta-data and, for this order kind only,
			// gets a dash and PublicUtils.sBuyChannel appended, e.g. meta-data "store" and buy
			// channel "web" give "store-web".
			params.put("channel", context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL") + "-" + PublicUtils.sBuyChannel);
		} catch (Exception e) {
			// If the package lookup fails or the application has no meta-data bundle, the
			// exception is only logged and the form is posted without a channel field.
			e.printStackTrace();
		}

        // The post is asynchronous: this method returns at once and the reply arrives later
        // through responseHandler.
        HttpUtils.post(urlBuff.toString(), params, responseHandler);
    }
    
    /**
     * 在服务器创建一个商城订单，获取订单描述
     * @param context   上下文对象
     * @param userIdStr    用户ID
     * @param itemid  物品id
     * @param sonitemid  子物品id
     * @param itemcount  物品个数
     * @param addressid   地址id
     * @param youfei   本次的邮费
     * @param userotherinfo   用户附加信息
     * @param wayfrom   渠道
     * @param payindex   支付选项
     * @param payHandler    处理返回结果的Handler对象，这个结果就是订单描述了
     */
    public static void createShopOrder(Context context, final String userIdStr, String itemid,
    		                   String sonitemid, String itemcount, String addressid, String youfei, 
    		                   String userotherinfo, String wayfrom, String payindex, final Handler payHandler) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                HttpRetBean payOrder = new PayOrder();
                payOrder.setStatus("-1");
                payHandler.sendMessage(payHandler.obtainMessage(PAY_CREATEORDER_FLAG, payOrder));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
            	// Here no ids are seeded, so the order's contents come only from the parsed server
            	// reply.
            	PayOrder payOrder = new PayOrder();
                payOrder.analyseBean(responseBody);//分析服务器返回消息
                payHandler.sendMessage(payHandler.obtainMessage(PAY_CREATEORDER_FLAG, payOrder));
            }
        };

        StringBuffer urlBuff = new StringBuffer("http://");
        urlBuff.append(HttpUtils.sDomainName);
        urlBuff.append("/?main_page=store_addorder");
        
        RequestParams params = new RequestParams();

        params.put("seller_id", ""); //卖家支付宝的ID
        params.put("user_id", userIdStr); //用户的id
        params.put("itemid", itemid);	//物品id
        params.put("sonitemid", sonitemid);
        params.put("itemcount",  itemcount);
        params.put("addressid", addressid);
        params.put("youfei", youfei);
        params.put("userotherinfo", userotherinfo);
        params.put("wayfrom", wayfrom);
        params.put("payindex", payindex);
        // apptype comes from PublicUtils.sAppType; createShopOrder and dealWithOrder are the only
        // methods that send it.
        params.put("apptype", PublicUtils.sAppType);
        params.put("payversion", "2");
        try {
			// Unlike createOrder, the raw meta-data channel is sent here with no buy-channel
			// suffix.
			params.put("channel", context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL"));
		} catch (Exception e) {
			e.printStackTrace();
		}

        HttpUtils.post(urlBuff.toString(), params, responseHandler);
    }
    
    /**
     * 塔罗的创建订单
     */
    public static void createTarotOrder(Context context, String userIdStr, int recordId, String question,
    		                       String tarottype, String price, String isZhuiJia,
    		                       String isTouZi, String ischange, String isai, final Handler payHandler) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                HttpRetBean payOrder = new PayOrder();
                payOrder.setStatus("-1");
                payHandler.sendMessage(payHandler.obtainMessage(PAY_CREATEORDER_FLAG, payOrder));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
            	HttpRetBean payOrder = new PayOrder();
                payOrder.analyseBean(responseBody);
                payHandler.sendMessage(payHandler.obtainMessage(PAY_CREATEORDER_FLAG, payOrder));
            }
        };

        StringBuffer urlBuff = new StringBuffer("http://");
        urlBuff.append(HttpUtils.sDomainName);
        urlBuff.append("/?main_page=taluo_addorder");
        
        RequestParams params = new RequestParams();
        
        params.put("user_id", userIdStr);
        params.put("question", question);
        // paytype is fixed here, whereas createOrder takes it from its buyChannel parameter.
        params.put("paytype", "1"); //buyChannel   1：支付宝
        params.put("seller_id", ""); //卖家支付宝的ID
        params.put("purchaseid", "13");
        // The tarot record id is sent as the item id, e.g. record 57 becomes "57", while
        // purchaseid is a fixed value for this order kind.
        params.put("purchaseitemid", String.valueOf(recordId));
        params.put("tarottype", tarottype);
        params.put("price", price);
        params.put("resulttype", "2");
        params.put("iszhuijia", isZhuiJia);
        params.put("istouzi", isTouZi);
        params.put("payversion", "2");
        params.put("ischange", ischange);
        params.put("isai", isai);
        try {
			params.put("channel", context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL"));
		} catch (Exception e) {
			e.printStackTrace();
		}

        HttpUtils.post(urlBuff.toString(), params, responseHandler);
    }
    
    /**
     * 真人塔罗师发起付款
     */
    public static void createExpertOrder(Context context, String expertOrderId, String couponId, final Handler payHandler) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                HttpRetBean payOrder = new PayOrder();
                payOrder.setStatus("-1");
                payHandler.sendMessage(payHandler.obtainMessage(PAY_CREATEORDER_FLAG, payOrder));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
            	HttpRetBean payOrder = new PayOrder();
                payOrder.analyseBean(responseBody);
                payHandler.sendMessage(payHandler.obtainMessage(PAY_CREATEORDER_FLAG, payOrder));
            }
        };

        StringBuffer urlBuff = new StringBuffer("http://");
        urlBuff.append(HttpUtils.sDomainName);
        urlBuff.append("/?main_page=expert_addorder");
        
        RequestParams params = new RequestParams();
        // Expert orders send no user id; only the expert order id, which is sent again as
        // purchaseitemid, and the coupon id identify the request.
        params.put("expertorderid", expertOrderId);
        params.put("couponid", couponId);
        params.put("paytype", "1"); //buyChannel   1：支付宝
        params.put("seller_id", ""); //卖家支付宝的ID
        params.put("purchaseid", "16");
        params.put("purchaseitemid", expertOrderId);
        params.put("resulttype", "2");
        params.put("payversion", "2");
        try {
			params.put("channel", context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL"));
		} catch (Exception e) {
			e.printStackTrace();
		}

        HttpUtils.post(urlBuff.toString(), params, responseHandler);
    }
    
    /**
     * 处理已有的订单，服务器返回正常时得到可用于支付的订单描述
     * @param context
     * @param userId
     * @param orderId
     * @param payHandler
     */
    public static void dealWithOrder(Context context, String userId, String orderId, final Handler payHandler) {
        // Rather than creating an order, this posts an existing order id; the reply goes through
        // the same PayOrder parsing and PAY_CREATEORDER_FLAG message, so callers handle it exactly
        // like a new order.
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                HttpRetBean payOrder = new PayOrder();
                payOrder.setStatus("-1");
                payHandler.sendMessage(payHandler.obtainMessage(PAY_CREATEORDER_FLAG, payOrder));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                HttpRetBean payOrder = new PayOrder();
                payOrder.analyseBean(responseBody);
                payHandler.sendMessage(payHandler.obtainMessage(PAY_CREATEORDER_FLAG, payOrder));
            }
        };

        StringBuffer urlBuff = new StringBuffer("http://");
        urlBuff.append(HttpUtils.sDomainName);
        urlBuff.append("/?main_page=pay_dealwithorder");
        
        RequestParams params = new RequestParams();

        params.put("seller_id", "");
        params.put("user_id", userId);
        params.put("order_id", orderId);
        params.put("apptype", PublicUtils.sAppType);
        params.put("payversion", "2");
        try {
			params.put("channel", context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL"));
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        HttpUtils.post(urlBuff.toString(), params, responseHandler);
    }

    /**
     * 获取服务器端签名分出来的订单描述进行支付
     * @param activity  activity上下文对象，PayTask需要activity作为入参
     * @param payHandler    处理支付结果的Handler对象
     * @param payOrder  服务器端签名分出来的订单描述JavaBean
     */
    public static void payNow(final Activity activity, final Handler payHandler, final PayOrder payOrder) {
        // Only the parameter string and signature produced by the server are used; nothing is
        // signed on the device.
        String orderParams = payOrder.signparams;//订单生成参数（服务器已经生成好了）
        String sign = payOrder.signeddata;//已经是服务器那边签名好的
        try {
            // The signature is URL-encoded as UTF-8 before it is quoted, so characters such as
            // '+', '/' and '=' become %2B, %2F and %3D; if encoding throws, the unencoded
            // signature is used.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The parts go in a fixed order: parameters, sign, then sign_type. For example, signparams
        // a="1" and encoded signature xyz give a="1"&sign="xyz"&sign_type="RSA".
        final String payInfo = orderParams + "&sign=\"" + sign + "\"&" + getSignType();
        // PayTask.pay blocks until the user leaves the Alipay screen, so it runs on a new thread;
        // payOrder is changed on that thread before it is posted back.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);//弹出支付界面，得到结果（成功还是失败）
                
                payOrder.processResult(result);//解析支付结果，得到支付宝返回的返回码
                
                // The result returns through payHandler, so the receiver runs on that Handler's
                // thread, not on the worker thread.
                Message msg = new Message();
                msg.what = PAY_FLAG;
                msg.obj = payOrder; //返回解析后的订单描述
                payHandler.sendMessage(msg);
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        // Each call starts its own thread and returns immediately; the outcome only ever arrives
        // as a PAY_FLAG message.
        payThread.start();
    }


    /**
     * sign_type 的取值 RSA:商户生成签名字符串所使用的签名算法类型
     * @return 对应的支付宝的签名类型字符串
     */
    public static String getSignType() {
        // The value is appended unchanged to the pay info, so it has to name the algorithm the
        // server used to produce signeddata.
        return "sign_type=\"RSA\"";
    }
}
