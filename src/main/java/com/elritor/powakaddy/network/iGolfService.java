/*
 * Declares the Retrofit endpoints used with the iGolf API. Each is a POST to a URL passed per
 * call, and the body is a request object serialized by the Gson converter. The two multipart calls
 * instead send a request part plus a file part. All of them return the raw response body wrapped
 * in a Call, so parsing is left to callers.
 */
package com.elritor.powakaddy.network;

import com.elritor.powakaddy.network.city.CitySearchRequest;
import com.elritor.powakaddy.network.city.CountryIdHolder;
import com.elritor.powakaddy.network.city.CourseGpsRequest;
import com.elritor.powakaddy.network.city.CourseSearchRequest;
import com.elritor.powakaddy.network.city.CourseSearchSettings;
import com.elritor.powakaddy.network.city.CourseQuickSearchRequest;
import com.elritor.powakaddy.network.city.DeviceProductIdHolder;
import com.elritor.powakaddy.network.city.EmptyRequest;
import com.elritor.powakaddy.network.city.MappingSupportCreateRequest;
import com.elritor.powakaddy.network.city.PhoneRegistration;
import com.elritor.powakaddy.network.city.ProductCourseCount;
import com.elritor.powakaddy.network.city.ProductCourseRequest;
import com.elritor.powakaddy.network.city.ProductIdHolder;
import com.elritor.powakaddy.network.city.ProductListFilter;
import com.elritor.powakaddy.network.city.ProductSearchFilter;
import com.elritor.powakaddy.network.city.ProductSerialDetails;
import com.elritor.powakaddy.network.city.ProductSerialRequest;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface iGolfService {

    @POST
    Call<ResponseBody> countryList(@Url String url, @Body EmptyRequest dummy);

    @POST
    Call<ResponseBody> stateList(@Url String url, @Body CountryIdHolder countryIdHolder);

    @POST
    Call<ResponseBody> citySearch(@Url String url, @Body CitySearchRequest citySearchRequest);

    @POST
    Call<ResponseBody> courseList(@Url String url, @Body CourseSearchRequest courseSearchRequest);

    @POST
    Call<ResponseBody> courseDetails(@Url String url, @Body CourseSearchSettings request);

    @POST
    Call<ResponseBody> courseGpsDetails(@Url String url, @Body CourseGpsRequest request);

    @POST
    Call<ResponseBody> courseQuickSearch(@Url String url, @Body CourseQuickSearchRequest quickSearchRequest);

    @POST
    Call<ResponseBody> productList(@Url String url, @Body ProductSearchFilter filter);

    @POST
    Call<ResponseBody> productDetails(@Url String url, @Body ProductIdHolder productIdHolder);

    @POST
    Call<ResponseBody> serialNumberProductDetails(@Url String url, @Body ProductSerialDetails productSerialDetails);

    @POST
    Call<ResponseBody> productFirmwareVersionDetails(@Url String url, @Body DeviceProductIdHolder deviceProductIdHolder);

    @POST
    Call<ResponseBody> guestMemberLogin(@Url String url, @Body ProductSerialRequest request);

    @POST
    Call<ResponseBody> productImageList(@Url String url, @Body ProductListFilter filter);

    /**
     * The request object is converted into a part named request. The file goes in an unnamed part,
     * which must be a MultipartBody.Part carrying its own name and headers.
     */
    @Multipart
    @POST
    Call<ResponseBody> deviceLogCreate(@Url String url, @Part("request") PhoneRegistration request, @Part MultipartBody.Part part);

    @POST
    Call<ResponseBody> courseSyncIndexRestorePublic(@Url String url, @Body ProductCourseCount productCourseCount);

    @POST
    Call<ResponseBody> deviceCourseDataDetailsPublic(@Url String url, @Body ProductCourseRequest productCourseRequest);

    /**
     * This overload sends the request together with a file as multipart.
     */
    @Multipart
    @POST
    Call<ResponseBody> mappingSupportCreate(@Url String url, @Part("request") MappingSupportCreateRequest mappingSupportCreateRequest, @Part MultipartBody.Part part);

    /**
     * This overload sends the request alone as a plain JSON body.
     */
    @POST
    Call<ResponseBody> mappingSupportCreate(@Url String url, @Body MappingSupportCreateRequest mappingSupportCreateRequest);
}
