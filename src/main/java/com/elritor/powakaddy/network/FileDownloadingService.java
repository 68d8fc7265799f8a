/*
 * Declares a Retrofit GET for a whole URL, streaming the body instead of buffering it in memory.
 */
package com.elritor.powakaddy.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

interface FileDownloadingService {
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
