/*
 * Sends an edit action to the expert_handler endpoint and exposes the reply as an Observable of
 * Response wrapping AIEntity. The constructor builds the service once through HttpRequestBuilder.
 * editAI forwards its six arguments unchanged to that service and passes the resulting Observable
 * through the inherited observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.AIEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class AIEditRequest extends BaseRequest {

    private AIEditRequestService mAIEditRequestService;

    public AIEditRequest() {
        mAIEditRequestService = HttpRequestBuilder.getInstance().createService(AIEditRequestService.class);
    }

    /**
     * Each argument becomes a form field of the same name. The caller chooses actiontype, so this
     * one method can post different actions to the same path.
     */
    public Observable<Response<AIEntity>> editAI(int actiontype, String xqid, String userid, String username, String content, String falevel){
        return observe(mAIEditRequestService.editAI(actiontype, xqid, userid, username, content, falevel));
    }



    /**
     * Declares the form-encoded POST. The Field annotations, not the Java parameter names, fix the
     * keys sent on the wire.
     */
    private interface AIEditRequestService {

        /**
         * KEY_ACTION_TYPE = "actiontype";
         * KEY_XIN_QING_ID = "xqid";
         * KEY_USER_ID = "userid";
         * KEY_USER_NAME = "username";
         * KEY_CONTENT = "content";
         * KEY_FA_LEVEL = "falevel";
         */
        @FormUrlEncoded
        @POST("index.php?main_page=expert_handler")
        Observable<Response<AIEntity>> editAI(@Field("actiontype") int actiontype,
                                              @Field("xqid") String xqid,
                                              @Field("userid") String userid,
                                              @Field("username") String username,
                                              @Field("content") String content,
                                              @Field("falevel") String falevel);
    }
}
