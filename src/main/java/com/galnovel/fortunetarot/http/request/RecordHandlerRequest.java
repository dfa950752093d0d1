/*
 * Performs an operation on a tarot record at taluorecord_handler, forwarding the caller's action
 * type, user ids, matrix id, record id and note text unchanged as form fields. The reply is read
 * as a list of entities and passed through BaseRequest's observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.RecordHandlerEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 记录操作
 */
public class RecordHandlerRequest extends BaseRequest{

    private RecordHandlerRequestService mRecordHandlerRequestService = HttpRequestBuilder.getInstance().createService(RecordHandlerRequestService.class);

    private interface RecordHandlerRequestService {
        @FormUrlEncoded
        @POST("index.php?main_page=taluorecord_handler")
        Observable<Response<List<RecordHandlerEntity>>> doHandler(@Field("actiontype") int actiontype, @Field("userid") int userid, @Field("useridstr") String useridstr, @Field("matrixid") int matrixid, @Field("recordid") int recordid, @Field("biji") String biji);
    }

    /**
     * actiontype comes from the caller, so the operation is chosen for each call rather than fixed
     * here; biji travels as plain form text.
     */
    public Observable<Response<List<RecordHandlerEntity>>> doHandler(int actiontype, int userid, String useridstr, int matrixid, int recordid, String biji){
        return observe(mRecordHandlerRequestService.doHandler(actiontype, userid, useridstr, matrixid, recordid, biji));
    }

}
