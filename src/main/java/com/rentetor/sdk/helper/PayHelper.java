/*
 * Posts an order map as a JSON body to the GooglePay path of the bill server through Retrofit and
 * RxJava, and delivers the reply to the caller's Subscriber. The request runs on a new thread and
 * the result is observed on the Android main thread.
 */
package com.rentetor.sdk.helper;

import com.google.gson.Gson;
import com.rentetor.sdk.application.UniuApplication;
import com.rentetor.sdk.bean.PayModel;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayHelper {

    interface BillService {
        @POST("GooglePay")
        Observable<PayModel> sendToBill(@Body RequestBody sourceData);
    }

    /**
     * 把签过名的订单发到Bill服务器；没有设置Bill服务器时回调onError
     */
    public void sendToBill(Map<String, String> map, Subscriber<PayModel> subscriber) {
        // Fetched on each call; when it is null, onError runs at once on the calling thread and no
        // request is built.
        Retrofit retrofit = UniuApplication.BillServerRetrofitInstance();
        if (retrofit == null) {
            subscriber.onError(new IllegalStateException("bill server is not set"));
            return;
        }
        // Gson turns the map into a JSON object, so a map holding orderId=7 becomes
        // {"orderId":"7"}.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        retrofit.create(BillService.class).sendToBill(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
