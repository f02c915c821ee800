/*
 * Hands out one Retrofit ApiService per timeout value, built lazily and cached for the life of the
 * process. The first request for a timeout builds an OkHttpClient with that connect, read and
 * write timeout, wraps it in Retrofit with Gson and the RxJava adapter, and stores the service
 * under that key. The base URL comes from MyApplication, so these calls need
 * MyApplication.onCreate to have run.
 */
package com.alletec.scan.api;

import android.util.SparseArray;

import com.alletec.scan.MyApplication;
import com.alletec.scan.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service for the server named by the string resource server_url, one per
 * timeout.
 */
public class ApiManager {
    private static final int DEFAULT_TIMEOUT = 15; //秒
    private static ApiManager instance;
    private final SparseArray<ApiService> services = new SparseArray<>();

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * getApiService, getService() and getApi all return the same cached service for
     * DEFAULT_TIMEOUT.
     */
    public ApiService getApiService() {
        return getService(DEFAULT_TIMEOUT);
    }

    public ApiService getService() {
        return getService(DEFAULT_TIMEOUT);
    }

    public ApiService getApi() {
        return getService(DEFAULT_TIMEOUT);
    }

    /**
     * For example getCheckApi(60) builds a separate client with 60-second timeouts on the first
     * call and returns that same service on later calls.
     */
    public ApiService getCheckApi(int timeoutSeconds) {
        return getService(timeoutSeconds);
    }

    /**
     * Synchronized so two threads asking for a new timeout at once cannot both build and store a
     * service.
     */
    public synchronized ApiService getService(int timeoutSeconds) {
        ApiService service = services.get(timeoutSeconds);
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .build();
            // Retrofit requires the base URL to end with "/", and the relative paths in ApiService
            // resolve against it.
            service = new Retrofit.Builder()
                    .baseUrl(MyApplication.getInstance().getString(R.string.server_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            // Services stay cached forever, one per distinct timeout ever requested.
            services.put(timeoutSeconds, service);
        }
        return service;
    }
}
