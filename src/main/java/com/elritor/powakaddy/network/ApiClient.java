/*
 * Builds Retrofit services on OkHttp clients that follow no redirects and use the platform's
 * default hostname verifier. The static iGolf service shares one client with a logging
 * interceptor, a 60-second read timeout and RxJava call adapting, and takes its base URL from a
 * system property. File downloading services use a per-instance client with 10-second timeouts and
 * no call adapter.
 */
package com.elritor.powakaddy.network;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private OkHttpClient client;
    /**
     * Read when sharedClient is built during class initialization, so changing it afterwards does
     * not affect that client.
     */
    public static int timeoutSeconds = 60;
    /**
     * Level NONE makes the interceptor log nothing.
     */
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
    private static final OkHttpClient sharedClient = new OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .writeTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .hostnameVerifier(createHostnameVerifier())
            .followRedirects(false)
            .followSslRedirects(false)
            .build();

    public ApiClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .hostnameVerifier(createHostnameVerifier())
                .followRedirects(false)
                .followSslRedirects(false)
                .build();
    }

    /**
     * Each call builds a new Retrofit and service object, but all of them run on sharedClient.
     */
    public static iGolfService getGolfService() {
        Retrofit retrofit = createRetrofit();
        return retrofit.create(iGolfService.class);
    }

    private static HostnameVerifier createHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * No call adapter is added, so services built here return plain Call objects.
     */
    private Retrofit buildRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    private static Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "https://api-connect.igolf.com/rest/action/"))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(sharedClient)
                .build();
    }

    /**
     * Creates a file downloading service.
     *
     * @param baseUrl The base URL defining the location of the file to download.
     * @return Returns the created file downloading service.
     */
    public FileDownloadingService getFileDownloadingService(String baseUrl) {
        // Every call builds a new Retrofit on this instance's 10-second client.
        Retrofit retrofit = buildRetrofit(baseUrl);
        return retrofit.create(FileDownloadingService.class);
    }
}
