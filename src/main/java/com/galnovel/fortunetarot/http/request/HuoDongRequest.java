/*
 * Posts a form-encoded request to the tarot_ai page and returns the activity result as an
 * Observable wrapped by BaseRequest's observe. The public method fills in two fixed fields, so
 * callers supply only the user, channel, version code and activity type.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.HuoDongEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 活动
 */

public class HuoDongRequest extends BaseRequest{

    /**
     * Retrofit proxy built once for each HuoDongRequest instance from the shared
     * HttpRequestBuilder singleton.
     */
    private HuoDongRequestService mHuoDongRequestService = HttpRequestBuilder.getInstance().createService(HuoDongRequestService.class);

    private interface HuoDongRequestService {
        @FormUrlEncoded
        @POST("?main_page=tarot_ai")
        Observable<Response<HuoDongEntity>> huodong(@Field("actiontype") int actiontype, @Field("userid") int userid, @Field("channel") String channel, @Field("versioncode") int versioncode, @Field("aiway") int aiway, @Field("hdtype") int hdtype);
    }

    public Observable<Response<HuoDongEntity>> huodong(int userid, String channel, int versioncode, int hdtype){
        // Every call sends actiontype 28 and aiway 1; the other four arguments pass through
        // unchanged.
        return observe(mHuoDongRequestService.huodong(28, userid, channel, versioncode, 1, hdtype));
    }

}
