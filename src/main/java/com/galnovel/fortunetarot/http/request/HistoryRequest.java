/*
 * Asks the lssdjt_list endpoint for the HistoryEntity list matching a month and day.
 * getTodayInHistory posts both strings as form fields and returns the call wrapped by the
 * inherited observe. The service is built once in the constructor.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.HistoryEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class HistoryRequest extends BaseRequest {

    private HistoryRequestService mHistoryService;

    public HistoryRequest() {
        mHistoryService = HttpRequestBuilder.getInstance().createService(HistoryRequestService.class);
    }

    /**
     * @param month 月
     * @param day   日
     */
    public Observable<Response<List<HistoryEntity>>> getTodayInHistory(String month, String day) {
        return observe(mHistoryService.getTodayInHistory(month, day));
    }


    private interface HistoryRequestService {

        /**
         * Month and day go as strings exactly as given, so zero padding such as "03" versus "3" is
         * up to the caller.
         */
        @FormUrlEncoded
        @POST("index.php/?main_page=lssdjt_list")
        Observable<Response<List<HistoryEntity>>> getTodayInHistory(@Field("month") String month,
                                                                    @Field("day") String day);

    }

}
