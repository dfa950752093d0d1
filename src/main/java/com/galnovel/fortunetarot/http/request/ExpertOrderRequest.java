/*
 * Sends a caller-chosen action about one order to the expert_handler endpoint and returns an
 * OrderEntity in Response. The constructor builds the service once. doHandler forwards actiontype,
 * userid and orderid unchanged through the inherited observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class ExpertOrderRequest extends BaseRequest {

    private ExpertOrderRequestService mExpertOrderRequestService;

    public ExpertOrderRequest() {
        mExpertOrderRequestService = HttpRequestBuilder.getInstance().createService(ExpertOrderRequestService.class);
    }

    /**
     * Only three fields are posted here, unlike the coupon and handler requests on the same path.
     * Fields such as ordername or price are simply absent from this form.
     */
    public Observable<Response<OrderEntity>> doHandler(int actiontype, int userid, String orderid){
        return observe(mExpertOrderRequestService.doHandler(actiontype, userid, orderid));
    }



    private interface ExpertOrderRequestService {

        /**
         *
         * KEY_ACTION_TYPE = "actiontype";
         * KEY_USER_ID = "userid";
         * KEY_ORDER_ID = "orderid";
         */
        @FormUrlEncoded
        @POST("index.php?main_page=expert_handler")
        Observable<Response<OrderEntity>> doHandler(@Field("actiontype") int actiontype,
                                                  @Field("userid") int userid,
                                                  @Field("orderid") String orderid
        );
    }
}
