/*
 * Retrieves a UserInfoEntity for a user id by posting to the tarot_ai page, through a Retrofit
 * service built in the constructor and wrapped by BaseRequest.observe. Unlike the other requests
 * here, the path starts with the query string, so it resolves against the base URL itself.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.UserInfoEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class UserInfoRequest extends BaseRequest {
    private UserInfoRequestService mUserInfoRequestService;

    public UserInfoRequest() {
        mUserInfoRequestService = HttpRequestBuilder.getInstance()
                .createService(UserInfoRequestService.class);
    }

    public Observable<Response<UserInfoEntity>> getUserInfo(int userId,String promotion) {
        // actiontype is always 27 for this call, and the promotion argument is sent under the form
        // name channel.
        return observe(mUserInfoRequestService.getUserInfo(userId,27,promotion));
    }

    private interface UserInfoRequestService {
        @FormUrlEncoded
        @POST("?main_page=tarot_ai")
        Observable<Response<UserInfoEntity>> getUserInfo(@Field("userid") int userId,
                                                         @Field("actiontype")int actiontype,
                                                         @Field("channel") String promotion);

    }

}
