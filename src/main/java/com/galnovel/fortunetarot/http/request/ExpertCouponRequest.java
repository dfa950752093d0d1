/*
 * Sends an expert action with order and rating data to the expert_handler endpoint and expects a
 * list of ExpertCouponEntity back. doHandler takes twelve values, passes all of them unchanged to
 * the service in the same order and returns the call wrapped by the inherited observe. The form
 * keys and their order match the first twelve fields of ExpertHandlerRequest. That request adds
 * faid, type and ordertype and parses a single ExpertHandlerEntity, so the two differ in those
 * extra fields and in how the reply is parsed.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.ExpertCouponEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class ExpertCouponRequest extends BaseRequest {

    private ExpertCouponRequestService mExpertCouponRequestService;

    public ExpertCouponRequest() {
        mExpertCouponRequestService = HttpRequestBuilder.getInstance().createService(ExpertCouponRequestService.class);
    }


    /**
     * Arguments are positional, and seven of them are adjacent Strings (expertid, expertuserid,
     * orderName, price, orderid, biaoqian, content). Swapping two of them still compiles and posts
     * the values under the wrong keys. orderName goes out as ordername.
     */
    public Observable<Response<List<ExpertCouponEntity>>> doHandler(int actiontype, int userid, String expertid,
                                                                     String expertuserid, String orderName, String price,
                                                                     String orderid, String biaoqian, String content,
                                                                     float zhiliangstar, float fuwustar, float sudustar
    ){
        // The three star floats are posted in their Java string form; for example, 4.5f becomes
        // 4.5 and 5f becomes 5.0.
        return observe(mExpertCouponRequestService.doHandler(actiontype, userid, expertid, expertuserid, orderName,
                price, orderid, biaoqian, content, zhiliangstar, fuwustar, sudustar));
    }

    private interface ExpertCouponRequestService {

        /**
         * KEY_ACTION_TYPE = "actiontype";
         * KEY_USER_ID = "userid";
         * KEY_EXPERTID = "expertid";
         * KEY_EXPERTUSERID = "expertuserid";
         * KEY_ORDEERNAME = "ordername";
         * KEY_PRICE = "price";
         * KEY_ORDERID = "orderid";
         * KEY_BIAOQIAN = "biaoqian";
         * KEY_CONTENT = "content";
         * KEY_ZHILIANGSTAR = "zhiliangstar";
         * KEY_FUWUSTAR = "fuwustar";
         * KEY_SUDUSTAR = "sudustar";
         */
        @FormUrlEncoded
        @POST("index.php?main_page=expert_handler")
        Observable<Response<List<ExpertCouponEntity>>> doHandler(@Field("actiontype") int actiontype,
                                                                 @Field("userid") int userid,
                                                                 @Field("expertid") String expertid,
                                                                 @Field("expertuserid") String expertuserid,
                                                                 @Field("ordername") String orderName,
                                                                 @Field("price") String price,
                                                                 @Field("orderid") String orderid,
                                                                 @Field("biaoqian") String biaoqian,
                                                                 @Field("content") String content,
                                                                 @Field("zhiliangstar") float zhili,
                                                                 @Field("fuwustar") float fuwu,
                                                                 @Field("sudustar") float sudu
        );
    }
}
