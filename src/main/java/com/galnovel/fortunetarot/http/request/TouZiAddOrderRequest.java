/*
 * Posts a form-encoded order to the taluo_addorder page and returns the server reply as an
 * Observable passed through BaseRequest.observe. The Retrofit service is built once, in the
 * constructor, from HttpRequestBuilder's shared instance. Callers supply only the user, record id,
 * question, istouzi value and channel, and every other form field is a fixed string.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class TouZiAddOrderRequest extends BaseRequest {
    private TouZiAddOrderRequestService mTouZiAddOrderRequestService;

    public TouZiAddOrderRequest() {
        mTouZiAddOrderRequestService = HttpRequestBuilder.getInstance().createService(TouZiAddOrderRequestService.class);
    }

    public Observable<Response<OrderEntity>> addOrder(String userId,int recordId, String question,
                                                      String istouzi,String channel) {
        // Arguments map onto the interface's fields by position: paytype "1", seller_id empty,
        // purchaseid "13", purchaseitemid the record id as text, tarottype "3", price "0",
        // resulttype "1", iszhuijia "0", istouzi from the caller and ismianfei "1". For example,
        // recordId 42 goes out as purchaseitemid "42".
        return observe(mTouZiAddOrderRequestService.addOrder(userId,  question, "1", "",
                "13", String.valueOf(recordId), "3", "0", "1", "0", istouzi
                , "1",  channel));
    }

    private interface TouZiAddOrderRequestService {
        @FormUrlEncoded
        @POST("index.php?main_page=taluo_addorder")
        Observable<Response<OrderEntity>> addOrder(@Field("user_id") String user_id,
                                                   @Field("question")String question,
                                                   @Field("paytype")String paytype,
                                                   @Field("seller_id")String seller_id,
                                                   @Field("purchaseid")String purchaseid,
                                                   @Field("purchaseitemid")String purchaseitemid,
                                                   @Field("tarottype")String tarottype,
                                                   @Field("price")String price,
                                                   @Field("resulttype")String resulttype,
                                                   @Field("iszhuijia")String iszhuijia,
                                                   @Field("istouzi")String istouzi,
                                                   @Field("ismianfei")String ismianfei,
                                                   @Field("channel")String channel);
    }
}
