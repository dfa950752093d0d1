/*
 * Hands out Retrofit services from one shared instance, using Gson to read response bodies and
 * RxJava call adapters so calls return Observables. createService builds a new Retrofit only when
 * none exists yet or the domain has changed.
 */
package com.galnovel.fortunetarot.http;

import com.galnovel.publicutils.HttpUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpRequestBuilder {

    private static HttpRequestBuilder instance;
    private Retrofit mRetrofit;
    private String mDomainName;

    public static HttpRequestBuilder getInstance() {
        if (instance == null) {
            instance = new HttpRequestBuilder();
        }
        return instance;
    }

    /**
     * The base URL follows HttpUtils.sDomainName, so services made after it changes go to the new
     * server.
     */
    public <T> T createService(Class<T> service) {
        if (mRetrofit == null || !HttpUtils.sDomainName.equals(mDomainName)) {
            mDomainName = HttpUtils.sDomainName;
            mRetrofit = new Retrofit.Builder()
                    .baseUrl("http://" + mDomainName + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return mRetrofit.create(service);
    }
}
