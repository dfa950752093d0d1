/*
 * Fetches articles from two endpoints through two Retrofit proxies created when the object is
 * constructed. getInfoByType pages a category list and adds the shared article version and the
 * literal channel "android". getYunShiInfo posts caller content to tarot_ai for a single entity.
 * Both results pass through BaseRequest's observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.InfoEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.publicutils.PublicUtils;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 资讯
 */

public class InfoRequest extends BaseRequest {

    private InfoRequestService mInfoRequestService = HttpRequestBuilder.getInstance().createService(InfoRequestService.class);
    private YunShiInfoRequestService mYunShiInfoRequestService = HttpRequestBuilder.getInstance().createService(YunShiInfoRequestService.class);

    private interface InfoRequestService {
        @FormUrlEncoded
        @POST("index.php?main_page=taluozixun_list")
        Observable<Response<List<InfoEntity>>> getInfoByType(@Field("leibie") int leibie, @Field("page") int page, @Field("zixunversion") int zixunversion, @Field("channel") String channel);
    }

    /**
     * The path starts with a slash, so Retrofit resolves it against the host root instead of
     * appending it to any path in the base URL, unlike the list endpoint above.
     */
    private interface YunShiInfoRequestService {
        @FormUrlEncoded
        @POST("/?main_page=tarot_ai")
        Observable<Response<InfoEntity>> getYunShiInfo(@Field("actiontype") int actiontype, @Field("type") int type, @Field("content") String content, @Field("userid") String userid, @Field("useridstr") String useridstr, @Field("cardindex") String cardindex, @Field("position") String position);
    }

    public Observable<Response<List<InfoEntity>>> getInfoByType(int type, int page){
        // PublicUtils.sZiXunVersion is read each time this runs, so a later change to that static
        // is used from the next request on.
        return observe(mInfoRequestService.getInfoByType(type, page, PublicUtils.sZiXunVersion, "android"));
    }

    public Observable<Response<InfoEntity>> getYunShiInfo(String infos, String userid, String useridstr,String cardindex, String position){
        // Fixes actiontype 35 and type 1; infos is sent under the content key.
        return observe(mYunShiInfoRequestService.getYunShiInfo(35, 1, infos, userid, useridstr, cardindex, position));
    }

}
