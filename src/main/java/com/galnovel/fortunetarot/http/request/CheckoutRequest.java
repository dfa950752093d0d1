/*
 * Posts a points checkout for a user to the tarot_ai endpoint and returns a CheckoutEntity in
 * Response. checkout fixes actiontype at 31 and forwards userid, points and channel unchanged
 * through the inherited observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.CheckoutEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class CheckoutRequest extends BaseRequest {

    private CheckoutRequestService mCheckoutRequestService;

    public CheckoutRequest() {
        mCheckoutRequestService = HttpRequestBuilder.getInstance().createService(CheckoutRequestService.class);
    }

    /**
     * points is sent as the given int with no range check, so zero or negative amounts reach the
     * server as they are. For example, checkout(5, 10, "x") posts actiontype=31, userid=5,
     * points=10 and channel=x.
     */
    public Observable<Response<CheckoutEntity>> checkout(int userid, int points, String channel){
        return observe(mCheckoutRequestService.checkout(31, userid, points, channel));
    }



    private interface CheckoutRequestService {

        /**
         * actiontype = "actiontype";
         * userid = "userid";
         * points = "points";
         * channel = "channel";
         */
        @FormUrlEncoded
        @POST("?main_page=tarot_ai")
        Observable<Response<CheckoutEntity>> checkout(@Field("actiontype") int actiontype,
                                                     @Field("userid") int userId,
                                                     @Field("points") int points,
                                                     @Field("channel") String channel);
    }

}
