/*
 * Reads and saves QS items via the tarot_ai page through two proxies. getqs fixes actiontype 36
 * and returns a list; saveQS fixes actiontype 32 and turns the caller's type into a negative item
 * id before sending. Both proxies are field initializers, so both exist once construction ends,
 * before either method can run, even though the save proxy is declared below getqs.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.QSEntity;
import com.galnovel.fortunetarot.entity.QSRecordEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 获取与保存QS
 */

public class QSRequest extends BaseRequest {

    private QSRequestService mQSRequestService = HttpRequestBuilder.getInstance().createService(QSRequestService.class);

    private interface QSRequestService {
        @FormUrlEncoded
        @POST("?main_page=tarot_ai")
        Observable<Response<List<QSEntity>>> getqs(@Field("actiontype") int actiontype, @Field("userid") int userid, @Field("type") int type, @Field("channel") String channel);
    }

    public Observable<Response<List<QSEntity>>> getqs(int userid, int type, String channel){
        return observe(mQSRequestService.getqs(36, userid, type, channel));
    }

    private QSSaveRequestService mQSSaveRequestService = HttpRequestBuilder.getInstance().createService(QSSaveRequestService.class);

    private interface QSSaveRequestService {
        @FormUrlEncoded
        @POST("/?main_page=tarot_ai")
        Observable<Response<QSRecordEntity>> saveQS(@Field("actiontype") int actiontype, @Field("itemid") String itemid, @Field("content") String content, @Field("userid") String userid, @Field("useridstr") String useridstr);
    }

    public Observable<Response<QSRecordEntity>> saveQS(int type, String QSContent, String userid, String useridstr){
        int itemid;
        // Only type 1 maps to item id -3; any other value, including 0 or 2, maps to -2.
        if(type==1){
            itemid = -3;
        }else {
            itemid = -2;
        }
        // The item id goes out as text, for example "-3", because the service declares itemid as a
        // String.
        return observe(mQSSaveRequestService.saveQS(32, String.valueOf(itemid), QSContent, userid, useridstr));
    }

}
