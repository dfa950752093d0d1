/*
 * Handles two dream actions on the tarot_ai endpoint through two separate service interfaces, each
 * built once in the constructor. jiexiDream posts the content with actiontype 35 and expects a
 * DreamJieXiEntity. saveDream posts it with actiontype 32 and a fixed itemid of "-1" and expects a
 * DreamEntity. Both forward userid and useridstr unchanged and return the call wrapped by the
 * inherited observe. The two methods share no state beyond their services, so either can be called
 * alone or in any order.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.DreamEntity;
import com.galnovel.fortunetarot.entity.DreamJieXiEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class DreamRequest extends BaseRequest {

    private DreamRequestService mDreamRequestService;
    private DreamJieXiRequestService mDreamJieXiRequestService;

    public DreamRequest() {
        mDreamRequestService = HttpRequestBuilder.getInstance().createService(DreamRequestService.class);
        mDreamJieXiRequestService = HttpRequestBuilder.getInstance().createService(DreamJieXiRequestService.class);
    }

    public Observable<Response<DreamJieXiEntity>> jiexiDream(String dreamContent, String userid, String useridstr){
        // The dream text goes under the key content. No itemid is sent on this action.
        return observe(mDreamJieXiRequestService.jiexiDream(35, dreamContent, userid, useridstr));
    }

    public Observable<Response<DreamEntity>> saveDream(String dreamContent, String userid, String useridstr){
        // Posts actiontype 32 to the same path as AnswerBookRequest, but adds a content field and
        // always uses itemid "-1" where AnswerBookRequest sends the caller's page.
        return observe(mDreamRequestService.saveDream(32, "-1", dreamContent, userid, useridstr));
    }



    private interface DreamRequestService {

        /**
         * 保存梦境
         */
        @FormUrlEncoded
        @POST("/?main_page=tarot_ai")
        Observable<Response<DreamEntity>> saveDream(@Field("actiontype") int actiontype,
                                             @Field("itemid") String itemid,
                                                    @Field("content") String content,
                                                    @Field("userid") String userId,
                                                    @Field("useridstr") String userStr);
    }


    private interface DreamJieXiRequestService {

        /**
         * 解析梦境
         */
        @FormUrlEncoded
        @POST("/?main_page=tarot_ai")
        Observable<Response<DreamJieXiEntity>> jiexiDream(@Field("actiontype") int actiontype,
                                                          @Field("content") String content,
                                                          @Field("userid") String userId,
                                                          @Field("useridstr") String userStr);
    }

}
