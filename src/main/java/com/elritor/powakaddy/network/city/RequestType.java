/*
 * Names the remote actions, each tying its action name string to the Class its response is parsed
 * into and a public flag. Callers read getRequestName for the name sent, getResponseClass for the
 * target type and isPublic for the flag. Every constant uses the three-argument constructor, and
 * the two-argument one leaves isPublic false.
 */
package com.elritor.powakaddy.network.city;

import com.elritor.powakaddy.network.model.CityListResponse;
import com.elritor.powakaddy.network.model.CourseDetail;
import com.elritor.powakaddy.network.model.CourseDetailResponse;
import com.elritor.powakaddy.network.model.CourseDetails;
import com.elritor.powakaddy.network.model.CourseInfo;
import com.elritor.powakaddy.network.model.CourseListResponse;
import com.elritor.powakaddy.network.model.CoursePage;
import com.elritor.powakaddy.network.model.DeviceProductDetails;
import com.elritor.powakaddy.network.model.DeviceResponse;
import com.elritor.powakaddy.network.model.DeviceSettings;
import com.elritor.powakaddy.network.model.DeviceStatus;
import com.elritor.powakaddy.network.model.EmptyModel;
import com.elritor.powakaddy.network.model.EmptyResponse;
import com.elritor.powakaddy.network.model.FirmwareInfo;
import com.elritor.powakaddy.network.model.ProductImageList;
import com.elritor.powakaddy.network.model.ProductInfo;
import com.elritor.powakaddy.network.model.ProductListPage;
import com.elritor.powakaddy.network.model.TeeTimeResponse;

// Each request's remote name, response type and whether it is public
public enum RequestType {
    /**
     * The constant is CourseGpsDetails but the name sent is CourseGPSDetails, so anything that
     * matches by name must use getRequestName rather than name().
     */
    CourseGpsDetails("CourseGPSDetails", CourseDetailResponse.class,true),


    GuestMemberLogin("GuestMemberLogin", DeviceStatus.class,true),

    ProductFirmwareVersionDetails("ProductFirmwareVersionDetails", FirmwareInfo.class,true),

    ProductDetails("ProductDetails", ProductInfo.class,true),

    CitySearch("CitySearch",CityListResponse.class,true),

    CourseQuickSearch("CourseQuickSearch", CourseListResponse.class,true),
    /**
     * CourseDetails maps to CourseDetail, while CourseTeeTimeDetails maps to the model class
     * CourseDetails, so constant names and response class names do not line up one to one.
     */
    CourseDetails("CourseDetails", CourseDetail.class,true),
    CourseTeeTimeDetails("CourseTeeTimeDetails", CourseDetails.class,true),
    CourseList("CourseList", CoursePage.class,true),


    MappingSupportCreate("MappingSupportCreate",EmptyModel.class,true),

    DeviceCourseDataDetailsPublic("DeviceCourseDataDetailsPublic",CourseInfo.class,true),

    ProductSettingsDetails("ProductSettingsDetails", DeviceSettings.class,true),

    ProductSettingsUpdate("ProductSettingsUpdate", EmptyResponse.class,true),

    /**
     * The only constant built with isPublic set to false.
     */
    ProductImageList("ProductImageList", ProductImageList.class, false),


    SerialNumberProductDetails("SerialNumberProductDetails", DeviceProductDetails.class,true),

    CourseSyncIndexRestorePublic("CourseSyncIndexRestorePublic", TeeTimeResponse.class,true),

    DeviceLogCreate("DeviceLogCreate",DeviceResponse.class,true),

    ProductList("ProductList", ProductListPage.class,true);

    private String requestName;
    /**
     * Raw Class type, so the response type is not checked at compile time.
     */
    private Class responseClass;
    private boolean isPublic;

    /**
     * Leaves isPublic at its default of false.
     */
    RequestType(String requestName, Class responseClass) {
        this.requestName = requestName;
        this.responseClass = responseClass;
    }

    RequestType(String requestName, Class responseClass,boolean isPublic) {
        this.requestName = requestName;
        this.responseClass = responseClass;
        this.isPublic = isPublic;
    }

    public String getRequestName() {
        return requestName;
    }

    public Class getResponseClass() {
        return responseClass;
    }

    public boolean isPublic() {
        return isPublic;
    }
}
