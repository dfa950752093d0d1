/*
 * Fetches the details of one matrix from tarot_ai, forwarding the caller's actiontype, user id and
 * matrix id unchanged as form fields through BaseRequest's observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.MatrixEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 获取详情
 */
public class MatrixInfoRequest extends BaseRequest{

    private MatrixInfoRequestService mMatrixInfoRequestService = HttpRequestBuilder.getInstance().createService(MatrixInfoRequestService.class);

    /**
     * The int named areaCode is sent under the actiontype key, so it carries whatever
     * getMatrixInfos receives as actiontype.
     */
    private interface MatrixInfoRequestService {
        @FormUrlEncoded
        @POST("?main_page=tarot_ai")
        Observable<Response<MatrixEntity>> getMatrixInfos(@Field("actiontype") int areaCode, @Field("userid") int userid, @Field("matrixid") String matrixid);
    }

    public Observable<Response<MatrixEntity>> getMatrixInfos(int actiontype, int userid, String matrixid){
        return observe(mMatrixInfoRequestService.getMatrixInfos(actiontype, userid, matrixid));
    }

}
