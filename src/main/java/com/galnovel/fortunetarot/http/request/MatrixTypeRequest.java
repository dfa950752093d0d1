/*
 * Lists matrix types for a user from tarot_ai, fixing actiontype at 30 so callers pass only the
 * user id; the list passes through BaseRequest's observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.MatrixTypeEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 阵型列表
 */
public class MatrixTypeRequest extends BaseRequest {

    private MatrixTypeRequestService mMatrixTypeRequestService = HttpRequestBuilder.getInstance().createService(MatrixTypeRequestService.class);

    /**
     * The int named areaCode fills the actiontype field, and getMatrixTypes always supplies 30 for
     * it.
     */
    private interface MatrixTypeRequestService {
        @FormUrlEncoded
        @POST("?main_page=tarot_ai")
        Observable<Response<List<MatrixTypeEntity>>> getMatrixTypes(@Field("actiontype") int areaCode, @Field("userid") int userid);
    }

    public Observable<Response<List<MatrixTypeEntity>>> getMatrixTypes(int userid){
        return observe(mMatrixTypeRequestService.getMatrixTypes(30, userid));
    }

}
