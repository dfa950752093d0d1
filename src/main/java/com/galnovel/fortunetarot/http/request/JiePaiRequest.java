/*
 * Posts a question to tarot_ai for a card reading, first packing the free text into a one-element
 * JSON string array. actiontype 3 and aiway 1 are fixed; the remaining arguments map to form
 * fields by position.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.JiePaiInfoEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 解牌
 */

public class JiePaiRequest extends BaseRequest {

    private JiePaiRequestService mJiePaiRequestService = HttpRequestBuilder.getInstance().createService(JiePaiRequestService.class);

    private interface JiePaiRequestService {
        @FormUrlEncoded
        @POST("?main_page=tarot_ai")
        Observable<Response<JiePaiInfoEntity>> getJiePai(@Field("actiontype") int actiontype, @Field("userid") int userid, @Field("recordid") int layoutid, @Field("questions") String content, @Field("channel") String leibieindex, @Field("versioncode") int versioncode, @Field("aiway") int aiway, @Field("issh") String issh, @Field("ispt") String ispt);
    }

    public Observable<Response<JiePaiInfoEntity>> getJiePai(int userid, int layoutid, String content, String channel, int versioncode, String issh, String ispt){
        // Backslash is escaped first so the backslashes added by the later quote and newline
        // replacements are not doubled; only these four characters are escaped. For example, the
        // two lines say "hi" and ok become ["say \"hi\"\nok"], and a null question becomes
        // ["null"] through String.valueOf.
        String content2 = "[\""+String.valueOf(content).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")+"\"]";
        return observe(mJiePaiRequestService.getJiePai(3, userid, layoutid, content2, channel, versioncode, 1, issh, ispt));
    }

}
