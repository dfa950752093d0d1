/*
 * Posts an expert action with order, rating, faid and type data to the expert_handler endpoint and
 * returns one ExpertHandlerEntity in Response. Two doHandler overloads share the one service. The
 * fourteen-argument form supplies ordertype "0", and the fifteen-argument form passes the caller's
 * ordertype, so both produce the same fifteen-field request. Each overload forwards its values in
 * the same order and returns the call through the inherited observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.ExpertHandlerEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class ExpertHandlerRequest extends BaseRequest {

    private ExpertHandlerRequestService mExpertHandlerRequestService;

    public ExpertHandlerRequest() {
        mExpertHandlerRequestService = HttpRequestBuilder.getInstance().createService(ExpertHandlerRequestService.class);
    }


    /**
     * Equivalent to calling the other overload with "0" as the last argument. Changing that
     * default changes the request for every caller that omits ordertype.
     */
    public Observable<Response<ExpertHandlerEntity>> doHandler(int actiontype, int userid, String expertid,
             String expertuserid, String orderName, String price,
             String orderid, String biaoqian, String content,
             float zhiliangstar, float fuwustar, float sudustar, String faid, String type
        ){
        // For example, doHandler(3, 9, "e", "u", "n", "1", "o", "b", "c", 5f, 4f, 3f, "f", "t")
        // posts ordertype=0, with zhiliangstar=5.0, fuwustar=4.0 and sudustar=3.0.
        return observe(mExpertHandlerRequestService.doHandler(actiontype, userid, expertid, expertuserid, orderName,
                price, orderid, biaoqian, content, zhiliangstar, fuwustar, sudustar, faid, type, "0"));
    }


    /**
     * Apart from the caller-chosen ordertype, this body matches the shorter overload. Any change
     * to field order or defaults must be made in both.
     */
    public Observable<Response<ExpertHandlerEntity>> doHandler(int actiontype, int userid, String expertid,
                                                               String expertuserid, String orderName, String price,
                                                               String orderid, String biaoqian, String content,
                                                               float zhiliangstar, float fuwustar, float sudustar, String faid, String type, String ordertype
    ){
        return observe(mExpertHandlerRequestService.doHandler(actiontype, userid, expertid, expertuserid, orderName,
                price, orderid, biaoqian, content, zhiliangstar, fuwustar, sudustar, faid, type, ordertype));
    }

    /**
     * Declares fifteen form fields. The first twelve use the same keys and order as
     * ExpertCouponRequest's service on the same path, followed by faid, type and ordertype.
     */
    private interface ExpertHandlerRequestService {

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
         * KEY_FAID = "faid";
         * KEY_TYPE = "type";
         * KEY_ORDERTYPE = "ordertype";
         */
        @FormUrlEncoded
        @POST("index.php?main_page=expert_handler")
        Observable<Response<ExpertHandlerEntity>> doHandler(@Field("actiontype") int actiontype,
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
                                                            @Field("sudustar") float sudu,
                                                            @Field("faid") String faid,
                                                            @Field("type") String type,
                                                            @Field("ordertype") String ordertype
        );
    }
}
