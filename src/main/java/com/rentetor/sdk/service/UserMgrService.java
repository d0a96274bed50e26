/*
 * Retrofit endpoint interface whose two POST calls take their relative path at call time, add a
 * language query parameter and send a caller-built RequestBody, returning RxJava 1 Observables.
 */
package com.rentetor.sdk.service;

import com.rentetor.sdk.bean.UserInfoModel;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface UserMgrService {

    /**
     * The fixed JSON headers override any media type carried by the RequestBody, and the reply is
     * parsed into UserInfoModel.
     */
    @Headers({"Content-Type:application/json", "Accept:application/json"})
    @POST("{url}")
    Observable<UserInfoModel> login(@Path("url") String url,@Query("language")String language, @Body RequestBody sourceData);

    /**
     * No Content-Type header is declared here, so the body's own media type is sent, and the reply
     * is left as an untyped Object.
     */
    @POST("{url}")
    Observable<Object> ToPostOB(@Path("url") String url,@Query("language") String language, @Body RequestBody s);


}
