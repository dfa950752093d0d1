/*
 * Fetches a page of tarot records from taluorecord_list using six caller values plus two the class
 * adds itself: the shared channel and the literal shversion "28". The Observable goes through
 * BaseRequest's observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.publicutils.PublicUtils;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 获取记录
 */
public class RecordRequest extends BaseRequest{

    private RecordRequestService mRecordRequestService = HttpRequestBuilder.getInstance().createService(RecordRequestService.class);

    private interface RecordRequestService {
        @FormUrlEncoded
        @POST("index.php?main_page=taluorecord_list")
        Observable<Response<List<RecordEntity>>> getRecords(@Field("userid") int userId, @Field("useridstr") String useridstr, @Field("matrixid") int matrixid, @Field("page") int page, @Field("actiontype") int actiontype, @Field("recordid") int recordid, @Field("channel") String channel, @Field("shversion") String shversion);
    }

    public Observable<Response<List<RecordEntity>>> getRecords(int userid, String useridstr, int matrixid, int page, int actiontype, int recordid){
        // sChannel is read when the request is built, not when the object is created, so a channel
        // set later is still sent.
        return observe(mRecordRequestService.getRecords(userid, useridstr, matrixid, page, actiontype, recordid, PublicUtils.sChannel, "28"));
    }

}
