package com.zenrevo.motormaster.retrofitClient;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * The Cosmos DB account's endpoint. Here it is the local stand-in in stubs/.
     */
    public static String BASE_URL = "http://localhost:8081/";

    /**
     * A new client on each call. Callbacks are delivered on the main thread, so that they may
     * show dialogs and change fragments.
     */
    public static Retrofit getClient() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }
}
