/*
 * Loads the base configuration with a GET and returns the parsed BaseConfigEntity directly, not
 * wrapped in Response as every other request in this package is. The constructor builds the
 * service once. getBaseConfig passes its four strings as query parameters through the inherited
 * observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class BaseConfigRequest extends BaseRequest {

    private BaseConfigService mBaseConfigService;

    public BaseConfigRequest() {
        mBaseConfigService = HttpRequestBuilder.getInstance().createService(BaseConfigService.class);
    }

    public Observable<BaseConfigEntity> getBaseConfig(String channel, String userid, String ismember, String deviceid) {
        return observe(mBaseConfigService.getBaseConfig(channel, userid, ismember, deviceid));
    }

    private interface BaseConfigService {

        /**
         * The version, versioncode, platform and shversion values are fixed in the path. The four
         * Query arguments are appended after them in the query string.
         */
        @GET("/webapps/tarot/config/?version=9.9.9&versioncode=9990&platform=android&shversion=28")
        Observable<BaseConfigEntity> getBaseConfig(@Query("channel") String channel,
                                                   @Query("userid") String userid,
                                                   @Query("ismember") String ismember,
                                                   @Query("deviceid") String deviceid);
    }

}
