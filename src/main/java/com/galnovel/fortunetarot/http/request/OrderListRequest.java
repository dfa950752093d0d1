/*
 * Pages a user's expert orders of one category from expert_order_list, forwarding all four
 * arguments unchanged and returning the list through BaseRequest's observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 工单列表
 */

public class OrderListRequest extends BaseRequest{

    private OrderListRequestService mOrderListRequestService = HttpRequestBuilder.getInstance().createService(OrderListRequestService.class);

    private interface OrderListRequestService {
        @FormUrlEncoded
        @POST("index.php?main_page=expert_order_list")
        Observable<Response<List<OrderEntity>>> getOrderByType(@Field("userid") String userid, @Field("expertuserid") String expertuserid, @Field("leibie") int leibie, @Field("page") int page);
    }

    public Observable<Response<List<OrderEntity>>> getOrderByType(String userId, String expertUserId, int type, int page){
        return observe(mOrderListRequestService.getOrderByType(userId, expertUserId, type, page));
    }

}
